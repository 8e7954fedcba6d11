/*
 * Shows a web page in a WebView: the URL comes from the launching Intent's data, and page and
 * browser-chrome events go to the app's own client classes.
 */
package com.rallelix.xiaomadaishou.main2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.common.MyWebChromeClient;
import com.rallelix.xiaomadaishou.common.MyWebViewClient;

public class BrowserActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    protected String getPageTitle() {
        return "Browser";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser);
        setTitle(getPageTitle());

        mWebView = findViewById(R.id.browser_web);
        // All setup is skipped when the layout has no browser view, so the screen then shows only
        // its layout.
        if (mWebView != null) {
            WebSettings settings = mWebView.getSettings();
            settings.setAllowFileAccess(true); //允许访问文件
            settings.setAllowContentAccess(true); //允许访问Content
            settings.setJavaScriptEnabled(true); //允许JavaScript脚本
            mWebView.setWebViewClient(new MyWebViewClient(this));
            mWebView.setWebChromeClient(new MyWebChromeClient(this));

            Intent intent = getIntent();
            Uri data = intent.getData();
            // With no data URI nothing is loaded and the WebView stays blank; settings and clients
            // are applied before this so the first load already runs with JavaScript and the
            // custom clients.
            if (data != null) {
                mWebView.loadUrl(data.toString());
            }
        }
    }


}
