// Stand-in for the host app's app detail screen, which the float-window plug-in opens. Not rebuilt here.
package com.solrovia.android.moboplay.detail.activity;

import android.app.Activity;

public class DetailActivity extends Activity {
}
