/*
 * Creates and shows loading dialogs in three styles and closes them with a minimum display time.
 * Only createLoadingDialog records in timeDialoag the moment a dialog opened. closeDialog looks
 * that time up; if the dialog has been open under 500 ms, it delays the dismiss until 500 ms have
 * passed, and otherwise it dismisses at once. Dialogs from the other creators have no recorded
 * time, so they close immediately.
 */
package com.obvalix.tks.app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalix.tks.app.R;

import dmax.dialog.SpotsDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 弹Dialog工具类
 */

public class DialogUtils {

    /**
     * Keyed by the dialog object itself. An entry is removed when closeDialog handles that dialog,
     * so it lives from creation to close.
     */
    public static Map<Dialog, Long> timeDialoag = new HashMap<>();

    /**
     * 打开对话框
     *
     * @param context
     * @return
     */
    public static Dialog createLoadingDialog(Context context) {
        // The dialog is already showing when it is returned, because createDialogLoading1 calls
        // show.
        Dialog d = createDialogLoading1(context);
        timeDialoag.put(d, new Date().getTime());
        return d;
    }

    /**
     * 普通样式的Dialog
     *
     * @param context
     * @return
     */
    public static Dialog createDialogLoading1(Context context) {
        return DialogUtils.createDialogLoading1(context, "加载中...");
    }

    /**
     * Builds the dialog from the dialog_loading layout with msg as its tip text, sized to full
     * width and content height and centered, and shows it before returning.
     */
    public static Dialog createDialogLoading1(Context context, String msg) {
        // 得到加载界面布局
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        LinearLayout layout = (LinearLayout) v
                .findViewById(R.id.dialog_loading_view);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.MyDialogStyle);
        loadingDialog.setCancelable(true); // 是否可以按“返回键”消失
        loadingDialog.setCanceledOnTouchOutside(false);// 是否可以点击屏幕继续操作后面内容
        // 注意要用setContentView方法为Dialog设置内容，将前面的工作全部准备好
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Window window = loadingDialog.getWindow();
        // 获取window的LayoutParams
        WindowManager.LayoutParams wl = window.getAttributes();
        // 设置自定义Dialog的长、宽（注：对于LinearLayout布局，一定要先设置Window的背景，才能获得有效的长宽值）
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // 设置窗口居中显示
        window.setGravity(Gravity.CENTER);
        // 设置窗口弹出的动画效果
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        loadingDialog.show(); // 显示Dialog

        return loadingDialog;
    }

    /**
     * 第三方加载
     *
     * @param context
     * @return
     */
    public static Dialog createDialogLoading2(Context context) {
        AlertDialog dialog = new SpotsDialog(context, "加载中");
        dialog.show();
        return dialog;
    }

    public static Dialog createDialogLoading3(Context context) {
        ProgressDialog mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("加载中...");
        // Unlike the first style, this dialog cannot be dismissed with the back key.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.show();
        return mProgressDialog;
    }

    /**
     * 关闭对话框
     *
     * @param mDialogUtils Dialog对象
     */
    public static void closeDialog(final Dialog mDialogUtils) {
        if (mDialogUtils != null) {
            Long timeNow = new Date().getTime();
            Long timeBegin = timeDialoag.get(mDialogUtils);
            // A missing or non-positive start time means the dialog was not created through
            // createLoadingDialog, so there is nothing to wait for.
            if (timeBegin != null && timeBegin > 0) {
                timeDialoag.remove(mDialogUtils);
                // Gives the time still short of 500 ms as a negative number. A dialog opened 200
                // ms ago gives 200 - 500 = -300, so the dismiss is posted 300 ms later.
                Long mBe = timeNow - timeBegin - 500;
                if (mBe < 0) {
                    // Handler() binds to the calling thread's Looper, so closeDialog must be
                    // called from a thread that has one, such as the main thread.
                    Handler mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            closeDialogWithNoWait(mDialogUtils);
                        }
                    };
                    mHandler.sendEmptyMessageDelayed(0, -mBe);
                } else {
                    closeDialogWithNoWait(mDialogUtils);
                }
            } else {
                closeDialogWithNoWait(mDialogUtils);
            }


        }
    }

    //禁止等待多少秒后关闭
    private static void closeDialogWithNoWait(final Dialog mDialogUtils) {
        // The isShowing check lets a dialog that is already dismissed, for example by the back
        // key, pass through without a second dismiss.
        if (mDialogUtils.isShowing()) {
            mDialogUtils.dismiss();
        }
    }
}
