/*
 * Lets the user top up a public-phone card, either with a preset amount or a typed one, through
 * one of up to three payment ways, and then creates an order. onCreate reads the card detail from
 * the intent and getShopInfo requests "call.merchantInfo" for the card's school. The Handler
 * parses the merchant and calls initUI, which builds the preset-amount grid, shows the pay-way
 * rows the merchant enables and preselects its default way. The confirm button checks that there
 * is an amount and a way, and getDealDispose sends "school.deal". A successful order opens
 * PayDetailsActivity and closes this screen. charge_num (selected preset in fen) and way_id
 * (chosen way, 0 for none) are shared among the listeners, onClick and the order request.
 */
package com.obvalix.tks.app.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.CallCardDetail;
import com.obvalix.tks.app.commonality.entity.CallMerchantInfo;
import com.obvalix.tks.app.commonality.entity.DealDispose;
import com.obvalix.tks.app.commonality.entity.PayOption;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.CashierInputFilter;
import com.obvalix.tks.app.commonality.third.MyGridView;
import com.obvalix.tks.app.commonality.util.AnimateFirstDisplayListener;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.adapter.PublicPhoneChargingAdapter;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 公话充值
 */
@ContentView(R.layout.activity_public_phone_charging)
public class PublicPhoneChargingActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.wx_pay_button)
    ImageView wxPayButton;
    @ViewInject(R.id.tl_pay_button)
    ImageView tlPayButton;
    @ViewInject(R.id.yzf_pay_button)
    ImageView yzfPayButton;
    @ViewInject(R.id.dialog_affirm)
    Button dialogAffirm;

    @ViewInject(R.id.commodity_pay_dialog_tl_ll)
    RelativeLayout commodityPayDialogTlLl;
    @ViewInject(R.id.commodity_pay_dialog_yzf_ll)
    RelativeLayout commodityPayDialogYzfLl;
    @ViewInject(R.id.commodity_pay_dialog_wx_ll)
    RelativeLayout commodityPayDialogWxLl;
    @ViewInject(R.id.commodity_pay_dialog_gridview)
    MyGridView commodityPayDialogGridview;
    @ViewInject(R.id.commodity_pay_dialog_money)
    EditText commodityPayDialogMoney;
    @ViewInject(R.id.commodity_pay_item_name)
    TextView commodityPayItemName;

    private Intent intent;

    /**
     * Card detail from the intent; getShopInfo reads the school id from it.
     */
    private CallCardDetail.DataBean ccdDataBean;
    /**
     * Stays null until the merchant response arrives; onClick ignores the confirm button until
     * then.
     */
    private CallMerchantInfo.DataBean cmDataBean;
    private DealDispose.DataBean dDataBean;

    private PayOption.DataBean pDataBean;
    private PublicPhoneChargingAdapter publicPhoneChargingAdapter;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("公话充值");

        commodityPayDialogMoney.setFilters(new InputFilter[]{new CashierInputFilter()});

        intent = getIntent();
        // Must be read before getShopInfo, which dereferences it to build the org_id parameter.
        ccdDataBean = intent.getParcelableExtra("CallCardDetail");

        getShopInfo();
    }

    private void initUI() {
        commodityPayItemName.setText(cmDataBean.getShop_name() + "");
        //gridview初始化
        cmDataBean.getRecharge_values().setCharges(new ArrayList<CallMerchantInfo.DataBean.RechargeValuesBean.ChargesBean>());
        for (int i = 0; i < cmDataBean.getRecharge_values().getValues().size(); i++) {
            cmDataBean.getRecharge_values().getCharges().add(new CallMerchantInfo.DataBean.RechargeValuesBean.ChargesBean());
            cmDataBean.getRecharge_values().getCharges().get(i).setCharge_num(cmDataBean.getRecharge_values().getValues().get(i));
        }
        // Clears any earlier amount and way; setPayWay at the end of initUI then sets way_id
        // again.
        charge_num = 0;
        way_id = 0;
        publicPhoneChargingAdapter = new PublicPhoneChargingAdapter(this, cmDataBean.getRecharge_values().getCharges());
        commodityPayDialogGridview.setAdapter(publicPhoneChargingAdapter);
        commodityPayDialogGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps a single selection: only the clicked position is marked pitch_on, and
                // every other item is unmarked.
                for (int j = 0; j < cmDataBean.getRecharge_values().getValues().size(); j++) {
                    if (j == position) {
                        cmDataBean.getRecharge_values().getCharges().get(j).setPitch_on(true);
                    } else {
                        cmDataBean.getRecharge_values().getCharges().get(j).setPitch_on(false);
                    }
                }
                publicPhoneChargingAdapter.notifyDataSetChanged();

                // Choosing a preset empties the typed amount, so onClick takes the preset branch.
                if (commodityPayDialogMoney.hasFocus()) {
                    commodityPayDialogMoney.setText("");
                    commodityPayDialogMoney.clearFocus();
                }
                // Assigned after clearFocus, because the focus listener zeroes charge_num on that
                // focus change. Yuan becomes fen: "29.99" × 100 gives 2998.9999999999995, which
                // rounds to 2999.
                charge_num = (int) Math.round(Double.parseDouble(cmDataBean.getRecharge_values().getCharges().get(position).getCharge_num()) * 100);
            }
        });

        commodityPayDialogMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the amount box unmarks every preset, so a typed amount and a selected
                // preset are not shown together.
                if (hasFocus) {
                    for (int j = 0; j < cmDataBean.getRecharge_values().getCharges().size(); j++) {
                        cmDataBean.getRecharge_values().getCharges().get(j).setPitch_on(false);
                    }
                }
                // charge_num is zeroed on every focus change, whether focus is gained or lost.
                charge_num = 0;
                publicPhoneChargingAdapter.notifyDataSetChanged();
            }
        });

        // Each pay-way row is shown only when the matching merchant flag is exactly "1".
        if (cmDataBean.getShop_pay_tl().equals("1")) {
            commodityPayDialogTlLl.setVisibility(View.VISIBLE);
        } else {
            commodityPayDialogTlLl.setVisibility(View.GONE);
        }
        if (cmDataBean.getShop_pay_yzf().equals("1")) {
            commodityPayDialogYzfLl.setVisibility(View.VISIBLE);
        } else {
            commodityPayDialogYzfLl.setVisibility(View.GONE);
        }
        if (cmDataBean.getShop_pay_tlwx().equals("1")) {
            commodityPayDialogWxLl.setVisibility(View.VISIBLE);
        } else {
            commodityPayDialogWxLl.setVisibility(View.GONE);
        }

        // The merchant's default way preselects one of the three buttons and sets way_id.
        setPayWay(cmDataBean.isOnlyPayType());
    }

    /**
     * Handles both the merchant-info and the order responses, dispatching on the "method" string
     * and then on msg.what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 判断该Activity是否有效，无效结束该方法
            if (PublicPhoneChargingActivity.this == null || PublicPhoneChargingActivity.this.isFinishing()) {
                return;
            }

            try {
                switch (msg.getData().getString("method")) {
                    case "call.merchantInfo": //公话缴费应用信息
                        switch (msg.what) {
                            case 1: //网络请求成功
                                cmDataBean = new Gson().fromJson(msg.getData().getString("Json"), CallMerchantInfo.class).getData();
                                // A response without data closes the screen, since no amounts or
                                // pay ways can be shown.
                                if (cmDataBean != null) {
                                    //初始化页面
                                    initUI();
                                } else {
                                    showToast.showToast(PublicPhoneChargingActivity.this, "公话缴费商户不存在");
                                    finish();
                                }
                                break;
                            // Without merchant info the screen cannot work, so a failed request
                            // also closes it.
                            case 0: //网络请求失败
                                finish();
                                break;
                            default:
                                finish();
                                break;
                        }
                        break;
                    case "school.deal":  //生成订单
                        switch (msg.what) {
                            case 1: //网络请求成功
                                dDataBean = new Gson().fromJson(msg.getData().getString("Json"), DealDispose.class).getData();
                                //进入支付详情界面
                                intent = new Intent(PublicPhoneChargingActivity.this, PayDetailsActivity.class);
                                intent.putExtra("DealDispose.DataBean", dDataBean);
                                intent.putExtra("ShopName", cmDataBean.getShop_name());
                                intent.putExtra("payWay", way_id);
                                startActivity(intent);
                                finish();
                                break;
                            default:
                                // Any non-success result restores the button label that onClick
                                // changed while the order was being created.
                                dialogAffirm.setText("充  值");
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                // Parse errors or missing fields in either response only show a toast here; the
                // screen stays open.
                showToast.showToast(PublicPhoneChargingActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };

    /**
     * Preset amount in fen, 0 when no preset is selected. way_id uses 1, 2 and 3 for the three
     * pay-way rows and 0 for none.
     */
    int charge_num = 0;
    int way_id = 0;

    /**
     * The click handler listens on these ids; the switch acts only on ids that match one of its
     * R.id cases, and any other id falls through without action.
     */
    @Event(value = {2131558764, 2131558820, 2131558823, 2131558826, 2131558534, 2131558535},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
            case R.id.dialog_affirm:
                if (cmDataBean != null) {
                    // An amount is present when either a preset is selected or the box has text.
                    if (charge_num == 0 && commodityPayDialogMoney.getText().toString().equals("")) {
                        showToast.showToast(PublicPhoneChargingActivity.this, "请输入充值金额");
                        return;
                    }
                    if (way_id == 0) {
                        showToast.showToast(PublicPhoneChargingActivity.this, "请选择支付方式");
                        return;
                    }

                    // The button label shows progress until the handler either leaves the screen
                    // or restores the label.
                    dialogAffirm.setText("生成订单中....");

                    double charge_money;
                    // A typed amount overrides a preset; typed yuan are multiplied by 100 into
                    // fen, e.g. "12.5" gives 1250.0, while a preset is already in fen.
                    if (commodityPayDialogMoney.getText().toString().equals("")) {
                        charge_money = charge_num * 1.0;
                    } else {
                        charge_money = Double.parseDouble(commodityPayDialogMoney.getText().toString()) * 100;
                    }
                    getDealDispose(charge_money);
                }
                break;
            case R.id.commodity_pay_dialog_tl_ll:
                wxPayButton.setSelected(false);
                tlPayButton.setSelected(true);
                yzfPayButton.setSelected(false);
                way_id = 1;
                break;
            case R.id.commodity_pay_dialog_yzf_ll:
                wxPayButton.setSelected(false);
                tlPayButton.setSelected(false);
                yzfPayButton.setSelected(true);
                way_id = 2;
                break;
            case R.id.commodity_pay_dialog_wx_ll:
                wxPayButton.setSelected(true);
                tlPayButton.setSelected(false);
                yzfPayButton.setSelected(false);
                way_id = 3;
                break;
        }
    }

    /**
     * 设置默认支付方式
     */
    private void setPayWay(Integer payWay) {
        // The mapping 1, 2, 3 to the buttons matches the row clicks in onClick; any other value
        // selects no button but is still stored in way_id.
        wxPayButton.setSelected(payWay == 3);
        tlPayButton.setSelected(payWay == 1);
        yzfPayButton.setSelected(payWay == 2);
        way_id = payWay;
    }

    /*
    网络接口调取方法
     */
    public void getShopInfo() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        // The merchant is looked up by the school of the card passed in the intent.
        map.put("org_id", ccdDataBean.getCardInfo().getSchool().getSchoolId() + "");
        map.put("method", "call.merchantInfo");
        Log.e("user_id", "" + map.get("user_id"));
        Log.e("org_id", "" + map.get("org_id"));
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    /*
    网络接口调取方法
     */
    public void getDealDispose(double charge_num) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));
        map.put("card_platform_no", EshangxueApplication.esx_setting_config.getString("student_card_platform_no", ""));
        // pay_type is fixed at 3, while chargetype carries the user's chosen way.
        map.put("pay_type", 3);
        map.put("chargetype", way_id + "");
        map.put("shop_id", cmDataBean.getShop_id() + "");
        // Rounded to whole fen, so 28.999999999999996 is sent as 29.
        map.put("charge_num", (int) Math.round(charge_num));
        map.put("method", "school.deal");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

}
