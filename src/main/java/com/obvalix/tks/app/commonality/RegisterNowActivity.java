/*
 * Registers a new account from a form holding a parent name, phone, code and password. Tapping the
 * code button sends the phone to the server's "user.getcapatch" method, and a successful reply
 * starts a 120-second countdown that relabels the button. Tapping next checks the fields in order
 * and posts them to "user.register". Both requests go through OneHttpClient with the shared
 * handler, which routes each reply by the "method" string in its data and treats what == 1 as
 * success. A successful registration stores the login details in the application settings, opens
 * TabhostFragmentActivity and closes this screen.
 */
package com.obvalix.tks.app.commonality;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.RegisterMessage;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 快速注册页面
 */
@ContentView(R.layout.activity_register_now)
public class RegisterNowActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.register_now_patriarch)
    EditText registerNowPatriarch;
    @ViewInject(R.id.register_now_phone)
    EditText registerNowPhone;
    @ViewInject(R.id.register_now_code)
    EditText registerNowCode;
    @ViewInject(R.id.register_now_password)
    EditText registerNowPassword;
    @ViewInject(R.id.register_now_get_iv)
    TextView registerNowGetIv;
    @ViewInject(R.id.register_now_next)
    TextView registerNowNext;
    @ViewInject(R.id.register_now_verify)
    EditText registerNowVerify;

    private Intent intent;
    /**
     * Counts down 120000 ms in 1000 ms steps. The same instance is restarted for each code
     * request, and while it runs the button label differs from the idle text, which is what blocks
     * a new request.
     */
    private TimeCount timeCount = new TimeCount(120000, 1000);// 构造CountDownTimer对象
    //toast显示
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    /**
     * Editor over the application-wide settings; the register reply writes the saved login fields
     * through it, committing after each put.
     */
    private SharedPreferences.Editor editor = EshangxueApplication.esx_setting_config.edit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("注册");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops pending tick and finish callbacks, which would otherwise keep writing
        // to the code button after the screen is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    //获取按钮
    @Event(type = View.OnClickListener.class,
            value = {R.id.returns_arrow, R.id.register_now_get_iv, R.id.register_now_next})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
            case R.id.register_now_get_iv:
                // The button shows this idle text only before the first request and after the
                // countdown ends, so taps during the countdown do nothing.
                if (registerNowGetIv.getText().toString().equals("获取验证码")) {
                    // Only emptiness is checked here, so any non-empty phone text is sent.
                    if (registerNowPhone.getText().toString().equals("")) {
                        showToast.showToast(this, "新手机号不能为空");
                    } else {
                        getChangeCode();
                    }
                }
                break;
            case R.id.register_now_next:
                // Checks run in order and stop at the first failure, so one message shows per tap.
                // The password must be 6 to 16 characters: 5 fails, 6 and 16 pass, 17 fails.
                if (registerNowPatriarch.getText().toString().equals("")) {
                    showToast.showToast(this, "请输入家长姓名");
                } else if (registerNowPhone.getText().toString().equals("")) {
                    showToast.showToast(this, "请输入11位手机号码");
                } else if (registerNowCode.getText().toString().equals("")) {
                    showToast.showToast(this, "请输入验证码");
                } else if (registerNowPassword.getText().toString().length() < 6) {
                    showToast.showToast(this, "请输入6位以上的密码");
                } else if (registerNowPassword.getText().toString().length() > 16) {
                    showToast.showToast(this, "密码不能超过16位");
                } else {
                    getRegister();
                }
                break;
            default:
                break;
        }
    }

    /*
    获取验证码
     */
    public void getChangeCode() {
        // The "method" entry names the server action, and the same key comes back in the reply so
        // the handler can tell the responses apart.
        HashMap<String, Object> map = new HashMap<>();// 存放请求参数
        map.put("phone", registerNowPhone.getText().toString());
        map.put("method", "user.getcapatch");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    /*
    注册
     */
    public void getRegister() {
        HashMap<String, Object> map = new HashMap<>();// 存放请求参数
        map.put("user_name", "" + registerNowPatriarch.getText().toString());
        map.put("phone", "" + registerNowPhone.getText().toString());
        map.put("capatch", "" + registerNowCode.getText().toString());
        map.put("password", "" + registerNowPassword.getText().toString());
        map.put("method", "user.register");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    /**
     * Created while the activity is built, so it runs on that thread's looper, and replies posted
     * to it may touch the views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // A reply without a "method" entry makes this switch throw on null, which lands in
                // the catch below and shows the network error toast.
                switch (msg.getData().getString("method")) {
                    case "user.getcapatch":
                        // Only what == 1 is acted on; any other code is ignored without a message.
                        switch (msg.what) {
                            case 1:
                                showToast.showToast(RegisterNowActivity.this, "验证码发送成功");
                                if (timeCount != null) {
                                    timeCount.start();// 开始计时
                                }
                                break;
                        }
                        break;
                    case "user.register":
                        switch (msg.what) {
                            case 1:
                                // Phone and password are read back from the form, not from the
                                // reply, so the stored values are whatever the fields hold when
                                // the reply arrives.
                                editor.putString("phone", registerNowPhone.getText().toString()).commit();
                                editor.putString("password", registerNowPassword.getText().toString()).commit();
                                // Parses the full reply JSON. A malformed body or a missing data
                                // object throws into the catch after phone and password have
                                // already been committed.
                                RegisterMessage registerMessage = new Gson().fromJson(msg.getData().getString("Json"), RegisterMessage.class);
                                RegisterMessage.DataBean rDataBean = registerMessage.getData();
                                editor.putString("user_id", rDataBean.getUser_id()).commit();
                                editor.putString("user_name", rDataBean.getUser_name()).commit();
                                editor.putString("token", rDataBean.getToken()).commit();
                                intent = new Intent(RegisterNowActivity.this, TabhostFragmentActivity.class);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                // Closes this screen through the application's own activity
                                // handling instead of calling finish() directly.
                                EshangxueApplication.getInstance().finishActivity(RegisterNowActivity.this);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception while handling a reply, including parse failures, ends here with
                // the same message.
                showToast.showToast(RegisterNowActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };

    /**
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restoring the idle text lets onClick accept a new code request.
            registerNowGetIv.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Shows whole seconds left, truncated: 119500 ms left gives 119.
            registerNowGetIv.setText("已发送(" + (int) (millisUntilFinished / 1000) + ")");
        }
    }
}
