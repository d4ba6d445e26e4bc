package com.obvalix.tks.app.message.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseFragment;
import com.obvalix.tks.app.commonality.entity.MsgList;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.EndlessRecyclerOnScrollListener;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.HeaderAndFooterRecyclerViewAdapter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.LoadingFooter;
import com.obvalix.tks.app.commonality.third.HeaderAndFooterRecyclerView.RecyclerViewStateUtils;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.message.activity.MessageDetailsActivity;
import com.obvalix.tks.app.message.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 *     消息界面
 * 1.请求消息接口，获取消息内容
 * 2.显示消息内容，添加事件处理。
 *     上拉，下拉刷新。
 *     点击消息进入详情。
 * </p>
 */
public class MessageFragment extends BaseFragment{
    //控件
    @ViewInject(R.id.mRecyclerView)
    private RecyclerView mRecyclerView; //recyclerView控件
    @ViewInject(R.id.mSwipeRefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;//下拉刷新
    private View messageFragment; //消息界面
    private MessageAdapter mMessageAdapter;  //message适配器
    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private ShowToastNoWait showToast=ShowToastNoWait.getShowToastNoWait();  //toast显示
    Intent intent; //跳转连接 消息内容
    private List<MsgList.DataBean> mDataList = new ArrayList<MsgList.DataBean>();
    private int page = 1;//第几页，初始为第一页，上拉加一，当为total最大页时，全部消息加载完。
    private boolean isSwipe = false; //表示是上拉还是下拉，在网络获取错误时，提示不同。
    private boolean loadJudge = true; //判断是否到最底部。
    
    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen starts again from page 1 and reloads, and loading is allowed
        // again.
        page = 1;
        loadJudge = true;
        getDateList(page);
    }

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageFragment = inflater.inflate(R.layout.fragment_message, null);
        return messageFragment;
    }

    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //recyclerView
        mMessageAdapter = new MessageAdapter(getActivity(), this, mRecyclerView, mDataList);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mMessageAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        //点击事件
        mMessageAdapter.setOnItemClickLitener(new MessageAdapter.OnItemClickLitener(){
            @Override
            public void onItemClick(View view, int position) {
                // Marks the message read locally before opening details, so the row is already
                // shown as read on return.
                mDataList.get(position).setReaded(1);
                mMessageAdapter.notifyDataSetChanged();
                intent = new Intent(getActivity(), MessageDetailsActivity.class);
                intent.putExtra("Message",mDataList.get(position));
                startActivity(intent);
            }
        });
        //下拉刷新
        mSwipeRefreshLayout.setColorSchemeResources(R.color.StylesGreen, R.color.Orange, R.color.EmeraldGreen);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	isSwipe=true;
                loadJudge=true;
                // Assigns 1 to page and requests it. The first page replaces the list in the
                // handler.
                getDateList(page=1);
            }
        });

        //显示message内容
        getDateList(page);

    }

    /**
     * <p>
     *     加载数据
     * 1.停止swipeRefreshLayout刷新
     * 2.分页返回数据 mDataList 数据
     *      page = 1，表示可能为刷新数据，清空 mDataList，再加载数据
     *      page != 1，加载数据
     * 3.设置RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
     *      最大页时 loadJudge = false
     * 4.错误处理
     *      网络错误，RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView,REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
     * </p>
     */
    private final int REQUEST_COUNT    = 10;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Responses are dropped once the fragment has left its activity or the activity is
            // finishing.
            if (MessageFragment.this.getActivity() != null && !MessageFragment.this.getActivity().isFinishing()) {
                // The refresh spinner stops on every response, whether it succeeded or failed.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                try {
                    // A missing "method" key makes this switch throw on null. That case lands in
                    // the catch below and shows the network toast.
                    switch (msg.getData().getString("method")) {
                        case "user.msglist":
                            switch (msg.what) {
                                case 0:
                                    // A failure during pull-to-refresh only clears the flag. A
                                    // failure while loading more shows the error footer, which the
                                    // user can tap to retry.
                                    if(isSwipe){
                                        isSwipe = false;
                                    }else{
                                        RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, REQUEST_COUNT, LoadingFooter.State.NetWorkError, mFooterClick);
                                    }
                                    break;
                                case 1:
                                    // a refresh that has come back is over; a later failure is a next page's
                                    isSwipe = false;
                                    // arg1 is the page this reply answers. The old rows are
                                    // cleared only when a page-1 result arrives, so they stay
                                    // visible while the request runs.
                                    if(msg.arg1==1){
                                        mDataList.clear();
                                    }
                                    MsgList msgList = new Gson().fromJson(msg.getData().getString("Json"), MsgList.class);
                                    mDataList.addAll(msgList.getData());
                                    // page holds the next page to request: the one after this
                                    // reply's page while more pages remain. For example, with a
                                    // total of 3, the reply to page 3 sets loadJudge false and the
                                    // next scroll shows TheEnd.
                                    if(msgList.getTotalpage()>msg.arg1){
                                        page = msg.arg1 + 1;
                                    }else{
                                        loadJudge = false;
                                    }
                                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                                    break;
                                default: break;
                            }
                            break;
                        default: break;
                    }
                } catch (Exception e) {
                    //结构异常
                    showToast.showToast(getActivity(),"网络异常，请稍后再试");
                    Log.e("Handler","网络异常，请稍后再试");
                    // a page that came back unreadable no longer holds the footer at Loading
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                }
                // This runs after failures and exceptions too, so the list always redraws from
                // mDataList.
                mMessageAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 网络错误，点击，事件处理。
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
            // page is not advanced on failure, so a retry requests the same page again.
            getDateList(page);
        }
    };

    /**
     * 上拉加载
     * 还有数据时继续加载
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // This stops a second request from starting while one is still loading.
            if (state == LoadingFooter.State.Loading) {
                Log.d("@Sample", "the state is Loading, just wait..");
                return;
            }
            // Once the last page has loaded, scrolling only shows the end footer.
            if (loadJudge) {
                //设置上拉加载状态
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, REQUEST_COUNT, LoadingFooter.State.Loading, null);
                getDateList(page);
            } else {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, REQUEST_COUNT, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * <p>
     *     加载数据
     * 1.网络请求
     * 2.信息整理
     * </p>
     */
    public void getDateList(int msg_page){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // A missing token or user_id is sent as an empty string.
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("msg_page", ""+msg_page);
        map.put("method", "user.msglist");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        // The result comes back through handler, in a bundle carrying "method" and "Json", with
        // the requested page in arg1.
        Message message = Message.obtain(handler);
        message.arg1 = msg_page;
        httpClient.request(getActivity(), map, message);
    }

}
