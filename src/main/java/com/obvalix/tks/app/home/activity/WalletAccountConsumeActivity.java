/*
 * Sends the request only on a first create. The handler stores the parsed reply in this activity's
 * intent and then adds a WalletAccountConsumeFragment, which reads it from there, so the extra has
 * to be in place before the add. After a recreation the fragment manager restores the fragment and
 * no new request is made.
 */
package com.obvalix.tks.app.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.CardDetails;
import com.obvalix.tks.app.commonality.entity.WalletAccountList;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.home.fragment.WalletAccountConsumeFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.HashMap;

/**
 * A card's consumption (extra "WalletAccountList.DataBean"): fetches it grouped by day
 * (consumer.carddetail), puts it into this intent as "CardDetails", where
 * WalletAccountConsumeFragment reads it, then adds that fragment.
 */
@ContentView(R.layout.activity_wallet_account_consume)
public class WalletAccountConsumeActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When the reply isn't what 1, the fragment is still added, but without a
            // "CardDetails" extra.
            if (msg.what == 1) {
                getIntent().putExtra("CardDetails", new Gson().fromJson(msg.getData().getString("Json"), CardDetails.class));
            }
            // commitAllowingStateLoss lets the add go through even when the reply arrives after
            // the activity's state is saved, where commit would throw.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.wallet_account_consume_content, new WalletAccountConsumeFragment()).commitAllowingStateLoss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("消费记录");
        // Skipped on recreation, so no second fragment is stacked on the restored one.
        if (savedInstanceState == null) {
            WalletAccountList.DataBean card = getIntent().getParcelableExtra("WalletAccountList.DataBean");
            HashMap<String, Object> map = new HashMap<>();
            map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
            map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
            map.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));
            // The card's platform number selects which card's details the server returns.
            map.put("card_platform_no", card.getCard_platform_no());
            map.put("method", "consumer.carddetail");
            OneHttpClient.getOneHttpClient().request(this, map, handler);
        }
    }

    @Event(value = {R.id.returns_arrow}, type = View.OnClickListener.class)
    private void onClick(View view) {
        finish();
    }
}
