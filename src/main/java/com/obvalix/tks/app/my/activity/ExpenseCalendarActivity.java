/*
 * Shows the signed-in user's payment log as a paged list, with pull-to-refresh and load-more on
 * scroll. getDateList sends each page request through OneHttpClient, with the page number carried
 * in the message's arg1. The reply comes back to the handler, which appends the parsed entries to
 * pDataList, then either advances page or clears loadJudge, and sets the footer state. A refresh
 * first resets page to 1 and loadJudge, and a page-1 reply clears the list, so a refresh replaces
 * the rows instead of appending to them. Tapping a row opens the detail screen for that entry.
 */
package com.obvalix.tks.app.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.Paylog;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.EndlessRecyclerOnScrollListener;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.LoadingFooter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.RecyclerViewStateUtils;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.my.adapter.ExpenseCalendarAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的账单
 */
@ContentView(R.layout.activity_expense_calendar)
public class ExpenseCalendarActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private Intent intent;
    private ExpenseCalendarAdapter mExpenseCalendarAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    /**
     * Backing list shared with the adapter by reference. The handler changes it in place and then
     * calls notifyDataSetChanged, so it must not be reassigned.
     */
    private List<Paylog.DataBean> pDataList = new ArrayList<>();
    /**
     * Next page to request, starting at 1. Only a successful reply whose total page count is
     * larger advances it. Example: with totalpage 3 and page 1, page becomes 2 and loading more
     * stays allowed.
     */
    private int page = 1;
    /**
     * Set by a pull-to-refresh so that a failed reply only clears this flag instead of showing the
     * network-error footer.
     */
    private boolean isSwipe = false;
    private boolean loadJudge = true;//允许加载更多判断
    private final int REQUEST_COUNT = 10;//每次请求加载的数量设置为10

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("我的账单");
        mExpenseCalendarAdapter = new ExpenseCalendarAdapter(ExpenseCalendarActivity.this, mRecyclerView, pDataList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mExpenseCalendarAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ExpenseCalendarActivity.this));
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        mExpenseCalendarAdapter.setOnItemClickLitener(new ExpenseCalendarAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                intent = new Intent(ExpenseCalendarActivity.this, ExpenseCalendarDetailsActivity.class);
                // position indexes pDataList directly. The detail screen reads the entry back
                // under the same key, "Paylog".
                intent.putExtra("Paylog", pDataList.get(position));
                startActivity(intent);
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.allStyles, R.color.Orange, R.color.EmeraldGreen);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page and loadJudge lets a list that had reached its end page again,
                // and the page-1 reply drops the old rows.
                isSwipe = true;
                loadJudge = true;
                page = 1;
                getDateList(page);
            }
        });
        // First load of page 1 without the swipe flag, so a failure here shows the footer error
        // with its retry click.
        getDateList(page);
    }

    @Event(value = {R.id.returns_arrow}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
        }
    }

    /**
     * Created during construction on the main thread, so replies are handled there. The finishing
     * check drops replies that arrive once the screen is closing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ExpenseCalendarActivity.this != null && !isFinishing()) {
                // Every reply, success or failure, stops the refresh spinner.
                if (mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);
                try {
                    // Replies are routed by the method string in the data bundle. A null string
                    // makes the string switch throw, and that is caught below as a network error.
                    switch (msg.getData().getString("method")) {
                        case "user.paylog":
                            switch (msg.what) {
                                // what 0 is handled as a failed request. After a refresh it only
                                // clears the flag; otherwise the footer shows a network error
                                // whose click retries the same page.
                                case 0:
                                    if (isSwipe)
                                        isSwipe = false;
                                    else
                                        RecyclerViewStateUtils.setFooterViewState(ExpenseCalendarActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                                    break;
                                case 1:
                                    // a refresh that has come back is over; a later failure is a next page's
                                    isSwipe = false;
                                    // arg1 holds the page that was requested, set in getDateList,
                                    // so only a page-1 reply removes the old rows.
                                    if (msg.arg1 == 1)
                                        pDataList.clear();
                                    Paylog paylog = new Gson().fromJson(msg.getData().getString("Json"), Paylog.class);
                                    pDataList.addAll(paylog.getData());
                                    // Example: a reply for page 2 of totalpage 2 leaves page at 2
                                    // and sets loadJudge false, so the next scroll to the bottom
                                    // shows the end footer.
                                    if (paylog.getTotalpage() > page) {
                                        page++;
                                    } else {
                                        loadJudge = false;
                                    }
                                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                                    break;
                            }
                            break;
                    }
                } catch (Exception e) {
                    showToast.showToast(ExpenseCalendarActivity.this, "网络异常，请稍后再试");
                    Log.e("Handler", "网络异常，请稍后再试");
                }
                // Runs after either outcome and after the catch, so the list redraws even when
                // parsing failed.
                mExpenseCalendarAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Retry for the network-error footer. It marks the footer as loading and requests the current
     * page again, which the failed reply did not advance.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(ExpenseCalendarActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
            getDateList(page);
        }
    };
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // While the footer shows loading, further scroll triggers are ignored, so the same
            // page is not requested a second time.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            if (loadJudge) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(ExpenseCalendarActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                getDateList(page);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(ExpenseCalendarActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * Builds the request from the stored token and user id (empty strings when absent) and the
     * page number. The message is handed to the client with arg1 set to the page, which the
     * handler reads to decide whether to clear the list.
     */
    public void getDateList(int paylog_page) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("paylog_page", paylog_page);
        map.put("method", "user.paylog");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        Message message = Message.obtain(handler);
        message.arg1 = paylog_page;
        httpClient.request(ExpenseCalendarActivity.this, map, message);
    }
}
