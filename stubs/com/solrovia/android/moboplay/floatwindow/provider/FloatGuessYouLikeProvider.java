// Stand-in for the host app's provider of recommended apps. The list it holds is set with
// setALLValue (the host would fill it from its server).
package com.solrovia.android.moboplay.floatwindow.provider;

import com.solrovia.android.moboplay.floatwindow.HostAppBean;

import java.util.ArrayList;
import java.util.List;

public class FloatGuessYouLikeProvider {
	private static List<HostAppBean> mAppList = new ArrayList<HostAppBean>();

	/**
	 * A new list on each call: callers filter it in place.
	 */
	public static List<HostAppBean> getALLValue() {
		return new ArrayList<HostAppBean>(mAppList);
	}

	public static void setALLValue(List<HostAppBean> appList) {
		mAppList = new ArrayList<HostAppBean>(appList);
	}
}
