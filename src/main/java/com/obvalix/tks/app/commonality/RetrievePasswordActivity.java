/*
 * Starts password recovery by sending the typed phone to the server's "user.getcapatch" method. On
 * success it keeps the returned verification data and starts a 120-second countdown on the request
 * button. The next button compares the typed code with the code held from that reply. If they
 * match, it passes the same data object to ReinstallPasswordActivity and closes this screen.
 * Replies arrive through the handler, keyed by their "method" string, and the phone field uses the
 * same emoji filter as the new-password screen.
 */
package com.obvalix.tks.app.commonality;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.VerificationCode;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 找回密码
 */
@ContentView(R.layout.activity_retrieve_password)
public class RetrievePasswordActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.retrieve_password_call)
    EditText retrievePasswordCall;
    @ViewInject(R.id.retrieve_password_get_iv)
    TextView retrievePasswordGetIv;
    @ViewInject(R.id.retrieve_password_code)
    EditText retrievePasswordCode;
    /**
     * 120000 ms total in 1000 ms steps. While it runs the button label differs from the idle text,
     * which blocks new requests.
     */
    private TimeCount timeCount = new TimeCount(120000, 1000);// 构造CountDownTimer对象
    //toast显示
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    /**
     * Null until a code request succeeds and replaced by each later successful reply, so the
     * newest code is the one checked.
     */
    private VerificationCode.DataBean cDataBean;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("找回密码");
        setEmojiFilter(retrievePasswordCall);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending callbacks so the countdown cannot update the button after the activity is
        // destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    /**
     * 设置EditText不可输入表情或者其他的过滤方法
     */
    public static void setEmojiFilter(EditText et) {
        InputFilter emojiFilter = new InputFilter() {
            // Same pattern as in ReinstallPasswordActivity; the first two alternatives are
            // surrogate pairs, so each matches one supplementary character.
            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                Matcher matcher = pattern.matcher(source);
                // Rejects the whole inserted chunk when any matching character appears in it.
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // Only the phone field is filtered; the code field takes input unchanged.
        et.setFilters(new InputFilter[]{emojiFilter});
    }

    //获取按钮
    @Event(type = View.OnClickListener.class,
            value = {R.id.returns_arrow, R.id.retrieve_password_get_iv, R.id.retrieve_password_next})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
            case R.id.retrieve_password_get_iv:
                if (retrievePasswordGetIv.getText().toString().equals("获取验证码")) {
                    // Only the length is checked: 10 or 12 characters show the prompt, and 11
                    // sends the request.
                    if (retrievePasswordCall.getText().toString().length() != 11) {
                        showToast.showToast(this, "请输入11位手机号码");
                    } else {
                        getChangeCode();
                    }
                }
                break;
            case R.id.retrieve_password_next:
                // The code is checked here against the value from the server reply, with no
                // further request. A null cDataBean means no code has been received yet.
                if (cDataBean == null) {
                    showToast.showToast(this, "请先获取验证码");
                } else if (!retrievePasswordCode.getText().toString().equals(cDataBean.getCapatch())) {
                    showToast.showToast(this, "验证码错误");
                } else {
                    // ReinstallPasswordActivity reads this object back with getParcelableExtra
                    // under the same key.
                    intent = new Intent(this, ReinstallPasswordActivity.class);
                    //将对象传递给下一个activity
                    intent.putExtra("VerificationCode", cDataBean);
                    startActivity(intent);
                    // Finishing here means going back from the next screen skips this one.
                    finish();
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
        HashMap<String, Object> map = new HashMap<>();// 存放请求参数
        // Sent exactly as typed; the 11-character check in onClick is the only gate.
        map.put("phone", retrievePasswordCall.getText().toString());
        map.put("method", "user.getcapatch");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("method")) {
                    case "user.getcapatch":
                        switch (msg.what) {
                            case 1:
                                showToast.showToast(RetrievePasswordActivity.this, "验证码发送成功");
                                // If the reply JSON cannot be parsed, the exception skips the
                                // timer start and leaves cDataBean as it was, but the success
                                // toast above has already been shown.
                                cDataBean = new Gson().fromJson(msg.getData().getString("Json"), VerificationCode.class).getData();
                                if (timeCount != null) {
                                    timeCount.start();// 开始计时
                                }
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                // Reached for any exception in the handler, including a missing "method" entry or
                // bad JSON.
                showToast.showToast(RetrievePasswordActivity.this, "网络异常，请稍后再试");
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
            // Restores the idle label so onClick accepts a new request.
            retrievePasswordGetIv.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Whole seconds left, truncated: 45999 ms left shows 45.
            retrievePasswordGetIv.setText("已发送(" + (int) (millisUntilFinished / 1000) + ")");
        }
    }
}
