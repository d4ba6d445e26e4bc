/*
 * Backs a list widget with one row per CardAccountList.DataBean, showing its shop name and its
 * integer shop_balance in hundredths as a decimal string with two fractional digits, built by
 * integer division and remainder.
 */
package com.obvalix.tks.app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.CardAccountList;

import java.util.List;

public class WalletAccountWalletAdapter extends BaseAdapter {
    private Context context;
    private List<CardAccountList.DataBean> cDataBeanList;

    public WalletAccountWalletAdapter(Context context, List<CardAccountList.DataBean> cDataBeanList) {
        this.cDataBeanList = cDataBeanList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return cDataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return cDataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.wallet_account_wallet_list_item, null);
            vh.accountWalletItemBag = convertView.findViewById(R.id.account_wallet_item_bag);
            vh.accountWalletItemBalance = convertView.findViewById(R.id.account_wallet_item_balance);
            // 阻止子控件获取焦点
            ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        CardAccountList.DataBean cDataBean = cDataBeanList.get(position);

        vh.accountWalletItemBag.setText(cDataBean.getShop_name() + "");
        // A remainder of 10–99 is appended directly, so 1234 gives 12.34.
        if (cDataBean.getShop_balance() % 100 >= 10) {
            vh.accountWalletItemBalance.setText((cDataBean.getShop_balance() / 100) + "." + (cDataBean.getShop_balance() % 100));
        } else if(cDataBean.getShop_balance() % 100> 0){
            vh.accountWalletItemBalance.setText((cDataBean.getShop_balance() / 100) + ".0" + (cDataBean.getShop_balance() % 10));
        }else {
            // A remainder of 0 gives whole units, so 1200 gives 12.00.
            vh.accountWalletItemBalance.setText((cDataBean.getShop_balance() / 100) + ".00");
        }
        return convertView;
    }

    /**
     * Holds the two text views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView accountWalletItemBag, accountWalletItemBalance;
    }
}
