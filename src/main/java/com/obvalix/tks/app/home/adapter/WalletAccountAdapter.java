/*
 * Shows each WalletAccountList.DataBean card as a RecyclerView row and routes taps on its parts to
 * other activities. onBindViewHolder writes the physical card number and maps card_status to a
 * status badge, logo, row background and the visibility of wallet_circle_l. It then installs three
 * click handlers: the row body opens CommodityPayActivity, the recharge-record area opens
 * WalletAccountConsumeActivity and the pay-record area opens PrepaidCardRecordsActivity. Each
 * activity receives the bound bean under the extra key "WalletAccountList.DataBean". The row-body
 * and pay-record paths first need a non-empty student_consumer_id in
 * EshangxueApplication.esx_setting_config, and otherwise show the 账号为空 toast.
 */
package com.obvalix.tks.app.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.entity.WalletAccountList;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.activity.CommodityPayActivity;
import com.obvalix.tks.app.home.activity.PrepaidCardRecordsActivity;
import com.obvalix.tks.app.home.activity.WalletAccountConsumeActivity;

import java.util.List;

public class WalletAccountAdapter extends RecyclerView.Adapter<WalletAccountAdapter.ViewHolder> {
    private Activity activity;
    private RecyclerView recyclerView;
    private ViewHolder viewHolder;
    /**
     * Held by reference; getItemCount and each bind read it directly, so changes to the caller's
     * list need an adapter notify call before they show.
     */
    private List<WalletAccountList.DataBean> wDataBeanList;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * One field shared by all three handlers of every row and replaced on each tap, so it only
     * ever holds the Intent built last.
     */
    private Intent intent;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    public WalletAccountAdapter(Activity activity, RecyclerView recyclerView, List<WalletAccountList.DataBean> wDataBeanList) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.wDataBeanList = wDataBeanList;
    }

    /**
     * Callback for whole-row taps, fed the position captured when the row was bound.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.wallet_account_recycler_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only rows bound after setOnItemClickLitener get a row click handler; rows bound earlier
        // wait for a rebind.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
        final WalletAccountList.DataBean wDataBean = wDataBeanList.get(position);
        // Concatenating with "" shows the text null instead of throwing when the physical card
        // number is missing.
        holder.walletAccountCard.setText(wDataBean.getCard_physics_no() + "");
        // Switching on a String throws NullPointerException when getCard_status() is null, so the
        // status must always be present. Every case sets all four views, so a recycled row is
        // fully reset; the default branch shows no badge.
        switch (wDataBean.getCard_status()) {
            // Statuses "1", "2", "3" and "7" differ only in badge text and a green or orange badge
            // background; the logo stays coloured and the row background is transparent, because
            // #00FFFFFF has zero alpha.
            case "1":
                holder.cardNumberState.setText("正常");
                holder.cardNumberState.setBackgroundResource(R.drawable.lace_green_style);
                holder.walletCircleLogo.setBackgroundResource(R.drawable.wallet_circle_logo);
                holder.walletRl.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                holder.wallet_circle_l.setVisibility(View.VISIBLE);
                break;
            case "2":
                holder.cardNumberState.setText("冻结");
                holder.cardNumberState.setBackgroundResource(R.drawable.lace_orange_style);
                holder.walletCircleLogo.setBackgroundResource(R.drawable.wallet_circle_logo);
                holder.walletRl.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                holder.wallet_circle_l.setVisibility(View.VISIBLE);
                break;
            case "3":
                holder.cardNumberState.setText("预销户");
                holder.cardNumberState.setBackgroundResource(R.drawable.lace_orange_style);
                holder.walletCircleLogo.setBackgroundResource(R.drawable.wallet_circle_logo);
                holder.walletRl.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                holder.wallet_circle_l.setVisibility(View.VISIBLE);
                break;
            // Status "4" is the only greyed case: a red badge, the grey logo and an #EEEEEE row
            // background, matching the row tap handler below, which ignores this status.
            case "4":
                holder.cardNumberState.setText("销户");
                holder.cardNumberState.setBackgroundResource(R.drawable.lace_red_style);
                holder.walletCircleLogo.setBackgroundResource(R.drawable.wallet_circle_logo_grey);
                holder.walletRl.setBackgroundColor(Color.parseColor("#EEEEEE"));
                holder.wallet_circle_l.setVisibility(View.VISIBLE);
                break;
            // Status "6" is the only case that hides wallet_circle_l, and GONE also frees the
            // space it would take in the layout.
            case "6":
                holder.cardNumberState.setText("销户\n冻结");
                holder.cardNumberState.setBackgroundResource(R.drawable.lace_orange_style);
                holder.walletCircleLogo.setBackgroundResource(R.drawable.wallet_circle_logo);
                holder.walletRl.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                holder.wallet_circle_l.setVisibility(View.GONE);
                break;
            case "7":
                holder.cardNumberState.setText("补换\n预销户");
                holder.cardNumberState.setBackgroundResource(R.drawable.lace_orange_style);
                holder.walletCircleLogo.setBackgroundResource(R.drawable.wallet_circle_logo);
                holder.walletRl.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                holder.wallet_circle_l.setVisibility(View.VISIBLE);
                break;
            // Unknown codes clear the badge text; setBackgroundResource(0) removes its background
            // drawable.
            default:
                holder.cardNumberState.setText("");
                holder.cardNumberState.setBackgroundResource(0);
                holder.walletCircleLogo.setBackgroundResource(R.drawable.wallet_circle_logo);
                holder.walletRl.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                holder.wallet_circle_l.setVisibility(View.VISIBLE);
                break;
        }
        holder.walletRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked on every tap, so it uses the status the bean has then: a card with
                // status "4" ignores the tap with no toast, and a null status throws here just as
                // it does in the switch.
                if (!wDataBean.getCard_status().equals("4")) {
                    // getString falls back to "" when the key is absent, so a missing id and an
                    // empty id both lead to the toast.
                    if(!EshangxueApplication.esx_setting_config.getString("student_consumer_id","").equals("")) {
                        intent = new Intent(activity, CommodityPayActivity.class);
                        // putExtra accepts the bean as an object, so its type is Serializable or
                        // Parcelable; the target activity receives it under this key.
                        intent.putExtra("WalletAccountList.DataBean", wDataBean);
                        activity.startActivity(intent);
                    } else {
                        showToast.showToast(activity,"账号为空");
                    }
                }
            }
        });
        holder.rechargeRecordRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The consume history needs a non-empty card_platform_no; unlike the row tap, this
                // path checks neither the consumer id nor the card status.
                if (!wDataBean.getCard_platform_no().equals("")) {
                    intent = new Intent(activity, WalletAccountConsumeActivity.class);
                    intent.putExtra("WalletAccountList.DataBean", wDataBean);
                    activity.startActivity(intent);
                } else {
                    showToast.showToast(activity,"无消费记录");
                }
            }
        });
        holder.payRecordRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same consumer-id check as the row tap, but a card with any status, including
                // "4", can open the records screen.
                if(!EshangxueApplication.esx_setting_config.getString("student_consumer_id","").equals("")) {
                    intent = new Intent(activity, PrepaidCardRecordsActivity.class);
                    intent.putExtra("WalletAccountList.DataBean", wDataBean);
                    activity.startActivity(intent);
                }else {
                    showToast.showToast(activity,"账号为空");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return wDataBeanList.size();
    }

    /**
     * Caches the seven row views of wallet_account_recycler_item once, when the row is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView walletAccountCard;
        TextView cardNumberState;
        View wallet_circle_l;
        RelativeLayout walletRl;
        ImageView walletCircleLogo;
        RelativeLayout rechargeRecordRl;
        RelativeLayout payRecordRl;

        public ViewHolder(View itemView) {
            super(itemView);
            walletAccountCard = itemView.findViewById(R.id.wallet_account_card);
            cardNumberState = itemView.findViewById(R.id.card_number_state);
            wallet_circle_l = itemView.findViewById(R.id.wallet_circle_l);
            walletRl = itemView.findViewById(R.id.wallet_rl);
            walletCircleLogo = itemView.findViewById(R.id.wallet_circle_logo);
            rechargeRecordRl = itemView.findViewById(R.id.recharge_record_rl);
            payRecordRl = itemView.findViewById(R.id.pay_record_rl);
        }
    }
}
