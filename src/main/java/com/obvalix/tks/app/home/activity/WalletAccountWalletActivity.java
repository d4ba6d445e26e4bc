/*
 * Shows the card accounts linked to one wallet. onCreate reads the wallet entry from the launching
 * Intent, binds an empty list to the ListView, then getDateList sends a "consumer.cardinfo"
 * request whose reply arrives in the handler. The handler parses the reply JSON and refills that
 * same list in place, so the adapter created in onCreate shows the new rows once it is notified.
 * The back arrow finishes the activity.
 */
package com.obvalix.tks.app.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.CardAccountList;
import com.obvalix.tks.app.commonality.entity.WalletAccountList;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.adapter.WalletAccountWalletAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的钱包-查询余额
 */
@ContentView(R.layout.activity_wallet_account_wallet)

public class WalletAccountWalletActivity extends BaseAppCompatActivity {

    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.mListView)
    ListView mListView;

    private WalletAccountWalletAdapter mWalletAccountWalletAdapter;
    private Intent intent;
    private WalletAccountList.DataBean wDataBean;
    /**
     * The adapter holds this list by reference, so it must be changed in place rather than
     * reassigned, or the screen stops following it.
     */
    private List<CardAccountList.DataBean> cDataBeen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("钱包");
        intent = getIntent();
        // The launching Intent must carry this extra under exactly this key; without it the value
        // is null and getDateList throws when it reads the card number.
        wDataBean = intent.getParcelableExtra("WalletAccountList.DataBean");
        // The adapter is attached before the request goes out, so a later reply only has to refill
        // cDataBeen and notify.
        mWalletAccountWalletAdapter = new WalletAccountWalletAdapter(WalletAccountWalletActivity.this, cDataBeen);
        mListView.setAdapter(mWalletAccountWalletAdapter);
        getDateList(wDataBean);
    }

    /**
     * xUtils实现点击
     *
     * @param v
     */
    @Event(value = {R.id.returns_arrow}, type = View.OnClickListener.class)

    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
            default:
                break;
        }
    }

    //加载逻辑

    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            CardAccountList cardAccountList;
            try {
                // The message data must hold the request's "method" name and, on success, the
                // reply body under "Json"; a missing method string makes the switch throw, which
                // lands in the catch below.
                switch (msg.getData().getString("method")) {
                    case "consumer.cardinfo":
                        switch (msg.what) {
                            // Only what == 1 counts as success, and any other code leaves the list
                            // as it was. Clearing first stops a repeated reply from stacking
                            // duplicate rows.
                            case 1:
                                cDataBeen.clear();
                                cardAccountList = new Gson().fromJson(msg.getData().getString("Json"), CardAccountList.class);
                                cDataBeen.addAll(cardAccountList.getData());
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Malformed JSON or a null data field ends up here as a toast and a log line. If
                // parsing fails after the clear, the list is left empty.
                showToast.showToast(WalletAccountWalletActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
            // Runs after success and failure alike, so the ListView always redraws from the list
            // as it now stands.
            mWalletAccountWalletAdapter.notifyDataSetChanged();

            // Returning false lets Handler go on to its own handleMessage, which this plain
            // Handler leaves empty.
            return false;
        }
    });

    //数据加载
    public void getDateList(WalletAccountList.DataBean wDataBean) {
        // The token and the user, consumer and org ids come from the stored settings, each with ""
        // as the fallback. The card number is joined to "" so any value is sent as text, and a
        // null one is sent as "null".
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));
        map.put("card_platform_no", "" + wDataBean.getCard_platform_no());
        map.put("org_id", EshangxueApplication.esx_setting_config.getString("student_org_id", ""));
        map.put("method", "consumer.cardinfo");

        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        // handleMessage routes the reply by the "method" value set above.
        httpClient.request(WalletAccountWalletActivity.this, map, handler);
    }

}
