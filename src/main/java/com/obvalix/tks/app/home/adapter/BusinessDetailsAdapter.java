/*
 * Shows a RecyclerView of services that can be ordered, each row with a name, an expandable
 * message block and an order button. onBindViewHolder fills the row from cDataList and reports
 * taps on the order button through the optional OnItemClickLitener. It also makes a tap on the row
 * body toggle the message block and swap the arrow image. The expanded state lives only in the
 * views, so each rebind resets it from the position: the first three rows open and the rest
 * closed.
 */
package com.obvalix.tks.app.home.adapter;

import android.app.Activity;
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

/**
 * 商务详情
 */

public class BusinessDetailsAdapter extends RecyclerView.Adapter<BusinessDetailsAdapter.ViewHolder> {

    /***
     * 通过接口回调来实现RecyclerView条目的单击事件
     */
    public interface OnItemClickLitener {
        /**
         * view is the row's root itemView, not the button that was tapped; position is the index
         * the row had when it was last bound.
         */
        void onItemClick(View view, int position);

    }

    private OnItemClickLitener mOnItemClickLitener;
    private Activity activity;
    private RecyclerView recyclerView;
    private List<CanOrdered.DataBean> cDataList;
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");

    public BusinessDetailsAdapter(Activity activity, RecyclerView recyclerView, List<CanOrdered.DataBean> cDataList) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.cDataList = cDataList;
    }

    /**
     * Only rows bound after this call get the order-button listener, so set it before the list is
     * shown.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    // 重写的第一个方法
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.notorder_recycler_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private ViewHolder viewHolder;

    // 重写的第二个方法
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //设置条目的单击事件
        if (mOnItemClickLitener != null) {
            // The listener goes on the order button rather than the whole row. position is
            // captured at bind time, so it reflects the row's index as of its last bind.
            holder.notorderOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
        // Context.getDrawable(int) exists only from API 21 on, so on older devices the icon and
        // the arrow keep their backgrounds from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.item_icon.setBackground(activity.getDrawable(R.drawable.order_useful));
        }

        CanOrdered.DataBean cDataBean = cDataList.get(position);
        holder.notorderName.setText(cDataBean.getServiceName());
        holder.notorder_order_messageinfo.setText(cDataBean.getMessageinfo());
        // Positions 0, 1 and 2 start expanded with the up arrow, and position 3 onward starts
        // collapsed with the down arrow. Both branches set the visibility, so a recycled view
        // never keeps the previous row's state.
        if (position > 2) {
            holder.notorder_order_messageinfowrap.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.order_detail_img.setBackground(activity.getDrawable(R.drawable.trigon_down));
            }
        } else {
            holder.notorder_order_messageinfowrap.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.order_detail_img.setBackground(activity.getDrawable(R.drawable.trigon_up));
            }
        }
        // The timeout line is hidden on every row.
        holder.notorder_timeout_info.setVisibility(View.GONE);
        // Toggles between the two states set above. It reads the current visibility, so it works
        // from whichever state the bind left.
        holder.item_body_wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.notorder_order_messageinfowrap.getVisibility() == View.VISIBLE) {
                    holder.notorder_order_messageinfowrap.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.order_detail_img.setBackground(activity.getDrawable(R.drawable.trigon_down));
                    }
                } else {
                    holder.notorder_order_messageinfowrap.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        holder.order_detail_img.setBackground(activity.getDrawable(R.drawable.trigon_up));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows cDataList as it is now, so callers must notify the adapter after
        // changing that list.
        return cDataList.size();
    }


    //内部类并实现ViewHolder的抽取
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView notorderName;
        TextView notorderOrder;
        View order_detail_btn;
        ImageView item_icon;
        TextView notorder_order_messageinfo;
        TextView notorder_timeout_info;
        View item_body_wrap;
        View notorder_order_messageinfowrap;
        ImageView order_detail_img;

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

}
