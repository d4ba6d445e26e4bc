package com.obvalix.tks.app.home.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订购服务条款: the ordering terms, a page of the app's assets shown in a web view.
 */
@ContentView(R.layout.activity_terms_service_web)
public class TermsServiceWebActivity extends BaseAppCompatActivity {

    /**
     * The terms page shipped with the app.
     */
    public static final String TERMS_URL = "file:///android_asset/order_terms_content.html";

    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.web_terms_service_content)
    WebView webTermsServiceContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("订购服务条款");
        // Links in the terms stay inside this view.
        webTermsServiceContent.setWebViewClient(new WebViewClient());
        webTermsServiceContent.loadUrl(TERMS_URL);
    }

    @Event(value = {R.id.returns_arrow}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
        }
    }
}
