/*
 * Handles push broadcasts by their action. A received notification is stored only if its extras
 * mark it as smart-campus, an opened notification starts an activity, and any other action is
 * ignored. The extras are parsed once, before the action is checked, so both branches share the
 * smartCampus flag.
 */
package com.obvalix.tks.app.commonality.JPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.db.CommonDao;
import com.obvalix.tks.app.db.eshangxue_notification.EshangxueNotification;
import com.obvalix.tks.app.home.activity.SmartCampusActivity;
import com.obvalix.tks.app.message.activity.MessageDetailsActivity;

import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送的广播：收到的智慧校园通知按登录的手机号存下（首页的智慧校园角标数的就是它们）；
 * 点开的智慧校园通知打开智慧校园页，其它点开的通知打开消息详情，由推送的附加字段取消息。
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A smart-campus notification is told from a message by its extras: their JSON carries
        // "message_type": "cp_notification", where a message's carries its batchId.
        HashMap<String, Object> extras = new Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), HashMap.class);
        // Null extras count as not smart-campus: Gson returns null when the extra string is
        // missing. Such an opened notification therefore goes to the message details screen.
        boolean smartCampus = extras != null && EshangxueNotification.MESSAGE_CP_NOTIFICATION_.equals(extras.get("message_type"));
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            if (smartCampus) {
                EshangxueNotification notification = new EshangxueNotification();
                notification.setMessage_type(EshangxueNotification.MESSAGE_CP_NOTIFICATION_);
                // The receiver is the phone number saved in the settings, or "" when none is
                // saved. Only the type and the receiver are set on the row.
                notification.setReceiver(EshangxueApplication.esx_setting_config.getString("phone", ""));
                new CommonDao<EshangxueNotification>().insert(notification);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent opened = new Intent(context, smartCampus ? SmartCampusActivity.class : MessageDetailsActivity.class);
            // All push extras are forwarded, so the opened activity reads the message from the
            // same keys it arrived with.
            opened.putExtras(intent.getExtras());
            // Needed because the start comes from a receiver's context rather than from an
            // activity.
            opened.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(opened);
        }
    }
}
