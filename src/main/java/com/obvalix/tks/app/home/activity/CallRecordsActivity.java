/*
 * Shows a paged list of call records with month and year totals. onCreate builds the list and
 * requests page 1. getConsumeDetail sends a "call.consumeDetail" request, and handler receives the
 * reply: it parses the JSON, fills the totals, appends the rows, then advances page or clears
 * loadJudge when the last page is reached. The scroll listener and the error footer's click
 * re-enter getConsumeDetail(page), and a footer in the Loading state blocks overlapping requests.
 * The handler and the listeners share page, loadJudge and cdListBeen. The handler is bound to the
 * main thread's looper, so all of them run on that thread.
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
import com.obvalix.tks.app.commonality.entity.CallConsumeDetail;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.EndlessRecyclerOnScrollListener;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.LoadingFooter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.RecyclerViewStateUtils;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.adapter.CallRecordsAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_call_records)
public class CallRecordsActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.year_consumer)
    TextView yearConsumer;
    @ViewInject(R.id.year_duration)
    TextView yearDuration;
    @ViewInject(R.id.month_consumer)
    TextView monthConsumer;
    @ViewInject(R.id.month_duration)
    TextView monthDuration;
    @ViewInject(R.id.mRecyclerView)
    private RecyclerView mRecyclerView;


    @ViewInject(R.id.consume_null)
    TextView consumeNull;

    /**
     * Formats with exactly two decimals and at least one integer digit, so 7 becomes "7.00" and
     * 0.25 becomes "0.25".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private CallRecordsAdapter callRecordsAdapter;
    /**
     * Rows shown by the adapter. The list is cleared when page 1 arrives and extended by each
     * later page before the adapter is notified.
     */
    private List<CallConsumeDetail.DataBeanX.RechargeArrayBean.DataBean.ListBean> cdListBeen = new ArrayList<>();
    private Intent intent;

    /**
     * Page to ask for next. It advances only after a successful page, so failures and retries
     * reuse the current value.
     */
    private int page = 1;//页码
    private boolean isSwipe = false;
    /**
     * Becomes false after the last page loads, which makes the scroll listener show the end footer
     * rather than request.
     */
    private boolean loadJudge = true;
    /**
     * Handed to the footer utility each time the footer state changes.
     */
    private final int REQUEST_COUNT = 10;            //每页的请求数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected views are used only after super.onCreate has run.
        super.onCreate(savedInstanceState);
        activityTltleName.setText("通话记录");
        initRecyclerView();
        // Runs after the adapter is created, since every reply ends by notifying it.
        getConsumeDetail(page);
    }

    private void initRecyclerView() {
        //初始化adapter
        callRecordsAdapter = new CallRecordsAdapter(this, mRecyclerView, cdListBeen);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(callRecordsAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //初始化列表监听事件
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        callRecordsAdapter.setOnItemClickLitener(new CallRecordsAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
    }

    @Event(value = R.id.returns_arrow, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
        }
    }

    /**
     * Builds and sends the request for one page. The reply is delivered later to handler, and its
     * method name tells the handler which case to run. Any missing stored id is sent as an empty
     * string.
     */
    public void getConsumeDetail(int page_number) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("card_physics_no", EshangxueApplication.esx_setting_config.getString("student_card_physics_no", ""));
        map.put("org_id", EshangxueApplication.esx_setting_config.getString("student_org_id", ""));
        // Sent as a string, so page 3 becomes "3".
        map.put("page_number", page_number + "");
        map.put("method", "call.consumeDetail");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    /**
     * Receives replies: what 0 signals a failed request, and what 1 carries the reply JSON under
     * "Json". A null method name, a parse error or a missing nested object all throw into the
     * catch, which shows the retryable error footer and a toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Does nothing once the activity is finishing, so late replies never update views of a
            // closed screen.
            if (CallRecordsActivity.this != null && !CallRecordsActivity.this.isFinishing()) {
                try {
                    String method_str = msg.getData().getString("method");
                    switch (method_str) {
                        case "call.consumeDetail":
                            switch (msg.what) {
                                // On failure, the footer changes to the error state unless isSwipe
                                // is set, and clicking it retries the current page.
                                case 0:
                                    if (isSwipe) {
                                        isSwipe = false;
                                    } else {
                                        RecyclerViewStateUtils.setFooterViewState(CallRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                                    }
                                    break;
                                case 1:
                                    // The first page overwrites earlier rows, so retrying page 1
                                    // never shows rows twice.
                                    if (page == 1) {
                                        cdListBeen.clear();
                                    }
                                    Gson gson = new Gson();
                                    CallConsumeDetail callConsumeDetailReply = gson.fromJson(msg.getData().getString("Json"), CallConsumeDetail.class);
                                    CallConsumeDetail.DataBeanX callConsumeDetail = callConsumeDetailReply.getData();

                                    // The totals are passed to format as the getter returns them,
                                    // with no string parsing; 35.5 shows as "￥ 35.50".
                                    monthConsumer.setText("￥ " + decimalFormat.format(callConsumeDetail.getMonth_total()));
                                    monthDuration.setText("");

                                    yearConsumer.setText("￥ " + decimalFormat.format(callConsumeDetail.getYear_total()));
                                    yearDuration.setText("");

                                    // Adds this page's rows after those already loaded.
                                    cdListBeen.addAll(callConsumeDetail.getRecharge_array().getData().getList());

                                    // The empty notice shows only when the whole list is empty,
                                    // not when a later page has no rows.
                                    if (cdListBeen.size() > 0) {
                                        consumeNull.setVisibility(View.GONE);
                                    } else {
                                        consumeNull.setVisibility(View.VISIBLE);
                                    }

                                    // With 2 total pages, page becomes 2 after page 1 loads. After
                                    // page 2, 2 > 2 is false, so loadJudge turns false and further
                                    // scrolling shows the end footer.
                                    if (callConsumeDetail.getRecharge_array().getData().getPage().getTotalPages() > page) {
                                        page += 1;  //获取下一页数据
                                    } else {
                                        loadJudge = false;
                                    }
                                    // Returns the footer to Normal so the next scroll to the end
                                    // can start another request.
                                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // The footer's click handler, mFooterClick, re-requests the same page, because
                    // page has not changed.
                    RecyclerViewStateUtils.setFooterViewState(CallRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                    showToast.showToast(CallRecordsActivity.this, "网络异常，请稍后再试");
                    Log.e("Handler", "网络异常，请稍后再试");
                }
                // Runs on every reply, whether it succeeded, failed or threw, so the list always
                // reflects cdListBeen.
                callRecordsAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Retry action for the error footer. It sets the footer to Loading before requesting, so
     * scroll callbacks can't send a duplicate request meanwhile.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(CallRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
            getConsumeDetail(page);
        }
    };

    /**
     * On each onLoadNextPage call, fetches the next page unless a request is pending or the last
     * page has already loaded.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // A request for this page is still pending, so this callback is ignored to avoid a
            // duplicate fetch.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@LoadMore", "the state is Loading, just wait..");
                return;
            }

            // Marks the footer Loading before requesting, so repeated end-of-list callbacks are
            // ignored until the handler resets it.
            if (loadJudge) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(CallRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                getConsumeDetail(page);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(CallRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
            }
        }
    };
}
