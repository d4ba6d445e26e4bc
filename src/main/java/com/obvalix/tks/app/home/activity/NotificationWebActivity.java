/*
 * Requests the same "school.noticedetail" reply as NotificationDetailsActivity but shows the
 * notice content as HTML in a WebView. onCreate configures the WebView (zoom, wide viewport,
 * JavaScript, geolocation, DOM storage) before sending the request with the id of the item passed
 * under "Notification". When the reply succeeds the handler passes notice_content to loadWeb,
 * which renders it and installs clients so links open inside the same view. A failure reply is
 * ignored and an exception shows a toast.
 */
package com.obvalix.tks.app.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

@ContentView(R.layout.activity_notification_web)
public class NotificationWebActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.wb_notification_web)
    WebView wbNotificationWeb;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("通知公告详情");
        intent = getIntent();
        // Must be present, because getDateList reads its notice id.
        NotificationList.DataBeanX.DataBean nDataBean = intent.getParcelableExtra("Notification");
        // Zoom controls, wide viewport and overview mode together let a page wider than the screen
        // open zoomed out to its full width, which the user can then zoom into.
        wbNotificationWeb.getSettings().setBuiltInZoomControls(true);
        wbNotificationWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wbNotificationWeb.getSettings().setUseWideViewPort(true);
        wbNotificationWeb.getSettings().setLoadWithOverviewMode(true);
        wbNotificationWeb.getSettings().setSavePassword(true);
        wbNotificationWeb.getSettings().setSaveFormData(true);

        // JavaScript and DOM storage let scripts inside the notice HTML run and keep localStorage
        // and sessionStorage.
        wbNotificationWeb.getSettings().setJavaScriptEnabled(true);
        // enable navigator.geolocation
        wbNotificationWeb.getSettings().setGeolocationEnabled(true);
        wbNotificationWeb.getSettings().setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        // enable Web Storage: localStorage, sessionStorage
        wbNotificationWeb.getSettings().setDomStorageEnabled(true);

        getDateList(nDataBean);
    }
    /**
     * 加载网页内容
     */
    private void loadWeb(String html){
        // The content is loaded as a string with a null base URL, so relative links and images in
        // the HTML have no base to resolve against.
        wbNotificationWeb.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // The clients are set after the load call and govern the page's later events and link
        // taps.
        wbNotificationWeb.setWebChromeClient(new WebChromeClient());
        wbNotificationWeb.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) //重写父类方法，让新打开的网页在当前的WebView中显示
            {
                // Loading the URL here and returning true keeps the navigation inside this WebView
                // rather than passing it to another app.
                view.loadUrl(url);
                return true; //返回true
            }
        });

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
                            // A failure reply leaves the WebView blank with no message.
                            case 0:
                                break;
                            case 1:
                                // The notice content is taken as HTML text and passed unchanged to
                                // the WebView.
                                Notification.DataBean nbeans = new Gson().fromJson(msg.getData().getString("Json"), Notification.class).getData();
                                loadWeb(nbeans.getNotice_content());
                                break;
                        }
                        break;
                }
            } catch (Exception e) {
                showToast.showToast(NotificationWebActivity.this, "网络异常，请稍后再试");
                Log.e("Handler", "网络异常，请稍后再试");
            }
        }
    };

    /**
     * Builds the same parameters as the detail screen (token, user id, notice id, method) and
     * sends them through OneHttpClient, with replies going to this handler.
     */
    public void getDateList(NotificationList.DataBeanX.DataBean nDataBean){
        HashMap<String, Object> map = new HashMap<String, Object>();
        //传递参数 参数名和参数对应的值
        map.put("token", EshangxueApplication.esx_setting_config.getString("token", ""));
        map.put("user_id", EshangxueApplication.esx_setting_config.getString("user_id", ""));
        map.put("notice_id",  nDataBean.getNotice_id()+"");
        map.put("method", "school.noticedetail");//方法名
        OneHttpClient httpClient = OneHttpClient.getOneHttpClient();
        httpClient.request(this, map, handler);

    }
}
