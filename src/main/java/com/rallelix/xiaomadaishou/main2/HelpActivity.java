/*
 * Shows the bundled help page by pointing the BrowserActivity base at a local asset.
 */
package com.rallelix.xiaomadaishou.main2;

import android.net.Uri;
import android.os.Bundle;

/**
 * Shows the bundled help page.
 */
public class HelpActivity extends BrowserActivity {

    @Override
    protected String getPageTitle() {
        return "帮助";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent's data is overwritten before super.onCreate, so any data the caller supplied
        // is ignored.
        getIntent().setData(Uri.parse("file:///android_asset/help.html"));
        super.onCreate(savedInstanceState);
    }
}
