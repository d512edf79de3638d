// Stand-in for the host app's ad click listener: the plug-in implements it, the host calls it.
package com.solrovia.android.moboplay.ad.framework;

public interface OnMoboAdClickListener {
	void onAdClicked();
}
