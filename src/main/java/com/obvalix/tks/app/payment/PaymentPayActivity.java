/*
 * Shows a confirmation screen for one payment passed in the intent, asks the server which pay
 * methods are open for the student's org, and on confirm requests a deal and moves on to
 * PayDetailsActivity. onCreate fills the order fields and sends payment.shop. The one shared
 * handler receives both server replies and tells them apart by the method string in the message
 * data. way_id holds the chosen method, set by a tap or by preselection when only one method is
 * open. dialog_affirm_state keeps the confirm button from sending school.deal again until a failed
 * reply re-enables it.
 */
package com.obvalix.tks.app.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.obvalix.tks.app.Enum.PayTypeEnum;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.Common;
import com.obvalix.tks.app.commonality.entity.DealDispose;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.AnimateFirstDisplayListener;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.activity.PayDetailsActivity;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_payment_affirm)
public class PaymentPayActivity extends BaseAppCompatActivity {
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
    @ViewInject(R.id.dialog_affirm)
    Button dialogAffirm;

    @ViewInject(R.id.wx_pay_button)
    ImageView wxPayButton;
    @ViewInject(R.id.tl_pay_button)
    ImageView tlPayButton;
    @ViewInject(R.id.yzf_pay_button)
    ImageView yzfPayButton;

    /**
     * Read from the "payment" extra in onCreate; the amount, name, type and id shown and sent
     * later all come from it, so a launch without that extra throws at the first getAmount call.
     */
    private PaymentDTO paymentDTO;
    /**
     * Always exactly two decimals and at least one integer digit, so 0.5 prints as "0.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    int charge_num = 0;
    /**
     * Chosen pay method: 0 means none and blocks confirm, taps set 1, 2 or 3, and a single open
     * method sets it from PayTypeEnum.getWayId; it is sent as chargetype and passed on as payWay.
     */
    int way_id = 0;
    private Intent intent;
    private DealDispose.DataBean dDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("缴费信息确认");

        intent=getIntent();
        paymentDTO= intent.getParcelableExtra("payment");
        orderFormMoney.setText(decimalFormat.format(Double.valueOf(paymentDTO.getAmount().intValue()).doubleValue()/100.0));

        // All three method rows start hidden; the payment.shop reply makes visible only those the
        // server lists as open.
        commodityPayDialogTlLl.setVisibility(View.GONE);
        commodityPayDialogYzfLl.setVisibility(View.GONE);
        commodityPayDialogWxLl.setVisibility(View.GONE);

        orderFormStudent.setText(paymentDTO.getPaymentName());
        // Falls back to an empty string when no student name is stored in the settings.
        orderFormID.setText(EshangxueApplication.esx_setting_config.getString("student_student_name", ""));
        orderFormName.setText(paymentDTO.getPaymentType());
        // The amount is treated as an integer count of hundredths: getAmount 12345 gives 12345 /
        // 100.0 = 123.45, shown as "123.45元"; intValue drops any fraction before the division.
        orderFormMoney.setText(decimalFormat.format(Double.valueOf(paymentDTO.getAmount().intValue()).doubleValue()/100.0)+"元");

