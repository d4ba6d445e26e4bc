/*
 * Base activity that wires views and click handlers through xUtils when created, runs the app
 * version check each time it comes to the front, and closes itself when the return-arrow view is
 * tapped. Subclasses call alert_message to show a toast; the text passes through a Handler, so the
 * call can come from any thread.
 */
package com.obvalix.tks.app.commonality.XUtlis;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.updateApp.util.APPUtil;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class BaseAppCompatActivity extends AppCompatActivity
{

    /**
     * Editor over the settings preferences that the application holds statically; it is handed to
     * the version check in onResume.
     */
    private SharedPreferences.Editor editor = EshangxueApplication.esx_setting_config.edit();

    private ShowToastNoWait showToastBase = ShowToastNoWait.getShowToastNoWait();
    /**
     * The Handler is created while the activity is constructed, so it is bound to that thread's
     * Looper, and every toast runs on that thread whichever thread sent the message.
     */
    private Handler handler_alert_message = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            showToastBase.showToast(BaseAppCompatActivity.this, (String) message.obj);
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection follows super.onCreate, and the @Event binding below only takes effect through
        // it, for a view with that id in the injected layout.
        x.view().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first start, so coming back to any subclass screen
        // repeats the version check.
        APPUtil.checkVersion(this, APPUtil.getAppVersionHandle(this, editor),false);
    }

    @Event(R.id.iv_bank_card_return_arrow)
    private void onReturnsArrow(View view){
        finish();
    }
    /**
     * Handle 显示消息
     * @param message
     */
    protected void alert_message(String message) {
        // The string rides in Message.obj and is cast back to String in the callback; the what
        // value 0 is never read.
        handler_alert_message.obtainMessage(0, message).sendToTarget();
    }
}
