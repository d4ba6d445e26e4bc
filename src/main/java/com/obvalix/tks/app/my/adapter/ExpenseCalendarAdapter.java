/*
 * Binds a list of Paylog.DataBean records into RecyclerView rows inflated from
 * expense_calendar_recycler_item, with one row per list element. Each row shows two pieces cut
 * from the pay_time string, the merchant name, an icon chosen by pay_code, and the amount divided
 * by 100 with two decimals. An optional click listener, set through setOnItemClickLitener before
 * rows are bound, receives the row view and its position. The adapter keeps the list reference it
 * was given and reads it on every bind and count.
 */
package com.obvalix.tks.app.my.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.Paylog;

import java.text.DecimalFormat;
import java.util.List;

public class ExpenseCalendarAdapter extends RecyclerView.Adapter<ExpenseCalendarAdapter.ViewHolder> {
    private Activity activity;
    private RecyclerView recyclerView;
    private OnItemClickLitener mOnItemClickLitener;
    private List<Paylog.DataBean> pDataList;

    /**
     * The pattern keeps at least one integer digit and always exactly two decimals.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");

    public ExpenseCalendarAdapter(Activity activity, RecyclerView recyclerView, List<Paylog.DataBean> pDataList) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.pDataList = pDataList;
    }

    /**
     * Set this before rows are bound, because rows bound while the listener is null get no click
     * handler until they are bound again.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.expense_calendar_recycler_item,parent,false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private ViewHolder viewHolder;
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
        Paylog.DataBean pDataBean = pDataList.get(position);

        // pay_time must hold at least 12 characters. Characters 4–5 and 6–7 are joined with "-"
        // here, and characters 8–9 and 10–11 are joined with ":" on the next line. A shorter
        // string makes substring throw StringIndexOutOfBoundsException.
        holder.expenseCalendarDay.setText(pDataBean.getPay_time().substring(4,6)+"-"+pDataBean.getPay_time().substring(6,8));
        holder.expenseCalendarMinute.setText(pDataBean.getPay_time().substring(8,10)+":"+pDataBean.getPay_time().substring(10,12));
        // Concatenating with "" turns a null merchant name into the text "null" instead of
        // failing.
        holder.expenseCalendarPayContext.setText(""+pDataBean.getPay_merchantName());
        // A switch on a String throws NullPointerException if pay_code is null. Any code not
        // listed falls through to the default drawable.
        switch (pDataBean.getPay_code()){
            case "0011":
                holder.expenseCalendarPayIv.setBackgroundResource(R.drawable.tonglian);
                break;
            case "0012":
            case "0031":
            case "0032":
                holder.expenseCalendarPayIv.setBackgroundResource(R.drawable.weixin);
                break;
            case "0021":
            case "0022":
                holder.expenseCalendarPayIv.setBackgroundResource(R.drawable.yizhifu);
                break;
            case "0041":
                holder.expenseCalendarPayIv.setBackgroundResource(R.drawable.alipay);
                break;
            default:
                holder.expenseCalendarPayIv.setBackgroundResource(R.drawable.chongzhi);
                break;
        }

        // The amount is stored in hundredths, so 1234 becomes 12.34 and prints as "￥ 12.34", while
        // 5 prints as "￥ 0.05".
        holder.expenseCalendarPayNum.setText("￥ "+decimalFormat.format(pDataBean.getPay_money()/100.0));


    }

    @Override
    public int getItemCount() {
        return pDataList.size();
    }

    /**
     * Looks up the five child views once for each inflated row, so binding does not repeat
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView expenseCalendarDay;
        TextView expenseCalendarMinute;
        ImageView expenseCalendarPayIv;
        TextView expenseCalendarPayContext;
        TextView expenseCalendarPayNum;

        public ViewHolder(View itemView) {
            super(itemView);
            expenseCalendarDay = (TextView) itemView.findViewById(R.id.expense_calendar_day);
            expenseCalendarMinute = (TextView) itemView.findViewById(R.id.expense_calendar_minute);
            expenseCalendarPayIv = (ImageView) itemView.findViewById(R.id.expense_calendar_pay_iv);
            expenseCalendarPayContext = (TextView) itemView.findViewById(R.id.expense_calendar_pay_context);
            expenseCalendarPayNum = (TextView) itemView.findViewById(R.id.expense_calendar_pay_num);
        }
    }

    public interface OnItemClickLitener {

        /**
         * 返回点击
         *
         * @param view
         * @param postion
         */
        void onItemClick(View view, int postion);

    }

}
