/*
 * Feeds charge options to an AdapterView, showing each amount as a yuan price label and
 * highlighting those whose pitch_on flag is set. Views are recycled through a holder stored as the
 * view's tag.
 */
package com.obvalix.tks.app.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.CommodityPay;

import java.util.List;

public class CommodityPayOptionAdapter extends BaseAdapter{

    private Context context;
    private List<CommodityPay.DataBean.ChargesBean> chargesBeanList;

    public CommodityPayOptionAdapter(Context context, List<CommodityPay.DataBean.ChargesBean> chargesBeanList){
        this.context = context;
        this.chargesBeanList = chargesBeanList;
    }

    @Override
    public int getCount() {
        return chargesBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return chargesBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means a fresh row, so the layout is inflated and the label lookup
        // cached in a holder; otherwise the holder is read back from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.commodity_pay_option_item, null);

            vh.face_value = (TextView) convertView.findViewById(R.id.face_value);

            // 阻止子控件获取焦点
            ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        CommodityPay.DataBean.ChargesBean chargesBean = chargesBeanList.get(position);
        // charge_num is whole cents as an integer string; amounts with a cents part show two
        // decimals, others whole yuan, e.g. 1250 gives "￥12.50", 1205 gives "￥12.05" and 1200
        // gives "￥12".
        if (Integer.parseInt(chargesBean.getCharge_num()) % 100 > 0){
           vh.face_value.setText("￥"+Integer.parseInt(chargesBean.getCharge_num())/100+"."+
                   Integer.parseInt(chargesBean.getCharge_num())%100/10+
                   Integer.parseInt(chargesBean.getCharge_num())%10);
        } else {
            vh.face_value.setText("￥"+Integer.parseInt(chargesBean.getCharge_num())/100);
        }
        // Both branches set background and text color, so a recycled view never keeps the previous
        // row's highlight.
        if (chargesBean.isPitch_on()){ //显示高亮
            vh.face_value.setBackgroundResource(R.drawable.lace_orange_b_style); //设置bg
            vh.face_value.setTextColor(Color.parseColor("#FFFFFF")); // 设置字体色
        } else {
            vh.face_value.setBackgroundResource(R.drawable.shape_corner_orange); //设置bg
            vh.face_value.setTextColor(Color.parseColor("#FD9402")); // 设置字体色
        }

        return convertView;
    }

    class ViewHolder {
        TextView face_value;
    }
}
