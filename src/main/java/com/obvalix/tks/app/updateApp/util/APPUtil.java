package com.obvalix.tks.app.updateApp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.obvalix.tks.app.BuildConfig;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.updateApp.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the backend ("app.version") whether a newer app than this one is out.
 */
public class APPUtil {

    /**
     * Sends this app's version; the reply reaches the handler as method "app.version", what 1 and
     * "Json" = {ret, msg, data: {status, url}}. byUser tells whether the user asked; the request is
     * the same.
     */
    public static void checkVersion(Activity activity, Handler handler, boolean byUser) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", "app.version");
        map.put("type", "android");
        map.put("version", BuildConfig.VERSION_NAME);
        OneHttpClient.getOneHttpClient().request(activity, map, handler);
    }

    /**
     * The handler of the automatic check: it stores whether an update is needed and offers it.
     */
    public static Handler getAppVersionHandle(final Activity activity, final SharedPreferences.Editor editor) {
        return new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what != 1) {
                    return true;
                }
                try {
                    Map<String, Object> data = (Map<String, Object>) new Gson()
                            .fromJson(msg.getData().getString("Json"), HashMap.class).get("data");
                    final String url = (String) data.get("url");
                    boolean isUpdate = (Boolean) data.get("status");
                    editor.putBoolean("needUpdate", isUpdate).commit();
                    if (isUpdate && !activity.isFinishing()) {
                        new AlertDialog.Builder(activity)
                                .setMessage("发现新版本,是否更新？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(activity, MainActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString(Constant.SP_DOWNLOAD_PATH, url);
                                        intent.putExtras(bundle);
                                        activity.startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }
}
