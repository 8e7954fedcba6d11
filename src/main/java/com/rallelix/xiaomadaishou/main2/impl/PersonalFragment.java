package com.rallelix.xiaomadaishou.main2.impl;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallelix.xiaomadaishou.BaseFragment;
import com.rallelix.xiaomadaishou.BuildConfig;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.common.DataStorage;
import com.rallelix.xiaomadaishou.common.SchemeWorker;
import com.rallelix.xiaomadaishou.entity.ClientUser;
import com.rallelix.xiaomadaishou.main2.model.IUserInfoModel;
import com.rallelix.xiaomadaishou.main2.presenter.IUserInfoPresenter;
import com.rallelix.xiaomadaishou.main2.view.IUserInfoView;

public class PersonalFragment extends BaseFragment implements IUserInfoView, View.OnClickListener {
    private TextView mTextSmsRemain;
    private TextView mTextAccountName;
    private TextView mTextAccountAddr;
    private TextView mTextAccountShop;

    private IUserInfoModel mUserInfoModel = null;
    /**
     * Built with this fragment as its view, so fetched data returns through refreshUserInfo.
     */
    private IUserInfoPresenter mUserInfoPresenter = new UserInfoPresenter(this);
    /**
     * Bound to the Looper of the thread that constructs the fragment; refreshUserInfo posts its
     * text updates here.
     */
    private Handler mHandler = new Handler();

    @Override
    public int getPageTitleId() {
        return R.string.title_personal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.personal_fragment, container, false);
        TextView textVersion = (TextView) ret.findViewById(R.id.personal_app_version);
        if (textVersion != null) {
            // The version label is a fixed string, not read from the installed package.
            textVersion.setText("1.0");
        }
        // refreshUserInfo writes to these four views without null checks, so the layout has to
        // contain all of them.
        mTextSmsRemain = (TextView) ret.findViewById(R.id.personal_sms_remain);
        mTextAccountName = (TextView) ret.findViewById(R.id.personal_account_name);
        mTextAccountAddr = (TextView) ret.findViewById(R.id.personal_account_address);
        mTextAccountShop = (TextView) ret.findViewById(R.id.personal_account_shop);

        // Each row is null-checked before wiring; which url a row opens is decided in onClick by
        // its view id.
        View view = ret.findViewById(R.id.personal_sms_charge);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = ret.findViewById(R.id.personal_info_bar);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = ret.findViewById(R.id.personal_company_bar);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = ret.findViewById(R.id.personal_about_bar);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = ret.findViewById(R.id.personal_help_bar);
        if (view != null) {
            view.setOnClickListener(this);
        }
        view = ret.findViewById(R.id.personal_manage_bar);
        if (view != null) {
            view.setOnClickListener(this);
        }
        // With payments disabled the SMS row is hidden, although its charge button was already
        // given a listener above.
        view = ret.findViewById(R.id.personal_sms_layout);
        if (view != null) {
            if (!BuildConfig.PAY_ENABLED) {
                view.setVisibility(View.GONE);
            }
        }

        TextView textBottom = (TextView) ret.findViewById(R.id.personal_bottom_text);
        // LinkMovementMethod is what makes the URLSpans below respond to taps; without it the
        // links would only be styled text.
        textBottom.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Each link records the builder length before appending, so its span covers exactly the
        // appended label: the first label spans characters 0 to 6, "|" sits at 6, and the second
        // spans 7 to 13. SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at either edge, such as the
        // separator, out of the link.
        int start = builder.length();
        builder.append(" 服务协议 ");
        builder.setSpan(new URLSpan("xmds://open/service"), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("|");
        start = builder.length();
        builder.append(" 隐私政策 ");
        builder.setSpan(new URLSpan("xmds://open/privacy"), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textBottom.setText(builder);

        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so edits made on the account screens show up on return.
        mUserInfoPresenter.refreshUserInfo();
    }

    @Override
    public void refreshUserInfo() {
        // Data comes from DataStorage, which the presenter fills before calling back; with no
        // stored user all fields keep their previous text.
        final ClientUser loginUser = DataStorage.getLoginUser();
        if (loginUser != null) {
            // The four setText calls run on mHandler's thread instead of the caller's.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTextSmsRemain.setText(String.valueOf(loginUser.getSmsCount()) + "条");
                    mTextAccountName.setText(String.valueOf(loginUser.getAccount()));
                    mTextAccountAddr.setText(String.valueOf(loginUser.getAddress()));
                    mTextAccountShop.setText(String.valueOf(loginUser.getShopName()));
                }
            });

        }
    }

    @Override
    public void showUpdateStatus(int result, String msg) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.personal_sms_charge:
                SchemeWorker.processUrl(getContext(), "xmds://open/sms_charge");
                break;
            case R.id.personal_info_bar:
                SchemeWorker.processUrl(getContext(), "xmds://open/account_info");
                break;
            case R.id.personal_company_bar:
                SchemeWorker.processUrl(getContext(), "xmds://open/account_company");
                break;
            case R.id.personal_manage_bar:
                SchemeWorker.processUrl(getContext(), "xmds://open/personal_manage");
                break;
            case R.id.personal_help_bar:
                SchemeWorker.processUrl(getContext(), "file:///android_asset/help.html");
                break;
            case R.id.personal_about_bar:
                SchemeWorker.processUrl(getContext(), "file:///android_asset/about.html");
                break;
        }
    }
}
