/*
 * Lists one row per shop balance record and decides, per row, whether a pay button is shown by
 * looking for a commodity-pay record with the same shop id. getItemViewType and onBindViewHolder
 * both search cDataBeanList by shop id. The first search picks the view type, and the second
 * stores the matching record as the pay button's tag so the pay listener can read it back from the
 * view it receives. Balances arrive as whole cents in a string and are shown in yuan with two
 * decimals.
 */
package com.obvalix.tks.app.home.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.BalanceList;
import com.obvalix.tks.app.commonality.entity.CommodityPay;

import java.math.BigDecimal;
import java.util.List;

/**
 * 功能：校内消费列表
 */
public class CommodityPayAdapter extends RecyclerView.Adapter<CommodityPayAdapter.ViewHolder> {
    private Activity activity;
    private RecyclerView recyclerView;

    /**
     * Commodity-pay records, only searched by shop id; rows are not counted from this list.
     */
    private List<CommodityPay.DataBean> cDataBeanList;
    /**
     * Balance records, one row each, so its size is the item count.
     */
    private List<BalanceList.DataBean> bDataBeanList;

    private Dialog dialog;

    /**
     * View types from getItemViewType: VIEW_PAY shows the pay button, VIEW_UNPAY makes it
     * INVISIBLE, which keeps its layout space.
     */
    private static final int VIEW_PAY = 0;
    private static final int VIEW_UNPAY = 1;

    public CommodityPayAdapter(Activity activity, RecyclerView recyclerView,
                               List<CommodityPay.DataBean> cDataBeanList,
                               List<BalanceList.DataBean> bDataBeanList,
                               Dialog dialog) {
        super();
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.cDataBeanList = cDataBeanList;
        this.bDataBeanList = bDataBeanList;
        this.dialog = dialog;
    }

    // 自定义继承了RecyclerView.ViewHolder的View holder
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView commodityLogo;
        TextView commodityPayItemName, commodityPayItemBalance, commodityPayItemPay;

        public ViewHolder(View itemView) {
            super(itemView);
            commodityLogo = (ImageView) itemView.findViewById(R.id.commodity_logo);
            commodityPayItemName = (TextView) itemView.findViewById(R.id.commodity_pay_item_name);
            commodityPayItemBalance = (TextView) itemView.findViewById(R.id.commodity_pay_item_balance);
            commodityPayItemPay = (TextView) itemView.findViewById(R.id.commodity_pay_item_pay);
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

    // 支付按钮点击事件监听
    public interface OnItemPayClickLitener {
        void onItemClick(View view, int position);
    }
    private OnItemPayClickLitener mOnItemPayClickLitener;
    public void setOnItemPayClickLitener(OnItemPayClickLitener mOnItemPayClickLitener){
        this.mOnItemPayClickLitener = mOnItemPayClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.commodity_pay_recycler_item, parent,
                false);
        viewHolder = new ViewHolder(view);
        // The view type is fixed when the holder is created, so visibility is set once here; a
        // recycled holder is only reused for rows of the same type.
        if (viewType == VIEW_UNPAY){
            viewHolder.commodityPayItemPay.setVisibility(View.INVISIBLE); // 隐藏
        } else {
            viewHolder.commodityPayItemPay.setVisibility(View.VISIBLE); // 显示
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(final int position) {
        // A row is payable when any commodity record has a non-null shop id equal to this
        // balance's shop id; the first match ends the search.
        BalanceList.DataBean balance = bDataBeanList.get(position);

        for (int y = 0; y < cDataBeanList.size(); y++){
            if (null != cDataBeanList.get(y).getShop_id() &&
                    cDataBeanList.get(y).getShop_id().equals(balance.getShop_id())){ //可以绑定
                return VIEW_PAY;
            }
        }
        return VIEW_UNPAY;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }

        BalanceList.DataBean balance = bDataBeanList.get(position);

        // shop_balance must parse as an int of cents; e.g. "1234" gives 1234 / 100 = 12.34, and
        // "500" gives 5, which setScale(2) pads to "5.00".
        int penny = Integer.parseInt(balance.getShop_balance());
        BigDecimal bigDecimal = new BigDecimal(penny);
        BigDecimal shopBalance = bigDecimal.divide(new BigDecimal(100));

        holder.commodityPayItemBalance.setText(shopBalance.setScale(2).toString());
        holder.commodityPayItemName.setText(""+balance.getShop_name());

        //绑定商家信息
        for (int y = 0; y < cDataBeanList.size(); y++){
            if (null != cDataBeanList.get(y).getShop_id() &&
                    cDataBeanList.get(y).getShop_id().equals(balance.getShop_id())){ //可以绑定
                holder.commodityPayItemPay.setTag(cDataBeanList.get(y)); //标签 存 校内消费Bean
            }
        }

        // Both listeners are attached only if already set, so the setters must be called before
        // binding; this one passes the pay button, whose tag holds the commodity record.
        if (mOnItemPayClickLitener != null) {
            holder.commodityPayItemPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemPayClickLitener.onItemClick(holder.commodityPayItemPay, position);
                }
            });
        }
    }

    // 返回数据的条目
    @Override
    public int getItemCount() {
        return bDataBeanList.size();
    }
}
