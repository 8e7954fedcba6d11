/*
 * Hosts two withdraw pages in tabs. On view creation it builds a pager adapter on the child
 * fragment manager, adds the operator page and then the list page, and links the TabLayout to the
 * ViewPager so tab selection and paging follow each other. Its own title comes from
 * getPageTitleId.
 */
package com.rallelix.xiaomadaishou.main.withdraw;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallelix.xiaomadaishou.BaseFragment;
import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.adapters.CommonFragmentPagerAdapter;

/**
 * WithdrawFragment is page view displayed in main fragment. Hosts the withdraw operator
 * page and the withdraw list page in tabs.
 */
public class WithdrawFragment extends BaseFragment {

    @Override
    public int getPageTitleId() {
        return R.string.title_withdraw;
    }

    /**
     * An empty public constructor lets Android re-create the fragment after process death or a
     * configuration change.
     */
    public WithdrawFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.withdraw_fragment, container, false);
        TabLayout tabBar = (TabLayout) view.findViewById(R.id.withdraw_tab_bar);
        ViewPager pager = (ViewPager) view.findViewById(R.id.withdraw_view_pager);
        // The pager is wired only when both views are present in the layout; otherwise the bare
        // layout is returned.
        if (tabBar != null && pager != null) {
            // The child fragment manager ties the page fragments to this fragment's lifecycle
            // rather than the activity's.
            final CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(
                    getChildFragmentManager(), getResources());
            adapter.addFragment(new WithdrawOperatorFragment());
            adapter.addFragment(new WithdrawListFragment());
            pager.setAdapter(adapter);
            // Called after setAdapter so the tabs are built from the adapter's pages.
            tabBar.setupWithViewPager(pager);
        }
        return view;
    }

}
