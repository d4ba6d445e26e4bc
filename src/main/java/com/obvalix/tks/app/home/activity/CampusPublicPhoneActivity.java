/*
 * Shows the signed-in student's campus call card number and balance, and routes taps to the
 * recharge, recharge-history and call-history screens. Each onResume sends a "call.cardDetail"
 * request through OneHttpClient, using ids read from the shared settings. The reply comes back
 * through the handler, which parses it with Gson into cDataBean and fills the two text views. The
 * recharge tap uses that cached cDataBean, so it only moves on once a reply has been parsed.
 */
package com.obvalix.tks.app.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.CallCardDetail;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.AnimateFirstDisplayListener;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 校园公话
 */
@ContentView(R.layout.activity_campus_public_phone)
public class CampusPublicPhoneActivity extends BaseAppCompatActivity {


    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.campus_call_card)
    TextView campusCallCard;
    @ViewInject(R.id.campus_call_balance)
    TextView campusCallBalance;

    private Intent intent;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    /**
     * Latest parsed card detail. It stays null until the first reply with what == 1, and the
     * recharge branch checks for that null.
     */
    private CallCardDetail.DataBean cDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityTltleName.setText("校园公话");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the card number and balance each time
        // the screen comes back into view, for example after returning from
        // PublicPhoneChargingActivity.
        getCardDetail();
    }


    @Event(value = {R.id.returns_arrow, R.id.charging_records_rl, R.id.call_records_rl, R.id.campus_call_charging}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
            case R.id.campus_call_charging://充值
                // These null checks stop the tap from going on before any card detail has arrived
                // or when the card record has no school. An empty school id is treated the same as
                // missing data.
                if (null != cDataBean && null != cDataBean.getCardInfo() && null != cDataBean.getCardInfo().getSchool() && !cDataBean.getCardInfo().getSchool().getSchoolId().equals("")) {
                    // Only status "1" allows a recharge. Any other value, such as "0", shows the
                    // toast and leaves the switch.
                    if (!cDataBean.getCardInfo().getStatus().equals("1")) {
                        showToast.showToast(this, "当前卡状态不可充值！");
                        break;
                    }

                    // Second gate: even with a usable card, the merchant must have online payment
                    // turned on.
                    if (!cDataBean.isMerchantStatus()) {
                        showToast.showToast(this, "商户未开通在线支付,暂时不可充值！");
                        break;
                    }

                    intent = new Intent(this, PublicPhoneChargingActivity.class);
                    // The whole cached card detail goes to the charging screen under the key
                    // "CallCardDetail".
                    intent.putExtra("CallCardDetail", cDataBean);
                    startActivity(intent);
                } else {
                    showToast.showToast(this, "未获得卡数据，请稍后再试");
                }
                break;
            case R.id.charging_records_rl:
                intent = new Intent(this, CallChargingRecordsActivity.class);
                startActivity(intent);
                break;
            case R.id.call_records_rl:
                intent = new Intent(this, CallRecordsActivity.class);
                startActivity(intent);
                break;
        }
    }


    //图片加载第一次显示监听器
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    //获取卡详情
    public void getCardDetail() {
        HashMap<String, Object> map = new HashMap<>();
        // Each setting falls back to an empty string when absent, so the request is still sent
        // with blank values.
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("card_physics_no", EshangxueApplication.esx_setting_config.getString("student_card_physics_no", ""));
        map.put("org_id", EshangxueApplication.esx_setting_config.getString("student_org_id", ""));
        // The "method" value picks the server call and is also read back from the reply bundle,
        // which is how handleMessage routes the result.
        map.put("method", "call.cardDetail");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        // The request returns at once; its outcome is delivered later as a Message to the handler
        // below.
        httpClient.request(this, map, handler);
    }


    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, and
     * the view updates in handleMessage run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("method")) {
                    case "call.cardDetail":
                        // Only what == 1 is handled; any other result code is ignored without
                        // feedback.
                        switch (msg.what) {
                            case 1:
                                cDataBean = new Gson().fromJson(msg.getData().getString("Json"), CallCardDetail.class).getData();
                                // A code of 1 inside the parsed data means the card was found; any
                                // other code only shows a toast and leaves the old text.
                                if (cDataBean.getCode() == 1) {
                                    campusCallCard.setText("卡号：" + cDataBean.getCardInfo().getCardNo());
                                    campusCallBalance.setText(cDataBean.getCardInfo().getBalance());
                                } else {
                                    showToast.showToast(CampusPublicPhoneActivity.this, "未查询到卡信息");
                                }
                                break;
                        }
                        break;

                }
            } catch (Exception e) {
                // Any exception in parsing or routing, including a missing "method" string in the
                // bundle, ends up as this generic network message.
                showToast.showToast(CampusPublicPhoneActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };


}