        // Sent last, so the rows are already hidden and the fields filled when the reply reaches
        // handler.
        getMernchant();
    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.dialog_affirm, R.id.commodity_pay_dialog_wx_ll, R.id.commodity_pay_dialog_tl_ll, R.id.commodity_pay_dialog_yzf_ll, R.id.returns_arrow, R.id.dialog_cancel})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_affirm:
                // Cleared before the deal request so a second tap can't send it twice. It is set
                // back to true when the school.deal reply has a what other than 1 or can't be read.
                if(dialog_affirm_state) {
                    // With no method tapped or preselected the request is not sent and the button
                    // stays enabled.
                    if (0==way_id) {
                        showToast.showToast(this, "请选择支付方式");
                        break;
                    }

                    // The pressed background marks the request as in flight; handler puts the
                    // normal one back on a failed reply.
                    dialogAffirm.setBackgroundResource(R.drawable.business_dialog_affirm_y);
                    dialog_affirm_state = false;

                    getDealDispose(paymentDTO.getAmount().intValue());
                }

                break;
            case R.id.returns_arrow:
                finish();
                break;
            case R.id.dialog_cancel:
                finish();
                break;

            // Each method tap selects its own image and clears the other two, so only one shows as
            // chosen; the tl, yzf and wx rows set way_id to 1, 2 and 3.
            case R.id.commodity_pay_dialog_tl_ll:
                wxPayButton.setSelected(false);
                tlPayButton.setSelected(true);
                yzfPayButton.setSelected(false);
                way_id=1;
                break;

            case R.id.commodity_pay_dialog_yzf_ll:
                wxPayButton.setSelected(false);
                tlPayButton.setSelected(false);
                yzfPayButton.setSelected(true);
                way_id=2;
                break;

            case R.id.commodity_pay_dialog_wx_ll:
                wxPayButton.setSelected(true);
                tlPayButton.setSelected(false);
                yzfPayButton.setSelected(false);
                way_id=3;
                break;
            default:
                break;
        }
    }

    /**
     * The reply arrives on handler tagged payment.shop; a missing user or org id in the settings
     * is sent as an empty string.
     */
    public void getMernchant() {
        //获取可支付标识
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("org_id", EshangxueApplication.esx_setting_config.getString("student_org_id", ""));
        map.put("method", "payment.shop");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    //调用http--getDealDispose
    public void getDealDispose(double charge_num) {
        // The amount arrives as a double and is sent cast back to int, e.g. 12345.0 becomes 12345;
        // pay_type is always 4 and chargetype is way_id as text, such as "2".
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));
        map.put("pay_type", 4);
        map.put("paymentId", paymentDTO.getPaymentId());
        map.put("chargetype", way_id + "");
        map.put("charge_num", (int) charge_num);
        map.put("method", "school.deal");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    /**
     * Starts true so the first confirm tap with a method chosen can send the deal request.
     */
    boolean dialog_affirm_state  = true;

    /**
     * Serves both requests, since getMernchant and getDealDispose each pass this handler to
     * OneHttpClient.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply arriving after finish would touch views or show a dialog on a closing
            // activity, so it is dropped.
            if(PaymentPayActivity.this==null||PaymentPayActivity.this.isFinishing()){
                return;
            }
            try {
                Common common = msg.getData().getParcelable("common");
                String method = msg.getData().getString("method");
                int methodNum = -1;
                // A null method makes this switch throw, which lands in the catch and shows the
                // network toast; an unknown method leaves methodNum at -1 and nothing happens.
                switch (method) {
                    case "payment.shop":
                        methodNum = 0;
                        break;
                    case "school.deal":
                        methodNum = 1;
                        break;
                }
                switch (methodNum) {
                    case 0:
                        //获取可支付商户
                        Gson gson = new Gson();
                        // Gson builds a map for each JSON object here and reads JSON numbers as
                        // Double, so the "0".equals test below only skips a status sent as the
                        // string "0".
                        List<Map<String, Object>> lists = gson.fromJson(common.getDataJson(), ArrayList.class);

                        boolean openPay = false;
                        if(null != lists && 0 != lists.size()){
                            // Every entry not skipped is counted, including one whose payCode
                            // matches none of the three rows.
                            List<String> openedPayType = new ArrayList<>();
                            for (Map<String, Object> objectMap : lists) {
                                if("0".equals(objectMap.get("status"))){
                                    continue;
                                }
                                openedPayType.add((String)objectMap.get("payCode"));
                                if(PayTypeEnum.TONGL_KONGJIAN.getCode().equals(objectMap.get("payCode"))){
                                    commodityPayDialogTlLl.setVisibility(View.VISIBLE);
                                    openPay = true;
                                }
                                if(PayTypeEnum.YZF_SHOUYINTAI.getCode().equals(objectMap.get("payCode"))){
                                    commodityPayDialogYzfLl.setVisibility(View.VISIBLE);
                                    openPay = true;
                                }
                                if(PayTypeEnum.TONGL_WEIXIN.getCode().equals(objectMap.get("payCode"))){
                                    commodityPayDialogWxLl.setVisibility(View.VISIBLE);
                                    openPay = true;
                                }
                            }
                            // only one pay type opened: preselect it
                            if(1 == openedPayType.size()){
                                // When getByCode returns null nothing is preselected and way_id
                                // keeps its current value.
                                PayTypeEnum byCode = PayTypeEnum.getByCode(openedPayType.get(0));
                                if(byCode != null){
                                    way_id = byCode.getWayId();
                                    tlPayButton.setSelected(byCode.equals(PayTypeEnum.TONGL_KONGJIAN));
                                    yzfPayButton.setSelected(byCode.equals(PayTypeEnum.YZF_SHOUYINTAI));
                                    wxPayButton.setSelected(byCode.equals(PayTypeEnum.TONGL_WEIXIN));
                                }
                            }
                        }

                        // Reached for an empty or null list and for a list whose open entries
                        // match no row; pressing the dialog button ends the activity.
                        if(! openPay){
                            new AlertDialog.Builder(PaymentPayActivity.this).setMessage("当前未配置缴费商户！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                        }
                        break;
                    case 1:
                        // what 1 carries the deal JSON; 0 and any other value restore the confirm
                        // button so the user can try again.
                        switch (msg.what) {
                            case 1:
                                getMainLiveJson(msg.getData().getString("Json"));
                                break;
                            case 0:
                                dialogAffirm.setBackgroundResource(R.drawable.business_dialog_affirm);
                                dialog_affirm_state = true;
                                break;
                            default:
                                dialogAffirm.setBackgroundResource(R.drawable.business_dialog_affirm);
                                dialog_affirm_state = true;
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception in either branch, such as malformed JSON in the merchant list,
                // ends here with a toast; this path leaves dialog_affirm_state as it was.
                showToast.showToast(PaymentPayActivity.this, "网络异常，请稍后再试");
                Log.e("Handler","网络异常，请稍后再试");
            }

        }
    };

    /**
     * Parses the school.deal reply and hands it to PayDetailsActivity. On a JSON error it stays on
     * this screen with the confirm button enabled again.
     */
    private void getMainLiveJson(String dataJson) {
        try {
            dDataBean = new Gson().fromJson(dataJson, DealDispose.class).getData();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            showToast.showToast(this, "网络异常，请稍后再试");
            dialogAffirm.setBackgroundResource(R.drawable.business_dialog_affirm);
            dialog_affirm_state = true;
            return;
        }
        // The three extras are what PayDetailsActivity receives; calling finish after the start
        // takes this screen off the back stack, so back from the details screen skips it.
        intent = new Intent(this,PayDetailsActivity.class);
        intent.putExtra("DealDispose.DataBean", dDataBean);
        intent.putExtra("ShopName","校园缴费");
        intent.putExtra("payWay",way_id);
        startActivity(intent);
        finish();
    }

}
