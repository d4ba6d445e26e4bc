/*
 * Feeds a PinnedHeaderExpandableListView with card transactions grouped by CardDetails.DataBean.
 * Each group row shows its shop_time text and total, and each child row shows a ShopDataBean's
 * shop name, time of day and amount. Amounts are divided by 100.0 and printed with two decimals,
 * except that four shop types show a count with the 次 suffix. The HeaderAdapter methods let the
 * list view ask for a header state at a position, redraw the pinned header for a group, and store
 * or read a per-group click status in a SparseIntArray.
 */
package com.obvalix.tks.app.home.adapter;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.CardDetails;
import com.obvalix.tks.app.commonality.third.PinnedHeaderExpandableListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WalletAccountConsumeAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    private Activity activity;
    private List<CardDetails.DataBean> cdDataBeanList = new ArrayList<CardDetails.DataBean>();
    /**
     * Prints at least one integer digit and always two decimals: 1250 / 100.0 gives 12.50 and 5 /
     * 100.0 gives 0.05.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");
    private PinnedHeaderExpandableListView mPinnedHeaderExpandableListView;
    //记录用户展开哪个分组项
    private SparseIntArray groupStatusMap = new SparseIntArray();

    public WalletAccountConsumeAdapter(Activity activity,List<CardDetails.DataBean> cdDataBeanList,PinnedHeaderExpandableListView mPinnedHeaderExpandableListView) {
        this.activity=activity;
        // Replaces the empty initial list with the caller's list, held by reference.
        this.cdDataBeanList = cdDataBeanList;
        this.mPinnedHeaderExpandableListView=mPinnedHeaderExpandableListView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cdDataBeanList.get(groupPosition).getShop_data().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        ChildViewHolder childViewHolder;
        // A recycled convertView already carries its ChildViewHolder as its tag, so views are
        // looked up only when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.wallet_account_consume_item, viewGroup, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.consume_item_cause = convertView.findViewById(R.id.consume_item_cause);
            childViewHolder.consume_item_time = convertView.findViewById(R.id.consume_item_time);
            childViewHolder.consume_item_expenses = convertView.findViewById(R.id.consume_item_expenses);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        final CardDetails.DataBean.ShopDataBean cdShopDataBean = cdDataBeanList.get(groupPosition).getShop_data().get(childPosition);
        childViewHolder.consume_item_cause.setText(cdShopDataBean.getShop_name() + "");
        // shop_time must hold at least 14 characters or substring throws; only characters 8–13 are
        // shown, as three two-character pairs joined by colons.
        childViewHolder.consume_item_time.setText(cdShopDataBean.getShop_time().substring(8, 10) + ":" + cdShopDataBean.getShop_time().substring(10, 12) + ":" + cdShopDataBean.getShop_time().substring(12, 14));
        // Types 1003, 2003, 1032 and 2032 take the else branch and show the absolute shop_money as
        // a count, so -3 becomes "3 次"; any other type is divided by 100.0 and formatted, so 1250
        // becomes 12.50.
        if(!cdShopDataBean.getShop_type().equals("1003")&&!cdShopDataBean.getShop_type().equals("2003")&&!cdShopDataBean.getShop_type().equals("1032")&&!cdShopDataBean.getShop_type().equals("2032")){
            childViewHolder.consume_item_expenses.setText(decimalFormat.format(cdShopDataBean.getShop_money() / 100.0)+"");
        }else{
            childViewHolder.consume_item_expenses.setText(Math.abs(cdShopDataBean.getShop_money())+" 次");
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int childrenCount=0;
        try {
            // Any exception is swallowed and gives 0 children, for example a null shop_data list
            // or a group index past the end.
            childrenCount=cdDataBeanList.get(groupPosition).getShop_data().size();
        }catch (Exception e){}
        return childrenCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cdDataBeanList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return cdDataBeanList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.wallet_account_consume_group, viewGroup, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.group_name = convertView.findViewById(R.id.group_name);
            groupViewHolder.group_amount= convertView.findViewById(R.id.group_amount);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The header shows shop_time unchanged; concatenating with "" shows the text null when it
        // is missing.
        groupViewHolder.group_name.setText(cdDataBeanList.get(groupPosition).getShop_time()+"");
        groupViewHolder.group_amount.setText(decimalFormat.format(cdDataBeanList.get(groupPosition).getShop_total() / 100.0)+"");
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // The returned value goes back to the pinned list view. It is 2 when childPosition is the
        // group's last child, and 0 for a negative group or for a group row (childPosition -1)
        // whose group is collapsed. Every other case gives 1. For example, a group with 3 children
        // at childPosition 2 gives 2. A group with no children makes childCount - 1 equal -1, so
        // its own group row gives 2.
        if (groupPosition > -1) {
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1 && !mPinnedHeaderExpandableListView.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Fills the pinned header with the same two fields and amount formatting that getGroupView
        // uses, so it matches the group row underneath.
        if (groupPosition > -1) {
            CardDetails.DataBean data=cdDataBeanList.get(groupPosition);
            ((TextView) header.findViewById(R.id.group_name)).setText(data.getShop_time());
            ((TextView) header.findViewById(R.id.group_amount)).setText( decimalFormat.format(data.getShop_total() / 100.0)+"");
        }
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        // The status is keyed by group position, not by group data.
        groupStatusMap.put(groupPosition,status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // SparseIntArray.get returns 0 for a group whose status was never set.
        return groupStatusMap.get(groupPosition);
    }

    class GroupViewHolder {
        TextView group_name;
        TextView group_amount;
    }

    class ChildViewHolder {
        TextView consume_item_cause;
        TextView consume_item_time;
        TextView consume_item_expenses;
    }
}
