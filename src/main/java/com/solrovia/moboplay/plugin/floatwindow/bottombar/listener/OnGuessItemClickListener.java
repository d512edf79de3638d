/*
 * Callback that receives the clicked view and the bottom-bar app entry it shows.
 */
package com.solrovia.moboplay.plugin.floatwindow.bottombar.listener;

import android.view.View;

import com.solrovia.android.moboplay.floatwindow.HostAppBean;

public interface OnGuessItemClickListener {
    public void onClick(View v, HostAppBean softInfo);
}
