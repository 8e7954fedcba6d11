package com.rallelix.xiaomadaishou;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: each one names its page title.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract String getPageTitle();
}
