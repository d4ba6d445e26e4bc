/*
 * Forces a grid to lay out every row at once. Every measure pass ignores the parent's height limit
 * and asks GridView for up to the largest height a MeasureSpec can hold, so GridView settles on
 * the total height of its rows.
 */
package com.obvalix.tks.app.commonality.third;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：按全部条目的高度测量自己，放在 ScrollView 里时所有格子都显示出来。
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec carry the mode, so Integer.MAX_VALUE >> 2 is the
        // largest size it can hold; AT_MOST lets GridView answer with the summed row heights.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
