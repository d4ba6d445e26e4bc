/*
 * Supplies list rows, one per CardTotal.DataBean in the list given to the constructor, each
 * showing a month label and an amount. getView inflates a row only when no recycled view arrives,
 * caching its two text views in a ViewHolder kept as the view's tag, then fills them from the item
 * at that position.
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

public class YearConsumeAdapter extends BaseAdapter {

    /**
     * Kept by reference, so the count and rows follow later changes to the caller's list.
     */
    private List<CardTotal.DataBean> cDataBeanList;
    private Context context;

    public YearConsumeAdapter(Context context, List<CardTotal.DataBean> consumeList) {
        this.cDataBeanList = consumeList;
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
        // The position doubles as the id, so ids shift when items are inserted or removed.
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
            ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        CardTotal.DataBean cDataBean = cDataBeanList.get(position);
        // Reads the first four characters as the year and the next two as the month; a shorter
        // string makes substring throw.
        vh.accountConsumeItemTime.setText(cDataBean.getMonth().substring(0, 4) + "年"
                + cDataBean.getMonth().substring(4, 6) + "月");
        // Total is in cents; format as yuan with two decimals
        if ((cDataBean.getTotal() % 100) >= 10) {
            // Two-digit cents print as they are, e.g. 12345 gives 123.45.
            vh.accountConsumeItemExpenses.setText((cDataBean.getTotal() / 100) + "." + (cDataBean.getTotal() % 100));
        } else if ((cDataBean.getTotal() % 100) > 0) {
            // Cents from 1 to 9 need a padding zero, e.g. 12305 gives 123.05; here %10 equals
            // %100.
            vh.accountConsumeItemExpenses.setText((cDataBean.getTotal() / 100) + ".0" + (cDataBean.getTotal() % 10));
        } else {
            vh.accountConsumeItemExpenses.setText((cDataBean.getTotal() / 100) + ".00");
        }
        return convertView;
    }

    static class ViewHolder {
        TextView accountConsumeItemTime;
        TextView accountConsumeItemExpenses;
    }
}
