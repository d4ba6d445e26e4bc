/*
 * Lets the user pick a top-up amount and a payment method for one shop item passed in through the
 * intent, then asks the server to create the order. onCreate fills the screen from the
 * CommodityPay item. The grid listener and the amount box's focus listener share charge_num, so
 * only one amount source is active at a time. onClick validates the input and hands the amount to
 * getDealDispose, which sends the request; the reply arrives in handler, which opens
 * PayDetailsActivity on success. way_id is written by setPayWay and by the row clicks, and is read
 * by both the request and the next screen.
 */
package com.obvalix.tks.app.home.activity;

import android.annotation.SuppressLint;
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
import com.google.gson.JsonSyntaxException;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.CommodityPay;
import com.obvalix.tks.app.commonality.entity.DealDispose;
import com.obvalix.tks.app.commonality.entity.PayOption;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.CashierInputFilter;
import com.obvalix.tks.app.commonality.third.MyGridView;
import com.obvalix.tks.app.commonality.util.AnimateFirstDisplayListener;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.adapter.CommodityPayOptionAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_options)
public class PayOptionsActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;

    @ViewInject(R.id.commodity_logo)
    ImageView commodityLogo;
    @ViewInject(R.id.commodity_pay_item_name)
    TextView commodityPayItemName;
    @ViewInject(R.id.commodity_pay_dialog_money)
    EditText commodityPayDialogMoney;
    @ViewInject(R.id.commodity_pay_dialog_gridview)
    MyGridView commodityPayDialogGridview;

    @ViewInject(R.id.commodity_pay_dialog_tl_ll)
    RelativeLayout commodityPayDialogTlLl;
    @ViewInject(R.id.tl_pay_button)
    ImageView tlPayButton;
    @ViewInject(R.id.commodity_pay_dialog_yzf_ll)
    RelativeLayout commodityPayDialogYzfLl;
    @ViewInject(R.id.yzf_pay_button)
    ImageView yzfPayButton;
    @ViewInject(R.id.commodity_pay_dialog_wx_ll)
    RelativeLayout commodityPayDialogWxLl;
    @ViewInject(R.id.wx_pay_button)
    ImageView wxPayButton;
    @ViewInject(R.id.dialog_affirm)
    Button dialogAffirm;
    //Toast消息
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    //意图
    private Intent intent;
    //商品Item
    private CommodityPay.DataBean cDataBean;
    //支付选项
    private PayOption.DataBean pDataBean;
    //交易记录
    private DealDispose.DataBean dDataBean;
    //商品图片
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    //支付适配器
    private CommodityPayOptionAdapter commodityPayOptionAdapter;


    /**
     * Amount of the chosen grid option, sent to the server unscaled; 0 means no grid option is
     * active, which is also the state after the amount box gains or loses focus.
     */
    int charge_num = 0;
    /**
     * Selected payment method: 1, 2 or 3 for the tl, yzf and wx rows, and 0 for none; the confirm
     * step refuses 0.
     */
    int way_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("卡充值");
        commodityPayDialogMoney.setFilters(new InputFilter[]{new CashierInputFilter()});
        intent = getIntent();
        // The caller must put a CommodityPay.DataBean under "CommodityPay", because the lines
        // below dereference it without a check.
        cDataBean = intent.getParcelableExtra("CommodityPay");
        // The logo is loaded only for a non-null, non-empty URL; otherwise the view keeps whatever
        // the layout gives it.
        if (cDataBean.getShop_logo() != null && !cDataBean.getShop_logo().equals("")) {
            ImageLoader.getInstance().displayImage(cDataBean.getShop_logo(), commodityLogo, EshangxueApplication.options, animateFirstListener);
        }
        commodityPayItemName.setText("" + cDataBean.getShop_name());
        // Clears both selections, so nothing is chosen until setPayWay at the end of onCreate
        // presets a method.
        charge_num = 0;
        way_id = 0;
        commodityPayOptionAdapter = new CommodityPayOptionAdapter(this, cDataBean.getCharges());
        commodityPayDialogGridview.setAdapter(commodityPayOptionAdapter);
        //设置GrideView的点击监听Item改变背景
        commodityPayDialogGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks exactly the tapped option as selected and clears every other one, so the
                // adapter highlights a single item.
                for (int i = 0; i < cDataBean.getCharges().size(); i++) {
                    if (i == position) {
                        cDataBean.getCharges().get(i).setPitch_on(true);
                    } else {
                        cDataBean.getCharges().get(i).setPitch_on(false);
                    }
                }
                commodityPayOptionAdapter.notifyDataSetChanged();
                // A tap on an option discards any typed amount. clearFocus fires the focus
                // listener below, which zeroes charge_num, so the assignment after this block must
                // stay last.
                if (commodityPayDialogMoney.hasFocus()) {
                    commodityPayDialogMoney.setText("");
                    commodityPayDialogMoney.clearFocus();
                }
                // The option's charge_num string is parsed as a whole number and kept unscaled; a
                // non-numeric value throws here.
                charge_num = Integer.parseInt(cDataBean.getCharges().get(position).getCharge_num());
            }
        });
        // Gaining focus deselects every grid option, and on both gain and loss charge_num drops to
        // 0, so a typed amount and a grid choice are not both counted.
        commodityPayDialogMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    for (int i = 0; i < cDataBean.getCharges().size(); i++) {
                        cDataBean.getCharges().get(i).setPitch_on(false);
                    }
                }
                charge_num = 0;
                commodityPayOptionAdapter.notifyDataSetChanged();
            }
        });
        // Each payment row is shown only when its shop flag is exactly "1"; any other value hides
        // it.
        if (cDataBean.getShop_pay_tl().equals("1")) {
            commodityPayDialogTlLl.setVisibility(View.VISIBLE);
        } else {
            commodityPayDialogTlLl.setVisibility(View.GONE);
        }
        if (cDataBean.getShop_pay_yzf().equals("1")) {
            commodityPayDialogYzfLl.setVisibility(View.VISIBLE);
        } else {
            commodityPayDialogYzfLl.setVisibility(View.GONE);
        }
        if (cDataBean.getShop_pay_tlwx().equals("1")) {
            commodityPayDialogWxLl.setVisibility(View.VISIBLE);
        } else {
            commodityPayDialogWxLl.setVisibility(View.GONE);
        }
        // Presets the method the item reports; see setPayWay for values outside 1 to 3.
        setPayWay(cDataBean.isOnlyPayType());

    }

    /**
     * Handles the back arrow, the three payment rows and the confirm button. Each row click
     * selects its own button, deselects the other two and records its way_id.
     */
    @Event(value = {2131558764, 2131558820, 2131558823, 2131558826, 2131558534,
            2131558535}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
            case R.id.commodity_pay_dialog_tl_ll:
                wxPayButton.setSelected(false);
                tlPayButton.setSelected(true);
                yzfPayButton.setSelected(false);
                way_id = 1;
                break;
            case R.id.commodity_pay_dialog_wx_ll:
                wxPayButton.setSelected(true);
                tlPayButton.setSelected(false);
                yzfPayButton.setSelected(false);
                way_id = 3;
                break;
            case R.id.commodity_pay_dialog_yzf_ll:
                wxPayButton.setSelected(false);
                tlPayButton.setSelected(false);
                yzfPayButton.setSelected(true);
                way_id = 2;
                break;
            case R.id.dialog_affirm:
                // The button text doubles as a busy flag: once it reads the in-progress text set
                // below, further taps fall through until the handler restores the original text.
                if (dialogAffirm.getText().toString().equals("充  值")) {
                    if (cDataBean != null) {
                        // The checks run in order: some amount must exist, a typed amount must be
                        // at least 0.01, and a method must be chosen. Each failure shows a toast
                        // and leaves the button idle.
                        if (charge_num == 0 && commodityPayDialogMoney.getText().toString().equals("")) {
                            showToast.showToast(this, "请输入充值金额");
                            return;
                        }
                        if (!commodityPayDialogMoney.getText().toString().equals("") && Double.parseDouble(commodityPayDialogMoney.getText().toString()) < 0.01) {
                            showToast.showToast(this, "输入金额应大于0元");
                            return;
                        }
                        if (way_id == 0) {
                            showToast.showToast(this, "请选择支付方式");
                            return;
                        }
                        dialogAffirm.setText("生成订单中....");
                        //调用充值服务
                        double money=0;
                        // A non-empty box wins over the grid. A grid amount is passed as is, while
                        // a typed amount is multiplied by 100; for example, typing 12.5 gives
                        // 1250.0, and an option with charge_num 1000 gives 1000.0.
                        if (commodityPayDialogMoney.getText().toString().equals("")) {
                            money= charge_num* 1.0 ;
                        } else {
                           money =   Double.parseDouble(commodityPayDialogMoney.getText().toString()) * 100 ;
                        }
                        getDealDispose(money);

                    }
                }
                break;
        }
    }

    /**
     * Selects the button whose id matches payWay and stores it as way_id; a value other than 1, 2
     * or 3 selects none, and 0 leaves the confirm step asking for a method.
     */
    private void setPayWay(Integer payWay) {
        wxPayButton.setSelected(payWay == 3);
        tlPayButton.setSelected(payWay == 1);
        yzfPayButton.setSelected(payWay == 2);
        way_id = payWay;
    }

    /**
     * Receives the order reply on the UI thread's looper and ignores it once the activity is
     * finishing.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (PayOptionsActivity.this != null && !PayOptionsActivity.this.isFinishing()) {
                try {
                    // Dispatches on the "method" key of the message data; a missing key throws
                    // inside the switch and ends in the outer catch, which shows the network
                    // toast.
                    switch (msg.getData().getString("method")) {
                        case "school.deal"://充值终端接口
                            switch (msg.what) {
                                // A what value of 1 carries the reply JSON under "Json". Its data,
                                // the shop name and way_id go to PayDetailsActivity, and this
                                // screen finishes so that going back does not return to it.
                                case 1:
                                    try {
                                        dDataBean = new Gson().fromJson(msg.getData().getString("Json"), DealDispose.class).getData();
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        showToast.showToast(PayOptionsActivity.this, "网络异常，请稍后再试");
                                        dialogAffirm.setText("充  值");
                                        return;
                                    }
                                    intent = new Intent(PayOptionsActivity.this, PayDetailsActivity.class);
                                    intent.putExtra("DealDispose.DataBean", dDataBean);
                                    intent.putExtra("ShopName", cDataBean.getShop_name());
                                    intent.putExtra("payWay", way_id);
                                    startActivity(intent);
                                    finish();
                                    break;
                                default:
                                    // Any other what value also restores the button, so the order
                                    // can be requested again.
                                    dialogAffirm.setText("充  值");
                                    break;
                            }
                            break;
                    }
                } catch (Exception e) {
                    showToast.showToast(PayOptionsActivity.this, "网络异常，请稍后再试");
                    Log.e("Handler", "网络异常，请稍后再试");
                }
            }
        }
    };

    /**
     * The parameter hides the field of the same name. It holds the scaled amount, which is rounded
     * to whole fen below.
     */
    public void getDealDispose(double charge_num) {
        // Credentials and card identifiers come from the app's saved settings, each defaulting to
        // an empty string when absent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        params.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        params.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));
        params.put("card_platform_no", EshangxueApplication.esx_setting_config.getString("student_card_platform_no", ""));
        params.put("pay_type", 1);
        params.put("chargetype", "" + way_id);
        params.put("shop_id", "" + cDataBean.getShop_id());
        // Rounding removes binary error before the cast: 0.29 * 100 is 28.999999999999996, which
        // rounds to 29, where a plain cast would give 28.
        params.put("charge_num", (int) Math.round(charge_num));
        params.put("method", "school.deal");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        // The reply goes to handler, which acts on it only under method "school.deal", the value
        // set above.
        httpClient.request(this, params, handler);
    }

}
