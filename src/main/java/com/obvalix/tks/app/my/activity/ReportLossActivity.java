/*
 * Lets the user report the student card lost, or lift a loss report, choosing the mode from the
 * stored card status each time the screen resumes. Student details and the phone number are read
 * from the shared settings into the views. The user requests an SMS code, types it and confirms.
 * Each request goes through the shared HTTP client with one Handler, which dispatches the reply by
 * its method name. A sent code starts a two-minute countdown on the code button, and a successful
 * loss or unlock flips the stored status and closes the screen.
 */
package com.obvalix.tks.app.my.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
 * 作用:(学生卡挂失)
 */
@ContentView(R.layout.activity_report_loss)
public class ReportLossActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.report_loss_name)
    TextView reportLossName;
    @ViewInject(R.id.report_loss_class_grade)
    TextView reportLossClassGrade;
    @ViewInject(R.id.report_loss_card)
    TextView reportLossCard;

    /**
     * 短信验证
     */
    @ViewInject(R.id.report_loss_verify)
    TextView reportLossVerify;
    @ViewInject(R.id.report_loss_gain_code)
    TextView reportLossGainCode;
    @ViewInject(R.id.report_loss_call)
    TextView reportLossCall;
    @ViewInject(R.id.report_loss_code)
    EditText reportLossCode;
    @ViewInject(R.id.report_loss_confirm)
    TextView reportLossConfirm;

    private Intent intent;
    /**
     * Two minutes in one-second ticks; created with the activity but started only when the server
     * reports the code was sent.
     */
    private TimeCount timeCount = new TimeCount(120000, 1000);
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    /**
     * Editor on the same settings the screen reads from, used to write the new card status after a
     * successful request.
     */
    private SharedPreferences.Editor editor = EshangxueApplication.esx_setting_config.edit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to the code button after the activity is
        // destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so the mode follows the stored status; only "1" selects loss
        // reporting, while any other value selects unlocking, including the default "0" for a
        // missing key and the "2" written after a loss.
        switch (EshangxueApplication.esx_setting_config.getString("student_card_status", "0")) {
            case "1":
                activityTltleName.setText("学生卡挂失");
                reportLossVerify.setText("挂失验证");
                reportLossConfirm.setText("确认挂失");
                break;
            default:
                activityTltleName.setText("学生卡解挂");
                reportLossVerify.setText("解挂验证");
                reportLossConfirm.setText("确认解挂");
                break;
        }
        reportLossName.setText(EshangxueApplication.esx_setting_config.getString("student_student_name", ""));
        // Grade and class names are joined with no separator between them.
        reportLossClassGrade.setText(EshangxueApplication.esx_setting_config.getString("student_grade_name", "")
                + EshangxueApplication.esx_setting_config.getString("student_class_name", ""));
        reportLossCard.setText(EshangxueApplication.esx_setting_config.getString("student_card_physics_no", ""));
        reportLossCall.setText(EshangxueApplication.esx_setting_config.getString("phone", ""));
    }

    /**
     * 事件分发
     */
    @Event(value = {2131558764, 2131558724, 2131558726, 2131558732, 2131558733}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
            case R.id.report_loss_gain_code:
                // The label equals the bare prompt only when no countdown is running, so taps
                // during the countdown send no new code.
                if (reportLossGainCode.getText().toString().equals("获取验证码")) {
                    getChangeCode();
                }
                break;
            case R.id.report_loss_confirm:
                // The request is chosen by the confirm button's text, which onResume set from the
                // card status, so the visible action and the request sent stay matched.
                if (reportLossCode.getText().toString().equals("")) {
                    showToast.showToast(this, "请填写验证码后再确认");
                } else if (reportLossConfirm.getText().toString().equals("确认挂失")) {
                    getReportLoss();
                } else if (reportLossConfirm.getText().toString().equals("确认解挂")) {
                    getRelieveLoss();
                }
                break;
        }
    }

    /**
     * 验证码发送
     */
    public void getChangeCode() {
        // The code is sent to the phone stored in settings, the same number shown in
        // reportLossCall.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("phone", EshangxueApplication.esx_setting_config.getString("phone", ""));
        map.put("method", "user.getcapatch");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    /**
     * 消费者挂失
     */
    public void getReportLoss() {
        // Loss reporting identifies the card by its platform number and the organisation id, with
        // the typed code as proof.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("org_id", EshangxueApplication.esx_setting_config.getString("student_org_id", ""));
        map.put("capatch", reportLossCode.getText().toString());
        map.put("card_no", EshangxueApplication.esx_setting_config.getString("student_card_platform_no", ""));
        map.put("method", "consumer.losscard");
        Log.e("user_id", "" + map.get("user_id"));
        Log.e("org_id", "" + map.get("org_id"));
        Log.e("card_no", "" + map.get("card_no"));
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    /**
     * 消费者解挂
     */
    public void getRelieveLoss() {
        // Unlocking sends the consumer id instead of the organisation id, together with the same
        // platform card number and typed code.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("consumer_id", EshangxueApplication.esx_setting_config.getString("student_consumer_id", ""));
        map.put("card_no", EshangxueApplication.esx_setting_config.getString("student_card_platform_no", ""));
        map.put("capatch", reportLossCode.getText().toString());
        map.put("method", "consumer.shutdownfreeze");
        Log.e("user_id", "" + map.get("user_id"));
        Log.e("consumer_id", "" + map.get("consumer_id"));
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    /**
     * All three requests share this Handler; msg.what 1 marks success and any other value is
     * ignored with no feedback. Any exception here, including a switch on a missing method key,
     * ends in the network-error toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("method")) {
                    case "user.getcapatch":   //验证码
                        switch (msg.what) {
                            case 1:
                                showToast.showToast(ReportLossActivity.this, "验证码发送成功");
                                if (timeCount != null) {
                                    timeCount.start();
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case "consumer.losscard":  //挂失
                        switch (msg.what) {
                            case 1:
                                showToast.showToast(ReportLossActivity.this, "挂失成功");
                                // commit writes synchronously, so the next time this screen
                                // resumes it reads "2" and offers unlocking.
                                editor.putString("student_card_status", "2").commit();
                                finish();
                                break;
                            default:
                                break;
                        }
                        break;
                    case "consumer.shutdownfreeze": //解挂
                        switch (msg.what) {
                            case 1:
                                showToast.showToast(ReportLossActivity.this, "解除挂失成功");
                                // Status "1" makes the next onResume offer loss reporting again.
                                editor.putString("student_card_status", "1").commit();
                                finish();
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                showToast.showToast(ReportLossActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };

    /**
     * 验证码
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            reportLossGainCode.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Whole seconds come from integer division, e.g. 65400 ms left gives 65 and the label
            // 获取验证码(65); onFinish later restores the bare prompt, which lets the button send
            // again.
            reportLossGainCode.setText("获取验证码" + "(" + millisUntilFinished / 1000 + ")");
        }

    }
}
