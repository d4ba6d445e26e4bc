/*
 * Binds CanOrdered.DataBean entries into collapsible RecyclerView rows from
 * notorder_recycler_item, showing the service name and message text. The first three positions
 * start expanded with an up arrow, and later positions start collapsed with a down arrow. Tapping
 * the row body toggles the message area and the arrow on that row's views. A click listener set
 * through setOnItemClickLitener is attached only to the order button and reports the row view and
 * position. Icon and arrow drawables are applied only on API 21 and later, and the expiry line is
 * always hidden.
 */
package com.obvalix.tks.app.my.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.CanOrdered;

import java.text.DecimalFormat;
import java.util.List;

public class NotOrderAdapter extends RecyclerView.Adapter<NotOrderAdapter.ViewHolder> {
    private Activity activity;
    private RecyclerView recyclerView;
    private OnItemClickLitener mOnItemClickLitener;
    private List<CanOrdered.DataBean> cDataList;

    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");

    public NotOrderAdapter(Activity activity, RecyclerView recyclerView, List<CanOrdered.DataBean> cDataList) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.cDataList = cDataList;
    }

    /**
     * Set this before rows are bound, because only rows bound afterwards get a handler on the
     * order button.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.notorder_recycler_item,parent,false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private ViewHolder viewHolder;
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mOnItemClickLitener != null) {
            // Only the order button reports to the listener. The row body gets its own expand
            // toggle further down.
            holder.notorderOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }

        // Activity.getDrawable(int) exists from API 21, so older devices keep whatever background
        // the layout gives the icon.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
            Drawable orderUseful = activity.getDrawable(R.drawable.order_useful);
            holder.item_icon.setBackground(orderUseful);
        }

        CanOrdered.DataBean cDataBean = cDataList.get(position);
        holder.notorderName.setText(cDataBean.getServiceName());
        holder.notorder_order_messageinfo.setText(cDataBean.getMessageinfo());

        // The initial state depends only on position: 0, 1 and 2 start expanded, and 3 and above
        // start collapsed. Rebinding a recycled holder resets any state the user toggled.
        if(position>2){
            holder.notorder_order_messageinfowrap.setVisibility(View.GONE);
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
                Drawable trigonDown = activity.getDrawable(R.drawable.trigon_down);
                holder.order_detail_img.setBackground(trigonDown);
            }
        }else{
            holder.notorder_order_messageinfowrap.setVisibility(View.VISIBLE);
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
                Drawable trigonUp = activity.getDrawable(R.drawable.trigon_up);
                holder.order_detail_img.setBackground(trigonUp);
            }
        }

        // The shared row layout has an expiry line that this adapter never fills, so the line is
        // hidden on every bind.
        holder.notorder_timeout_info.setVisibility(View.GONE);

        // Each bind sets a new listener that replaces the previous one. The listener reads the
        // current visibility of the message area, flips it, and swaps the arrow to match.
        holder.item_body_wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.notorder_order_messageinfowrap.getVisibility()==View.VISIBLE){
                    holder.notorder_order_messageinfowrap.setVisibility(View.GONE);
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
                        Drawable trigonDown = activity.getDrawable(R.drawable.trigon_down);
                        holder.order_detail_img.setBackground(trigonDown);
                    }
                }else{
                    holder.notorder_order_messageinfowrap.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
                        Drawable trigonUp = activity.getDrawable(R.drawable.trigon_up);
                        holder.order_detail_img.setBackground(trigonUp);
                    }
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return cDataList.size();
    }

    /**
     * Looks up the row's child views once when the row is inflated, so binding and the toggle
     * listener reuse the same references.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView notorderName;
        TextView notorderOrder;
        View order_detail_btn;
        TextView notorder_order_messageinfo;
        TextView notorder_timeout_info;
        View item_body_wrap;
        View notorder_order_messageinfowrap;
        ImageView order_detail_img;
        ImageView item_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            notorderName = (TextView) itemView.findViewById(R.id.notorder_name);
            notorderOrder = (TextView) itemView.findViewById(R.id.notorder_order);
            order_detail_btn = itemView.findViewById(R.id.order_detail_btn);
            notorder_order_messageinfo = (TextView) itemView.findViewById(R.id.notorder_order_messageinfo);
            notorder_timeout_info = (TextView) itemView.findViewById(R.id.notorder_timeout_info);
            item_body_wrap = itemView.findViewById(R.id.item_body_wrap);
            notorder_order_messageinfowrap = itemView.findViewById(R.id.notorder_order_messageinfowrap);
            order_detail_img = (ImageView) itemView.findViewById(R.id.order_detail_img);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
        }
    }

    public interface OnItemClickLitener {

        /**
         * 返回点击
         *
         * @param view
         * @param postion
         */
        void onItemClick(View view, int postion);

    }

}
