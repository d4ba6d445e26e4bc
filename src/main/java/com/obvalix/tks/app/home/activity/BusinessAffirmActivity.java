/*
 * Shows a confirmation screen for a service order, lets the user pick a payment option and submits
 * the order. onCreate fills the labels from intent extras and stored settings, hides all three
 * payment rows, then asks the server which payment options the shop supports. The shared handler
 * shows rows based on that reply. Tapping confirm needs a chosen option in way_id, locks itself
 * through dialog_affirm_state and sends the deal request. The same handler then either opens
 * PayDetailsActivity with the parsed deal and finishes, or unlocks the confirm button on failure.
 */
package com.obvalix.tks.app.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.DealDispose;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.AnimateFirstDisplayListener;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_business_affirm)
public class BusinessAffirmActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.order_form_student)
    TextView orderFormStudent;
    @ViewInject(R.id.order_form_ID)
    TextView orderFormID;
    @ViewInject(R.id.order_form_name)
    TextView orderFormName;
    @ViewInject(R.id.order_form_money)
    TextView orderFormMoney;
    @ViewInject(R.id.commodity_pay_dialog_tl_ll)
    RelativeLayout commodityPayDialogTlLl;
    @ViewInject(R.id.commodity_pay_dialog_yzf_ll)
    RelativeLayout commodityPayDialogYzfLl;
    @ViewInject(R.id.commodity_pay_dialog_wx_ll)
    RelativeLayout commodityPayDialogWxLl;
    @ViewInject(R.id.wx_pay_button)
    ImageView wxPayButton;
    @ViewInject(R.id.tl_pay_button)
    ImageView tlPayButton;
    @ViewInject(R.id.yzf_pay_button)
    ImageView yzfPayButton;
    @ViewInject(R.id.dialog_affirm)
    Button dialogAffirm;

    /**
     * The pattern always gives two decimals and at least one integer digit, e.g. 5 becomes 5.00
     * and 0.5 becomes 0.50.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");//格式化
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Intent intent;
    /**
     * Both default to 0 when their extras are absent and go unchanged into the deal request.
     */
    int orderType, orderCount; // 用户须知 订购的信息
    String consumer_id;//  消费者id
    String serviceCode;//订单类型代码
    /**
     * Amount in fen as received in the intent; it is shown divided by 100 and sent to the server
     * truncated to int.
     */
    double orderMoney;//订单金额
    /**
     * Filled from the deal reply and handed on to the payment details screen.
     */
    private DealDispose.DataBean dDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The annotated layout and views are used right after this call, so it must stay first.
        super.onCreate(savedInstanceState);
        activityTltleName.setText("订购信息确认");
        intent = getIntent();
        serviceCode = intent.getStringExtra("ServiceCode");
        orderMoney = intent.getDoubleExtra("OrderMoney", 0.00);
        consumer_id = intent.getStringExtra("consumer_id");
        orderType = intent.getIntExtra("OrderType", 0);
        Integer order_price = intent.getIntExtra("order_price", 0);
        // The name comes from the extra when it is present and non-empty, otherwise from the
        // stored student_student_name setting.
        orderFormStudent.setText("" + ((intent.getStringExtra("Student_name") != null && !intent.getStringExtra("Student_name").equals("")) ? intent.getStringExtra("Student_name") : EshangxueApplication.esx_setting_config.getString("student_student_name", "")));
        orderFormID.setText("" + EshangxueApplication.esx_setting_config.getString("phone", ""));
        orderCount = intent.getIntExtra("order_month", 0);
        orderFormName.setText("" + intent.getStringExtra("ServiceName"));
        // E.g. an OrderMoney extra of 12345 shows as 123.45 元; the division is done in double, so
        // no cents are lost.
        orderFormMoney.setText(decimalFormat.format(orderMoney / 100) + " 元");
        charge_num = 0;//充值金额
        way_id = 0;//0 =未选择  1=通联支付 ，2=易赛米支付，3=微信支付
        // All payment rows start hidden, and only the shop-info reply in handler shows the
        // supported ones.
        commodityPayDialogTlLl.setVisibility(View.GONE);
        commodityPayDialogYzfLl.setVisibility(View.GONE);
        commodityPayDialogWxLl.setVisibility(View.GONE);
        // The reply arrives later in handler under the method name shop.getshopInfo.
        getOrderShopInfo();
    }

    /**
     * Keeps the three selection markers in step with way_id, so at most one shows as selected; the
     * shop reply uses it to preselect an option when only one is offered.
     */
    private void setPayWay(Integer payWay) {
        wxPayButton.setSelected(payWay == 3);
        tlPayButton.setSelected(payWay == 1);
        yzfPayButton.setSelected(payWay == 2);
        way_id = payWay;
    }

    /**
     * One listener serves all clickable views; the three row cases set the same states that
     * setPayWay sets for codes 1, 2 and 3.
     */
    @Event(value = {R.id.dialog_cancel, R.id.dialog_affirm, R.id.returns_arrow,
            R.id.commodity_pay_dialog_tl_ll, R.id.commodity_pay_dialog_wx_ll, R.id.commodity_pay_dialog_yzf_ll},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow: // 返回按钮
                finish();
                break;
            case R.id.dialog_cancel: // 取消按钮
                finish();
                break;
            case R.id.dialog_affirm: //  确定按钮
                // dialog_affirm_state is false while a deal request is in flight, so repeated taps
                // do nothing until the handler restores it on failure; on success the screen
                // closes instead.
                if (dialog_affirm_state) {
                    // way_id stays 0 until a row is tapped or the shop reply preselects the only
                    // offered option.
                    if (way_id == 0) {
                        showToast.showToast(BusinessAffirmActivity.this, "请选择支付方式");
                        return;
                    }
                    dialogAffirm.setBackgroundResource(R.drawable.business_dialog_affirm_y);
                    dialog_affirm_state = false;
                    //设置不可重复点击
                    getDealDispose(orderMoney);
                }
                break;
            case R.id.commodity_pay_dialog_tl_ll://点击通联支付
                wxPayButton.setSelected(false);
                tlPayButton.setSelected(true);
                yzfPayButton.setSelected(false);
                way_id = 1;
                break;
            case R.id.commodity_pay_dialog_yzf_ll://点击易赛米支付
                wxPayButton.setSelected(false);
                tlPayButton.setSelected(false);
                yzfPayButton.setSelected(true);
                way_id = 2;
                break;
            case R.id.commodity_pay_dialog_wx_ll://点击微信支付
                wxPayButton.setSelected(true);
                tlPayButton.setSelected(false);
                yzfPayButton.setSelected(false);
                way_id = 3;
                break;
        }
    }


    /**
     * 获取店铺支付方式信息
     */
    public void getOrderShopInfo() {
        // Only user_id, a fixed merchant_id and the method name are sent; the method name also
        // routes the reply inside handler.
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        requestParams.put("merchant_id", "666666");
        requestParams.put("method", "shop.getshopInfo");

        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, requestParams, handler);
    }

    /**
     * 发送订单
     */
    public void getDealDispose(double charge_num) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        // A non-empty consumer_id extra wins; an absent or empty one falls back to the stored
        // student's consumer id.
        if (consumer_id != null && !consumer_id.equals("")){
            requestParams.put("consumer_id", consumer_id);
        } else {
            requestParams.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));
        }
        // pay_type is always 2 whatever option was picked; the picked option travels separately as
        // chargetype.
        int pay_type = 2; //	支付方式2=储值卡支付
        requestParams.put("pay_type", pay_type);
        requestParams.put("orderType", orderType); // 订单类型1=新订；2=续订
        requestParams.put("orderCount", orderCount); //订单月份
        requestParams.put("serviceCode", serviceCode); // 订单服务代码
        // Sent as a string, e.g. "3" after tapping the third row.
        requestParams.put("chargetype", "" + way_id); //支付方式，取值同 way_id
        // The cast drops any fraction, e.g. 1999.7 becomes 1999.
        requestParams.put("charge_num", (int) charge_num); // 充值金额 单位为分
        requestParams.put("method", "school.deal");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, requestParams, handler);
    }

    /**
     * way_id and dialog_affirm_state are shared between the click handler and the reply handler;
     * both run on the main thread.
     */
    int charge_num = 0;// 充值金额
    int way_id = 0;//0 =未选择  1=通联支付 ，2=易赛米支付，3=微信支付
    boolean dialog_affirm_state = true;//按钮状态

    /**
     * Created while the activity is being constructed, so it is bound to the main looper and may
     * touch views. Replies are told apart first by the method string in the message data, then by
     * msg.what, where 1 means success for both requests.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops replies that arrive after finish, such as a late reply once the payment
            // details screen has opened.
            if (BusinessAffirmActivity.this.isFinishing()) return;
            try {
                String JSON;
                String method = msg.getData().getString("method");
                // A missing method makes this String switch throw NullPointerException, which the
                // outer catch turns into a toast.
                switch (method) {
                    case "school.deal":
                        switch (msg.what) {
                            // Code 0 and any other code except 1 unlock the confirm button so the
                            // user can try again.
                            case 0:
                                dialogAffirm.setBackgroundResource(R.drawable.business_dialog_affirm);
                                dialog_affirm_state = true;
                                break;
                            case 1:// 获取dealDispose
                                JSON = msg.getData().getString("Json");
                                try {//解析数据
                                    Gson gson = new Gson();
                                    DealDispose dealDispose = gson.fromJson(JSON, DealDispose.class);
                                    dDataBean = dealDispose.getData();
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    showToast.showToast(BusinessAffirmActivity.this, "网络异常，请稍后再试");
                                    dialogAffirm.setBackgroundResource(R.drawable.business_dialog_affirm);
                                    dialog_affirm_state = true;
                                    break;
                                }
                                // Reached only when parsing succeeded; passes the deal data and
                                // the chosen option on, then finishes so that going back does not
                                // return to this screen.
                                intent = new Intent(BusinessAffirmActivity.this, PayDetailsActivity.class);
                                intent.putExtra("DealDispose.DataBean", dDataBean);
                                intent.putExtra("ShopName", "订购业务");
                                intent.putExtra("orderType", "业务订购");
                                intent.putExtra("payWay", way_id);
                                startActivity(intent);
                                finish();
                                break;
                            default: //超时或者服务器404
                                dialogAffirm.setBackgroundResource(R.drawable.business_dialog_affirm);
                                dialog_affirm_state = true;
                                break;
                        }
                        break;
                    case "shop.getshopInfo": //获取店铺支持的支付方式
                        switch (msg.what) {
                            case 1:
                                try {//解析数据
                                    JSON = msg.getData().getString("Json");
                                    Gson gson = new Gson();
                                    @SuppressWarnings("unchecked")
                                    Map<String, Object> mapALL = gson.fromJson(JSON, HashMap.class);
                                    ArrayList listData = (ArrayList) mapALL.get("data");
                                    @SuppressWarnings("unchecked")
                                    Map<String, String> dataBean = (Map<String, String>) listData.get(0);

                                    // Each flag must be a digit string; a missing or non-numeric
                                    // flag throws NumberFormatException, which the outer catch
                                    // handles.
                                    Integer shop_pay_yzf = Integer.valueOf(dataBean.get("shop_pay_yzf"));
                                    Integer shop_pay_tlwx = Integer.valueOf(dataBean.get("shop_pay_tlwx"));
                                    // If both flags are 1, both rows show and way_id stays unset.
                                    // If exactly one flag is 1, that row shows and is preselected
                                    // (2 or 3). Anything else keeps both rows hidden, so confirm
                                    // can only show the choose-option toast.
                                    if (shop_pay_yzf == 1 && shop_pay_tlwx == 1) {
                                        commodityPayDialogYzfLl.setVisibility(View.VISIBLE);
                                        commodityPayDialogWxLl.setVisibility(View.VISIBLE);
                                    } else if (shop_pay_yzf == 1 && shop_pay_tlwx == 0) {
                                        commodityPayDialogYzfLl.setVisibility(View.VISIBLE);
                                        commodityPayDialogWxLl.setVisibility(View.GONE);
                                        setPayWay(2);
                                    } else if (shop_pay_yzf == 0 && shop_pay_tlwx == 1) {
                                        commodityPayDialogYzfLl.setVisibility(View.GONE);
                                        commodityPayDialogWxLl.setVisibility(View.VISIBLE);
                                        setPayWay(3);
                                    } else {
                                        commodityPayDialogYzfLl.setVisibility(View.GONE);
                                        commodityPayDialogWxLl.setVisibility(View.GONE);
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    showToast.showToast(BusinessAffirmActivity.this, "网络异常，请稍后再试");
                                }
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                showToast.showToast(BusinessAffirmActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };
}
