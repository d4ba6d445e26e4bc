/*
 * Stand-in for the Bestpay (翼支付) cashier SDK's PaymentTask, which no registry here serves: only the
 * members this app calls. It makes no payment. pay() answers at once, as the cashier does when the
 * user leaves it without paying: the activity's onActivityResult runs on the main thread with
 * request code 1000 and result code RESULT_CANCELED (anything but RESULT_OK means unpaid).
 */
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class PaymentTask {

    /** The request code the cashier answers with. */
    private static final int REQUEST_CODE = 1000;

    private final Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    /** Takes the signed parameter string; pays nothing and answers "unpaid". */
    public void pay(String params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    deliver(activity, REQUEST_CODE, Activity.RESULT_CANCELED, null);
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
