/*
 * Shows one system message's title, time, sender and content, fetched from the server with method
 * "user.msgdetail". onCreate chooses the request. With a "Message" parcelable extra, it sends that
 * message's msg_id. Without one, it reads batchId from the JSON in the JPush extra and sends it
 * with the saved phone number. Both overloads of getDateList reply to the same handler, which
 * fills the four TextViews. ToSBC is a standalone static helper that converts half-width
 * characters to full-width.
 */
package com.obvalix.tks.app.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.EshangxueApplication;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.entity.MsgList;
import com.obvalix.tks.app.commonality.http.OneHttpClient;
import com.obvalix.tks.app.commonality.util.Log;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_message_details)
public class MessageDetailsActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name) TextView activityTltleName;
    @ViewInject(R.id.message_tltle) TextView messageTltle;
    @ViewInject(R.id.message_time) TextView messageTime;
    @ViewInject(R.id.message_issuer) TextView messageIssuer;
    @ViewInject(R.id.message_context) TextView messageContext;
    private Intent intent;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();//吐司
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("系统消息");
        intent = getIntent();
        MsgList.DataBean nDataBean = intent.getParcelableExtra("Message");
        // 获取 Bundle
        if(nDataBean==null){
            // This path is taken when the activity is opened from a JPush notification rather than
            // from the message list.
            Bundle bundle = intent.getExtras();
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            HashMap<String,Object> map = (HashMap<String,Object>)
                    new Gson().fromJson(extras,HashMap.class);
            // String.valueOf turns a missing key into the string "null".
            String batchId = String.valueOf(map.get("batchId"));
            String phone = EshangxueApplication.esx_setting_config.getString("phone", "");
            getDateList(batchId,phone);
        }else{
            getDateList(nDataBean);
        }

    }
    /**
     * xUtils binds this method to clicks on the back arrow, and finishing returns to the previous
     * screen.
     */
    @Event(value = {R.id.returns_arrow}, type = View.OnClickListener.class)//参数为控件、单击监听
    private void onClick(View view){//监听事件
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
        }
    }

    /**
     * 任意字符串转换为全角字符串，即将字符串中的所有半角字符转换为全角字符。
     *
     * @param input 输入字符串
     * @return 全角字符串
     */
    public static String ToSBC(String input) {
        //半角转全角：

        char[] c = input.toCharArray();

        for (int i = 0; i < c.length; i++) {
            // A space becomes U+3000, the ideographic space. Other characters below 127 are
            // shifted by 65248 (0xFEE0), e.g. 'A' (65) becomes 'Ａ' (65313). Characters of 127 and
            // above are left unchanged.
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * 按推送批次号请求消息详情
     */
    public void getDateList(String batchId,String phone) {
        HashMap<String, Object> map =new HashMap<String, Object>();
        // Token and user id come from the shared config and fall back to empty strings.
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("batch_id", batchId);
        map.put("phone", phone);
        map.put("method", "user.msgdetail");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map,handler);
    }
    public void getDateList(MsgList.DataBean nDataBean) {
        HashMap<String, Object> map =new HashMap<String, Object>();
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        // msg_id is turned into a string, as every parameter in the other request is.
        map.put("msg_id", ""+nDataBean.getMsg_id());
        map.put("method", "user.msgdetail");
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map,handler);
    }
    /**
     * Created during construction on the main thread, so it binds to the main Looper and may
     * update views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.getData().getString("method")) {
                    case "user.msgdetail":
                        switch (msg.what) {
                            case 1:
                                // The entity's full name is used because android.os.Message is
                                // imported; only its data object is read.
                                com.obvalix.tks.app.commonality.entity.Message.DataBean nDataBean = new Gson().fromJson(msg.getData().getString("Json"),
                                        com.obvalix.tks.app.commonality.entity.Message.class).getData();
                                messageTltle.setText(nDataBean.getMsg_title());
                                messageContext.setText(nDataBean.getMsg_content());
                                messageTime.setText(nDataBean.getMsg_time());
                                messageIssuer.setText(nDataBean.getMsg_sender());
                                break;
                            default:
                        }
                        break;
                    default:
                }
            } catch (Exception e) {
                showToast.showToast(MessageDetailsActivity.this,"网络异常，请稍后再试");
                Log.e("Handler","网络异常，请稍后再试");
            }
        }
    };
}
