/*
 * Lists the card's monthly spending totals, titled as the last six months. onCreate takes a
 * CardTotal parcel from the launching Intent and hands its data list straight to a
 * YearConsumeAdapter, and no request is made here. The back arrow finishes the activity.
 */
package com.obvalix.tks.app.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.CardTotal;
import com.obvalix.tks.app.home.adapter.YearConsumeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的钱包-最近6个月消费记录
 */

@ContentView(R.layout.activity_wallet_year_consume)
public class WalletYearConsumeActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.mListView)
    ListView mListView;

    private Intent intent;
    private YearConsumeAdapter mYearConsumeAdapter;
    private List<CardTotal.DataBean> ctDataBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("最近6个月消费记录");
        intent = getIntent();
        // This replaces the initial empty list with the parcel's own list. The Intent must carry a
        // "CardTotal" extra; otherwise the cast yields null and getData() throws.
        ctDataBeanList = ((CardTotal) intent.getParcelableExtra("CardTotal")).getData();
        // The adapter keeps this list reference, so later changes to the list show only after the
        // adapter is notified.
        mYearConsumeAdapter = new YearConsumeAdapter(WalletYearConsumeActivity.this, ctDataBeanList);
        mListView.setAdapter(mYearConsumeAdapter);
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

}
