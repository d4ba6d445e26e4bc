/*
 * Sends every API call through one shared client as an encrypted POST, and hands the result back
 * to the caller's Handler as a Message. The request overloads all end in the four-argument
 * version. It checks the network, shows a loading dialog, encrypts the parameter map into
 * ciphertext and sign, and posts them to URL_PR with the method name as a header. The callback
 * turns the ret code into message.what, where 1 means success and 0 means failure, and closes the
 * dialog on every path. Codes 201 and 1001 only show a toast, and 201 also opens LoginActivity, so
 * in those cases no message reaches the handler.
 */
package com.obvalix.tks.app.commonality.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obvalix.tks.app.common.DialogUtils;
import com.obvalix.tks.app.common.NETUtil;
import com.obvalix.tks.app.commonality.LoginActivity;
import com.obvalix.tks.app.commonality.entity.Common;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.RequestEncryptionUtil;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * (1)约定好返回结构后，一旦出现这种情况，该方法根据请求接口名做根据返回结果（关于ret和msg）做统一处理；
 * （2）解析data里面的json；
 * （3）发送消息；
 */
public class OneHttpClient {
    private ShowToastNoWait showToast;

    /**
     * Eager singleton, so the toast helper and the intent field are shared by all requests.
     */
    private static OneHttpClient oneHttpClient = new OneHttpClient();

    public static String URL_PR = "https://api.example/appServices/api/v/3.0";


    private OneHttpClient() {
        showToast = ShowToastNoWait.getShowToastNoWait();
    }


    public static OneHttpClient getOneHttpClient() {
        return oneHttpClient;
    }

    public void request(Activity activity, HashMap<String, Object> map, Handler handler) {
        // Message.obtain(handler) sets the handler as the target, so sendToTarget in the callback
        // delivers there.
        request(activity, map, Message.obtain(handler));
    }

    public void request(Activity activity, HashMap<String, Object> map, Handler handler, Bundle bundle) {
        request(activity, map, Message.obtain(handler), bundle);
    }

    public void request(final Activity activity, final HashMap<String, Object> map, Message msg) {
        // A fresh Bundle is created per call so that data from separate requests does not mix.
        request(activity, map, msg, new Bundle());
    }

    public void request(final Activity activity, final HashMap<String, Object> map, final Message message, final Bundle bundle) {
        // When the network check fails, the method returns before any dialog is shown, and the
        // handler never gets a message.
        if (!NETUtil.checkNetwork(activity)) {
            return;
        }
        // The dialog is created before the request is sent, and it is closed in onError and in the
        // finally block of onResponse.
        final Dialog dialog = DialogUtils.createLoadingDialog(activity);
        Map<String, String> mapEntity = RequestEncryptionUtil.encryption(map);

        // The method name goes into the bundle so that a handler shared by several requests can
        // tell which one replied.
        bundle.putString("method", map.get("method") + "");
        Log.e("method", map.get("method") + "");
        OkHttpUtils
                .post()
                .url(URL_PR)
                .addParams("ciphertext", mapEntity.get("ciphertext"))
                .addParams("sign", mapEntity.get("sign"))
                .addHeader("method", map.get("method") + "")
                .build()
                .execute(new CommonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("onError", map.get("method") + ":---" + e);
                        showToast.showToast(activity, "网络异常");
                        // A network failure reports what 0 with the bundle, which holds only the
                        // method name at this point.
                        message.what = 0;
                        message.setData(bundle);
                        message.sendToTarget();
                        DialogUtils.closeDialog(dialog);
                    }

                    @Override
                    public void onResponse(Common response, int id) {
                        try {
                            Log.e("Callback", response.getMsg());
                            response.getDataJson();
                            // The full body is stored before the switch, so every message sent
                            // from here carries it.
                            bundle.putString("Json", response.getAllJson());
                            switch (response.getRet()) {
                                case 200://请求成功
                                    message.what = 1;
                                    // Only on success does the parsed Common itself travel in the
                                    // bundle, under "common".
                                    bundle.putParcelable("common", response);
                                    message.setData(bundle);
                                    message.sendToTarget();
                                    break;
                                // An expired or unauthorized session shows the server message and
                                // goes to the login screen, without notifying the handler.
                                case 201:
                                    showToast.showToast(activity, response.getMsg());
                                    intent = new Intent(activity,LoginActivity.class);
                                    activity.startActivity(intent);
                                    break;
                                // This code gets a fixed toast and no message.
                                case 1001:
                                    showToast.showToast(activity, "网络异常，错误码：1001");
                                    break;
                                default:
                                    showToast.showToast(activity, response.getMsg());
                                    message.what = 0;
                                    message.setData(bundle);
                                    message.sendToTarget();
                                    break;
                            }
                        } catch (Exception e) {
                            // Any exception thrown inside the switch is reported to the handler as
                            // a data error with what 0.
                            showToast.showToast(activity, "数据错误");
                            message.what = 0;
                            message.setData(bundle);
                            message.sendToTarget();
                        } finally {
                            // The finally block closes the loading dialog for every branch,
                            // including the catch.
                            DialogUtils.closeDialog(dialog);
                        }
                    }
                });
    }
    /**
     * Holds only the login Intent built for ret 201.
     */
    private Intent intent;
}
