/*
 * Stand-in for the AndroidPicker library's ConvertUtils (cn.qqtheme.framework), which no registry here
 * serves: only the member this app calls.
 */
package cn.qqtheme.framework.util;

import android.content.Context;

public class ConvertUtils {

    private ConvertUtils() {
    }

    /** dp to pixels, rounded. */
    public static int toPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
