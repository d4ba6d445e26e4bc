/*
 * onCreate reads the title and page address from the starting intent, and only there. A subclass
 * can therefore put its own "title_name" and "url" into the intent before calling super.onCreate,
 * as SmartCampusActivity does.
 */
package com.obvalix.tks.app.cpWeb;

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
 * A web page of the school's platform: extras "title_name" (the title) and "url". Links open in
 * place; the back arrow goes back a page, then closes.
 */
@ContentView(R.layout.activity_cp_web)
public class CpWebActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    @ViewInject(R.id.cp_web)
    WebView cpWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText(getIntent().getStringExtra("title_name"));
        cpWeb.getSettings().setJavaScriptEnabled(true);
        cpWeb.getSettings().setDomStorageEnabled(true);
        // Without a WebViewClient, taps on links would go to another app; with it they load here
        // and build the history that goBack walks.
        cpWeb.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A null or empty url leaves the page blank, with the screen still open.
        if (url != null && !url.isEmpty()) {
            cpWeb.loadUrl(url);
        }
    }

    @Event(value = {R.id.returns_arrow}, type = View.OnClickListener.class)
    private void onClick(View view) {
        if (cpWeb.canGoBack()) {
            cpWeb.goBack();
        } else {
            finish();
        }
    }
}
