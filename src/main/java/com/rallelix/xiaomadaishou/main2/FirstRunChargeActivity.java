/*
 * First-run offer screen: one handler closes it, the other opens TryPayActivity while leaving this
 * screen on the back stack.
 */
package com.rallelix.xiaomadaishou.main2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;

public class FirstRunChargeActivity extends BaseActivity {

    @Override
    protected String getPageTitle() {
        return "首次体验";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_run_charge);
        setTitle(getPageTitle());
    }

    /**
     * Both handlers are public and take a View, the signature a layout's android:onClick attribute
     * requires.
     */
    public void firstRunCancel(View view) {
        finish();
    }

    public void firstRunOk(View view) {
        Intent intent = new Intent(this, TryPayActivity.class);
        startActivity(intent);
    }
}
