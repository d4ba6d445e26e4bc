/*
 * Changes the account phone number in two round trips through the same handler. The gain-code
 * button asks for a verification code for the typed new number. On success the handler starts a
 * 120-second countdown that rewrites the button label, and the label check in onClick ignores
 * presses until onFinish restores the plain text. The confirm button checks that the password, new
 * number and code are filled, then sends them together with the old number from settings. On
 * success the handler saves the new number to settings and closes the screen, and onDestroy
 * cancels the countdown.
 */
package com.obvalix.tks.app.my.activity;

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

/*手机号码修改页面*/
@ContentView(R.layout.activity_edit_call)
public class EditCallActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.edit_call_call)
    TextView editCallCall;
    @ViewInject(R.id.edit_call_new_call)
    EditText editCallNewCall;
    @ViewInject(R.id.edit_call_password)
    EditText editCallPassword;
    @ViewInject(R.id.edit_call_gain_code)
    TextView editCallGainCode;
    @ViewInject(R.id.edit_call_code)
    EditText editCallCode;

    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    /**
     * 120000 ms in total with a tick every 1000 ms. It is created once here and restarted on each
     * successful code request.
     */
    private TimeCount timeCount = new TimeCount(120000, 1000);                 //调用计时任务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityTltleName.setText("修改账号");
        editCallCall.setText(EshangxueApplication.esx_setting_config.getString("phone", ""));
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from writing to the button after the screen is
        // gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }
    @Event(type =View.OnClickListener.class,value = {R.id.returns_arrow,R.id.edit_call_gain_code,R.id.edit_call_confirm})
    private void onClick(View view){
        //点击事件
        switch (view.getId()){
            case R.id.returns_arrow:
                finish();
                break;
            //获取验证码
            case R.id.edit_call_gain_code:
                // The label equals the plain text only before the first countdown or after
                // onFinish. Taps during the countdown, while the label carries a seconds suffix,
                // do nothing.
                if(editCallGainCode.getText().toString().equals("获取验证码")){
                    if(editCallNewCall.getText().toString().equals("")){
                        showToast.showToast(this,"新手机号不能为空");
                    }else {
                        getChangeCode();
                    }
                }
                break;
            //确定修改
            case R.id.edit_call_confirm:
                // The checks run in the order password, new number, code. The first empty field
                // shows its toast, and the break skips the request.
                if(editCallPassword.getText().toString().equals("")){
                    showToast.showToast(this,"登录密码不能为空");
                  break;
                }
                if(editCallNewCall.getText().toString().equals("")){
                    showToast.showToast(this,"新手机号不能为空");
                  break;
                }
                if(editCallCode.getText().toString().equals("")){
                    showToast.showToast(this,"请填写验证码后再确认");
                  break;
                }
                getChangeCall();
                break;
        }
    }
    /**
     * 处理获取验证码和修改手机号码的请求结果
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A null method makes the String switch throw, which lands in the catch and its
                // network-error toast. Replies whose what is anything other than 1 are ignored.
                switch (msg.getData().getString("method")) {
                    //获取验证码
                    case "user.getcapatch":
                        switch (msg.what) {
                            case 1:
                                showToast.showToast(EditCallActivity.this, "验证码发送成功");
                                if (timeCount != null) {
                                    // The countdown starts only when the server reports success,
                                    // not when the button is pressed.
                                    timeCount.start();
                                }
                                break;
                        }

                        break;
                    //获取修改手机号码
                    case "user.changephone":
                        switch (msg.what) {
                            case 1:
                                // The saved number is read from the message data, where the bundle
                                // sent by getChangeCall is expected to arrive, not from the edit
                                // text. commit writes to settings synchronously.
                                EshangxueApplication.esx_setting_config.edit().putString("phone", msg.getData().getString("new_phone")).commit();
                                showToast.showToast(EditCallActivity.this, "修改成功");
                                finish();
                                break;
                        }
                        break;
                }
            } catch (Exception E) {
                showToast.showToast(EditCallActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };
    /*计时类*/
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕可以点击获取验证码
            editCallGainCode.setText("获取验证码");

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示倒计时时间
            // Shows whole seconds left, truncated: with 45300 ms left the label reads 获取验证码(45).
            editCallGainCode.setText("获取验证码" + "(" + (int) (millisUntilFinished / 1000) + ")");
        }

    }
    /**
     * 获取验证码
     */
    public void getChangeCode() {
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        requestMap.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        // The code is sent to the typed new number, not to the one stored in settings.
        requestMap.put("phone", editCallNewCall.getText().toString());
        requestMap.put("method", "user.getcapatch");

        OneHttpClient oneHttpClient = OneHttpClient.getOneHttpClient();
        oneHttpClient.request(this, requestMap, handler);
    }
    /**
     * 修改手机号码
     */
    public void getChangeCall() {
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        requestMap.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        // old_phone comes from settings, the same value that onCreate shows in editCallCall.
        requestMap.put("old_phone", EshangxueApplication.esx_setting_config.getString("phone", ""));
        requestMap.put("password", editCallPassword.getText().toString());
        requestMap.put("new_phone", editCallNewCall.getText().toString());
        requestMap.put("capatch", editCallCode.getText().toString());
        requestMap.put("method", "user.changephone");
        Bundle bundle = new Bundle();
        // Extra data passed to the client with the request, so the handler can read new_phone back
        // when the change succeeds.
        bundle.putString("new_phone", (String) requestMap.get("new_phone"));

        OneHttpClient oneHttpClient = OneHttpClient.getOneHttpClient();
        oneHttpClient.request(this, requestMap, handler, bundle);
    }
}
