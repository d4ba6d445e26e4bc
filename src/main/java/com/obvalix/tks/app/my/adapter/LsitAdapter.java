package com.obvalix.tks.app.my.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalix.tks.app.R;

import java.util.List;

/**
 * A list of plain names, one row each (the grade and class pickers). It keeps the caller's list,
 * so the caller refills that list and calls notifyDataSetChanged.
 */
public class LsitAdapter extends BaseAdapter {
    private Activity activity;
    private List<String> stringList;

    public LsitAdapter(Activity activity, List<String> stringList) {
        this.activity = activity;
        this.stringList = stringList;
    }

    @Override
    public int getCount() {
        return stringList.size();
    }

    @Override
    public Object getItem(int i) {
        return stringList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = View.inflate(activity, R.layout.lsit_item, null);
            vh.lsitName = (TextView) view.findViewById(R.id.lsit_name);
            // The row itself takes the list's item click.
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        vh.lsitName.setText("" + stringList.get(i));
        return view;
    }

    static class ViewHolder {
        TextView lsitName;
    }
}
