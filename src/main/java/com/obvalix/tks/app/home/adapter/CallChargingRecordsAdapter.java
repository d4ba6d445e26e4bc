/*
 * Lists phone recharge records in a RecyclerView. Each row shows a logo chosen from the record's
 * recharge code, the recharge date and the amount. Row taps go to the optional OnItemClickLitener
 * along with the bound position.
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
import com.obvalix.tks.app.commonality.entity.CallRechargeInfo;

import java.text.DecimalFormat;
import java.util.List;

public class CallChargingRecordsAdapter extends RecyclerView.Adapter<CallChargingRecordsAdapter.ViewHolder> {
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
    private List<CallRechargeInfo.DataBeanX.RechargeArrayBean.DataBean.ListBean> crListBeen;
    /**
     * The pattern "######0.00" always prints two decimals and at least one whole digit, with no
     * grouping: 12.5 gives "12.50" and 0.3 gives "0.30".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");

    public CallChargingRecordsAdapter(Activity activity, RecyclerView recyclerView, List<CallRechargeInfo.DataBeanX.RechargeArrayBean.DataBean.ListBean> crListBeen) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.crListBeen = crListBeen;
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
        View view = LayoutInflater.from(activity).inflate(R.layout.call_charging_records_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private ViewHolder viewHolder;

    // 重写的第二个方法
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //设置条目的单击事件
        if (mOnItemClickLitener != null) {
            // The whole itemView takes the tap here, and the callback gets that view plus the
            // position captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
        CallRechargeInfo.DataBeanX.RechargeArrayBean.DataBean.ListBean clistBean = crListBeen.get(position);
        // Maps each known code to one of four logos, with several codes sharing a logo; any other
        // code falls back to the generic recharge icon. The code must not be null, since a switch
        // on a null String throws.
        switch (clistBean.getRechargeCode()) {
            case "0011":
                holder.tradingLogo.setBackgroundResource(R.drawable.tonglian);
                break;
            case "0012":
            case "0031":
            case "0032":
                holder.tradingLogo.setBackgroundResource(R.drawable.weixin);
                break;
            case "0021":
            case "0022":
                holder.tradingLogo.setBackgroundResource(R.drawable.yizhifu);
                break;
            case "0041":
                holder.tradingLogo.setBackgroundResource(R.drawable.alipay);
                break;
            default:
                holder.tradingLogo.setBackgroundResource(R.drawable.chongzhi);
                break;
        }
        // Cleared on every bind, so a recycled row never shows old status text.
        holder.tradingStatus.setText("");
        // Joining with "" turns the date into text whatever its type, and a null date shows as
        // "null".
        holder.tradingTime.setText("" + clistBean.getRechargeDate());
        // For example, money 50 shows as "￥ 50.00".
        holder.tradingMoney.setText("￥ " + decimalFormat.format(clistBean.getMoney()));

    }

    @Override
    public int getItemCount() {
        return crListBeen.size();
    }


    //内部类并实现ViewHolder的抽取
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView tradingLogo;
        TextView tradingStatus;
        TextView tradingTime;
        TextView tradingMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            tradingLogo = (ImageView) itemView.findViewById(R.id.trading_logo);
            tradingStatus = (TextView) itemView.findViewById(R.id.trading_status);
            tradingTime = (TextView) itemView.findViewById(R.id.trading_time);
            tradingMoney = (TextView) itemView.findViewById(R.id.trading_money);
        }
    }
}
