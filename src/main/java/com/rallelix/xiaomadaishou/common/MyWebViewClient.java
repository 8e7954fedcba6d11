package com.rallelix.xiaomadaishou.common;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps pages in the WebView, except xmds:// links, which SchemeWorker opens as screens.
 */
public class MyWebViewClient extends WebViewClient {
    public Activity mActivity;

    public MyWebViewClient(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(SchemeWorker.SCHEME_XMDS + ":")) {
            SchemeWorker.processUrl(mActivity, url);
            return true;
        }
        return false;
    }
}
