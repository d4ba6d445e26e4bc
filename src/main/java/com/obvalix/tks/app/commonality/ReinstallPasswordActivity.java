/*
 * Sets a new password for an account whose phone and verification code arrive in the starting
 * Intent under "VerificationCode". Both password fields get an input filter that rejects
 * emoji-like input. The confirm button checks the two entries before posting the new password,
 * with the stored phone and code, to the server's "user.forgetpass" method. The reply comes back
 * through the handler, which on success shows a message and closes the screen.
 */
package com.obvalix.tks.app.commonality;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 重新设置密码
 */
@ContentView(R.layout.activity_reinstall_password)
public class ReinstallPasswordActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.reinstall_password_pass)
    EditText reinstallPasswordPass;
    @ViewInject(R.id.reinstall_password_again)
    EditText reinstallPasswordAgain;
    @ViewInject(R.id.reinstall_password_affirm)
    TextView reinstallPasswordAffirm;
    /**
     * Set once in onCreate from the Intent and null if the extra is absent; getReinstallPass needs
     * it non-null.
     */
    private VerificationCode.DataBean cDataBean;
    //toast显示
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("设置新密码");
        intent = getIntent();
        cDataBean = intent.getParcelableExtra("VerificationCode");
        setEmojiFilter(reinstallPasswordPass);
        setEmojiFilter(reinstallPasswordAgain);

        // A view keeps one click listener, so whichever of this listener and the annotated onClick
        // is registered last decides which checks the confirm button runs. Only this one enforces
        // the 6 to 16 character length.
        reinstallPasswordAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Length counts UTF-16 chars: 6 passes and 17 fails. An empty confirmation is
                // reported before a mismatch.
                if (reinstallPasswordPass.getText().toString().length() < 6) {
                    showToast.showToast(ReinstallPasswordActivity.this, "请输入6位以上的密码");
                } else if (reinstallPasswordPass.getText().toString().length() > 16) {
                    showToast.showToast(ReinstallPasswordActivity.this, "密码不能超过16位");
                } else if (reinstallPasswordAgain.getText().toString().length() < 1) {
                    showToast.showToast(ReinstallPasswordActivity.this, "请确认密码");
                } else if (!reinstallPasswordAgain.getText().toString().equals(reinstallPasswordPass.getText().toString())) {
                    showToast.showToast(ReinstallPasswordActivity.this, "两次输入不一致");
                } else {
                    getReinstallPass(reinstallPasswordPass.getText().toString());
                }
            }
        });
    }

    /**
     * 设置EditText不可输入表情或者其他的过滤方法
     */
    public static void setEmojiFilter(EditText et) {
        // Built fresh on each call, so each EditText gets its own filter and compiled pattern.
        InputFilter emojiFilter = new InputFilter() {
            Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    // An empty result replaces the insert with nothing, while null below keeps the
                    // input as typed.
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces the field's whole filter array, so any filter set earlier, such as a
        // length limit, no longer applies.
        et.setFilters(new InputFilter[]{emojiFilter});
    }

    //获取按钮
    @Event(type = View.OnClickListener.class,
            value = {R.id.returns_arrow, R.id.reinstall_password_affirm})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
            case R.id.reinstall_password_affirm:
                // This path only requires both fields to be non-empty and equal.
                if (reinstallPasswordPass.getText().toString().length() < 1) {
                    showToast.showToast(this, "请输入密码");
                } else if (reinstallPasswordAgain.getText().toString().length() < 1) {
                    showToast.showToast(this, "请确认密码");
                } else if (!reinstallPasswordAgain.getText().toString().equals(reinstallPasswordPass.getText().toString())) {
                    showToast.showToast(this, "两次输入不一致");
                } else {
                    getReinstallPass(reinstallPasswordPass.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /*
    重置密码
     */
    public void getReinstallPass(String s) {
        HashMap<String, Object> map = new HashMap<>();// 存放请求参数
        // Phone and code come from the Intent data, not from fields on this screen.
        map.put("phone", cDataBean.getPhone());
        map.put("password", s);
        map.put("capatch", cDataBean.getCapatch());
        map.put("method", "user.forgetpass");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // Replies are told apart by the "method" entry; a missing one throws into the
                // catch.
                switch (msg.getData().getString("method")) {
                    case "user.forgetpass":
                        switch (msg.what) {
                            case 1:
                                showToast.showToast(ReinstallPasswordActivity.this, "密码修改成功");
                                // Finishing returns to whatever screen lies below, because
                                // RetrievePasswordActivity finishes itself when it opens this one.
                                finish();
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                // Same message for any exception thrown while handling a reply.
                showToast.showToast(ReinstallPasswordActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };
}
