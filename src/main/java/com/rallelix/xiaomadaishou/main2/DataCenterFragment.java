/*
 * Builds the data center tab: a pager of four withdraw-related list fragments with a tab bar
 * generated from that pager, under a title read from getPageTitleId.
 */
package com.rallelix.xiaomadaishou.main2;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallelix.xiaomadaishou.BaseFragment;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.adapters.CommonFragmentPagerAdapter;
import com.rallelix.xiaomadaishou.main.withdraw.WithdrawListFragment;
import com.rallelix.xiaomadaishou.main.withdraw.WithdrawRemainFragment;
import com.rallelix.xiaomadaishou.main2.impl.WithdrawFinishListFragment;
import com.rallelix.xiaomadaishou.main2.impl.WithdrawSendErrorListFragment;

public class DataCenterFragment extends BaseFragment {

    @Override
    public int getPageTitleId() {
        return R.string.title_data_center;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_data_center, container, false);

        TextView textView = ret.findViewById(R.id.common_title_txt);
        if (textView != null) {
            textView.setText(getPageTitleId());
        }

        // The tab bar may be missing; it is only wired once the pager exists, since
        // setupWithViewPager builds its tabs from the pager's adapter.
        TabLayout tabLayout = ret.findViewById(R.id.data_center_tab_bar);

        ViewPager pager = ret.findViewById(R.id.data_center_pager);
        if (pager != null) {
            // The child fragment manager is used because these pages live inside this fragment, so
            // their lifecycle follows it rather than the hosting activity.
            CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getChildFragmentManager(), getResources());
            // Insertion order fixes page order and so tab order: index 0 is WithdrawListFragment
            // and index 3 is WithdrawSendErrorListFragment.
            adapter.addFragment(new WithdrawListFragment());
            adapter.addFragment(new WithdrawFinishListFragment());
            adapter.addFragment(new WithdrawRemainFragment());
            adapter.addFragment(new WithdrawSendErrorListFragment());
            pager.setAdapter(adapter);

            if (tabLayout != null) {
                tabLayout.setupWithViewPager(pager);
            }
        }
        return ret;
    }
}
