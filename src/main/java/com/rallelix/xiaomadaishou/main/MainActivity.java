/*
 * Hosts the four-tab main screen: a RadioGroup of navigation buttons swaps one of four fragments
 * into a single container and sets the matching title. On creation it needs a ClientUser in the
 * intent, stores it as the login user and initialises OCVHelper. It asks the server for source
 * companies only when the local database holds none. Fragments can request a tab switch through
 * the FragmentCallback event hook. The back key must be pressed twice within 1.5 seconds to leave.
 */
package com.rallelix.xiaomadaishou.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.rallelix.xiaomadaishou.BaseActivity;
import com.rallelix.xiaomadaishou.BaseFragment;
import com.rallelix.xiaomadaishou.BuildConfig;
import com.rallelix.xiaomadaishou.FragmentCallback;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.common.DataStorage;
import com.rallelix.xiaomadaishou.entity.ClientUser;
import com.rallelix.xiaomadaishou.entity.SourceCompany;
import com.rallelix.xiaomadaishou.main2.AnalyzeFragment;
import com.rallelix.xiaomadaishou.main2.DataCenterFragment;
import com.rallelix.xiaomadaishou.main2.SmsChargeAlertDialogActivity;
import com.rallelix.xiaomadaishou.main2.impl.HomeFragment;
import com.rallelix.xiaomadaishou.main2.impl.PersonalFragment;

import java.util.ArrayList;
import java.util.List;

import mobi.vhly.cv4android.OCVHelper;

public class MainActivity extends BaseActivity implements FragmentCallback {
    public static final String EXTRA_USER = "eu";

    private RadioGroup mNavigation;
    private List<BaseFragment> mFragments;
    private ClientUser mUser;

    /**
     * Maps the checked button id to a position in mFragments, which onCreate fills in the order
     * home, data center, analyze, personal; an id outside the switch keeps index 0 and shows the
     * home fragment without changing the title.
     */
    private RadioGroup.OnCheckedChangeListener mOnNavigationItemSelectedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            int index = 0;
            switch (checkedId) {
                case R.id.navigation_home:
                    index = 0;
                    setTitle(R.string.title_home);
                    break;
                case R.id.navigation_data_center:
                    index = 1;
                    setTitle(R.string.title_data_center);
                    break;
                case R.id.navigation_analyze:
                    index = 2;
                    setTitle(R.string.title_analyze);
                    break;
                case R.id.navigation_personal:
                    index = 3;
                    setTitle(R.string.title_personal);
                    break;
            }
            // Replace, not add, so the container holds only the fragment of the current tab.
            tx.replace(R.id.main_fragment_container, mFragments.get(index));
            tx.commit();
        }

    };

    @Override
    protected String getPageTitle() {
        return "Main";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        mUser = getIntent().getParcelableExtra(EXTRA_USER);
        // Without a user extra the activity finishes before any fragment or listener is set up.
        if (mUser == null) {
            finish();
        } else {
            DataStorage.setLoginUser(mUser);

            OCVHelper.init();

            ISourceCompanyModel sourceCompanyModel = new RemoteSourceCompanyModel(this);
            // The database is read synchronously here; the request below is asynchronous and
            // writes its result to the table later, so these fragments are created before that
            // data arrives.
            List<SourceCompany> sourceCompanies = sourceCompanyModel.loadCompanyDatabase();
            if (sourceCompanies == null || sourceCompanies.isEmpty()) {
                sourceCompanyModel.requestSourceCompany();
            }

            mFragments = new ArrayList<>();
            mFragments.add(new HomeFragment());
            mFragments.add(new DataCenterFragment());
            mFragments.add(new AnalyzeFragment());
            mFragments.add(new PersonalFragment());
            mNavigation = (RadioGroup) findViewById(R.id.navigation);
            mNavigation.setOnCheckedChangeListener(mOnNavigationItemSelectedListener);
            // Checking the button fires the listener set just above, which puts the home fragment
            // in place, so the listener must be attached first.
            mNavigation.check(R.id.navigation_home);
            if (BuildConfig.PAY_ENABLED) {
                int smsCount = mUser.getSmsCount();
                if (smsCount == 0) {
                    Intent firstIntent = new Intent(this, SmsChargeAlertDialogActivity.class);
                    startActivity(firstIntent);
                }
            }
        }
    }

    private long mLastBackTime;

    @Override
    public void onBackPressed() {
        long ct = System.currentTimeMillis();
        // mLastBackTime starts at 0, so the first press always shows the toast. Example: a press
        // at 10000 ms stores 10000; a second at 11000 gives 1000, not over 1500, and exits; one at
        // 12000 would give 2000 and only show the toast again.
        if (ct - mLastBackTime > 1500) {
            Toast.makeText(this, "双击返回退出", Toast.LENGTH_SHORT).show();
            mLastBackTime = ct;
        } else {
            super.onBackPressed();
        }
    }

    private static final String CALL_ACTION_SWITCH = "switch";

    @Override
    public void onEvent(String action, String arg) {
        // Only action "switch" with arg "dc" does anything; checking the data center button goes
        // through the navigation listener, which swaps the fragment and sets the title.
        if (action == null || arg == null) return;
        switch (action) {
            case CALL_ACTION_SWITCH:
                if (arg.equals("dc")) {
                    mNavigation.check(R.id.navigation_data_center);
                }
                break;
        }
    }
}
