/*
 * Decides at launch whether to log in automatically or send the user to the login screen. onCreate
 * looks for a stored phone, a stored password and a student-information JSON with at least one
 * entry; if all are there, autoLogin sends the saved credentials again. Otherwise the preferences
 * are wiped except the remembered phone, and message 0 goes to handler. The login callback
 * refreshes the stored user fields on a 200 reply and sends 1, and every failure path sends 0.
 * handler opens LoginActivity for 0 or TabhostFragmentActivity for 1 and finishes this screen in
 * both cases.
 */
package com.obvalix.tks.app.commonality;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.entity.Common;
import com.obvalix.tks.app.commonality.entity.LoginParameter;
import com.obvalix.tks.app.commonality.entity.StudentInformation;
import com.obvalix.tks.app.commonality.http.CommonCallback;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.RequestEncryptionUtil;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends Activity {

    private Intent intent;
    /**
     * Editor over the same settings store LoginActivity writes; each value is committed on its
     * own.
     */
    private SharedPreferences.Editor editor = EshangxueApplication.esx_setting_config.edit();
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    /**
     * Routes to the next screen on the main thread, and this activity is finished in both cases so
     * that back does not return to it.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("static-access")
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        intent = new Intent(MainActivity.this,
                                LoginActivity.class);
                        startActivity(intent);
                        MainActivity.this.overridePendingTransition(
                                android.R.anim.fade_in, android.R.anim.fade_out);
                        EshangxueApplication.getInstance().finishActivity(
                                MainActivity.this);
                        MainActivity.this.overridePendingTransition(
                                android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 1:
                        intent = new Intent(MainActivity.this,
                                TabhostFragmentActivity.class);
                        startActivity(intent);
                        MainActivity.this.overridePendingTransition(
                                android.R.anim.fade_in, android.R.anim.fade_out);
                        EshangxueApplication.getInstance().finishActivity(
                                MainActivity.this);
                        MainActivity.this.overridePendingTransition(
                                android.R.anim.fade_in, android.R.anim.fade_out);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                showToast.showToast(MainActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }

        }
    };

    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class extends plain Activity, so it runs the xUtils injection itself, which applies
        // the @ContentView layout.
        x.view().inject(this);
        EshangxueApplication.getInstance().addActivity(MainActivity.this);
        String phone = EshangxueApplication.esx_setting_config.getString(
                "phone", "");
        String password = EshangxueApplication.esx_setting_config.getString(
                "password", "");
        // The conditions are checked left to right and stop at the first false one, so the student
        // JSON is parsed only when it is non-empty; a stored list with zero entries still counts
        // as not logged in.
        if (!phone.equals("")&& !password.equals("")&& !EshangxueApplication.esx_setting_config.getString("StudentInformationJson","").equals("")&& new Gson().fromJson(EshangxueApplication.getInstance().esx_setting_config.getString("StudentInformationJson",""),StudentInformation.class).getData().size() > 0) {// 登录
            autoLogin();
        } else {
            // The remembered phone is read before clear wipes everything and is then written back
            // with an empty student name, so LoginActivity can still prefill it.
            String phoneRemeber = EshangxueApplication.esx_setting_config.getString("phoneRemeber", "");
            EshangxueApplication.esx_setting_config.edit().clear().commit();
            EshangxueApplication.esx_setting_config.edit()
                    .putString("student_student_name", "").putString("phoneRemeber", phoneRemeber).commit();
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Back finishes this screen through the application's activity list instead of using the
     * default handling.
     */
    @Override
    public void onBackPressed() {

        EshangxueApplication.getInstance().finishActivity(MainActivity.this);
    }



    /**
     * Sends the stored phone and password plus only the method field, encrypted and posted to
     * OneHttpClient.URL_PR the same way as a manual login.
     */
    public void autoLogin() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", ""
                + EshangxueApplication.esx_setting_config.getString("phone", ""));
        map.put("password", ""
                + EshangxueApplication.esx_setting_config.getString("password",
                ""));
        map.put("method", "user.login");
        Map<String, String> result = RequestEncryptionUtil.encryption(map);

        OkHttpUtils.post().url(OneHttpClient.URL_PR)
                .addParams("ciphertext", result.get("ciphertext"))
                .addParams("sign", result.get("sign")).build()
                .execute(new CommonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("Lodinl_onError", e.toString());
                        showToast.showToast(MainActivity.this, "网络异常");
                        // Any network error falls back to the login screen.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Common response, int id) {
                        try {
                            Log.e("LoginCallback1", response.getMsg());
                            switch (response.getRet()) {
                                case 200:
                                    // The reply is committed first and then read back from
                                    // preferences for parsing; commit writes synchronously, so the
                                    // read sees the new JSON.
                                    editor.putString("LoginParameterJson",
                                            response.getAllJson()).commit();
                                    LoginParameter loginParameter = new Gson()
                                            .fromJson(
                                                    EshangxueApplication.esx_setting_config
                                                            .getString(
                                                                    "LoginParameterJson",
                                                                    ""),
                                                    LoginParameter.class);
                                    editor.putInt("user_type",
                                            loginParameter.getData()
                                                    .getUser_type()).commit();
                                    editor.putString("user_id",
                                            loginParameter.getData().getUser_id())
                                            .commit();
                                    editor.putString("user_name",
                                            loginParameter.getData().getUser_name())
                                            .commit();
                                    editor.putInt("first_login",
                                            loginParameter.getData().getFirst_login())
                                            .commit();
                                    editor.putString("token",
                                            loginParameter.getData().getToken())
                                            .commit();
                                    // Sent only after all user fields are committed, so the tab
                                    // screen reads current values.
                                    handler.sendEmptyMessage(1);
                                    break;

                                default:
                                    showToast.showToast(MainActivity.this,
                                            response.getMsg());
                                    // A rejected login, such as one with a changed password, goes
                                    // to the login screen after showing the server's message.
                                    handler.sendEmptyMessage(0);
                                    break;
                            }

                        } catch (Exception e) {
                            // Parse failures and other exceptions in the success path also end on
                            // the login screen.
                            showToast.showToast(MainActivity.this,
                                    "账号或密码错误");
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
    }

    private static final String TAG = "JPush";
}
