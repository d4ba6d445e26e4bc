package com.obvalix.tks.app.commonality.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts without queueing: a new message replaces the one on screen at once.
 */
public class ShowToastNoWait {

    private static final ShowToastNoWait showToastNoWait = new ShowToastNoWait();

    private Toast toast;

    public static ShowToastNoWait getShowToastNoWait() {
        return showToastNoWait;
    }

    public void showToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
