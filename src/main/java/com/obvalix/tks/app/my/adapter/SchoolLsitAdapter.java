/*
 * Fills a list with one text row per SchoolSearch.DataBean, showing its org name and reusing
 * recycled row views through a tagged holder.
 */
package com.obvalix.tks.app.my.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.SchoolSearch;

import java.util.List;

public class SchoolLsitAdapter extends BaseAdapter {
    private Activity activity;
    private List<SchoolSearch.DataBean> sDataBeanList;

    public SchoolLsitAdapter(Activity activity, List<SchoolSearch.DataBean> sDataBeanList){
        this.activity = activity;
        this.sDataBeanList = sDataBeanList;
    }

    @Override
    public int getCount() {
        return sDataBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return sDataBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        // A new row is inflated only when no recycled view is offered. Blocking descendant focus
        // lets the row itself receive the list's item clicks.
        if(view == null){
            vh = new ViewHolder();
            view = View.inflate(activity,R.layout.school_lsit_item,null);
            vh.schoolLsitName =(TextView) view.findViewById(R.id.school_lsit_name);
            ((ViewGroup)view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            view.setTag(vh);
        }else{
            // A recycled row already carries the holder set at inflation, so no lookup is
            // repeated.
            vh = (ViewHolder) view.getTag();
        }
        SchoolSearch.DataBean sDataBean = sDataBeanList.get(i);
        // Concatenating with "" shows a null org name as the text "null".
        vh.schoolLsitName.setText(""+sDataBean.getOrg_name());
        return view;
    }

    class ViewHolder {
        TextView schoolLsitName;
    }
}
