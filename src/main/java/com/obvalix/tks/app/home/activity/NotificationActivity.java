/*
 * Shows a paged list of notices fetched with the server method "school.noticelist", with
 * pull-to-refresh and load-more on scroll. getDateList sends the request through OneHttpClient and
 * the reply comes back to the shared handler. The handler parses the reply into nDataList (cleared
 * when the reply is for page 1), advances page or clears loadJudge, and sets the footer state. The
 * refresh listener resets page to 1, while the scroll listener and the footer retry both request
 * whatever page currently holds. Tapping a row opens NotificationDetailsActivity with that row's
 * item.
 */
package com.obvalix.tks.app.home.activity;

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
import com.obvalix.tks.app.commonality.entity.NotificationList;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.EndlessRecyclerOnScrollListener;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.LoadingFooter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.RecyclerViewStateUtils;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.adapter.NotificationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_notification)
public class NotificationActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.mRecyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private NotificationAdapter mNotificationAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private Intent intent;
    /**
     * Backing list handed to the adapter by reference; the handler changes it in place and then
     * calls notifyDataSetChanged.
     */
    private List<NotificationList.DataBeanX.DataBean> nDataList=new ArrayList<>();
    /**
     * Page to request next; it only advances after a successful reply whose totalpage is larger
     * than it.
     */
    private int page=1;//第一次默认加载第一页
    /**
     * Marks a request started by pull-to-refresh, so that its failure does not put the
     * network-error footer under the list.
     */
    private boolean isSwipe = false;
    /**
     * Turns false once the last page has arrived, which makes further scrolls show TheEnd; a
     * refresh sets it true again.
     */
    private   boolean loadJudge=true;
    private final int REQUEST_COUNT = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("通知公告");
        // The adapter keeps the same nDataList reference, so rows added or cleared by the handler
        // appear after notifyDataSetChanged.
        mNotificationAdapter = new NotificationAdapter(this,mRecyclerView,nDataList);
        // The wrapper is what the RecyclerView gets, so RecyclerViewStateUtils can attach the
        // loading, end and error footer around the notice rows.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mNotificationAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置监听
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        //点击事件
        mNotificationAdapter.setOnItemClickLitener(new NotificationAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                intent = new Intent(NotificationActivity.this, NotificationDetailsActivity.class);
                // position indexes nDataList directly, and the item goes under the key
                // "Notification", which the detail screen reads back with getParcelableExtra.
                intent.putExtra("Notification",nDataList.get(position));
                startActivity(intent);

            }
        });

        //设置Swip刷新
        mSwipeRefreshLayout.setColorSchemeResources(R.color.StylesGreen,R.color.Orange,R.color.EmeraldGreen);
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and re-enables loading more; the page-1 reply
                // then replaces the whole list.
                isSwipe = true;
                loadJudge=true;
                page=1;
                getDateList(page);
            }
        });

        // First load when the screen opens, with page still 1.
        getDateList(page);

    }

    @Event(type = View.OnClickListener.class,value={R.id.returns_arrow})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
        }
    }
    /**
     * Receives every reply sent by OneHttpClient for this activity; the Bundle carries the echoed
     * "method" and, on success, the "Json" text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Returns early when the activity is closing, so views are not touched after finish.
            if (NotificationActivity.this == null || NotificationActivity.this.isFinishing()) {
                // 如果Activity都不存在了，说明已经销毁了。
                return;
            }
            // The refresh spinner stops on any reply, success or failure.
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            try {
                // Switching on a null "method" string throws, which the catch below turns into the
                // error toast.
                switch (msg.getData().getString("method")){
                    case "school.noticelist":
                        switch (msg.what) {
                            // what 0 is the failure path: after a refresh it only clears isSwipe;
                            // otherwise the footer shows NetWorkError and tapping it runs
                            // mFooterClick to retry.
                            case 0:
                                if (isSwipe) {
                                    isSwipe = false;
                                } else {
                                    RecyclerViewStateUtils.setFooterViewState(NotificationActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                                }
                                break;
                            case 1:
                                // a refresh that has come back is over; a later failure is a next page's
                                isSwipe = false;
                                // A page-1 reply replaces the list instead of appending, so
                                // refreshing does not duplicate rows.
                                if(page==1){
                                    nDataList.clear();
                                }
                                // Malformed JSON or a missing data object throws here and falls
                                // into the catch, leaving page and loadJudge unchanged.
                                NotificationList notificationList = new Gson().fromJson(msg.getData().getString("Json"), NotificationList.class);
                                nDataList.addAll(notificationList.getData().getData());
                                // With totalpage 3: the page-1 reply moves page to 2, the page-2
                                // reply to 3, and the page-3 reply leaves page at 3 and sets
                                // loadJudge false.
                                if(notificationList.getData().getTotalpage()>page){
                                    page++;
                                }else{
                                    loadJudge=false;
                                }
                                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                showToast.showToast(NotificationActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
            // Runs after failures and exceptions as well, so the list always redraws from
            // nDataList.
            mNotificationAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Retry from the error footer: shows Loading again and requests the same page that failed.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(NotificationActivity.this, mRecyclerView,  REQUEST_COUNT, LoadingFooter.State.Loading, null);
            getDateList(page);
        }
    };
    /**
     * 上拉加载。
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // While the footer shows Loading a request is already in flight, so a further scroll
            // to the end sends nothing.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Cundong", "the state is Loading, just wait..");
                return;
            }
            if(loadJudge) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(NotificationActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                getDateList(page);
            }else {
                RecyclerViewStateUtils.setFooterViewState(NotificationActivity.this, mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
            }

        }
    };

    /**
     * Builds the request parameters and hands them to OneHttpClient with this activity's handler;
     * the reply arrives later in handleMessage.
     */
    public void getDateList(int notice_page){
        Log.e("notice_page",notice_page+"");
        HashMap<String, Object> map = new HashMap<String, Object>();
        //传递参数 参数名和参数对应的值
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id",""));
        // Ids come from the esx_setting_config preferences, each defaulting to "" when absent.
        map.put("org_id", EshangxueApplication.esx_setting_config.getString("student_org_id",""));
        map.put("class_id", EshangxueApplication.esx_setting_config.getString("student_class_id",""));
        // The page number is sent as a string.
        map.put("notice_page",  notice_page+"");
        map.put("method", "school.noticelist");//方法名
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);

    }
}
