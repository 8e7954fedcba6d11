/*
 * Backs a ViewPager with a list of BaseFragment pages kept in the order addFragment is called.
 * getItem and getCount read that list, and each tab title is looked up through the Resources
 * passed in. Nothing here notifies the pager when a page is added, so pages are added before the
 * pager first asks for them.
 */
package com.rallelix.xiaomadaishou.adapters;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rallelix.xiaomadaishou.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages in the order they are added; each tab is titled by its fragment's getPageTitleId.
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> mFragments = new ArrayList<>();
    private final Resources mResources;

    public CommonFragmentPagerAdapter(FragmentManager fm, Resources resources) {
        super(fm);
        mResources = resources;
    }

    public void addFragment(BaseFragment fragment) {
        mFragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The fragment supplies only a string resource id, and this resolves it to text. A
        // position outside the added pages throws from the list.
        return mResources.getString(mFragments.get(position).getPageTitleId());
    }
}
