/*
 * Shows the bundled help page from the app's assets in a WebView with zoom, a wide viewport,
 * JavaScript and DOM storage turned on. Links open inside the same WebView. The back key steps
 * back through the WebView's history until the start page is showing, and then leaves the screen.
 */
package com.obvalix.tks.app.my.activity;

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
 * 帮助
 */
@ContentView(R.layout.activity_help)
public class HelpActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.web_help_content)
    WebView webHelpContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("常见问题");
        webHelpContent.getSettings().setBuiltInZoomControls(true);//需要缩放
        webHelpContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webHelpContent.getSettings().setUseWideViewPort(true);
        webHelpContent.getSettings().setLoadWithOverviewMode(true);
        webHelpContent.getSettings().setSavePassword(true);
        webHelpContent.getSettings().setSaveFormData(true);
        webHelpContent.getSettings().setJavaScriptEnabled(true);
        /* 启用地理定位 */
        webHelpContent.getSettings().setGeolocationEnabled(true);
        /* 设置定位的数据库路径 */
        webHelpContent.getSettings().setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webHelpContent.getSettings().setDomStorageEnabled(true);
        // onBackPressed compares against this same URL to decide whether back leaves the screen,
        // so the two must change together.
        String webUrl = "file:///android_asset/help-list_content.html";
        webHelpContent.loadUrl(webUrl);
        webHelpContent.setWebChromeClient(new WebChromeClient());
        // Loading the URL here and returning true keeps every link in this WebView instead of
        // passing it to another app.
        webHelpContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }

        });
    }

    /**
     * The comparison below is an exact string match, so the start page with a fragment or query
     * added counts as a different page.
     */
    @Override
    public void onBackPressed() {
        // 判断是否是第一页，是则退出，不是则后退
        if(webHelpContent.getUrl().equals("file:///android_asset/help-list_content.html")){
            super.onBackPressed();
        }else {
            webHelpContent.goBack();
        }
    }

    /**
     * The title-bar back arrow finishes the screen at once; unlike the back key, it does not step
     * through the WebView history.
     */
    @Event(value = {R.id.returns_arrow}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
        }
    }
}
