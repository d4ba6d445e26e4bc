/*
 * Lists the account's students from the "StudentInformationJson" preference in a grid under the
 * account phone number; tapping a student opens OrderDetailsActivity for that student. The student
 * list is built once in onCreate and shared with OrderInformationAdapter, which reads from it.
 */
package com.obvalix.tks.app.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.StudentInformation;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.home.adapter.OrderInformationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订购信息查询
 */
@ContentView(R.layout.activity_order_information)
public class OrderInformationActivity extends BaseAppCompatActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.order_information_ID)
    TextView orderInformationID;
    @ViewInject(R.id.order_information_gridview)
    GridView orderInformationGridview;
    private Intent intent;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private OrderInformationAdapter orderInformationAdapter;
    /**
     * The adapter and onItemClick both index into this one list, so it is only refilled in place.
     */
    private List<StudentInformation.DataBean> sDataBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("订购信息查询");
        // Shows the stored phone as the account label, or just "账号：" when no phone is saved.
        orderInformationID.setText("账号：" + EshangxueApplication.esx_setting_config.getString("phone", ""));

        sDataBeanList.clear();
        // Uses the same preference key and parsing as the manage-students screen, so both screens
        // list the same students.
        sDataBeanList.addAll(new Gson().fromJson(EshangxueApplication.esx_setting_config.getString("StudentInformationJson", ""), StudentInformation.class).getData());
        orderInformationAdapter = new OrderInformationAdapter(OrderInformationActivity.this, sDataBeanList);
        orderInformationGridview.setAdapter(orderInformationAdapter);
        orderInformationGridview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.order_information_gridview:
                intent = new Intent(OrderInformationActivity.this, OrderDetailsActivity.class);
                // Every position is used directly as a list index, so the adapter's count must not
                // exceed the list size.
                intent.putExtra("StudentInformation", sDataBeanList.get(position));
                startActivity(intent);
                break;
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.returns_arrow})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
        }
    }

    /**
     * Any incoming message only redraws the grid. Returning false leaves the message to Handler's
     * own handleMessage too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    orderInformationAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });
}
