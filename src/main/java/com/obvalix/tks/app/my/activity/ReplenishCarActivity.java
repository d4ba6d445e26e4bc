/*
 * Lets a parent replace a student's card. It displays stored student details, requests an SMS code
 * and submits the new card number together with that code. Both network calls go through
 * OneHttpClient with the shared handler, which branches on the "method" string in each reply's
 * data. TimeCount drives a two-minute countdown on the code button that starts only after the
 * server confirms the code was sent, and it is cancelled in onDestroy.
 */
package com.obvalix.tks.app.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 补换卡
 */
@ContentView(R.layout.activity_replenish_car)
public class ReplenishCarActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.replenish_car_name)
    TextView replenishCarName;
    @ViewInject(R.id.replenish_car_class_grade)
    TextView replenishCarClassGrade;
    @ViewInject(R.id.replenish_car_card)
    TextView replenishCarCard;
    @ViewInject(R.id.replenish_car_call)
    TextView replenishCarCall;
    @ViewInject(R.id.replenish_car_code)
    EditText replenishCarCode;
    @ViewInject(R.id.replenish_car_gain_code)
    TextView replenishCarGainCode;
    @ViewInject(R.id.replenish_car_new_card)
    EditText replenishCarNewCard;
    private Intent intent;
    /**
     * 2 * 60 * 1000 = 120000 ms total with a 1000 ms tick, so the label counts down from about 120
     * seconds one second at a time.
     */
    private TimeCount timeCount = new TimeCount(2 * 60 * 1000, 1000);//构造CountDownTimer对象
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("补换卡");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to views of a destroyed activity.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume so the stored student details are current each time the screen shows.
        replenishCarName.setText(EshangxueApplication.esx_setting_config.getString("student_student_name", ""));
        // Concatenates grade and class with a "班" suffix; grade "3" and class "2" give "32班".
        replenishCarClassGrade.setText(EshangxueApplication.esx_setting_config.getString("student_grade_name", "") + EshangxueApplication.esx_setting_config.getString("student_class_name", "") + "班");
        replenishCarCard.setText(EshangxueApplication.esx_setting_config.getString("student_card_physics_no", ""));
        replenishCarCall.setText(EshangxueApplication.esx_setting_config.getString("phone", ""));
    }

    @Event(type = View.OnClickListener.class, value = {R.id.returns_arrow, R.id.replenish_car_confirm, R.id.replenish_car_gain_code, R.id.replenish_car_course_customer_service, R.id.replenish_car_phone_customer_service})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.replenish_car_gain_code:
                // The label equals "获取验证码" exactly only while no countdown is running. During a
                // countdown it reads "获取验证码(n)", so taps send nothing until onFinish restores it.
                if (replenishCarGainCode.getText().toString().equals("获取验证码")) {
                    getChangeCode();
                }
                break;
            case R.id.replenish_car_confirm:
                // Checks run in order, so with both fields empty only the code message shows, and
                // the request is sent only when both fields are non-empty.
                if (replenishCarCode.getText().toString().equals("")) {
                    showToast.showToast(ReplenishCarActivity.this, "请填写验证码后再确认");
                } else if (replenishCarNewCard.getText().toString().equals("")) {
                    showToast.showToast(ReplenishCarActivity.this, "新卡号不能为空");
                } else {
                    getChangeCard();
                }
                break;
            case R.id.returns_arrow:
                finish();
                break;
        }
    }

    /**
     * 验证码timer
     */
    class TimeCount extends CountDownTimer {  //参数依次为总时长,和计时的时间间隔
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {   //计时完毕时触发
            // Restoring the exact label re-enables the code request check in onClick.
            replenishCarGainCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) { //计时过程显示
            // Integer division truncates, so 119500 ms left shows "获取验证码(119)".
            replenishCarGainCode.setText("获取验证码(" + (int) (millisUntilFinished / 1000) + ")");
        }

    }

    /**
     * 处理接口返回结果(user.getcapatch、consumer.changecard)
     */
    Handler handler = new Handler() {
        // Each reply is routed by the "method" string in its data bundle. Only what == 1 counts as
        // success, and other codes are ignored here.
        @Override
        public void handleMessage(Message msg) {
            try {
                // A missing "method" makes this switch on a null String, which throws
                // NullPointerException and lands in the catch below.
                switch (msg.getData().getString("method")) {
                    case "user.getcapatch":
                        switch (msg.what) {
                            case 1:
                                showToast.showToast(ReplenishCarActivity.this, "验证码发送成功");
                                if (timeCount != null) {
                                    // The countdown starts only once the server reports the code
                                    // was sent, not when the button is tapped.
                                    timeCount.start();
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case "consumer.changecard":
                        switch (msg.what) {
                            case 1:
                                // Stores the new card number that was sent (the request's bundle
                                // carries it back), not what the field holds now. commit writes
                                // synchronously before the screen finishes.
                                EshangxueApplication.esx_setting_config.edit().putString("student_card_platform_no",msg.getData().getString("student_card_platform_no")).commit();
                                showToast.showToast(ReplenishCarActivity.this, "更换成功");
                                // Closes the screen after a successful change, so the user returns
                                // to the previous screen.
                                finish();
                                break;
                            default:
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception in handling, including the null method case, ends in the same
                // generic network toast.
                showToast.showToast(ReplenishCarActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };

    /**
     * 获取验证码(user.getcapatch)
     */
    public void getChangeCode() {
        // Sends the stored token, user id and phone; empty strings go out for any key not saved.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("phone", EshangxueApplication.esx_setting_config.getString("phone", ""));
        map.put("method", "user.getcapatch");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        // The reply comes back through handler, so its callbacks run on the thread that handler
        // was created on.
        httpClient.request(this, map, handler);
    }

    /**
     * 更换卡(consumer.changecard)
     */
    public void getChangeCard() {
        // The consumer id comes from preferences, while the new card number and code come from the
        // two input fields.
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));
        map.put("student_card_platform_no", replenishCarNewCard.getText().toString());
        map.put("capatch", replenishCarCode.getText().toString());
        map.put("method", "consumer.changecard");
        Bundle bundle = new Bundle();
        // Takes the value from the map, so the bundle holds the same string that was sent. The
        // handler reads it back on success.
        bundle.putString("student_card_platform_no", (String) map.get("student_card_platform_no"));
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        // The four-argument call carries the bundle with the request so the reply can return the
        // submitted card number.
        httpClient.request(this, map, handler, bundle);
    }
}
