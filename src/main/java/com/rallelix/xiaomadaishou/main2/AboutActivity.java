/*
 * Shows the bundled about page by pointing the BrowserActivity base at a local asset.
 */
package com.rallelix.xiaomadaishou.main2;

import android.net.Uri;
import android.os.Bundle;

/**
 * Shows the bundled about page.
 */
public class AboutActivity extends BrowserActivity {

    @Override
    protected String getPageTitle() {
        return "关于";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent's data is replaced before super.onCreate runs, so any data the caller
        // supplied is ignored.
        getIntent().setData(Uri.parse("file:///android_asset/about.html"));
        super.onCreate(savedInstanceState);
    }
}
