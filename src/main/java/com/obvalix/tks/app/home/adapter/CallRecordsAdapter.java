/*
 * Lists call charge records in a RecyclerView. Each row shows the call time, a masked number, the
 * duration and the cost, and its background shows whether the record has been read. Row taps go to
 * the optional OnItemClickLitener along with the position captured at bind time.
 */
package com.obvalix.tks.app.home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.CallConsumeDetail;

import java.text.DecimalFormat;
import java.util.List;

public class CallRecordsAdapter extends RecyclerView.Adapter<CallRecordsAdapter.ViewHolder> {
    /***
     * 通过接口回调来实现RecyclerView条目的单击事件
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

    }

    private OnItemClickLitener mOnItemClickLitener;
    private Activity activity;
    private RecyclerView recyclerView;
    /**
     * The caller's list, held by reference; getItemCount and onBindViewHolder read it directly.
     */
    private List<CallConsumeDetail.DataBeanX.RechargeArrayBean.DataBean.ListBean> cdListBeen;
    /**
     * Always prints two decimals and at least one whole digit: 2 gives "2.00" and 0.5 gives
     * "0.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");

    public CallRecordsAdapter(Activity activity, RecyclerView recyclerView, List<CallConsumeDetail.DataBeanX.RechargeArrayBean.DataBean.ListBean> cdListBeen) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.cdListBeen = cdListBeen;
    }

    /**
     * Rows bound while the listener is null get no new click listener, so set it before the list
     * is shown.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    // 重写的第一个方法
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.call_records_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private ViewHolder viewHolder;

    // 重写的第二个方法
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //设置条目的单击事件
        if (mOnItemClickLitener != null) {
            // The callback gets the row's root view and the position from this bind, not from a
            // later move.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }

        CallConsumeDetail.DataBeanX.RechargeArrayBean.DataBean.ListBean clistBean = cdListBeen.get(position);
        // The start and end time views are both filled from the same getConsumerTime value.
        holder.callStartTime.setText("" + clistBean.getConsumerTime());
        holder.callEndTime.setText("" + clistBean.getConsumerTime());
        // Any run of eleven digits keeps its first three and last four, with the middle four
        // masked: "12345678901" becomes "123****8901". Shorter digit runs pass through unchanged,
        // and the number must not be null.
        holder.callNum.setText("" + clistBean.getCallNo().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        holder.callDuration.setText("" + clistBean.getDuration());
        // The cost is shown with a leading minus as spending: money 1.5 gives "￥ -1.50".
        holder.callConsumption.setText("￥ -" + decimalFormat.format(clistBean.getMoney()));
        // A readed value of 1 gets the WhiteThin background and any other value gets White.
        // Because both branches set the colour, a recycled row never keeps the previous row's
        // shade.
        if (clistBean.getReaded() == 1) {
            holder.callRecordsItemBg.setBackgroundResource(R.color.WhiteThin);
        } else {
            holder.callRecordsItemBg.setBackgroundResource(R.color.White);
        }
    }

    @Override
    public int getItemCount() {
        return cdListBeen.size();
    }


    //内部类并实现ViewHolder的抽取
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView callStartTime;
        TextView callEndTime;
        TextView callNum;
        TextView callDuration;
        TextView callConsumption;
        LinearLayout callRecordsItemBg;

        public ViewHolder(View itemView) {
            super(itemView);
            callStartTime = (TextView) itemView.findViewById(R.id.call_start_time);
            callEndTime = (TextView) itemView.findViewById(R.id.call_end_time);
            callNum = (TextView) itemView.findViewById(R.id.call_num);
            callDuration = (TextView) itemView.findViewById(R.id.call_duration);
            callConsumption = (TextView) itemView.findViewById(R.id.call_consumption);
            callRecordsItemBg = (LinearLayout) itemView.findViewById(R.id.call_records_item_bg);
        }
    }
}
