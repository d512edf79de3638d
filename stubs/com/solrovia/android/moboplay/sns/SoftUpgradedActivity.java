// Stand-in for the host app's app upgrade screen, which the float-window plug-in opens. Not rebuilt here.
package com.solrovia.android.moboplay.sns;

import android.app.Activity;

public class SoftUpgradedActivity extends Activity {
}
