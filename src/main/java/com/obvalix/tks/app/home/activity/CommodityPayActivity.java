/*
 * Lists shops for card recharge next to the card account balance, and starts the payment flow for
 * the chosen shop. onResume sends "consumer.cardinfo"; when that reply fills bDataBeanList, the
 * handler chains "shop.getshop", whose reply refills cDataBeanList, so the shop list always loads
 * after the balance. Both lists are shared by reference with CommodityPayAdapter, which is told to
 * redraw only after the handler updates them. A pay tap checks the card passed in by the launching
 * intent and the stored card status before opening PayOptionsActivity. A "school.deal" reply
 * closes the shared dialog and opens PayDetailsActivity.
 */
package com.obvalix.tks.app.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.BalanceList;
import com.obvalix.tks.app.commonality.entity.CommodityPay;
import com.obvalix.tks.app.commonality.entity.DealDispose;
import com.obvalix.tks.app.commonality.entity.WalletAccountList;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.adapter.CommodityPayAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品支付
 */
@ContentView(R.layout.activity_commodity_pay)
public class CommodityPayActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.mRecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    private CommodityPayAdapter mCommodityPayAdapter;
    /**
     * Wraps the item adapter so headers and footers can be added. The wrapper, not
     * mCommodityPayAdapter, is what the RecyclerView holds.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    private Intent intent;
    /**
     * Created in onCreate and handed to the adapter; the handler dismisses it when a "school.deal"
     * reply arrives.
     */
    private Dialog dialog;

    /**
     * Comes from the launching intent and may be null, in which case the card-number check in the
     * pay listener is skipped.
     */
    private WalletAccountList.DataBean wDataBean;//卡账户详细数据
    /**
     * Set by the most recent pay tap, and read again when a "school.deal" reply arrives to supply
     * the shop name and order extras.
     */
    private CommodityPay.DataBean cDataBean;
    private DealDispose.DataBean dDataBean;
    private Calendar calendar = Calendar.getInstance();
    final int MONTH = calendar.get(calendar.MONTH) < 12 ? calendar.get(calendar.MONTH) : 1;
    final int YEAR = calendar.get(calendar.YEAR);

    /**
     * Both lists are handed to the adapter by reference, so the handler clears and refills them in
     * place. Assigning a new list would leave the adapter showing the old one.
     */
    private List<BalanceList.DataBean> bDataBeanList = new ArrayList<>(); //余额数据集合
    private List<CommodityPay.DataBean> cDataBeanList = new ArrayList<>(); //商店数据集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityTltleName.setText("卡充值");

        intent = getIntent();
        wDataBean = intent.getParcelableExtra("WalletAccountList.DataBean");

        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);

        mCommodityPayAdapter = new CommodityPayAdapter(this, mRecyclerView, cDataBeanList, bDataBeanList, dialog);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mCommodityPayAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mCommodityPayAdapter.setOnItemClickLitener(new CommodityPayAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        mCommodityPayAdapter.setOnItemPayClickLitener(new CommodityPayAdapter.OnItemPayClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter stores each row's item in the tapped view's tag, which is how the
                // listener learns which shop was chosen.
                cDataBean = (CommodityPay.DataBean) view.getTag();

                // The card that opened this screen must match the stored current student card. For
                // example, a wallet card "A" against a stored "B" shows the toast and stops.
                if (null != wDataBean && !wDataBean.getCard_platform_no().equals(EshangxueApplication.esx_setting_config.getString("student_card_platform_no", ""))) {
                    showToast.showToast(CommodityPayActivity.this, "此卡状态不可充值");
                    return;
                }

                // If no shops have loaded yet or the tag held no item, the tap is silently
                // ignored.
                if (cDataBeanList.size() > 0 && cDataBean != null) {
                    // The stored card status must be "1"; any other value, or an empty setting,
                    // blocks the recharge.
                    if (EshangxueApplication.esx_setting_config.getString("student_card_status","").equals("1")) {
                        intent = new Intent(CommodityPayActivity.this, PayOptionsActivity.class);
                        intent.putExtra("CommodityPay", cDataBean);
                        startActivity(intent);
                    } else {
                        showToast.showToast(CommodityPayActivity.this, "此卡状态不可充值");
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDate();
        // Starts the balance-then-shops chain; the shop request is only sent from the balance
        // reply.
        getBalanceDate();
    }


    /**
     * Only the returns_arrow id has an action; every other registered view id falls to default and
     * does nothing.
     */
    @Event(value = {2131558764, 2131558820, 2131558823, 2131558826, 2131558534, 2131558535}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
            default:
                break;
        }
    }


    int charge_num = 0;
    /**
     * Sent as the "payWay" extra when the deal reply opens PayDetailsActivity.
     */
    int way_id = 0;//充值方式

    public void getDate() {
    }

    //获取商店列表
    public void getDateList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("org_id", EshangxueApplication.esx_setting_config.getString("student_org_id", ""));
        // The reply is routed to the "shop.getshop" branch of the handler.
        map.put("method", "shop.getshop");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    //获取卡账户余额
    public void getBalanceDate() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        // This request identifies the card by its platform number from settings, the same value
        // the pay listener compares against.
        map.put("card_platform_no", EshangxueApplication.esx_setting_config.getString("student_card_platform_no", ""));
        map.put("org_id", EshangxueApplication.esx_setting_config.getString("student_org_id", ""));
        map.put("method", "consumer.cardinfo");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the activity has started finishing are dropped, so no
            // toast, screen launch or redraw comes from a closing screen.
            if (null != CommodityPayActivity.this && !CommodityPayActivity.this.isFinishing()) {
                try {
                    switch (msg.getData().getString("method")) {
                        case "consumer.totalWalletAmount":
                            // This reply is accepted but ignored; control still reaches the redraw
                            // at the end.
                            break;
                        case "shop.getshop":
                            switch (msg.what) {
                                case 1:
                                    cDataBeanList.clear();
                                    cDataBeanList.addAll(new Gson().fromJson(msg.getData().getString("Json"), CommodityPay.class).getData());
                                    break;
                            }
                            break;
                        case "consumer.cardinfo":
                            switch (msg.what) {
                                case 1:
                                    bDataBeanList.clear();
                                    bDataBeanList.addAll(new Gson().fromJson(msg.getData().getString("Json"), BalanceList.class).getData());
                                    // Returning skips the redraw here; the list is redrawn once
                                    // the shop reply arrives, with both lists updated.
                                    getDateList();
                                    return;
                            }
                            break;
                        case "school.deal"://交易受理返回数据
                            switch (msg.what) {
                                case 1:
                                    // If the dialog is open, it is closed before moving to the
                                    // details screen.
                                    dDataBean = new Gson().fromJson(msg.getData().getString("Json"), DealDispose.class).getData();

                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    intent = new Intent(CommodityPayActivity.this, PayDetailsActivity.class);
                                    intent.putExtra("DealDispose.DataBean", dDataBean);
                                    // Shop name and order come from the shop last tapped in the
                                    // pay listener, not from the deal reply.
                                    intent.putExtra("ShopName", cDataBean.getShop_name());
                                    intent.putExtra("Order.DataBean", cDataBean);
                                    intent.putExtra("payWay", way_id);
                                    startActivity(intent);
                                    // Returning skips the redraw because the screen is being left.
                                    return;
                            }
                            break;

                    }
                } catch (Exception e) {
                    // After the toast, control still falls through to the redraw, so the lists
                    // show whatever they held before the failed reply.
                    showToast.showToast(CommodityPayActivity.this, "网络异常，请稍后再试");
                    Log.e("Handler", "网络异常，请稍后再试");
                }
                // Runs after every handled reply except the balance and deal successes, which
                // return early.
                mCommodityPayAdapter.notifyDataSetChanged();
            }
        }
    };
}
