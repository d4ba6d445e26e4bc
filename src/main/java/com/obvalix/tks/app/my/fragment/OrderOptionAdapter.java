/*
 * Supplies one button per month option and keeps a single button styled as selected. Each button
 * carries its OrderOrgMonthDTO as its tag, and all buttons share one wrapped click listener. That
 * listener first calls the caller's listener, then restyles every button recorded in ele.
 */
package com.obvalix.tks.app.my.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.my.dto.OrderOrgMonthDTO;

import java.util.ArrayList;
import java.util.List;

public class OrderOptionAdapter extends BaseAdapter {
    private Context context;
    private List<OrderOrgMonthDTO> data;
    private View.OnClickListener onClickListener;

    public OrderOptionAdapter(Context context, List<OrderOrgMonthDTO> data, View.OnClickListener mOnClickListener) {
        this.context = context;
        this.data = data;
        // The caller's listener runs before the restyle and gets the clicked view, so it can read
        // the tag. Backgrounds change only on Lollipop and later, where Context.getDrawable(int)
        // exists; text colours change on all versions.
        this.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mOnClickListener.onClick(v);
                for (TextView temp : ele) {
                    if (v == temp) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            temp.setBackground(context.getDrawable(R.drawable.button_select));
                        temp.setTextColor(Color.parseColor("#9b6735"));
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            temp.setBackground(context.getDrawable(R.drawable.button_unselect));
                        temp.setTextColor(Color.parseColor("#282829"));
                    }
                }
            }
        };
    }


    /**
     * Every TextView built by getView is added here; notifyDataSetChanged empties it so the
     * restyle loop only walks buttons built since then.
     */
    private List<TextView> ele = new ArrayList<TextView>();

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on each call; the recycled view argument is not used.
        View viewWrap = mInflater.inflate(R.layout.activity_order_pay_op, null);


        TextView v = (TextView) viewWrap.findViewById(R.id.order_pay_button);
        int thisV = this.data.get(position).getOrderMonth();
        // Example: an option with orderMonth 3 shows "3个月".
        v.setText(thisV + "个月");
        v.setTag(this.data.get(position));
        v.setOnClickListener(onClickListener);

        this.ele.add(v);
        return viewWrap;
    }

    @Override
    public void notifyDataSetChanged() {
        this.ele.clear();
        super.notifyDataSetChanged();
    }
}
