package com.rallelix.xiaomadaishou;

import android.support.v4.app.Fragment;

/**
 * Base of every page fragment: the string resource of its title, also used as its tab title.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getPageTitleId();
}
