package com.obvalix.tks.app.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.obvalix.tks.app.commonality.util.ShowToastNoWait;

/**
 * Network state and reply messages.
 */
public class NETUtil {

    /**
     * Whether the device is online; when it is not, the user is told so.
     */
    public static boolean checkNetwork(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        ShowToastNoWait.getShowToastNoWait().showToast(activity, "网络不可用，请检查网络");
        return false;
    }

    /**
     * Whether a message from OneHttpClient carries a successful reply.
     */
    public static boolean validateMessage(Message msg) {
        return msg.what == 1 && msg.getData() != null && msg.getData().getParcelable("common") != null;
    }
}
