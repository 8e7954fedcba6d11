/*
 * Hosts WithdrawOperatorFragment in the withdraw container and passes it the query code from the
 * launching intent. On first creation, the fragment is built with all intent extras as its
 * arguments. After a recreation, the existing fragment is looked up by its tag and given the code
 * again.
 */
package com.rallelix.xiaomadaishou.main2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.main.withdraw.WithdrawOperatorFragment;

public class WithdrawActivity extends BaseActivity {
    @Override
    protected String getPageTitle() {
        return "Withdraw";
    }

    private WithdrawOperatorFragment mFragment;

    /**
     * Intent extra key for the query code. onCreate reads it, and it is copied into the fragment's
     * arguments with the other extras.
     */
    public static final String EXTRA_QUERY_CODE = "eqC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        setTitle("取货列表");

        final Intent intent = getIntent();
        final String queryCode = intent.getStringExtra(EXTRA_QUERY_CODE);

        final FragmentManager manager = getSupportFragmentManager();

        if (savedInstanceState == null) {
            mFragment = new WithdrawOperatorFragment();
            mFragment.setArguments(intent.getExtras());

            final FragmentTransaction tx = manager.beginTransaction();
            tx.replace(R.id.withdraw_container, mFragment, "wf");
            tx.commit();
        }
        else {
            // The fragment manager restores the fragment added under tag wf, so it is reused
            // rather than added a second time.
            mFragment = (WithdrawOperatorFragment) manager.findFragmentByTag("wf");
            mFragment.setQueryCode(queryCode);
        }
    }
}
