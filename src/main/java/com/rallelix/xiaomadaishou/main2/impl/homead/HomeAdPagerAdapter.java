/*
 * Feeds a ViewPager one HomeAdFragment per list entry, in list order.
 */
package com.rallelix.xiaomadaishou.main2.impl.homead;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per home ad fragment, in list order.
 */
public class HomeAdPagerAdapter extends FragmentPagerAdapter {
    private final List<HomeAdFragment> mFragments;

    public HomeAdPagerAdapter(FragmentManager fm, List<HomeAdFragment> fragments) {
        super(fm);
        // Keeps the caller's list reference itself, so later edits to that list change what
        // getItem and getCount return. No notification is sent to the pager.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
