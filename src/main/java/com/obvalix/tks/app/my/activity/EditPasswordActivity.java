/*
 * Changes the login password after a code is sent to the phone number stored in settings. The
 * gain-code button requests the code without any input. On a successful reply the handler starts a
 * 120-second countdown, and its label blocks further requests until it ends. The confirm button
 * runs validatePassword and, if that passes, sends the old password, the new password and the
 * code. On success the handler stores the new password in settings and closes the screen, and
 * onDestroy cancels the countdown.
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
import com.obvalix.tks.app.common.StringUtil;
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
 *  修改密码页面
 */
@ContentView(R.layout.activity_edit_password)
public class EditPasswordActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.edit_password_old)
    EditText editPasswordOld;
    @ViewInject(R.id.edit_password_new)
    EditText editPasswordNew;
    @ViewInject(R.id.edit_password_again)
    EditText editPasswordAgain;
    @ViewInject(R.id.edit_password_gain_code)
    TextView editPasswordGainCode;
    @ViewInject(R.id.edit_password_code)
    TextView editPasswordCode;

    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    /**
     * 120000 ms in total with a tick every 1000 ms. It is created once here and restarted on each
     * successful code request.
     */
    private TimeCount timeCount = new TimeCount(120000, 1000);                 //调用计时任务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityTltleName.setText("修改密码");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the timer from writing to the button after the screen is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }
    @Event(type =View.OnClickListener.class,value = {R.id.returns_arrow,R.id.edit_password_gain_code,R.id.edit_password_confirm})
    private void onClick(View view){
        //点击事件
        switch (view.getId()){
            case R.id.returns_arrow:
                finish();
                break;
            //获取验证码
            case R.id.edit_password_gain_code:
                // Acts only when the label is exactly the plain text, so taps during the
                // countdown, while the label shows seconds, send nothing.
                if(editPasswordGainCode.getText().toString().equals("获取验证码")){
                    getChangeCode();
                }
                break;
            //确认修改
            case R.id.edit_password_confirm:
                // validatePassword shows its own toast when it fails, so nothing else is done here
                // in that case.
                if (validatePassword()) {
                    getChangePassword();
                }
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A null method makes the String switch throw, which is handled by the catch and
                // its toast. For both methods only what == 1 is acted on.
                switch (msg.getData().getString("method")) {
                    //获取验证码
                    case "user.getcapatch":
                        switch (msg.what) {
                            case 1:
                                showToast.showToast(EditPasswordActivity.this, "验证码发送成功");
                                if (timeCount != null) {
                                    // The countdown starts only after the server confirms that the
                                    // code was sent.
                                    timeCount.start();
                                }
                                break;
                        }
                        break;
                    //获取修改密码
                    case "user.changepass":
                        switch (msg.what) {
                            case 1:
                                // The stored value is read from the new-password field when the
                                // reply arrives. commit writes to settings synchronously.
                                EshangxueApplication.esx_setting_config.edit().putString("password", editPasswordNew.getText().toString()).commit();
                                showToast.showToast(EditPasswordActivity.this, "修改成功");
                                finish();
                                break;
                        }
                        break;
                }
            } catch (Exception E) {
                showToast.showToast(EditPasswordActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕可以点击获取验证码
            editPasswordGainCode.setText("获取验证码");

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示倒计时时间
            // Whole seconds, truncated: with 9999 ms left the label reads 获取验证码(9).
            editPasswordGainCode.setText("获取验证码" + "(" + (int) (millisUntilFinished / 1000) + ")");
        }

    }


    /**
     * 校验修改密码的输入
     *
     * @return 输入是否有效
     */
    private boolean validatePassword() {
        final String oldPwd = editPasswordOld.getText().toString();
        final String newPwd = editPasswordNew.getText().toString();
        final String newPwdAgain = editPasswordAgain.getText().toString();
        final String passCode = editPasswordCode.getText().toString();

        // The checks run in order, and only the first failing one shows a toast. valid stays false
        // unless every check passes.
        boolean valid = false;
        if (StringUtil.isEmpty(oldPwd)) {
            showToast.showToast(this, "请输入旧密码！");
        } else if (StringUtil.isEmpty(newPwd)) {
            showToast.showToast(this, "请输入新密码！");
        } else if (newPwd.length() < 6) {
            showToast.showToast(this, "请输入6位以上的密码！");
        } else if (newPwd.length() > 16) {
            showToast.showToast(this, "密码不能超过16位！");
        } else if (StringUtil.isEmpty(newPwdAgain)) {
            showToast.showToast(this, "请再次输入新密码！");
        } else if (!newPwd.equals(newPwdAgain)) {
            showToast.showToast(this, "确认密码请保持一致！");
        } else if (newPwd.equals(oldPwd)) {
            showToast.showToast(this, "新密码不能与旧密码相同！");
        } else if (StringUtil.isEmpty(passCode)) {
            showToast.showToast(this, "请输入验证码！");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 获取验证码
     */
    public void getChangeCode() {
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        requestMap.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        // The code goes to the phone stored in settings, so the user types no number on this
        // screen.
        requestMap.put("phone", EshangxueApplication.esx_setting_config.getString("phone", ""));
        requestMap.put("method", "user.getcapatch");

        OneHttpClient oneHttpClient = OneHttpClient.getOneHttpClient();
        oneHttpClient.request(this, requestMap, handler);
    }
    /**
     * 获取修改密码
     */
    public void getChangePassword() {
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        requestMap.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        requestMap.put("old_password", editPasswordOld.getText().toString());
        requestMap.put("new_password", editPasswordNew.getText().toString());
        // Sent under the key capatch, the same key the phone-change screen uses for its code.
        requestMap.put("capatch", editPasswordCode.getText().toString());
        requestMap.put("method", "user.changepass");

        OneHttpClient oneHttpClient = OneHttpClient.getOneHttpClient();
        oneHttpClient.request(this, requestMap, handler);
    }
}
