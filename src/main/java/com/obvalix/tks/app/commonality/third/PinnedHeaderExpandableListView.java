/*
 * Keeps a header for the group at the top drawn over the list. Each scroll and each layout run
 * configureHeaderView on the first visible flat position. That asks the HeaderAdapter for a state,
 * fills, measures and places the header, and dispatchDraw then paints it over the children.
 * Nothing is pinned until both setHeaderView and setAdapter (with a HeaderAdapter) have been
 * called.
 */
package com.obvalix.tks.app.commonality.third;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that draws a header view for the group at its top, pinned over the list
 * and pushed up by the next group's row. Its adapter, a HeaderAdapter, says when the header shows
 * and fills it.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface HeaderAdapter {
        /** 0: no pinned header; 1: the header sits at the top; 2: the next group pushes it up. */
        int getHeaderState(int groupPosition, int childPosition);

        /**
         * This view passes 255 as alpha on every call.
         */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    private View headerView;
    /**
     * Written by configureHeaderView and read by dispatchDraw; starts false, so no header is drawn
     * before the first configuration.
     */
    private boolean headerVisible;
    private HeaderAdapter headerAdapter;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is its own scroll listener; a caller that sets another OnScrollListener
        // replaces this one, and the header then moves only on layout.
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        headerView = view;
        // configureHeaderView reads these params' height, so the header needs some; the default
        // gives it the list's width and its content's height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The new header gets placed by the onLayout that this triggers.
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter that isn't a HeaderAdapter clears headerAdapter, which turns pinning off.
        headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout can move the rows without a scroll event, so the header is recomputed here as
        // well.
        configureHeaderView(getFirstVisiblePosition());
    }

    private void configureHeaderView(int position) {
        if (headerView == null || headerAdapter == null) {
            return;
        }
        // The flat position counts group rows too, so it is unpacked; the child part is -1 when
        // the top row is a group row.
        long packed = getExpandableListPosition(position);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        int state = headerAdapter.getHeaderState(group, child);
        headerVisible = state != 0;
        if (headerVisible) {
            // Filled first, then measured, so that the header fits its new text.
            headerAdapter.configureHeader(headerView, group, child, 255);
            int fixed = headerView.getLayoutParams().height;
            // A positive fixed height is used exactly; MATCH_PARENT and WRAP_CONTENT are negative,
            // so they fall to UNSPECIFIED and the header takes its content height.
            headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    fixed > 0 ? MeasureSpec.makeMeasureSpec(fixed, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = headerView.getMeasuredHeight();
            View first = getChildAt(0);
            // In state 2 the header rides the first row's bottom. With a 60px header and that
            // bottom at 40, y is -20, so 20px slide off the top; from a bottom of 60 down, y stays
            // 0.
            int y = state == 2 && first != null && first.getBottom() < height ? first.getBottom() - height : 0;
            headerView.layout(0, y, getWidth(), height + y);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the children, so the header covers the top rows.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
