package com.rallelix.xiaomadaishou.main2.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallelix.xiaomadaishou.BaseFragment;
import com.rallelix.xiaomadaishou.BuildConfig;
import com.rallelix.xiaomadaishou.FragmentCallback;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.common.DataStorage;
import com.rallelix.xiaomadaishou.common.SchemeWorker;
import com.rallelix.xiaomadaishou.entity.ClientUser;
import com.rallelix.xiaomadaishou.main2.WithdrawActivity;
import com.rallelix.xiaomadaishou.main2.impl.homead.HomeAdFragment;
import com.rallelix.xiaomadaishou.main2.impl.homead.HomeAdItem;
import com.rallelix.xiaomadaishou.main2.impl.homead.HomeAdPagerAdapter;
import com.rallelix.xiaomadaishou.main2.model.IUserInfoModel;
import com.rallelix.xiaomadaishou.main2.presenter.IUserInfoPresenter;
import com.rallelix.xiaomadaishou.main2.view.IUserInfoView;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener, IUserInfoView, ViewPager.OnPageChangeListener {
    /**
     * Host activity, set in onAttach and cleared in onDetach; onClick checks it for null before
     * use.
     */
    private FragmentCallback mCallback;
    private TextView mTextQueryCode;
    private TextView mTextSmsRemain;
    private ViewPager mAdPager;
    private RadioGroup mAdIndicator;

    private IUserInfoModel mUserInfoModel = null;
    /**
     * Built with this fragment as its view, so fetched data comes back through refreshUserInfo and
     * showUpdateStatus.
     */
    private IUserInfoPresenter mUserInfoPresenter = new UserInfoPresenter(this);
    /**
     * Created during field initialisation, so it is bound to the Looper of the thread that
     * constructs the fragment; refreshUserInfo posts its UI update here.
     */
    private Handler mHandler = new Handler();

    @Override
    public int getPageTitleId() {
        return R.string.title_home;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement FragmentCallback, so later code only has to
        // guard against the detached (null) case.
        if (context instanceof FragmentCallback) {
            mCallback = (FragmentCallback) context;
        } else {
            throw new IllegalStateException("Activity must impl FragmentCallback");
        }
    }

    @Override
    public void onDetach() {
        // Dropping the reference on detach means a late click skips the callback instead of
        // calling into an activity that is no longer attached.
        mCallback = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_home, container, false);
        // Each clickable view is looked up and null-checked, so a layout without a given button
        // just leaves it unwired; every wired view routes to onClick.
        View view = ret.findViewById(R.id.home_btn_deposit);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = ret.findViewById(R.id.home_btn_withdraw);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = ret.findViewById(R.id.home_btn_remain);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = ret.findViewById(R.id.home_btn_service);
        if (view != null) {
            view.setOnClickListener(this);
        }

        mTextQueryCode = (TextView) ret.findViewById(R.id.home_txt_query_code);
        view = ret.findViewById(R.id.home_btn_query);
        if (view != null) {
            view.setOnClickListener(this);
        }

        // The SMS panel is handled only if the layout has it; with payments disabled the whole
        // panel is hidden and the charge link never gets a listener, while mTextSmsRemain is still
        // looked up because refreshUserInfo writes to it.
        ViewGroup smsLayout = (ViewGroup) ret.findViewById(R.id.home_sms_layout);
        if (smsLayout != null) {
            mTextSmsRemain = (TextView) ret.findViewById(R.id.home_txt_sms_remain);
            if (BuildConfig.PAY_ENABLED) {
                view = ret.findViewById(R.id.home_txt_sms_charge);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            } else {
                smsLayout.setVisibility(View.GONE);
            }
        }
        view = ret.findViewById(R.id.home_btn_quickly_deposit);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = ret.findViewById(R.id.home_btn_sms_record);
        if (view != null) {
            view.setOnClickListener(this);
        }

        mAdPager = (ViewPager) ret.findViewById(R.id.home_ad_pager);
        mAdIndicator = (RadioGroup) ret.findViewById(R.id.home_ad_indicator);
        ArrayList<HomeAdFragment> fragments = new ArrayList<>();
        HomeAdItem helpItem = new HomeAdItem();
        helpItem.setCoverResId(R.mipmap.ic_launcher);
        helpItem.setAdUrl("xmds://open/help");
        fragments.add(HomeAdFragment.newInstance(helpItem));
        HomeAdItem smsItem = new HomeAdItem();
        smsItem.setCoverResId(R.mipmap.ic_launcher);
        smsItem.setAdUrl("xmds://open/sms_charge");
        fragments.add(HomeAdFragment.newInstance(smsItem));
        // The child fragment manager is used because the ad pages are fragments nested inside this
        // one.
        HomeAdPagerAdapter adAdapter = new HomeAdPagerAdapter(getChildFragmentManager(), fragments);
        mAdPager.setAdapter(adAdapter);

        // one indicator dot per ad page
        mAdIndicator.removeAllViews();
        for (HomeAdFragment fragment : fragments) {
            RadioButton child = new RadioButton(getContext());
            mAdIndicator.addView(child);
        }
        // Listening to page changes keeps the checked dot in step with the pager; the direct
        // onPageSelected call checks the dot for the starting page, for which no change event
        // fires.
        mAdPager.addOnPageChangeListener(this);
        onPageSelected(mAdPager.getCurrentItem());
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the user every time the screen returns to the foreground, so the SMS count
        // reflects changes made on other screens.
        mUserInfoPresenter.refreshUserInfo();
        // Clears any code typed before leaving, such as one already passed to WithdrawActivity.
        mTextQueryCode.setText("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Context context = getContext();
        switch (id) {
            case R.id.home_btn_deposit:
                SchemeWorker.processUrl(context, "xmds://open/deposit");
                break;
            case R.id.home_btn_withdraw:
                // The withdraw button does not navigate: it focuses the query-code field and asks
                // for the soft keyboard, so the user types a code and then uses the query button.
                mTextQueryCode.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mTextQueryCode, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            case R.id.home_btn_remain:
                SchemeWorker.processUrl(context, "xmds://open/remain");
                break;
            case R.id.home_btn_service:
                SchemeWorker.processUrl(context, "xmds://open/contact_info");
                break;
            case R.id.home_btn_query: {
                // Passes the typed code as the "eqC" extra; FLAG_ACTIVITY_CLEAR_TOP reuses an
                // existing WithdrawActivity in the task by clearing the activities above it
                // instead of stacking another one.
                Intent intent = new Intent(context, WithdrawActivity.class);
                intent.putExtra("eqC", mTextQueryCode.getText().toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
                break;
            case R.id.home_txt_sms_charge:
                SchemeWorker.processUrl(context, "xmds://open/sms_charge");
                break;
            case R.id.home_btn_sms_record:
                if (mCallback != null) {
                    // Hands the host a "switch" event with argument "dc"; skipped when the
                    // fragment is detached.
                    mCallback.onEvent("switch", "dc");
                }
                break;
        }
    }

    @Override
    public void refreshUserInfo() {
        // Reads the user the presenter has just saved to DataStorage; if none is stored, the label
        // keeps its old text.
        final ClientUser loginUser = DataStorage.getLoginUser();
        if (loginUser != null) {
            // Posted through mHandler so the TextView changes on the handler's thread rather than
            // on whichever thread called back; the count is shown with the suffix "条".
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTextSmsRemain.setText(String.valueOf(loginUser.getSmsCount()) + "条");
                }
            });
        }
    }

    @Override
    public void showUpdateStatus(int result, String msg) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only a position that maps to an existing dot changes anything: with two ads, position 1
        // unchecks every dot and then checks dot 1, while -1 or 2 leaves all dots as they were.
        int childCount = mAdIndicator.getChildCount();
        if (position >= 0 && position < childCount) {
            for (int i = 0; i < childCount; i++) {
                View v = mAdIndicator.getChildAt(i);
                if (v instanceof RadioButton) {
                    RadioButton rb = (RadioButton) v;
                    rb.setChecked(false);
                    if (i == position) {
                        rb.setChecked(true);
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
