/*
 * Opens the URI from the launching intent. A URI whose scheme is exactly "xmds", such as the links
 * in the privacy prompts, is passed to SchemeWorker, and the activity finishes. Any other URI is
 * loaded into a WebView with JavaScript on and file and content access off. If the intent has no
 * data, the WebView stays empty.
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
import com.rallelix.xiaomadaishou.common.SchemeWorker;

public class SchemeShowActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    protected String getPageTitle() {
        return "SchemeShow";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        setTitle(getPageTitle());
        mWebView = (WebView) findViewById(R.id.browser_web);
        if (mWebView != null) {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowContentAccess(false);
            webSettings.setJavaScriptEnabled(true);

            mWebView.setWebViewClient(new MyWebViewClient(this));
            mWebView.setWebChromeClient(new MyWebChromeClient(this));
            Intent intent = getIntent();
            Uri data = intent.getData();
            if (data != null) {
                String scheme = data.getScheme();
                // The comparison is case-sensitive against the scheme as written in the URI.
                if ("xmds".equals(scheme)) {
                    SchemeWorker.processUrl(this, data.toString());
                    // This finishes right after handing off, so nothing is shown for xmds links.
                    finish();
                } else {
                    mWebView.loadUrl(data.toString());
                }
            }
        }
    }
}
