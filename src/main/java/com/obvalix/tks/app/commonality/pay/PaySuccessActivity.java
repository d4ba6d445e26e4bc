/*
 * Shows the result screen after a payment submission. It reads the order bean, shop name, payment
 * way and success flag from the launching Intent. The success flag picks the status text, colour
 * and icon, and it shows or hides the detail row. The payment way picks which bean fields give the
 * order number and amount. Amounts arrive in cents and are shown with two decimals. Both clickable
 * views close the screen.
 */
package com.obvalix.tks.app.commonality.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bestpay.app.PaymentTask;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.DealDispose;
import com.obvalix.tks.app.commonality.pay.yzf.Model;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_success)
public class PaySuccessActivity extends BaseAppCompatActivity {


    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.pay_success_iv)
    ImageView paySuccessIv;
    @ViewInject(R.id.pay_success_num)
    TextView paySuccessNum;
    @ViewInject(R.id.pay_success_way)
    TextView paySuccessWay;
    @ViewInject(R.id.pay_success_amount)
    TextView paySuccessAmount;
    @ViewInject(R.id.pay_success_merchant)
    TextView paySuccessMerchant;
    @ViewInject(R.id.pay_success_way_context)
    TextView paySuccessWayContext;
    @ViewInject(R.id.pay_success_payback)
    TextView paySuccessPayback;
    @ViewInject(R.id.pay_success_ll)
    LinearLayout paySuccessLl;

    private int payWay;
    private int payBack = 0;

    //商户名字
    private String shop_name;
    private String orderNo;
    private String orderType;
    private PaymentTask mPaymentTask;
    private Model mModel;
    private String orderAmount;
    private DealDispose.DataBean dDataBean;

    private IWXAPI api;
    /**
     * Formats with at least one integer digit and exactly two decimals; for example 0.5 becomes
     * "0.50" and 12 becomes "12.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("######0.00");
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The annotated view fields are used only after super.onCreate.
        super.onCreate(savedInstanceState);

        activityTltleName.setText("支付结果");

        intent = getIntent();

        //绑定订单号对象
        dDataBean = intent.getParcelableExtra("DealDispose.DataBean");
        //绑商户名字
        shop_name = intent.getStringExtra("ShopName");
        //绑定支付方式
        payWay = intent.getIntExtra("payWay", 0);
        //判断 是否支付成功
        payBack = intent.getIntExtra("payBack", 0);
        // Only 1 counts as success; any other value, including a missing extra (0), shows the
        // failure state and hides the detail row.
        if (payBack == 1) {
            paySuccessPayback.setText("提交成功");
            paySuccessPayback.setTextColor(Color.parseColor("#8ECC4C"));
            paySuccessLl.setVisibility(View.VISIBLE);
            paySuccessIv.setBackgroundResource(R.drawable.submitted_successfully);
        } else {
            paySuccessPayback.setText("提交失败");
            paySuccessPayback.setTextColor(Color.parseColor("#FE8539"));
            paySuccessLl.setVisibility(View.GONE);
            paySuccessIv.setBackgroundResource(R.drawable.submitted_defeated);
        }

        // 1, 2 and 3 each read a different set of bean fields; any other value, including a
        // missing extra, skips the bean entirely.
        switch (payWay) {
            case 1://通联支付
                orderNo = dDataBean.getOrder_number().getOrderNo() + "";
                orderType = dDataBean.getOrder_number().getProductName() + "";
                // Cents become yuan as text first, then are re-parsed and formatted; for example
                // 5000 gives "50.0" and then "50.00".
                orderAmount = dDataBean.getOrder_number().getOrderAmount() / 100.0 + "";
                orderAmount = decimalFormat.format(Double.parseDouble(orderAmount)) + "";
                paySuccessWay.setText("通联支付");
                paySuccessWayContext.setText("通联支付 " + "将于T+1个工作日内处理本次充值");
                break;
            case 2://翼支付
                orderNo = dDataBean.getOrder_number().getORDERSEQ() + "";
                orderType = dDataBean.getOrder_number().getSUBJECT() + "";
                orderAmount = (dDataBean.getOrder_number().getORDERAMT() + 0) / 100.0 + "";
                orderAmount = decimalFormat.format(Double.parseDouble(orderAmount)) + "";
                paySuccessWay.setText("翼支付");
                paySuccessWayContext.setText("翼支付 " + "将于T+1个工作日内处理本次充值");
                break;
            case 3://微信支付
                orderNo = dDataBean.getOrder_number().getReqsn() + "";
                orderType = "一卡通充值";
                //amount和fee
                orderAmount = (Integer.parseInt(dDataBean.getOrder_number().getAmount()) + dDataBean.getOrder_number().getFee()) / 100.0 + "";
                orderAmount = decimalFormat.format(Double.parseDouble(orderAmount)) + "";
                paySuccessWay.setText("微信支付");
                paySuccessWayContext.setText("微信支付 " + "将于T+1个工作日内处理本次充值");
                break;
            // The fallback shows placeholder values without touching dDataBean.
            default:
                orderNo = "0";
                orderType = "";
                orderAmount = "0.00";
        }

        paySuccessNum.setText(orderNo + "");
        paySuccessAmount.setText("￥ " + orderAmount);
        paySuccessMerchant.setText(shop_name + "");

    }


    /**
     * Both the back arrow and the home button just finish this activity.
     */
    @Event(value = {R.id.returns_arrow, R.id.pay_success_return}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow://返回

                finish();
                break;
            case R.id.pay_success_return://返回主页

                finish();
                break;
            default:
                break;
        }
    }


}
