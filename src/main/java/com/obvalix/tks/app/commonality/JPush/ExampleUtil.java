package com.obvalix.tks.app.commonality.JPush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 推送别名的帮助方法。
 */
public class ExampleUtil {

    /**
     * 别名和标签只能由字母、数字、汉字和 _ ! @ # $ & * + = . | 组成。
     */
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA5\\w!@#$&*+=.|]+$");

    /**
     * Whether the text can serve as a push alias or tag: not empty and made of the allowed
     * characters only.
     */
    public static boolean isValidTagAndAlias(String s) {
        return !TextUtils.isEmpty(s) && TAG_ALIAS.matcher(s).matches();
    }

    /**
     * Whether the device has a connected network now.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
