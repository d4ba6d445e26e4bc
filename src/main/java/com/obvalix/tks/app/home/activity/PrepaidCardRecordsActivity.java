/*
 * Shows the user's card top-up history as a paged list, with month and year totals above it.
 * onCreate wraps the list adapter in a header/footer adapter, attaches an endless-scroll listener
 * and requests page 1 through getConsumeDetail. The "user.paylog" response comes back to the
 * Handler, which parses the JSON, refreshes the totals and appends the records. It then either
 * advances `page` or clears `loadJudge` when the server reports no further pages. The scroll
 * listener and the footer retry click both call getConsumeDetail with the shared `page`, so a
 * retry after a failure asks for the same page again.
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
import com.obvalix.tks.app.commonality.entity.UserPayLog;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.EndlessRecyclerOnScrollListener;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.LoadingFooter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.RecyclerViewStateUtils;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.home.adapter.PrepaidCardRecordssAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 一卡通充值记录
 */
@ContentView(R.layout.activity_prepaid_card_records)
public class PrepaidCardRecordsActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.mRecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.consume_null)
    TextView consumeNull;
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.month_duration)
    TextView monthDuration;
    @ViewInject(R.id.month_consumer)
    TextView monthConsumer;
    @ViewInject(R.id.year_duration)
    TextView yearDuration;
    @ViewInject(R.id.year_consumer)
    TextView yearConsumer;

    private PrepaidCardRecordssAdapter prepaidCardRecordssAdapter;

    /**
     * Backing list shared with the adapter and the item-click handler; the handler mutates it in
     * place, and the adapter sees the changes after notifyDataSetChanged.
     */
    private List<UserPayLog.DataBean> uplDataBeenList = new ArrayList<>();
    private Intent intent;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    /**
     * Next page to request; starts at 1 and is incremented only after a successful response whose
     * totalpage is larger than it.
     */
    private int page = 1;
    private boolean isSwipe = false;
    /**
     * Becomes false once the last page has been loaded; after that, scrolling to the bottom shows
     * the end footer instead of sending a request.
     */
    private boolean loadJudge = true;
    /**
     * Passed to every footer-state call that takes a page size.
     */
    private final int REQUEST_COUNT = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("充值记录");

        prepaidCardRecordssAdapter = new PrepaidCardRecordssAdapter(this, mRecyclerView, uplDataBeenList);
        // The wrapper is what the RecyclerView displays, so the loading/error/end footer can be
        // appended below the records.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(prepaidCardRecordssAdapter);

        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        prepaidCardRecordssAdapter.setOnItemClickLitener(new PrepaidCardRecordssAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                intent = new Intent(PrepaidCardRecordsActivity.this, PrepaidCardDetailsActivity.class);
                // The click position is used directly as an index into the shared list, so the
                // list must not change between the bind and the click.
                intent.putExtra("UserPayLog", uplDataBeenList.get(position));
                startActivity(intent);
            }
        });
        /*
          网络接口调取方法
         */
        getConsumeDetail(page);
    }

    /**
     * Receives OneHttpClient results and dispatches on the "method" string in the bundle, then on
     * msg.what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 判断该Activity是否有效，无效结束该方法
            if (PrepaidCardRecordsActivity.this == null || PrepaidCardRecordsActivity.this.isFinishing()) {
                return;
            }

            try {
                switch (msg.getData().getString("method")) {
                    case "user.paylog":  //用户充值记录
                        switch (msg.what) {
                            case 1: //网络请求成功
                                // Clearing only for page 1 makes the first load replace any old
                                // rows, while later pages append to them.
                                if (page == 1) {
                                    uplDataBeenList.clear();
                                }
                                UserPayLog userPayLog = new Gson().fromJson(msg.getData().getString("Json"), UserPayLog.class);

                                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                                monthDuration.setText("");
                                // Totals are divided by 100.0 and formatted to two decimals, e.g.
                                // 12345 becomes "￥ 123.45" and 5 becomes "￥ 0.05", because the
                                // pattern keeps one integer digit.
                                monthConsumer.setText("￥ " + decimalFormat.format(userPayLog.getMonthTotal() / 100.0));
                                yearDuration.setText("");
                                yearConsumer.setText("￥ " + decimalFormat.format(userPayLog.getYearTotal() / 100.0));

                                uplDataBeenList.addAll(userPayLog.getData());
                                if (uplDataBeenList.size() > 0) {
                                    consumeNull.setVisibility(View.GONE);
                                } else {
                                    consumeNull.setVisibility(View.VISIBLE);
                                }

                                // Example: with totalpage 3, a response for page 1 sets page to 2;
                                // when page 3 arrives, page stays 3 and loadJudge turns false.
                                if (userPayLog.getTotalpage() > page) {
                                    page++;
                                } else {
                                    loadJudge = false;
                                }

                                // The footer returns to Normal so the next scroll to the end can
                                // trigger another load.
                                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                                break;
                            case 0: //网络请求失败
                                if (isSwipe) {
                                    isSwipe = false;
                                } else {
                                    RecyclerViewStateUtils.setFooterViewState(PrepaidCardRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                                }
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                // A parse failure or missing field lands here and shows the error footer, whose
                // click retries the current page.
                RecyclerViewStateUtils.setFooterViewState(PrepaidCardRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                Log.e("Handler", "网络异常，请稍后再试");
            }
            // Runs after every message, including failures, so the list always reflects
            // uplDataBeenList.
            prepaidCardRecordssAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Retry handler for the error footer: it switches the footer to Loading and re-requests the
     * page that failed, since page was not advanced.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(PrepaidCardRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
            getConsumeDetail(page);
        }
    };

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // While a request is in flight the footer stays Loading, which blocks duplicate
            // requests from repeated scroll events.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            if (loadJudge) {
                //loading more
                RecyclerViewStateUtils.setFooterViewState(PrepaidCardRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                getConsumeDetail(page);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(PrepaidCardRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    @Event(value = {R.id.returns_arrow},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
            default:
                break;
        }
    }

    /*
    网络接口调取方法
     */
    public void getConsumeDetail(int page_number) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Both ids come from shared settings and fall back to an empty string when missing.
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));
        map.put("paylog_page", "" + page_number);
        map.put("method", "user.paylog");
        Log.e("user_id", "" + map.get("user_id"));
        Log.e("paylog_page", "" + map.get("paylog_page"));
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        // The response is delivered asynchronously to handler, which owns all UI updates.
        httpClient.request(this, map, handler);
    }
}
