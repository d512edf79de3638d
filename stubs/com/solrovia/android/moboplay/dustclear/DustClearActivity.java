// Stand-in for the host app's deep clean screen, which the float-window plug-in opens. Not rebuilt here.
package com.solrovia.android.moboplay.dustclear;

import android.app.Activity;

public class DustClearActivity extends Activity {
}
