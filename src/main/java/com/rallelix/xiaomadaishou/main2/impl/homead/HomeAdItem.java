/*
 * Parcelable value object describing a home ad: title, cover URL, local cover resource id and
 * target URL. It lets the item travel inside a Bundle.
 */
package com.rallelix.xiaomadaishou.main2.impl.homead;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeAdItem implements Parcelable {

	private String mTitle;
	private String mCoverUrl;
	private int mCoverResId;
	private String mAdUrl;

	public HomeAdItem() {}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing either order alone
	 * corrupts every field after the change.
	 */
	protected HomeAdItem(Parcel in) {
		mTitle = in.readString();
		mCoverUrl = in.readString();
		mCoverResId = in.readInt();
		mAdUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTitle);
		dest.writeString(mCoverUrl);
		dest.writeInt(mCoverResId);
		dest.writeString(mAdUrl);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * Android looks up this static field by name to rebuild items from a Parcel.
	 */
	public static final Creator<HomeAdItem> CREATOR = new Creator<HomeAdItem>() {
		@Override
		public HomeAdItem createFromParcel(Parcel in) {
			return new HomeAdItem(in);
		}

		@Override
		public HomeAdItem[] newArray(int size) {
			return new HomeAdItem[size];
		}
	};

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getCoverUrl() {
		return mCoverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		mCoverUrl = coverUrl;
	}

	public int getCoverResId() {
		return mCoverResId;
	}

	public void setCoverResId(int coverResId) {
		mCoverResId = coverResId;
	}

	public String getAdUrl() {
		return mAdUrl;
	}

	public void setAdUrl(String adUrl) {
		mAdUrl = adUrl;
	}
}
