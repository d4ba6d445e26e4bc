/*
 * Lists the services a student can still order and opens a payment popup for the one tapped. The
 * student comes from the hosting activity's intent. The list is rebuilt by two chained requests:
 * "order.search" fetches every orderable service, and its JSON rides as the "CanOrdered" extra on
 * a "consumer.searchOrder" request. When that second reply arrives, the handler keeps each service
 * for which checkOrderService returns false against the ordered-list JSON. It then refreshes the
 * adapter. The load runs from onCreateViewElse and again on every resume.
 */
package com.obvalix.tks.app.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.common.OrderServiceUtil;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseFragment;
import com.obvalix.tks.app.commonality.entity.CanOrdered;
import com.obvalix.tks.app.commonality.entity.StudentInformation;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.my.adapter.NotOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class NotOrderFragment extends BaseFragment {
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    private View notOrderFragment;

    private NotOrderAdapter notOrderAdapter;

    @ViewInject(R.id.mRecyclerView)
    private RecyclerView mRecyclerView;

    private Intent intent;

    /**
     * Shared with the adapter by reference, so clearing and refilling it here is what the list
     * shows after notifyDataSetChanged.
     */
    private List<CanOrdered.DataBean> cDataList = new ArrayList<>();

    /**
     * Set in onCreateViewElse; getNotOrder and getOnOrder both read it, so that method must run
     * before either load.
     */
    StudentInformation.DataBean sDataBean;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        notOrderFragment = inflater.inflate(R.layout.fragment_not_order, null);
        return notOrderFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新数据
        getNotOrder(sDataBean);
    }

    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化RecyclerView
        intent = getActivity().getIntent();
        // Reads the student under the "StudentInformation" extra; without that extra this is null
        // and the first load throws on getOrg_id.
        sDataBean = intent.getParcelableExtra("StudentInformation");
        notOrderAdapter = new NotOrderAdapter(getActivity(), mRecyclerView, cDataList);


        //配置适配器
        mRecyclerView.setAdapter(notOrderAdapter);

        //配置布局管理
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //监听条目点击
        notOrderAdapter.setOnItemClickLitener(new NotOrderAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes cDataList directly, since the adapter was built over
                // that same list.
                OrderPayPopupWindow orderPayPopupWindow = new OrderPayPopupWindow(getActivity(), cDataList.get(position), sDataBean);
                orderPayPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.orderPayPopupWindowPostion),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        getNotOrder(sDataBean);
    }




    public void getNotOrder(StudentInformation.DataBean studentDTO) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        // The org comes from the passed student, not from the settings store.
        map.put("org_id", studentDTO.getOrg_id());
        map.put("method", "order.search");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(getActivity(), map, handler);
    }

    /**
     * Called only from the "order.search" reply. canData is that reply's JSON, sent along in a
     * Bundle so the next reply still carries it under "CanOrdered".
     */
    public void getOnOrder(String canData) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("consumer_id", sDataBean.getConsumer_id());
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("org_id", sDataBean.getOrg_id());
        map.put("method", "consumer.searchOrder");
        Bundle bData = new Bundle();
        bData.putString("CanOrdered", canData);

        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(getActivity(), map, handler, bData);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after the fragment has left its activity, or after the activity
            // starts finishing, are dropped.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            try {
                switch (msg.getData().getString("method")) {

                    case "order.search": {
                        switch (msg.what) {
                            case 1:
                                // Chains the second request instead of filling the list, so the
                                // list only changes on the "consumer.searchOrder" reply.
                                getOnOrder(msg.getData().getString("Json"));
                                break;
                        }
                        break;
                    }
                    case "consumer.searchOrder": {
                        switch (msg.what) {
                            case 1:
                                //单独提取数据
                                String yetOrder = msg.getData().getString("Json");
                                String allOrder = msg.getData().getString("CanOrdered");
                                // Cleared before parsing, so a failure below leaves the list empty
                                // or partly filled when the adapter is refreshed.
                                cDataList.clear();
                                Gson gson = new Gson();

                                //获取服务分类列表
                                CanOrdered canOrdered = gson.fromJson(allOrder, CanOrdered.class);
                                // Example: if the orderable services are A, B and C, and
                                // checkOrderService returns true only for B's code, the list shows
                                // A and C.
                                for (CanOrdered.DataBean dataBean : canOrdered.getData()) {
                                    if (!OrderServiceUtil.checkOrderService(yetOrder, dataBean.getServiceCode())) {
                                        cDataList.add(dataBean);
                                    }
                                }
                                break;

                        }
                        break;
                    }
                }

            } catch (Exception ex) {
                showToast.showToast(getContext(), "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
            // Runs after every message that passes the guard, including the first reply and
            // failures, so the view always matches cDataList.
            notOrderAdapter.notifyDataSetChanged();
        }
    };
}
