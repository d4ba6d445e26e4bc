/*
 * Lists recharge log records in a RecyclerView, one row per entry of uplDataBeenList. Each row
 * picks a logo from the record's pay code, labels the row as a recharge and formats the
 * yyyyMMddHHmmss pay time as a readable timestamp. It shows the amount, stored as integer cents,
 * in yuan with two decimals. A click listener, if set before binding, gets the row view and its
 * position.
 */
package com.obvalix.tks.app.home.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.UserPayLog;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 功能：充值记录
 */
public class PrepaidCardRecordssAdapter extends RecyclerView.Adapter<PrepaidCardRecordssAdapter.ViewHolder> {
    private Activity activity;
    private RecyclerView recyclerView;

    private List<UserPayLog.DataBean> uplDataBeenList;
    /**
     * The pattern forces exactly two decimals and at least one integer digit, e.g. 0.5 prints as
     * "0.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00"); // 2位小数点

    public PrepaidCardRecordssAdapter(Activity activity, RecyclerView recyclerView,
                                      List<UserPayLog.DataBean> uplDataBeenList) {
        super();
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.uplDataBeenList = uplDataBeenList;
    }

    // 自定义继承了RecyclerView.ViewHolder的View holder
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView tradingLogo;
        TextView tradingType, tradingStatus, tradingTime, tradingMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            tradingLogo = (ImageView) itemView.findViewById(R.id.trading_logo);
            tradingType = (TextView) itemView.findViewById(R.id.trading__type);
            tradingStatus = (TextView) itemView.findViewById(R.id.trading_status);
            tradingTime = (TextView) itemView.findViewById(R.id.trading_time);
            tradingMoney = (TextView) itemView.findViewById(R.id.trading_money);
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
        View view = LayoutInflater.from(activity).inflate(R.layout.call_charging_records_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Attached only when a listener is already set, so setOnItemClickLitener must precede
        // binding.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
        UserPayLog.DataBean uplDataBean = uplDataBeenList.get(position);

        // Codes are matched as exact strings: 0012, 0031 and 0032 share one logo, 0021 and 0022
        // share another, and any unlisted code gets the generic recharge logo.
        switch (uplDataBean.getPay_code()){
            case "0011"://通联
                holder.tradingLogo.setBackgroundResource(R.drawable.tonglian);
                break;
            case "0012":
            case "0031"://微信
            case "0032"://微信
                holder.tradingLogo.setBackgroundResource(R.drawable.weixin);
                break;
            case "0021"://易之付
            case "0022"://易之付
                holder.tradingLogo.setBackgroundResource(R.drawable.yizhifu);
                break;
            case "0041"://支付宝
                holder.tradingLogo.setBackgroundResource(R.drawable.alipay);
                break;
            default://其他支付
                holder.tradingLogo.setBackgroundResource(R.drawable.chongzhi);
                break;
        }
        // Type and status are set on every bind, so a recycled row never keeps the previous row's
        // text.
        holder.tradingType.setText("充值"); // 充值类型
        holder.tradingStatus.setText(""); // 状态
        holder.tradingTime.setText(""+uplDataBean.getPay_time()); //交易时间 yyyyMMddHHmmss

        // pay_time needs at least 14 characters or substring throws; yyyyMMddHHmmss becomes
        // yyyy-MM-dd HH:mm:ss, replacing the raw text set just above.
        holder.tradingTime.setText(uplDataBean.getPay_time().substring(0, 4) + "-" +
                uplDataBean.getPay_time().substring(4, 6) + "-" +
                uplDataBean.getPay_time().substring(6, 8) + " " +
                uplDataBean.getPay_time().substring(8, 10) + ":" +
                uplDataBean.getPay_time().substring(10, 12) + ":" +
                uplDataBean.getPay_time().substring(12, 14));
        // pay_money is integer cents; dividing by 100.0 keeps the fraction, e.g. "1050" gives
        // 10.5, printed as "￥ 10.50", where integer division would drop it.
        holder.tradingMoney.setText("￥ "+decimalFormat.format(Integer.parseInt(uplDataBean.getPay_money())/100.0)); // 金额
    }

    // 返回数据的条目
    @Override
    public int getItemCount() {
        // Row count follows the list held by reference, so changes to it need an adapter notify
        // call before RecyclerView shows them.
        return uplDataBeenList.size();
    }

}
