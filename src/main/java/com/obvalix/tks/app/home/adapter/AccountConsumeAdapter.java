/*
 * Fills a ListView with one row per month, showing the month and the amount spent. Each row reuses
 * a recycled view through the ViewHolder kept in its tag, then turns the month string and the
 * integer total into display text.
 */
package com.obvalix.tks.app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.CardTotal;

import java.util.List;

public class AccountConsumeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so getCount and getView read the caller's list directly.
     */
    private List<CardTotal.DataBean> cDataBeanList;

    public AccountConsumeAdapter(Context context, List<CardTotal.DataBean> cDataBeanList) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.wallet_account_consume_list_item, null);
            vh.accountConsumeItemTime = (TextView) convertView.findViewById(R.id.account_consume_item_time);
            vh.accountConsumeItemExpenses = (TextView) convertView.findViewById(R.id.account_consume_item_expenses);
            //使listview整个条目获取焦点对条目的点击事件不会有影响
            ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //设置资源
        CardTotal.DataBean cDataBean = cDataBeanList.get(position);
        // Expects month to have at least six characters, year then a two-digit month: "201703"
        // becomes "2017年03月", and a shorter string throws.
        vh.accountConsumeItemTime.setText(cDataBean.getMonth().substring(0, 4) + "年" + cDataBean.getMonth().substring(4, 6) + "月");
        // The total counts hundredths and is split by hand into a whole part and a two-digit
        // fraction. For example, 1234 gives "12.34"; 1205 falls to the next branch and gives
        // "12.05"; 1200 falls to the last branch and gives "12.00".
        if (cDataBean.getTotal() % 100 >= 10) {
            vh.accountConsumeItemExpenses.setText((cDataBean.getTotal() / 100) + "." + cDataBean.getTotal() % 100);
        } else if (cDataBean.getTotal() % 100 > 0) {
            vh.accountConsumeItemExpenses.setText((cDataBean.getTotal() / 100) + ".0" + cDataBean.getTotal() % 10);
        } else {
            vh.accountConsumeItemExpenses.setText((cDataBean.getTotal() / 100) + ".00");
        }


        return convertView;
    }

    /**
     * Holds the two text views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView accountConsumeItemTime;
        TextView accountConsumeItemExpenses;


    }
}
