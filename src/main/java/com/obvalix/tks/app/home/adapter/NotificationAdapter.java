/*
 * Shows notification records in a RecyclerView, one row per entry of nDataList with sender, title
 * and a date. A click listener, if set before binding, receives the row view and its position. The
 * date is cut from the leading digits of notice_time.
 */
package com.obvalix.tks.app.home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.NotificationList;

import java.util.List;

/**
 * 功能：消息通知适配器
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    private Activity activity;
    private RecyclerView recyclerView;

    private List<NotificationList.DataBeanX.DataBean> nDataList;

    public NotificationAdapter(Activity activity, RecyclerView recyclerView,
                               List<NotificationList.DataBeanX.DataBean> nDataList){
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.nDataList = nDataList;
    }

    // 自定义继承了RecyclerView.ViewHolder的View holder
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView notificationItemSender,notificationItemTltle,notificationItemTime;

        public ViewHolder(View itemView) {
            super(itemView);
            notificationItemSender = (TextView) itemView.findViewById(R.id.notification_item_sender);
            notificationItemTltle = (TextView) itemView.findViewById(R.id.notification_item_tltle);
            notificationItemTime = (TextView) itemView.findViewById(R.id.notification_item_time);
        }
    }

    // item点击事件监听
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;
    private ViewHolder viewHolder;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.notification_recycler_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listener is attached only when one is already set, so setOnItemClickLitener must be
        // called before rows are bound to take effect.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
        NotificationList.DataBeanX.DataBean nDataBean = nDataList.get(position);

        // Concatenating with an empty string shows a null sender or title as the text "null"
        // instead of throwing.
        holder.notificationItemSender.setText(""+nDataBean.getNotice_sender());
        holder.notificationItemTltle.setText(""+nDataBean.getNotice_title());
        // notice_time must start with eight digits in year, month, day order, or substring throws
        // on a shorter string; yyyyMMdd… becomes yyyy年MM月dd日.
        holder.notificationItemTime.setText(nDataBean.getNotice_time().substring(0,4)+"年"+
                nDataBean.getNotice_time().substring(4,6)+"月"+
                nDataBean.getNotice_time().substring(6,8)+"日");
    }

    // 返回数据的条目
    @Override
    public int getItemCount() {
        // Row count follows nDataList, which the adapter holds by reference rather than copying.
        return nDataList.size();
    }

}
