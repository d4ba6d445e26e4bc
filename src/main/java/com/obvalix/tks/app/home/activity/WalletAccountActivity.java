/*
 * onCreate gives the adapter the shared cards list. It then sends a consumer.cardlist request with
 * the saved token, user id and student consumer id through OneHttpClient. The handler, made on the
 * main thread, parses the reply, refills that list and notifies the adapter. The click listener
 * reads the same list by position, so the rows and the cards they open stay in step.
 */
package com.obvalix.tks.app.home.activity;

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
import com.obvalix.tks.app.commonality.entity.WalletAccountList;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.home.adapter.WalletAccountAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的钱包: the selected student's cards (consumer.cardlist). Tapping a card opens its wallets; the
 * row's own buttons open top-up, consumption and top-up records (see WalletAccountAdapter).
 */
@ContentView(R.layout.activity_wallet_account)
public class WalletAccountActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Handed to the adapter at construction and never reassigned, so every refill happens in place
     * and the adapter and click listener see the same contents.
     */
    private final List<WalletAccountList.DataBean> cards = new ArrayList<>();
    private WalletAccountAdapter adapter;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only replies with what 1 are read; any other leaves the list as it was.
            if (msg.what == 1) {
                // The reply's JSON comes in the message's bundle under "Json".
                WalletAccountList list = new Gson().fromJson(msg.getData().getString("Json"), WalletAccountList.class);
                cards.clear();
                // A reply without data empties the list, so the screen shows no cards rather than
                // old ones.
                if (list.getData() != null) {
                    cards.addAll(list.getData());
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("我的钱包");
        adapter = new WalletAccountAdapter(this, mRecyclerView, cards);
        adapter.setOnItemClickLitener(new WalletAccountAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Sent under the key that WalletAccountConsumeActivity reads with
                // getParcelableExtra, so the card must travel as a Parcelable.
                startActivity(new Intent(WalletAccountActivity.this, WalletAccountWalletActivity.class)
                        .putExtra("WalletAccountList.DataBean", cards.get(position)));
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));
        map.put("method", "consumer.cardlist");
        // The request goes out on every onCreate, so a recreated screen fetches the cards again.
        OneHttpClient.getOneHttpClient().request(this, map, handler);
    }

    @Event(value = {R.id.returns_arrow}, type = View.OnClickListener.class)
    private void onClick(View view) {
        finish();
    }
}
