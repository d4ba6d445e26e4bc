/*
 * Builds menu grid cells from three parallel lists indexed by the same position: label text, image
 * resource id and badge count. The item count comes from texts, so images and badages need at
 * least as many entries.
 */
package com.obvalix.tks.app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalix.tks.app.R;

import java.util.List;

public class HomeMenuAdaper extends BaseAdapter {

    private List<String> texts;
    private List<Integer> images;
    private List<Integer> badages;

    private Context context;

    public HomeMenuAdaper(Context context, List<String> texts, List<Integer> images, List<Integer> badages) {
        this.texts = texts;
        this.images = images;
        this.badages = badages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    @Override
    public Object getItem(int i) {
        return texts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new cell is inflated on every call; the passed-in view is never reused.
        View v = View.inflate(context, R.layout.fragment_child_gridview_item, null);

        TextView tv = (TextView) v.findViewById(R.id.child_gridview_item_text);
        ImageView im = (ImageView) v.findViewById(R.id.child_gridview_item_image);
        TextView ba = (TextView) v.findViewById(R.id.child_gridview_item_badage);

        tv.setText(texts.get(i));
        im.setImageResource(images.get(i));

        Integer badage = badages.get(i);
        // Counts above zero show a badge capped at "9+" from 10 upward, e.g. 3 shows "3" and 12
        // shows "9+"; zero or less hides it.
        if (badage > 0) {
            ba.setText((badage >= 10 ? "9+" : badage.toString()));
            ba.setVisibility(View.VISIBLE);
        } else {
            ba.setVisibility(View.INVISIBLE);
        }

        return v;
    }
}
