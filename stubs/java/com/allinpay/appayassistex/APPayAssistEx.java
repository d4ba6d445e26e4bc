/*
 * Stand-in for the Allinpay (通联) payment plugin's APPayAssistEx, which no registry here serves: only
 * the members this app calls. It makes no payment. startPay() answers at once, as the plugin does
 * when the user leaves it without paying: the activity's onActivityResult runs on the main thread
 * with request code 1356, result code RESULT_CANCELED and an extra "result" holding the JSON
 * {allinpay_pay_res, payAmount, payTime, payOrderId}, whose allinpay_pay_res is not
 * "allinpay_pay_success".
 */
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class APPayAssistEx {

    /** The request code the plugin answers with. */
    private static final int REQUEST_CODE = 1356;

    private APPayAssistEx() {
    }

    /**
     * Takes the order JSON (orderNo, orderAmount, ...) and the server mode ("00" production);
     * pays nothing and answers "unpaid".
     */
    public static void startPay(final Activity activity, String payData, String serverMode) {
        JSONObject result = new JSONObject();
        try {
            JSONObject order = new JSONObject(payData);
            result.put("allinpay_pay_res", "allinpay_pay_fail");
            result.put("payAmount", order.optString("orderAmount"));
            result.put("payTime", "");
            result.put("payOrderId", order.optString("orderNo"));
        } catch (JSONException e) {
            try {
                result.put("allinpay_pay_res", "allinpay_pay_fail");
            } catch (JSONException ignored) {
                // cannot happen for a plain string value
            }
        }
        final Intent data = new Intent();
        data.putExtra("result", result.toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    deliver(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
                }
            }
        });
    }

    /** Calls the activity's (protected) onActivityResult, as the framework would on return. */
    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                method.setAccessible(true);
                method.invoke(activity, requestCode, resultCode, data);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                throw new IllegalStateException("onActivityResult failed", e);
            }
        }
    }
}
