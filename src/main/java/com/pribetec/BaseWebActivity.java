package com.pribetec;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Screen showing a web page in mWebView; subclasses load their URL after super.onCreate.
 */
public class BaseWebActivity extends BaseActivity {

    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baseweb);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        mWebView = (WebView) findViewById(R.id.baseweb_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initEvents() {
        // Links open inside the page view, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
    }
}
