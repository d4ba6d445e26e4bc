/*
 * Shows the full text of a single notice. onCreate reads the list item passed under "Notification"
 * and getDateList asks the server for "school.noticedetail" using that item's notice_id. On
 * success the handler fills the title, content, formatted time and sender views; a failure reply
 * leaves them as they are, and any exception shows an error toast.
 */
package com.obvalix.tks.app.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.Notification;
import com.obvalix.tks.app.commonality.entity.NotificationList;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_notification_details)
public class NotificationDetailsActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.notification_tltle)
    TextView notificationTltle;
    @ViewInject(R.id.notification_context)
    TextView notificationContext;
    @ViewInject(R.id.notification_time)
    TextView notificationTime;
    @ViewInject(R.id.notification_issuer)
    TextView notificationIssuer;

    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("通知公告详情");
        intent = getIntent();
        // getDateList dereferences this item, so the extra must be present when the activity
        // starts.
        NotificationList.DataBeanX.DataBean nDataBean = intent.getParcelableExtra("Notification");
        getDateList(nDataBean);
    }

    @Event(type = View.OnClickListener.class,value={R.id.returns_arrow})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
        }
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("method")){
                    case "school.noticedetail":
                        switch (msg.what) {
                            // A failure reply changes nothing on screen and shows no message.
                            case 0:

                                break;
                            case 1:
                                // The list item only supplies the id; every field shown is taken
                                // from this detail reply.
                                Notification.DataBean nbeans = new Gson().fromJson(msg.getData().getString("Json"), Notification.class).getData();
                                notificationTltle.setText(nbeans.getNotice_title());
                                notificationContext.setText(nbeans.getNotice_content());
                                // notice_time must begin with eight digits laid out
                                // year-month-day: characters 0-3 become the year before 年, 4-5 the
                                // month before 月, 6-7 the day before 日; a string shorter than 8
                                // throws and ends in the toast.
                                notificationTime.setText(nbeans.getNotice_time().substring(0, 4) + "年" + nbeans.getNotice_time().substring(4, 6) + "月" + nbeans.getNotice_time().substring(6, 8) + "日");
                                notificationIssuer.setText(nbeans.getNotice_sender());
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                showToast.showToast(NotificationDetailsActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };

    /**
     * Converts half-width characters to full-width: a space (32) becomes the ideographic space
     * 12288, and any other char below 127 is shifted by 65248, so 'A' (65) becomes 65313, the
     * full-width A.
     */
    public static String ToSBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] < 127)
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }

    /**
     * Sends the session token and user id from esx_setting_config with the notice id; the reply
     * comes back to this activity's handler.
     */
    public void getDateList(NotificationList.DataBeanX.DataBean nDataBean){
        HashMap<String, Object> map = new HashMap<String, Object>();
        //传递参数 参数名和参数对应的值
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        // The id is sent as a string.
        map.put("notice_id",  nDataBean.getNotice_id()+"");
        map.put("method", "school.noticedetail");//方法名
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);

    }
}
