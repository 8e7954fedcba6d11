/*
 * Copies each page title a WebView reports into the title of the given activity, doing nothing
 * when the activity is null.
 */
package com.rallelix.xiaomadaishou.common;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {
    public Activity mActivity;
    public MyWebChromeClient(Activity activity){
        this.mActivity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if(mActivity != null){
            mActivity.setTitle(title);
        }
    }
}
