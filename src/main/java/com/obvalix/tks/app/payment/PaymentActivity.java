/*
 * Lists a student's campus payments in three sections, unpaid, paid and expired, with
 * pull-to-refresh. getPaymentList sends a payment.list request with ids from the app settings.
 * handler parses the reply into a PaymentDTOWrap and flattens it into listData, which
 * PaymentAdapter renders by each row's view type. The list loads on create and is cleared and
 * reloaded on each resume and each refresh.
 */
package com.obvalix.tks.app.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.common.GsonUtil;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.Common;
import com.obvalix.tks.app.commonality.http.OneHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_payment_list)
public class PaymentActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.payment_list)
    RecyclerView paymentList;
    @ViewInject(R.id.payment_swiperefreshlayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<PaymentDTO> listData;
    private PaymentAdapter paymentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected view fields are used right after this call, so they must be bound by the
        // time the base class's onCreate returns.
        super.onCreate(savedInstanceState);

        activityTltleName.setText("校园缴费");
        listData = new ArrayList<>();
        // The adapter keeps this same list, so every later change is made in place and followed by
        // notifyDataSetChanged.
        paymentAdapter = new PaymentAdapter(this, listData);
        paymentList.setAdapter(paymentAdapter);
        paymentList.setLayoutManager(new LinearLayoutManager(this));
        paymentAdapter.notifyDataSetChanged();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying first empties the screen before the reload.
                listData.clear();
                paymentAdapter.notifyDataSetChanged();
                getPaymentList();
            }
        });
        getPaymentList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so the list is rebuilt from a
        // fresh reply each time.
        listData.clear();
        paymentAdapter.notifyDataSetChanged();
        getPaymentList();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Common common = msg.getData().getParcelable("common");
            // Only payment.list replies are handled; any other method is ignored.
            switch (msg.getData().getString("method")) {

                case "payment.list":
                    PaymentDTOWrap paymentDTOWrap = null;
                    try {
                        paymentDTOWrap = new Gson().fromJson(GsonUtil.emptyStringToNull(common.getDataJson()), PaymentDTOWrap.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Missing or unparsable data is shown as empty sections
                    if (paymentDTOWrap == null) {
                        paymentDTOWrap = new PaymentDTOWrap();
                    }
                    // Builds one flat list, adding for each section a header row and then that
                    // section's items or a single empty placeholder. For example, 2 unpaid, no
                    // paid and 1 expired payment give types 1,0,0,2,4,3,6, seven rows in all.
                    listData.clear();
                    listData.add(new PaymentDTO(1));
                    if (paymentDTOWrap.getPaymentUnPay()!= null && paymentDTOWrap.getPaymentUnPay().size() > 0) {
                        for (PaymentDTO paymentDTO : paymentDTOWrap.getPaymentUnPay()) {
                            // The view type is set by section, and PaymentAdapter picks its layout
                            // and bindings from it: 0 for unpaid, 5 for paid, 6 for expired.
                            paymentDTO.setViewType(0);
                        }
                        listData.addAll(paymentDTOWrap.getPaymentUnPay());
                    }else {
                        listData.add(new PaymentDTO(4));
                    }

                    listData.add(new PaymentDTO(2));
                    if (paymentDTOWrap.getPaymentAlreadyPay()!= null && paymentDTOWrap.getPaymentAlreadyPay().size() > 0) {
                        for (PaymentDTO paymentDTO : paymentDTOWrap.getPaymentAlreadyPay()) {
                            paymentDTO.setViewType(5);
                        }
                        listData.addAll(paymentDTOWrap.getPaymentAlreadyPay());
                    }else {
                        listData.add(new PaymentDTO(4));
                    }

                    listData.add(new PaymentDTO(3));
                    if (paymentDTOWrap.getPaymentInvalidate() != null && paymentDTOWrap.getPaymentInvalidate().size() > 0) {
                        for (PaymentDTO paymentDTO : paymentDTOWrap.getPaymentInvalidate()) {
                            paymentDTO.setViewType(6);
                        }
                        listData.addAll(paymentDTOWrap.getPaymentInvalidate());
                    }else {
                        listData.add(new PaymentDTO(4));
                    }
                    // Stops the spinner that getPaymentList started.
                    swipeRefreshLayout.setRefreshing(false);
                    paymentAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };


    public void getPaymentList() {
        // The spinner stays on until handler's payment.list branch turns it off.
        swipeRefreshLayout.setRefreshing(true);
        HashMap<String, Object> map = new HashMap<>();
        // Both ids come from the stored settings and are sent as empty strings when not stored.
        map.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("method", "payment.list");
        OneHttpClient.getOneHttpClient().request(PaymentActivity.this, map, handler);
    }

}
