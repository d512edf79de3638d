// Stand-in for the host app's main screen, which the float-window plug-in opens. Not rebuilt here.
package com.solrovia.android.moboplay.main;

import android.app.Activity;

public class MainActivity extends Activity {
}
