/*
 * Shows a paged list of call recharge records together with month and year totals. onCreate sets
 * up the list and asks for page 1. getConsumeDetail posts a "call.rechargeInfo" request, and
 * handler receives the reply: it parses the JSON, appends the rows, fills in the totals, then
 * either advances page or clears loadJudge. The end-of-list scroll listener and the error footer's
 * click both call getConsumeDetail(page) again, and the footer's Loading state stops a second
 * request from starting while one is pending. The handler and the listeners share page, loadJudge
 * and crListBeen. The handler is created on the main thread, so all of them run there.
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
import com.obvalix.tks.app.commonality.entity.CallRechargeInfo;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.EndlessRecyclerOnScrollListener;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.LoadingFooter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.RecyclerViewStateUtils;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.adapter.CallChargingRecordsAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_call_charging_records)
public class CallChargingRecordsActivity extends BaseAppCompatActivity {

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
     * Always prints two decimals and at least one integer digit, so 12.5 becomes "12.50" and 0.5
     * becomes "0.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.00");
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private CallChargingRecordsAdapter callChargingRecordsAdapter;
    /**
     * Backing list shared with the adapter. The handler clears it when page 1 arrives, appends
     * each later page, then notifies the adapter.
     */
    private List<CallRechargeInfo.DataBeanX.RechargeArrayBean.DataBean.ListBean> crListBeen = new ArrayList<>();
    private Intent intent;

    /**
     * Next page to request. It moves forward only after a page loads successfully, so a retry asks
     * for the same page again.
     */
    private int page = 1;//页码
    private boolean isSwipe = false;
    /**
     * Turns false once the last page has loaded; after that the scroll listener shows the end
     * footer instead of sending a request.
     */
    private boolean loadJudge = true;
    /**
     * Passed to the footer utility with each footer state change.
     */
    private final int REQUEST_COUNT = 10;            //每页的请求数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected views are read only after super.onCreate returns.
        super.onCreate(savedInstanceState);
        activityTltleName.setText("充值记录");
        initRecyclerView();
        // The adapter must exist before this request, because the handler notifies it on every
        // reply.
        getConsumeDetail(page);
    }

    private void initRecyclerView() {
        //初始化adapter
        callChargingRecordsAdapter = new CallChargingRecordsAdapter(this, mRecyclerView, crListBeen);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(callChargingRecordsAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //初始化列表监听事件
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        callChargingRecordsAdapter.setOnItemClickLitener(new CallChargingRecordsAdapter.OnItemClickLitener() {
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
     * Sends a request for one page. The reply comes back asynchronously through handler, tagged
     * with the same method name so the handler can route it. Each stored id falls back to an empty
     * string when it is absent.
     */
    public void getConsumeDetail(int page_number) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("card_physics_no", EshangxueApplication.esx_setting_config.getString("student_card_physics_no", ""));
        map.put("org_id", EshangxueApplication.esx_setting_config.getString("student_org_id", ""));
        // Sent as text, so page 2 becomes "2".
        map.put("page_number", page_number + "");
        map.put("method", "call.rechargeInfo");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    /**
     * Handles replies: what 0 means the request failed, and what 1 carries the reply body under
     * "Json". Any exception while parsing or reading fields ends in the catch, including a null
     * method name in the String switch. The catch shows the retryable error footer and a toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Skips all view work once the activity is finishing, so a reply that arrives after
            // the user leaves touches nothing.
            if (CallChargingRecordsActivity.this != null && !CallChargingRecordsActivity.this.isFinishing()) {
                try {
                    String method_str = msg.getData().getString("method");
                    switch (method_str) {
                        case "call.rechargeInfo":
                            switch (msg.what) {
                                // On failure, unless isSwipe is set, the footer switches to the
                                // error state, and clicking it retries the same page.
                                case 0:
                                    if (isSwipe) {
                                        isSwipe = false;
                                    } else {
                                        RecyclerViewStateUtils.setFooterViewState(CallChargingRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                                    }
                                    break;
                                case 1:
                                    // Page 1 replaces the list instead of appending, so retrying
                                    // the first page does not duplicate rows.
                                    if (page == 1) {
                                        crListBeen.clear();
                                    }
                                    Gson gson = new Gson();
                                    CallRechargeInfo callChargingRecords = gson.fromJson(msg.getData().getString("Json"), CallRechargeInfo.class);
                                    CallRechargeInfo.DataBeanX callRechargeInfo = callChargingRecords.getData();

                                    // The totals arrive as text and are parsed first, so a
                                    // non-numeric value throws and goes to the catch; "35.5" shows
                                    // as "￥ 35.50".
                                    monthConsumer.setText("￥ " + decimalFormat.format(Double.parseDouble(callRechargeInfo.getMonth_total())));
                                    monthDuration.setText("");

                                    yearConsumer.setText("￥ " + decimalFormat.format(Double.parseDouble(callRechargeInfo.getYear_total())));
                                    yearDuration.setText("");

                                    // Appends this page's rows after the ones already shown.
                                    crListBeen.addAll(callRechargeInfo.getRecharge_array().getData().getList());

                                    // The empty notice appears only when no rows have loaded at
                                    // all, not when a later page comes back empty.
                                    if (crListBeen.size() > 0) {
                                        consumeNull.setVisibility(View.GONE);
                                    } else {
                                        consumeNull.setVisibility(View.VISIBLE);
                                    }

                                    // With 3 total pages, page becomes 2 after page 1 loads. After
                                    // page 3 loads, 3 > 3 fails and loadJudge turns false, which
                                    // ends paging.
                                    if (callRechargeInfo.getRecharge_array().getData().getPage().getTotalPages() > page) {
                                        page += 1;  //获取下一页数据
                                    } else {
                                        loadJudge = false;
                                    }
                                    // Clears the Loading footer so the next scroll to the bottom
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
                    // Clicking the footer runs mFooterClick, which requests the same page again
                    // because page has not moved.
                    RecyclerViewStateUtils.setFooterViewState(CallChargingRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                    showToast.showToast(CallChargingRecordsActivity.this, "网络异常，请稍后再试");
                    Log.e("Handler", "网络异常，请稍后再试");
                }
                // Runs after success, failure or exception alike, so the list always redraws from
                // the current crListBeen.
                callChargingRecordsAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Retry handler for the error footer. It marks the footer Loading first so scrolling can't
     * start a parallel request, then asks for the same page.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(CallChargingRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
            getConsumeDetail(page);
        }
    };

    /**
     * Requests the next page each time onLoadNextPage fires, unless a request is pending or no
     * pages remain.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // A request is already pending; returning here avoids fetching the same page twice.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@LoadMore", "the state is Loading, just wait..");
                return;
            }

            // Sets the footer to Loading before requesting, so repeated end-of-list callbacks are
            // ignored until the handler resets it to Normal.
            if (loadJudge) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(CallChargingRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                getConsumeDetail(page);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(CallChargingRecordsActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
            }
        }
    };
}
