// Stand-in for the host app's bean of a recommended app (what the plug-in's bottom bar shows).
package com.solrovia.android.moboplay.floatwindow;

import java.util.ArrayList;
import java.util.List;

public class HostAppBean {
	private String mName;
	private String mNumber;
	private String mSize;
	private String mLogo;
	private String mCb;
	private String mIdentifier;
	private String mVersionCode;
	private String mDetailUrl;
	private int mGplay;
	private List<Object> mHostAdInfoList = new ArrayList<Object>();

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getNumber() {
		return mNumber;
	}

	public void setNumber(String number) {
		mNumber = number;
	}

	public String getSize() {
		return mSize;
	}

	public void setSize(String size) {
		mSize = size;
	}

	public String getLogo() {
		return mLogo;
	}

	public void setLogo(String logo) {
		mLogo = logo;
	}

	public String getCb() {
		return mCb;
	}

	public void setCb(String cb) {
		mCb = cb;
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public void setIdentifier(String identifier) {
		mIdentifier = identifier;
	}

	public String getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(String versionCode) {
		mVersionCode = versionCode;
	}

	public String getDetailUrl() {
		return mDetailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		mDetailUrl = detailUrl;
	}

	public int getGplay() {
		return mGplay;
	}

	public void setGplay(int gplay) {
		mGplay = gplay;
	}

	/**
	 * The ads that go with this item; empty when none, never null.
	 */
	public List<Object> getHostAdInfoList() {
		return mHostAdInfoList;
	}
}
