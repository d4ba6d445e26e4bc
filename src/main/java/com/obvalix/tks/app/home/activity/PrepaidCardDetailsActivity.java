/*
 * Shows the details of one top-up record passed in through the intent. onCreate keeps the
 * UserPayLog item and, when it is present, getDateList requests the record's details from the
 * server using the item's id and type. handler receives the reply and fills the text views with
 * the order number, name, amount, payment-method label and time. The payment-method label comes
 * from the intent's item, while the other fields come from the reply.
 */
package com.obvalix.tks.app.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.PayDetail;
import com.obvalix.tks.app.commonality.entity.UserPayLog;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_prepaid_card_details)
public class PrepaidCardDetailsActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;

    @ViewInject(R.id.prepaid_card_order_number)
    TextView prepaidCardOrderNumber;
    @ViewInject(R.id.prepaid_card_type)
    TextView prepaidCardType;
    @ViewInject(R.id.prepaid_card_num)
    TextView prepaidCardNum;
    @ViewInject(R.id.prepaid_card_way)
    TextView prepaidCardWay;
    @ViewInject(R.id.prepaid_card_time)
    TextView prepaidCardTime;
    @ViewInject(R.id.prepaid_card_state)
    TextView prepaidCardState;

    //Toast消息
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    //数字格式化
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");
    //意图
    private Intent intent;
    //数据
    private UserPayLog.DataBean uDataBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("充值详情");
        intent = getIntent();
        // Without a UserPayLog extra no request is sent, and the detail fields stay as the layout
        // sets them.
        uDataBean = intent.getParcelableExtra("UserPayLog");
        if (uDataBean != null) {
            getDateList();
        }
    }

    @Event(value = R.id.returns_arrow, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
        }
    }

    /**
     * Runs on the UI thread's looper. Replies arriving after the activity starts finishing are
     * dropped, and any exception while filling the views, such as one from a malformed reply,
     * shows the network toast.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (PrepaidCardDetailsActivity.this != null && !PrepaidCardDetailsActivity.this.isFinishing()) {
                try {
                    switch (msg.getData().getString("method")) {
                        case "user.paydetail"://交易详情
                            switch (msg.what) {
                                case 1:
                                    // Only a what value of 1 is handled; the reply's data block
                                    // supplies every field below except the payment method.
                                    PayDetail.DataBean pDataBean = new Gson().fromJson(msg.getData().getString("Json"), PayDetail.class).getData();
                                    prepaidCardOrderNumber.setText(pDataBean.getPay_exchange_no());
                                    prepaidCardType.setText(pDataBean.getPay_name());
                                    // pay_num is parsed as an integer, divided by 100 and shown
                                    // with two decimals, so "1250" becomes 12.5 and then "￥
                                    // 12.50". The 0 in the pattern keeps a leading digit, so "5"
                                    // shows "￥ 0.05".
                                    prepaidCardNum.setText("￥ " + decimalFormat.format(Integer.parseInt(pDataBean.getPay_num()) / 100.0));
                                    // The label is chosen from the record's pay_code. Two codes
                                    // share the same label, and an unlisted code leaves the view's
                                    // text unchanged.
                                    switch (uDataBean.getPay_code()) {
                                        case "0031":
                                            prepaidCardWay.setText("微信支付");
                                            break;
                                        case "0041":
                                            prepaidCardWay.setText("支付宝");
                                            break;
                                        case "0011":
                                            prepaidCardWay.setText("通联支付");
                                            break;
                                        case "0012":
                                            prepaidCardWay.setText("微信支付");
                                            break;
                                        case "0021":
                                            prepaidCardWay.setText("翼支付APP充值");
                                            break;
                                        case "0022":
                                            prepaidCardWay.setText("翼支付收银台");
                                            break;
                                        case "0040":
                                            prepaidCardWay.setText("第三方在线充值");
                                            break;
                                    }
                                    // pay_time must hold at least 12 characters. It is split into
                                    // 4-2-2 date digits and 2:2 time digits, anything after the
                                    // twelfth is dropped, and a shorter string throws into the
                                    // catch.
                                    prepaidCardTime.setText(pDataBean.getPay_time().substring(0, 4) + "-" + pDataBean.getPay_time().substring(4, 6) + "-" + pDataBean.getPay_time().substring(6, 8) +
                                            " " + pDataBean.getPay_time().substring(8, 10) + ":" + pDataBean.getPay_time().substring(10, 12) + " ");
                                    break;
                            }
                            break;
                    }
                } catch (Exception e) {
                    showToast.showToast(PrepaidCardDetailsActivity.this, "网络异常，请稍后再试");
                    Log.e("Handler", "网络异常，请稍后再试");
                }
            }
        }
    };

    /**
     * Sends the record's id and type with the saved user_id; the reply is handled under
     * "user.paydetail".
     */
    public void getDateList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        params.put("paylog_id", "" + uDataBean.getPay_id());
        params.put("paylog_type", "" + uDataBean.getPay_type());
        params.put("method", "user.paydetail");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, params, handler);
    }
}
