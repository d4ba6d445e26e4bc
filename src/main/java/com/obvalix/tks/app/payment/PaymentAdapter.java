/*
 * Renders PaymentActivity's flat payment list, choosing the layout and bindings from each row's
 * view type. Types 1 to 3 are section titles, 4 is an empty placeholder, and 0, 5 and 6 are
 * unpaid, paid and expired payment cards. Unpaid cards open PaymentPayActivity with their
 * PaymentDTO. Cards with a description, and every paid card, toggle an extra panel on tap. Amounts
 * are integers in hundredths shown with two decimals, and timestamps are reformatted by
 * formatTime.
 */
package com.obvalix.tks.app.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.common.StringUtil;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * The same list object the activity fills; the adapter only reads it.
     */
    private List<PaymentDTO> data;
    private Context context;

    public PaymentAdapter(Context context, List<PaymentDTO> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = null;
        // Title rows share one layout and all card types share another; the differences in text
        // and icons are applied in onBindViewHolder.
        switch (viewType) {
            case 0:
                view = (ViewGroup) View.inflate(context, R.layout.activity_payment_list_item, null);
                break;
            case 1:
                view = (ViewGroup) View.inflate(context, R.layout.activity_payment_list_item_title, null);
                break;
            case 2:
                view = (ViewGroup) View.inflate(context, R.layout.activity_payment_list_item_title, null);
                break;
            case 3:
                view = (ViewGroup) View.inflate(context, R.layout.activity_payment_list_item_title, null);
                break;
            case 4:
                view = (ViewGroup) View.inflate(context, R.layout.activity_payment_list_item_empty, null);
                break;
            case 5:
                view = (ViewGroup) View.inflate(context, R.layout.activity_payment_list_item, null);
                break;
            case 6:
                view = (ViewGroup) View.inflate(context, R.layout.activity_payment_list_item, null);
                break;
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PaymentDTO paymentDTO = data.get(position);
        /**
         * 初始化控件数据
         */
        switch (paymentDTO.getViewType()) {
            case 0:
                holder.getPayment_text().setText(paymentDTO.getPaymentName());
                Integer p = paymentDTO.getAmount();
                // The amount is divided by 100 and shown to two decimals, so 12345 becomes 123.45.
                double amount = p.doubleValue()/100;
                String strAmount = String.format("%.2f",  amount);
                SpannableString sp = new SpannableString(paymentDTO.getPaymentType() + "：" + strAmount+"元，截止日期：" + formatTime(paymentDTO.getPaymentEndtime()));
                holder.getPayment_amount().setText(sp);
                // Context.getDrawable exists only from API 21, so older devices keep the layout's
                // default background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.getPayment_button().setBackground(context.getDrawable(R.drawable.payment_button));
                }
                holder.getPayment_info().setText(paymentDTO.getPaymentDesc());
                // The paid-record block is hidden on unpaid cards.
                holder.getPayment_payedinfo().setVisibility(View.GONE);

                holder.getPayment_button().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(context, PaymentPayActivity.class);
                            // The DTO travels as an Intent extra, so PaymentDTO must be
                            // Serializable or Parcelable.
                            intent.putExtra("payment", paymentDTO);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.getPayment_image_pic().setBackground(context.getDrawable(R.drawable.unpay_payment));
                }
                break;
            case 1:
                holder.getPayment_title_text().setText("未缴费");
                break;
            case 2:
                holder.getPayment_title_text().setText("已缴费");
                break;
            case 3:
                holder.getPayment_title_text().setText("已过期缴费");
                break;
            case 4:
                break;
            // RecyclerView pools holders by view type, so a paid card's button text and color
            // never carry over to an unpaid card.
            case 5:
                holder.getPayment_text().setText(paymentDTO.getPaymentName());
                Integer p1 = paymentDTO.getAmount();
                double amount1 = p1.doubleValue()/100;
                String strAmount1 = String.format("%.2f",  amount1);
                SpannableString sp1 = new SpannableString(paymentDTO.getPaymentType() + "：" + strAmount1+"元，截止日期：" + formatTime(paymentDTO.getPaymentEndtime()));
                holder.getPayment_amount().setText(sp1);
                holder.getPayment_info().setText(paymentDTO.getPaymentDesc());
                holder.getPayment_button().setText("已缴费");
                holder.getPayment_button().setTextColor(Color.GREEN);
                holder.getPayment_paytype().setText(paymentDTO.getPayTypeName());
                // Paid cards also show the payment method, the fee with the same divide-by-100
                // formatting, and the payment time. Their payedinfo block is not hidden here,
                // unlike types 0 and 6.
                holder.getPayment_payfee().setText(String.format("%.2f",  (Double.valueOf(paymentDTO.getFee()) / 100)) + "元");
                holder.getPayment_paymenttime().setText(formatTime(paymentDTO.getPaymentTime()));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.getPayment_image_pic().setBackground(context.getDrawable(R.drawable.al_payment));
                }
                break;
            case 6:
                holder.getPayment_text().setText(paymentDTO.getPaymentName());
                Integer p2 = paymentDTO.getAmount();
                double amount2 = p2.doubleValue()/100;
                String strAmount2 = String.format("%.2f",  amount2);
                SpannableString sps = new SpannableString(paymentDTO.getPaymentType() + "：" + strAmount2+"元，截止日期：" + formatTime(paymentDTO.getPaymentEndtime()));
                holder.getPayment_amount().setText(sps);
                holder.getPayment_payedinfo().setVisibility(View.GONE);
                holder.getPayment_info().setText(paymentDTO.getPaymentDesc());
                holder.getPayment_button().setText("已失效");
                holder.getPayment_button().setTextColor(Color.RED);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.getPayment_image_pic().setBackground(context.getDrawable(R.drawable.timeout_payment));
                }
                break;
        }
        // A recycled holder starts closed, whatever the row it showed before.
        if (null != holder.getPayment_extra()) {
            holder.getPayment_extra().setVisibility(View.GONE);
        }
        // A toggle is set only on cards with a description, or on any paid card. Rows whose layout
        // has no body view are skipped.
        if (null != holder.getPayment_item_body() && (!StringUtil.isEmpty(paymentDTO.getPaymentDesc()) || (5 == paymentDTO.getViewType()))) {
            /**
             * 设置缴费记录/备注的点击事件
             */
            holder.getPayment_item_body().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the extra panel between shown and hidden.
                    if (holder.getPayment_extra().getVisibility() == View.VISIBLE)
                        holder.getPayment_extra().setVisibility(View.GONE);
                    else
                        holder.getPayment_extra().setVisibility(View.VISIBLE);
                }
            });
        } else if (null != holder.getPayment_item_body()) {
            // Clears a listener left by an earlier row, since holders are reused.
            holder.getPayment_item_body().setOnClickListener(null);
        }
    }

    /**
     * An 8-character value becomes its first four, next two and last two characters joined by
     * dashes. A 14-character value gets the same date part plus a space and two-character hour,
     * minute and second joined by colons. Null or any other length gives an empty string.
     */
    private String formatTime(String time) {
        if (time == null) {
            return "";
        }
        if (time.length() == 8) {
            return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8);
        }
        if (time.length() == 14) {
            return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " " +
                    time.substring(8, 10) + ":" + time.substring(10, 12) + ":" + time.substring(12, 14);
        }

        return "";
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ties each row's layout in onCreateViewHolder to the type PaymentActivity assigned.
        return data.get(position).getViewType();
    }
}
