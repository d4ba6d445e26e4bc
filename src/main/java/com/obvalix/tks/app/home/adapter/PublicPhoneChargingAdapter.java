/*
 * Feeds public-phone recharge options to an AdapterView, showing each amount as a yuan price and
 * highlighting those whose pitch_on flag is set. It reuses the commodity option item layout and
 * the same formatting. Here, though, charge_num is a decimal yuan string that is converted to
 * cents first.
 */
package com.obvalix.tks.app.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.CallMerchantInfo;

import java.util.List;

/**
 * 功能：公用电话
 */
public class PublicPhoneChargingAdapter extends BaseAdapter {

    private Context context;
    private List<CallMerchantInfo.DataBean.RechargeValuesBean.ChargesBean> cbChargesBeenList;

    public PublicPhoneChargingAdapter(Context context, List<CallMerchantInfo.DataBean.RechargeValuesBean.ChargesBean> cbChargesBeenList){
        this.context = context;
        this.cbChargesBeenList = cbChargesBeenList;
    }

    @Override
    public int getCount() {
        return cbChargesBeenList.size();
    }

    @Override
    public Object getItem(int position) {
        return cbChargesBeenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only new views are inflated and looked up; recycled ones carry their holder in the tag.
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

        CallMerchantInfo.DataBean.RechargeValuesBean.ChargesBean chargesBean = cbChargesBeenList.get(position);
        // 元转分，四舍五入避免浮点误差
        int num = (int) Math.round(Double.parseDouble(chargesBean.getCharge_num()) * 100);
        // A non-zero cents part prints two decimals, otherwise only whole yuan: 1250 shows
        // "￥12.50", 1205 "￥12.05", 2000 "￥20".
        if (num % 100 > 0){
            vh.face_value.setText("￥"+num/100+"."+ num%100/10+ num%10);
        } else {
            vh.face_value.setText("￥"+num/100);
        }
        // Both branches set background and text color, so recycled views never keep another row's
        // highlight.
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
