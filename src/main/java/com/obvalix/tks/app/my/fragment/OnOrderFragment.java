/*
 * Lists the orders a student already has and opens a payment popup for the tapped order. The
 * student is read from the hosting activity's intent. A single "consumer.searchOrder" request is
 * sent from onCreateViewElse and again on each resume. Its reply JSON has a data list that
 * replaces the shown list.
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
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseFragment;
import com.obvalix.tks.app.commonality.entity.StudentInformation;
import com.obvalix.tks.app.commonality.entity.YetOrdered;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.my.adapter.OnOrderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class OnOrderFragment extends BaseFragment {
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    private View onOrderFragment;

    @ViewInject(R.id.mRecyclerView)
    private RecyclerView mRecyclerView;

    private Intent intent;

    private OnOrderAdapter onOrderAdapter;

    /**
     * The adapter holds this same list, so the handler updates it in place and then notifies.
     */
    private List<YetOrdered.DataBean> yDataList = new ArrayList<>();

    /**
     * Needed by getOnOrder and by the click popup; it is set in onCreateViewElse, which must run
     * before any load.
     */
    StudentInformation.DataBean sDataBean;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onOrderFragment = inflater.inflate(R.layout.fragment_on_order, null);
        return onOrderFragment;
    }


    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化RecyclerView
        intent = getActivity().getIntent();
        sDataBean = intent.getParcelableExtra("StudentInformation");
        onOrderAdapter = new OnOrderAdapter(getActivity(), mRecyclerView, yDataList);


        //配置适配器
        mRecyclerView.setAdapter(onOrderAdapter);

        //配置布局管理
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //监听条目点击
        onOrderAdapter.setOnItemClickLitener(new OnOrderAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes a YetOrdered item to the same popup class that NotOrderFragment feeds
                // with a CanOrdered item.
                OrderPayPopupWindow orderPayPopupWindow = new OrderPayPopupWindow(getActivity(), yDataList.get(position), sDataBean);
                orderPayPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.orderPayPopupWindowPostion),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        getOnOrder(sDataBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        getOnOrder(sDataBean);

    }

    public void getOnOrder(StudentInformation.DataBean studentDTO) {
        HashMap<String, Object> map = new HashMap<>();
        // consumer_id and org_id come from the student, and user_id from settings, "" if absent.
        map.put("consumer_id", studentDTO.getConsumer_id());
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("org_id", studentDTO.getOrg_id());
        map.put("method", "consumer.searchOrder");

        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(getActivity(), map, handler);
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops replies once the fragment is detached or its activity is finishing, before any
            // view is touched.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            try {
                switch (msg.getData().getString("method")) {

                    case "consumer.searchOrder": {
                        switch (msg.what) {
                            case 1:
                                //单独提取数据
                                yDataList.clear();

                                Gson gson = new Gson();

                                //获取服务分类列表
                                YetOrdered yetOrdered = gson.fromJson(msg.getData().getString("Json"), YetOrdered.class);
                                yDataList.addAll(yetOrdered.getData());
                                break;

                        }
                        break;
                    }
                }

            } catch (Exception ex) {
                showToast.showToast(getContext(), "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
            // Notifies after every accepted message, success or failure.
            onOrderAdapter.notifyDataSetChanged();
        }
    };
}
