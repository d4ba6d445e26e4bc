/*
 * Lets a user sign in with a phone number and password, then opens the tabbed main screen. A tap
 * on the login button checks the inputs and calls requestLogin, which encrypts the fields and
 * posts them to the address held in OneHttpClient.URL_PR. On a 200 reply the callback stores the
 * credentials and the parsed user data in the application's shared preferences, then sends message
 * 1 to handler, which starts TabhostFragmentActivity and finishes this screen. The back key
 * toggles an exit-confirmation dialog, and in debug builds a long press on the login button lets
 * the server address be switched.
 */
package com.obvalix.tks.app.commonality;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.BuildConfig;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.Common;
import com.obvalix.tks.app.commonality.entity.LoginParameter;
import com.obvalix.tks.app.commonality.http.Canstance;
import com.obvalix.tks.app.commonality.http.CommonCallback;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.RequestEncryptionUtil;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseAppCompatActivity {
    /**
     * Exit-confirmation dialog shared by onBackPressed and the cancel and confirm buttons; its
     * content is set just before each time it is shown.
     */
    private Dialog dialog;
    private Intent intent;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    @ViewInject(R.id.login_call)
    EditText loginCall;
    @ViewInject(R.id.login_password)
    EditText loginPassword;
    /**
     * One editor over the application's settings preferences, reused by every write in the login
     * callback; each put is followed by its own commit, so each value is written synchronously
     * before the next one.
     */
    private SharedPreferences.Editor editor = EshangxueApplication.esx_setting_config.edit();
    /**
     * Runs on the main thread, and only what == 1 does anything here, so the 0 messages sent on
     * failure leave the user on this screen.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("static-access")
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        intent = new Intent(LoginActivity.this,
                                TabhostFragmentActivity.class);
                        startActivity(intent);
                        LoginActivity.this.overridePendingTransition(
                                android.R.anim.fade_in, android.R.anim.fade_out);
                        // Finishes this screen through the application's activity list, which
                        // onCreate added it to.
                        EshangxueApplication.getInstance().finishActivity(
                                LoginActivity.this);
                        LoginActivity.this.overridePendingTransition(
                                android.R.anim.fade_in, android.R.anim.fade_out);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                // Any exception while starting the next screen is shown as a network problem
                // instead of being thrown.
                showToast.showToast(LoginActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }

        }
    };
    /**
     * Server-address picker, rebuilt on each debug long press; it is kept in a field so the item
     * listener can dismiss it.
     */
    private AlertDialog switchUrlDialog;
    @ViewInject(R.id.login_login)
    private View login_view;

    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application's activity list so finishActivity can close this screen
        // later.
        EshangxueApplication.getInstance().addActivity(LoginActivity.this);
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        // swithUrl is a field initialised when the instance is constructed, so it is already set
        // when onCreate attaches it here.
        login_view.setOnLongClickListener(swithUrl);

        setEmojiFilter(loginPassword);// 密码输入框表情过滤器

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Prefills the phone number saved by the last successful login (MainActivity keeps this
        // key when it clears the rest) and moves focus to the password; running in onResume
        // refreshes it when the user comes back from another screen.
        String defaultPhone = EshangxueApplication.esx_setting_config
                .getString("phoneRemeber", "");
        if (!defaultPhone.equals("")) {
            loginCall.setText(defaultPhone);
            loginPassword.requestFocus();
        }
    }

    /**
     * Replaces all filters on the given field with this single one, so any filter set earlier on
     * that field is dropped.
     */
    public static void setEmojiFilter(EditText et) {
        InputFilter emojiFilter = new InputFilter() {
            Pattern pattern = Pattern
                    .compile(
                            "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // The whole source is searched: if any character matches, returning an empty
                // string discards the entire insertion, and returning null keeps it unchanged. For
                // example, pasting text that contains one matching character inserts nothing at
                // all.
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        et.setFilters(new InputFilter[]{emojiFilter});
    }

    /**
     * Bound by xUtils; the two dialog ids only get this listener once initAffirmContentLayout has
     * injected the dialog view against this activity.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.dialog_cancel,
            R.id.dialog_affirm, R.id.login_register, R.id.login_forget,
            R.id.login_login})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel:
                dialog.dismiss();
                break;
            case R.id.dialog_affirm:
                // Confirming exit ends the whole process, not just this activity.
                System.exit(0);
                break;
            case R.id.login_register:
                intent = new Intent(LoginActivity.this,
                        RegisterNowActivity.class);
                startActivity(intent);
                break;
            case R.id.login_forget:
                intent = new Intent(LoginActivity.this,
                        RetrievePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.login_login:
                // Only the length is checked: 10 characters are rejected, while any text of 11 or
                // more characters, digits or not, goes on to the password check.
                if (loginCall.getText().toString().length() < 11) {
                    showToast.showToast(LoginActivity.this, "请输入正确的手机号");
                } else if (loginPassword.getText().toString().equals("")) {
                    showToast.showToast(LoginActivity.this, "密码不能为空");

                } else {
                    requestLogin();
                }
                break;

        }
    }

    private View initAffirmContentLayout() {
        View common_dialog = View.inflate(LoginActivity.this,
                R.layout.common_dialog, null);

        x.view().inject(LoginActivity.this, common_dialog);
        TextView dialog_tltle = (TextView) common_dialog
                .findViewById(R.id.dialog_tltle);
        TextView dialog_context = (TextView) common_dialog
                .findViewById(R.id.dialog_context);
        dialog_tltle.setText("退出提示");
        dialog_context.setText("确定要退出程序吗？");
        return common_dialog;
    }


    @Override
    public void onBackPressed() {
        // Back closes the dialog if it is open and otherwise rebuilds and shows it, so the back
        // key itself never finishes this activity.
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.setContentView(initAffirmContentLayout());
            dialog.show();
        }
    }

    /**
     * 登录
     */

    public void requestLogin() {
        // Every value is turned into a String first; only the ciphertext and sign that the
        // encryption returns are posted as form fields.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", "" + loginCall.getText().toString());
        map.put("password", "" + loginPassword.getText().toString());
        map.put("method", "user.login");
        map.put("type", "android");
        map.put("version", Canstance.VERSION);
        Map<String, String> result = RequestEncryptionUtil.encryption(map);

        // The URL is read when the request is built, so an address chosen in the debug picker
        // applies to the next login.
        OkHttpUtils.post().url(OneHttpClient.URL_PR)
                .addParams("ciphertext", result.get("ciphertext"))
                .addParams("sign", result.get("sign")).build()
                .execute(new CommonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Lodin_onError", e.toString());
                        showToast.showToast(LoginActivity.this, "网络异常");
                        // Message 0 has no case in handler, so after the toast the user stays on
                        // this screen.
                        handler.sendEmptyMessage(0);
                    }


                    @Override
                    public void onResponse(Common response, int id) {
                        try {
                            Log.e("LoginCallback", response.getMsg());

                            // Only ret 200 counts as success; any other code shows the server's
                            // message.
                            switch (response.getRet()) {
                                case 200:
                                    // The phone and password saved here are what MainActivity
                                    // later reads to log in automatically; phoneRemeber is the key
                                    // that survives its reset and feeds onResume.
                                    editor.putString(
                                            "phone",
                                            loginCall.getText().toString())
                                            .commit();
                                    editor.putString(
                                            "phoneRemeber",
                                            loginCall.getText().toString())
                                            .commit();
                                    editor.putString(
                                            "password",
                                            loginPassword.getText().toString())
                                            .commit();
                                    // The raw reply is stored before parsing, so the keys above
                                    // and this JSON stay written even if the parsing below throws.
                                    editor.putString("LoginParameterJson",
                                            response.getAllJson()).commit();
                                    // If getData returns null, the calls below throw and the catch
                                    // shows the wrong-account-or-password toast.
                                    LoginParameter mLoginParameter = new Gson().fromJson(
                                            response.getAllJson(),
                                            LoginParameter.class);
                                    LoginParameter.DataBean dataBean = mLoginParameter
                                            .getData();
                                    editor.putInt("user_type", dataBean.getUser_type())
                                            .commit();
                                    editor.putString("user_id", dataBean.getUser_id())
                                            .commit();
                                    editor.putString("user_name", dataBean.getUser_name())
                                            .commit();
                                    editor.putInt("first_login", dataBean.getFirst_login())
                                            .commit();
                                    editor.putString("token", dataBean.getToken())
                                            .commit();

                                    // Resets the stored student name through a separate editor,
                                    // after the user fields are committed.
                                    EshangxueApplication.esx_setting_config.edit()
                                            .putString("student_student_name", "")
                                            .commit();
                                    // Navigation is requested only after every value is committed,
                                    // so the next screen can read them.
                                    handler.sendEmptyMessage(1);

                                    break;

                                default:
                                    showToast.showToast(LoginActivity.this,
                                            response.getMsg());
                                    handler.sendEmptyMessage(0);
                                    break;
                            }

                        } catch (Exception e) {
                            // Any exception while handling the reply, such as a parse failure, is
                            // reported as a wrong account or password.
                            showToast.showToast(LoginActivity.this,
                                    "账号或密码错误");
                            handler.sendEmptyMessage(0);
                        }
                    }

                });
    }

    private static final String TAG = "JPush";

    /*
     * 切换Url
     */
    private View.OnLongClickListener swithUrl = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Outside debug builds the long press is not consumed and does nothing.
            if (BuildConfig.DEBUG) {
                final String titles[] = {
                        "http://203.0.113.10:1235/tks/appServices/api/v/3.0",
                        "http://203.0.113.10:1020/tks/appServices/api/v/3.0",
                        "http://203.0.113.10:1013/tks/appServices/api/v/3.0",
                        "http://203.0.113.10:1011/tks/appServices/api/v/3.0",
                        "http://203.0.113.10:1010/tks/appServices/api/v/3.0"};

                // Compares the live address with each entry. The items and their listener are
                // attached only when a match is found, with that entry preselected, so if the
                // current address is not in the list the dialog shows just its title.
                String currentUrl = OneHttpClient.URL_PR;
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(LoginActivity.this);
                adBuilder.setTitle("选择连接地址");
                for (int i = 0; i < titles.length; i++) {

                    if (titles[i].equals(currentUrl)) {
                        adBuilder.setSingleChoiceItems(titles, i,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Overwrites the shared static address that every later
                                        // request reading OneHttpClient.URL_PR will use.
                                        OneHttpClient.URL_PR = titles[which];
                                        switchUrlDialog.dismiss();
                                    }
                                });
                        break;

                    }
                }
                switchUrlDialog = adBuilder.create();
                switchUrlDialog.show();
                return true;
            }
            return false;
        }
    };

}
