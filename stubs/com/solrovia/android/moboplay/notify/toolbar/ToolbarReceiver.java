// Stand-in for the host app's toolbar receiver, which gets the toolbar notification's
// TOOLBAR_INTENT_FILTER broadcasts. Here it only counts them.
package com.solrovia.android.moboplay.notify.toolbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ToolbarReceiver extends BroadcastReceiver {
	public static int mReceivedCount = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		mReceivedCount++;
	}
}
