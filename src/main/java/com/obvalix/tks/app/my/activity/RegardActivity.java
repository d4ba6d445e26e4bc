/*
 * Shows the bundled "about us" HTML page in a WebView and keeps link handling inside the app.
 * onCreate configures the WebView settings, loads the asset page and installs a WebViewClient that
 * decides what each link does. onBackPressed walks back through the WebView history until the
 * start page is showing again.
 */
package com.obvalix.tks.app.my.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_regard)
public class RegardActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.web_regard_content)
    WebView webRegardContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("关于我们");
        // Settings are applied before loadUrl so the first page already renders with zoom, wide
        // viewport and overview mode.
        webRegardContent.getSettings().setBuiltInZoomControls(true);  //支持放大缩小
        webRegardContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应屏幕
        webRegardContent.getSettings().setUseWideViewPort(true);
        webRegardContent.getSettings().setLoadWithOverviewMode(true); // setUseWideViewPort方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式。
        webRegardContent.getSettings().setSavePassword(true);
        webRegardContent.getSettings().setSaveFormData(true);// 保存表单数据
        webRegardContent.getSettings().setJavaScriptEnabled(true);
        webRegardContent.getSettings().setGeolocationEnabled(true);// 启用地理定位
        webRegardContent.getSettings().setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");// 设置定位的数据库路径
        webRegardContent.getSettings().setDomStorageEnabled(true);// 启用DOM存储
        // onBackPressed compares against this exact string, so both must change together.
        String webUrl = "file:///android_asset/aboutus_content.html";
        webRegardContent.loadUrl(webUrl);
        webRegardContent.setWebChromeClient(new WebChromeClient());
        // Returning true for every URL stops the WebView from navigating by itself. tel: links
        // open the system handler through ACTION_VIEW, http and https links load in this same
        // view, and any other scheme is dropped.
        webRegardContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    @Event(type = View.OnClickListener.class,value = {R.id.returns_arrow})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.returns_arrow:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On the start page back closes the screen; on any other page it steps back one entry in
        // the WebView history instead.
        if (webRegardContent.getUrl().equals("file:///android_asset/aboutus_content.html")) {
            super.onBackPressed();
        } else {
            webRegardContent.goBack();
        }
    }
}
