/*
 * Shows one home-screen ad described by a HomeAdItem. newInstance stores the item in the
 * fragment's argument bundle so it survives recreation, and onCreate reads it back. onCreateView
 * then shows the item's cover image from its resource id. A tap hands the ad URL to SchemeWorker.
 */
package com.rallelix.xiaomadaishou.main2.impl.homead;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallelix.xiaomadaishou.R;
import com.rallelix.xiaomadaishou.common.SchemeWorker;

public class HomeAdFragment
		extends Fragment
		implements View.OnClickListener{

	private static final String ARG_AD_ITEM = "adItem";

	private HomeAdItem mAdItem;

	public HomeAdFragment() {

	}

	/**
	 * Use this rather than the bare constructor; onCreate only finds the item through the
	 * arguments bundle.
	 */
	public static HomeAdFragment newInstance(HomeAdItem adItem) {
		HomeAdFragment fragment = new HomeAdFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_AD_ITEM, adItem);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null) {
			mAdItem = args.getParcelable(ARG_AD_ITEM);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.fragment_home_ad, container, false);

		ImageView imgCover = ret.findViewById(R.id.ad_cover_img);
		if(imgCover != null) {
			// An unset id is 0, which the lookup below rejects by throwing.
			int coverResId = mAdItem.getCoverResId();
			try {
				// only set the image if the resource id resolves
				String typeName = getResources().getResourceTypeName(coverResId);
				if(typeName != null) {
					imgCover.setImageResource(coverResId);
				}
			} catch (Resources.NotFoundException e) {

			}

			imgCover.setOnClickListener(this);
		}

		return ret;
	}

	@Override
	public void onClick(View v) {
		String url = mAdItem.getAdUrl();
		// With no ad URL a tap does nothing.
		if(url != null) {
			SchemeWorker.processUrl(getContext(), url);
		}
	}

}
