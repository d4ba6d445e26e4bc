/*
 * Wraps another adapter so its items sit between a list of header views and a list of footer
 * views. Header and footer positions get reserved view types near Integer.MIN_VALUE, which
 * onCreateViewHolder decodes back to the stored view; every other position goes to the inner
 * adapter shifted by the header count. Any change in the inner adapter becomes a full refresh of
 * the wrapper.
 */
package com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter and shows header views before its items and footer views after.
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i gets TYPE_HEADER + 2i and footer j gets TYPE_FOOTER + 2j, so header offsets are
     * even and footer offsets odd; inner view types must avoid that range.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        // Inner positions are shifted by headers.size(), so rather than translating each range the
        // observer forwards every change as notifyDataSetChanged.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    public View getFooterView() {
        // The first footer, or null when none was added.
        return footers.isEmpty() ? null : footers.get(0);
    }

    @Override
    public int getItemCount() {
        return headers.size() + innerAdapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int inner = innerAdapter.getItemCount();
        if (position < headers.size()) {
            // With 2 headers, 3 inner items and 1 footer: position 1 gives MIN_VALUE + 2, position
            // 5 gives MIN_VALUE + 1, and position 3 asks the inner adapter about its position 1.
            return TYPE_HEADER + 2 * position;
        }
        if (position >= headers.size() + inner) {
            return TYPE_FOOTER + 2 * (position - headers.size() - inner);
        }
        return innerAdapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For an ordinary type such as 0, 0 - MIN_VALUE overflows to MIN_VALUE, so offset is
        // negative and the inner adapter handles it; MIN_VALUE + 2 gives offset 2, even, so
        // headers.get(1).
        int offset = viewType - TYPE_HEADER;
        if (offset >= 0 && offset < 2 * (headers.size() + footers.size())) {
            View view = offset % 2 == 0 ? headers.get(offset / 2) : footers.get(offset / 2);
            // A View can have only one parent and addView throws if it already has one, so a view
            // held by an earlier holder is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(holder) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are attached when created, so only inner positions are bound,
        // shifted back by the header count.
        int inner = position - headers.size();
        if (inner >= 0 && inner < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, inner);
        }
    }
}
