/*
 * Binds YetOrdered.DataBean entries into the notorder_recycler_item row layout that
 * NotOrderAdapter also inflates, and adds an expiry line built from each entry's expire time. The
 * first three positions start expanded and later ones start collapsed. Tapping the row body
 * toggles the message area and the arrow. When a click listener has been set, the order button
 * gets that listener and a fixed label; otherwise the button keeps the layout's text. Drawables
 * are applied only on API 21 and later.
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
import com.obvalix.tks.app.commonality.entity.YetOrdered;

import java.text.DecimalFormat;
import java.util.List;

public class OnOrderAdapter extends RecyclerView.Adapter<OnOrderAdapter.ViewHolder> {
    private Activity activity;
    private RecyclerView recyclerView;
    private OnItemClickLitener mOnItemClickLitener;
    private List<YetOrdered.DataBean> yDataList;

    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");

    public OnOrderAdapter(Activity activity, RecyclerView recyclerView, List<YetOrdered.DataBean> yDataList) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.yDataList = yDataList;
    }

    /**
     * Set this before rows are bound, because it also decides whether the button label is
     * replaced.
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
            holder.notorderOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
            // The label is set only together with the listener, so without a listener the button
            // shows the layout's default text.
            holder.notorderOrder.setText("续订");
        }

        // Activity.getDrawable(int) exists from API 21. Below that level the icon keeps its layout
        // background.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
            Drawable orderAl = activity.getDrawable(R.drawable.order_al);
            holder.item_icon.setBackground(orderAl);
        }

        YetOrdered.DataBean cDataBean = yDataList.get(position);
        holder.notorderName.setText(cDataBean.getServiceName());
        holder.notorder_order_messageinfo.setText(cDataBean.getMessageinfo());

        // Positions 0 to 2 start expanded with the up arrow, and positions 3 and above start
        // collapsed with the down arrow. Each rebind resets whatever the user toggled.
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

        // expireTime must hold at least 8 characters. Characters 0–3, 4–5 and 6–7 are joined with
        // "-", and a shorter or null value makes this line throw.
        String timeOut = cDataBean.getExpireTime().substring(0,4)
                +"-"+cDataBean.getExpireTime().substring(4,6)
                +"-"+cDataBean.getExpireTime().substring(6,8);
        // A fixed suffix is appended after the joined date text.
        holder.notorder_timeout_info.setText(timeOut+"到期");

        // The listener is replaced on every bind. It flips the message area's current visibility
        // and swaps the arrow to match, without touching the bound data.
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
        return yDataList.size();
    }

    /**
     * Looks up the row's child views once for each inflated row. The fields match
     * NotOrderAdapter's holder because both adapters use the same layout.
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
