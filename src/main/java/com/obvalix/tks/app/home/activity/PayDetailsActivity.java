/*
 * Shows an order's payment details and starts payment through one of three channels picked by the
 * payWay extra: 1 uses APPayAssistEx, 2 uses PaymentTask with a signed Model, and 3 sends a WeChat
 * PayReq. onCreate reads the order bean from the launching intent, turns cent amounts into
 * two-decimal yuan labels and saves shop name, order number and amount to shared settings. The pay
 * button then dispatches on payWay. Results that come back to this activity go to
 * onActivityResult, which sets payBack and forwards the order to PaySuccessActivity, while the
 * WeChat path finishes as soon as its request is sent.
 */
package com.obvalix.tks.app.home.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.bestpay.app.PaymentTask;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.DealDispose;
import com.obvalix.tks.app.commonality.pay.PaySuccessActivity;
import com.obvalix.tks.app.commonality.pay.yzf.Model;
import com.obvalix.tks.app.commonality.pay.yzf.ParamsUtil;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：支付(通联支付 、 翼支付 、 微信支付)
 */

@ContentView(R.layout.activity_pay_details)
public class PayDetailsActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;

    @ViewInject(R.id.pay_details_order_number)
    TextView payDetailsOrderNumber; // 订单号码

    @ViewInject(R.id.pay_details_type)
    TextView payDetailsType; // 产品类型

    @ViewInject(R.id.pay_details_money)
    TextView payDetailsMoney; // 应付金额

    @ViewInject(R.id.pay_details_factorage)
    TextView payDetailsFactorage; // 手续费

    @ViewInject(R.id.pay_details_amount)
    TextView payDetailsAmount; // 总额
    /**
     * Writes into the application-wide esx_setting_config preferences; every put below is followed
     * by commit(), so each value is stored synchronously before the next step runs.
     */
    private SharedPreferences.Editor editor = EshangxueApplication.esx_setting_config.edit();
    /**
     * Always gives at least one integer digit and exactly two decimals, e.g. 0.5 becomes "0.50"
     * and 1234.567 becomes "1234.57".
     */
    DecimalFormat decimalFormat = new DecimalFormat("######0.00");//格式化设置
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private PaymentTask mPaymentTask;
    private Model mModel;
    private int payWay;
    private DealDispose.DataBean dDataBean;
    private String orderNo;
    private String shop_name;
    private String orderAmount;
    private String orderFee;
    private String allAmount;
    private Intent intent;

    /**
     * Finishes the activity when it receives a message with what 101; any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    finish();
                    break;
            }
        }
    };
    /**
     * 0 means no payment result yet, 1 success and -1 failure; any nonzero value makes
     * onActivityResult forward to PaySuccessActivity.
     */
    private int payBack = 0;
    private IWXAPI api;

    /**
     * Init
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("支付");
        mPaymentTask = new PaymentTask(PayDetailsActivity.this);//翼支付初始化
        intent = getIntent();
        // Must be present for payWay 1 to 3, since those branches dereference it; the default
        // branch never touches it.
        dDataBean = intent.getParcelableExtra("DealDispose.DataBean");
        shop_name = intent.getStringExtra("ShopName");
        payWay = intent.getIntExtra("payWay", 0);
        String orderType = intent.getStringExtra("orderType");
        switch (payWay) {
            case 1: // 通联支付
                orderNo = dDataBean.getOrder_number().getOrderNo() + "";
                // OrderAmount already includes the fee, so the fee is subtracted for the payable
                // part, e.g. 10150 and 150 cents give 100.00, 1.50 and a total of 101.50.
                double aPayPrice = (dDataBean.getOrder_number().getOrderAmount() - dDataBean.getOrder_number().getFee()) / 100.0; // 支付金额
                orderAmount = decimalFormat.format(aPayPrice) + "";
                orderFee = decimalFormat.format(dDataBean.getOrder_number().getFee() / 100.0) + "";
                allAmount = decimalFormat.format(dDataBean.getOrder_number().getOrderAmount() / 100.0) + "";
                break;
            case 2:// 翼支付
                orderNo = dDataBean.getOrder_number().getORDERSEQ() + "";
                double bestPayPrice = (dDataBean.getOrder_number().getORDERAMT() + 0) / 100.0; // 支付金额
                orderAmount = decimalFormat.format(bestPayPrice) + "";
                orderFee = decimalFormat.format(dDataBean.getOrder_number().getFee() / 100.0) + "";
                // The fee is shown on its own line but not added, so the total equals the payable
                // amount.
                allAmount = orderAmount;
                break;
            case 3:// 微信支付
                orderNo = dDataBean.getOrder_number().getReqsn() + "";
                // The amount arrives as a string of cents; a non-numeric value throws
                // NumberFormatException here, which is not caught in onCreate.
                double weixinPrice = Integer.parseInt(dDataBean.getOrder_number().getAmount()) / 100.0; // 支付金额
                orderAmount = decimalFormat.format(weixinPrice) + "";
                orderFee = decimalFormat.format(dDataBean.getOrder_number().getFee() / 100.0) + "";
                allAmount = decimalFormat.format(dDataBean.getOrder_number().getFee() / 100.0 + weixinPrice) + "";
                // Stores fee plus amount as the WeChat total, e.g. fee 50 and amount "2000" give
                // "￥ 20.50".
                editor.putString("pay_money_wx", "￥ " + decimalFormat.format((dDataBean.getOrder_number().getFee() + Integer.valueOf(dDataBean.getOrder_number().getAmount())) / 100.0)).commit();
                break;
            default:
                orderNo = "0";
                // Cleared so the fallback below fills in the default product label.
                orderType = "";
                orderAmount = "0.00";
                orderFee = "0.00";
                allAmount = "0.00";
                break;
        }
        payDetailsOrderNumber.setText(orderNo);
        if (orderType == null || orderType.equals("")) {
            orderType = "一卡通充值";
        }
        payDetailsType.setText(orderType);

        payDetailsMoney.setText("￥ " + orderAmount);  // 支付金额
        payDetailsFactorage.setText("￥ " + orderFee); // 费用
        payDetailsAmount.setText("￥ " + allAmount); // 总计
        // 保存支付信息
        editor.putString("pay_shop_name", shop_name).commit();
        editor.putString("pay_order_number", orderNo + "").commit();
        editor.putString("pay_money", "￥ " + orderAmount).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("支付返回值：", " " + requestCode + "  " + resultCode);
        // Only parsed when result data came back; if the JSON cannot be parsed, allinpay_pay_res
        // stays null and the payment counts as failed.
        if (1356 == requestCode && data != null) {
            String allinpay_pay_res = null;//标识支付是否成功
            try {
                JSONObject jsonObject = new JSONObject(data.getExtras().getString("result"));
                allinpay_pay_res = jsonObject.getString("allinpay_pay_res");
                // These values are read and discarded; if one of these keys is missing, getString
                // throws, but allinpay_pay_res was already set, so success is still recognized.
                jsonObject.getString("payAmount");//支付金额
                jsonObject.getString("payTime");//交易时间
                jsonObject.getString("payOrderId");//交易流水号
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (allinpay_pay_res != null && allinpay_pay_res.equals("allinpay_pay_success")) {
                showToast.showToast(PayDetailsActivity.this, "支付成功");
                payBack = 1;
            } else {
                showToast.showToast(PayDetailsActivity.this, "支付失败");
                payBack = -1;
            }
        }
        if (1000 == requestCode) {
            // -1 is Activity.RESULT_OK; any other code, including a cancel, is treated as failure.
            if (resultCode == -1) {
                showToast.showToast(PayDetailsActivity.this, "支付成功");
                payBack = 1;
            } else {
                showToast.showToast(PayDetailsActivity.this, "支付失败");
                payBack = -1;
            }
        }
        // Other request codes leave payBack at 0, so the activity stays open.
        if (payBack != 0) {
            // Reuses the intent field, replacing the reference to the launching intent with the
            // forwarding one.
            intent = new Intent(PayDetailsActivity.this, PaySuccessActivity.class);
            intent.putExtra("DealDispose.DataBean", dDataBean);
            intent.putExtra("ShopName", shop_name);
            intent.putExtra("payWay", payWay);
            intent.putExtra("payBack", payBack);
            startActivity(intent);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Event(value = {R.id.pay_details_pay,
            R.id.returns_arrow
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
            case R.id.pay_details_pay:
                // For any payWay outside 1 to 3 the pay button does nothing.
                if (payWay == 1) {
                    loadApay();
                } else if (payWay == 2) {
                    loadBestPay();
                } else if (payWay == 3) {
                    loadWeiXinPay();
                }
                break;
        }
    }

    private void loadApay() {
        String serverMode = "00";
        JSONObject json = new JSONObject();
        DealDispose.DataBean.OrderNumberBean orderinfo = dDataBean.getOrder_number();
        try {
            // Amounts go to the library as cents, unlike the yuan strings built for display.
            json.put("orderAmount", orderinfo.getOrderAmount());// 订单金额，单位分
            json.put("version", orderinfo.getVersion());
            json.put("orderDatetime", orderinfo.getOrderDatetime());//订单生成日期
            json.put("merchantId", orderinfo.getMerchantId());
            json.put("productName", orderinfo.getProductName());// 订单标题
            json.put("inputCharset", orderinfo.getInputCharset());
            json.put("orderNo", orderinfo.getOrderNo());//订单编号
            json.put("payType", orderinfo.getPayType());
            json.put("receiveUrl", orderinfo.getReceiveUrl());
            json.put("orderCurrency", orderinfo.getOrderCurrency());
            json.put("signMsg", orderinfo.getSignMsg());// 签名
            json.put("signType", orderinfo.getSignType());
            json.put("extTL", orderinfo.getExtTL());//通联扩展字段
            String param = json.toString();
            System.out.println("json " + param);
            APPayAssistEx.startPay(this, param, serverMode);
        } catch (JSONException e) {
            // Any JSONException while building the parameters stops before startPay, so no payment
            // is launched.
            showToast.showToast(this, "支付参数错误，请重新再来");
            e.printStackTrace();
        }
    }

    private void loadBestPay() {
        // initModel must run first because it creates mModel. ORDERAMOUNT is then overwritten from
        // getORDERAMOUNT instead of the getORDERAMT value set there. The signature is taken only
        // after every field is set, so any field changed after getSign would not be covered by
        // SIGN.
        initModel();
        mModel.setORDERAMOUNT((dDataBean.getOrder_number().getORDERAMOUNT() / 100.0) + "");
        String sign = ParamsUtil.getSign(mModel, dDataBean.getOrder_number().getKEY());
        mModel.setSIGN(sign);
        mPaymentTask.pay(ParamsUtil.buildPayParams(mModel));
    }


    /*************  微信支付 **************/
    private void loadWeiXinPay() {

        // This local api shadows the field of the same name, which this class never assigns.
        IWXAPI api = EshangxueApplication.getInstance().getWxApi();
        PayReq request = new PayReq();
        DealDispose.DataBean.OrderNumberBean orderinfo = dDataBean.getOrder_number();
        String weixinstr = orderinfo.getWeixinstr();
        try {
            // Any exception here, such as malformed JSON or a missing key, shows a configuration
            // toast and closes the activity.
            JSONObject weixinJson = new JSONObject(weixinstr);
            request.appId = weixinJson.getString("appid");
            request.partnerId = weixinJson.getString("partnerid");
            request.prepayId = weixinJson.getString("prepayid");
            request.packageValue = weixinJson.getString("package");
            request.nonceStr = weixinJson.getString("noncestr");
            request.timeStamp = weixinJson.getString("timestamp");
            request.sign = weixinJson.getString("sign");
            // If sendReq returns false, the activity stays open after the toast; if it returns
            // true, the activity finishes, so this channel never reaches onActivityResult here.
            Boolean result = api.sendReq(request);
            if (!result) {
                showToast.showToast(PayDetailsActivity.this, "请先安装微信！");
            } else {
                finish();
            }
        } catch (Exception e) {
            showToast.showToast(PayDetailsActivity.this, "参数配置错误，请检查配置");
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Builds the request model from the order bean, with empty strings for fields the order does
     * not supply. Cent amounts become yuan by plain string concatenation, not by decimalFormat,
     * e.g. 1050 becomes "10.5" and not "10.50".
     */
    private void initModel() {
        mModel = new Model();
        DealDispose.DataBean.OrderNumberBean orderinfo = dDataBean.getOrder_number();
        mModel.setMERCHANTID(orderinfo.getMERCHANTID());//商户号
        mModel.setORDERVALIDITYTIME("");//订单有效时间
        mModel.setMERCHANTPWD(orderinfo.getMERCHANTPWD());//密钥
        mModel.setORDERAMOUNT((orderinfo.getORDERAMT() / 100.0) + "");//订单金额单位：元
        mModel.setACCOUNTID("");
        mModel.setBUSITYPE(orderinfo.getPRODUCTID());
        mModel.setORDERSEQ(orderinfo.getORDERSEQ());//外部订单号
        mModel.setSUBMERCHANTID("");//子商户号
        mModel.setORDERTIME(orderinfo.getORDERREQTIME());//订单时间
        mModel.setCUSTOMERID(orderinfo.getCUSTOMERID());
        mModel.setPRODUCTAMOUNT((orderinfo.getORDERAMT() / 100.0) + "");//总金额
        mModel.setPRODUCTDESC(orderinfo.getPRODUCTDESC());
        mModel.setATTACHAMOUNT(orderinfo.getATTACHAMOUNT());
        mModel.setCURTYPE(orderinfo.getCURTYPE());
        mModel.setBACKMERCHANTURL(orderinfo.getBACKMERCHANTURL());//商户后台地址
        mModel.setPRODUCTID(orderinfo.getPRODUCTID());//商品ID
        mModel.setUSERIP("");//IP
        mModel.setDIVDETAILS("");
        mModel.setORDERREQTRANSEQ(orderinfo.getORDERREQTRANSEQ());//流水号
        mModel.setSERVICE("mobile.securitypay.pay");//接口名称
        mModel.setSIGNTYPE(orderinfo.getSIGNTYPE());//签名类型
        mModel.setSUBJECT(orderinfo.getSUBJECT());//商品名称
        mModel.setSWTICHACC(orderinfo.getSWTICHACC());
        mModel.setOTHERFLOW("01");
    }


    /**
     * Sends a WeChat authorization request with the snsapi_userinfo scope through the
     * application's shared API; no reply to it is handled in this activity.
     */
    private void loadWeixinLogin() {
        IWXAPI api = EshangxueApplication.getInstance().getWxApi();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }
}
