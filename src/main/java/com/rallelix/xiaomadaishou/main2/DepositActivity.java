/*
 * Hosts DepositFragment in its container and titles the screen from a string resource.
 */
package com.rallelix.xiaomadaishou.main2;

import android.os.Bundle;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.main.deposit.DepositFragment;

/**
 * Hosts the deposit page.
 */
public class DepositActivity extends BaseActivity {

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_deposit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        setTitle(getPageTitle());

        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.deposit_container, new DepositFragment())
                    .commit();
        }
    }
}
