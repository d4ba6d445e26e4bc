/*
 * Lists the services the current student can still order and opens an order popup for a tapped
 * one. onCreate binds the adapter to cDataList, starts the orderable-list request and at once
 * opens the purchase terms screen for a result; declining there closes this screen. The two
 * requests run in sequence: the order.search reply is forwarded in an extra bundle with the
 * consumer.searchOrder request, so the second reply carries both. The handler then refills
 * cDataList with the orderable services not found among the ordered ones and refreshes the
 * adapter.
 */
package com.obvalix.tks.app.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.common.OrderServiceUtil;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.CanOrdered;
import com.obvalix.tks.app.commonality.entity.StudentInformation;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.adapter.BusinessDetailsAdapter;
import com.obvalix.tks.app.my.fragment.OrderPayPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_business_details)
public class BusinessDetailsActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.mRecyclerView)
    private RecyclerView mRecyclerView;

    private BusinessDetailsAdapter businessDetailsAdapter;
    /**
     * Shared by the adapter, the item click and the handler; the handler clears and refills it,
     * and the click reads from it by position.
     */
    private List<CanOrdered.DataBean> cDataList = new ArrayList<>();
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private String functionCode; // 功能代码
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("订购业务详情");
        functionCode = getIntent().getStringExtra("functionCode");
        // The handler refills this same cDataList instance and then calls notifyDataSetChanged on
        // this adapter.
        businessDetailsAdapter = new BusinessDetailsAdapter(this, mRecyclerView, cDataList);
        mRecyclerView.setAdapter(businessDetailsAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        businessDetailsAdapter.setOnItemClickLitener(new BusinessDetailsAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                //订购弹出框
                StudentInformation.DataBean sDataBean = new StudentInformation.DataBean();
                sDataBean.setConsumer_id(EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));
                sDataBean.setStudent_name(EshangxueApplication.esx_setting_config.getString("student_student_name", ""));
                sDataBean.setCard_platform_no(EshangxueApplication.esx_setting_config.getString("student_card_physics_no", ""));
                OrderPayPopupWindow orderPayPopupWindow = new OrderPayPopupWindow(BusinessDetailsActivity.this, cDataList.get(position), sDataBean);
                // The popup is anchored to the orderPayPopupWindowPostion view and shown at the
                // bottom, centred horizontally.
                orderPayPopupWindow.showAtLocation((View) findViewById(R.id.orderPayPopupWindowPostion), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        // The list request starts before the terms screen opens, so its replies may arrive while
        // that screen is on top; isFinishing is still false then, so the list still fills.
        getNotOrder();
        intent = new Intent(BusinessDetailsActivity.this, PurchaseTermsActivity.class);
        intent.setAction("android.intent.action.VIEW");
        // Request code 0 is the value onActivityResult checks.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) { //从订购须知页面返回，未同意则关闭
            // Pressing back or any result without return set to true closes this screen; only an
            // explicit true keeps it open.
            if (data == null || !data.getBooleanExtra("return", false)) {
                finish();
            }
        }
    }
    @Event(value = {R.id.returns_arrow}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow: //返回
                finish();
                break;
        }
    }

    //查询学生可以订购的清单
    public void getNotOrder() {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        requestParams.put("org_id", EshangxueApplication.esx_setting_config.getString("student_org_id", ""));
        requestParams.put("method", "order.search");

        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, requestParams, handler);
    }

    //查询学生已订购的订单
    public void getOnOrder(String CanOrdered) {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));
        requestParams.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        requestParams.put("org_id", EshangxueApplication.esx_setting_config.getString("student_org_id", ""));
        requestParams.put("method", "consumer.searchOrder");
        // The first reply travels with this request and comes back in the reply's message data
        // under CanOrdered, so the handler can compare both lists in one place.
        Bundle CanOrderedBundle = new Bundle();
        CanOrderedBundle.putString("CanOrdered", CanOrdered);
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, requestParams, handler, CanOrderedBundle);
    }

    /**
     * Created during activity construction, so it runs on the main thread. For either method, any
     * code other than 1 changes nothing except the final refresh.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (BusinessDetailsActivity.this.isFinishing()) return;
            try {
                String method = msg.getData().getString("method");
                switch (method) {
                    case "order.search": //查询学生可以订购的清单
                        switch (msg.what) {
                            case 1:
                                String JSON = msg.getData().getString("Json");
                                // The first reply is not parsed here; the second request carries
                                // it along.
                                getOnOrder(JSON);
                                break;
                        }
                        break;
                    case "consumer.searchOrder": //查询学生已订购的订单
                        switch (msg.what) {
                            case 1:
                                String JSONOnOrder = msg.getData().getString("Json");
                                String allOrder = msg.getData().getString("CanOrdered");
                                // Because the list is cleared before parsing, a parse failure
                                // after this point leaves it empty.
                                cDataList.clear();
                                Gson gson = new Gson();
                                CanOrdered canOrdered = gson.fromJson(allOrder, CanOrdered.class);
                                // E.g. if the orderable list holds services A, B and C and
                                // checkOrderService reports B as already ordered, the list becomes
                                // A, C.
                                for (CanOrdered.DataBean oCard : canOrdered.getData()) {
                                    boolean checkOrderService = OrderServiceUtil.checkOrderService(JSONOnOrder, oCard.getServiceCode());
                                    if (!checkOrderService) {
                                        cDataList.add(oCard);
                                    }
                                }
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                showToast.showToast(BusinessDetailsActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
            // Runs after every message, success or not, because it sits outside the try, so the
            // list view always matches cDataList.
            businessDetailsAdapter.notifyDataSetChanged();
        }
    };
}
