/*
 * A LinearLayout that inflates a toast layout and sets its text. It records the TextView's
 * declared layout size in static fields shared by all instances, so the last one built sets them.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
public class FloatWindowsToast extends LinearLayout{
	
	public static int mViewWidth;
	public static int mViewHeight;

	private final String TAG = getClass().getName();
	
	private Context mContext;
	private TextView mTvToast;
	private View mView;
	
	public FloatWindowsToast(Context context,String text) {
		super(context);
		mContext = context;
		init(text);
	}
	
	private void init(String text) {
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_float_windows_toast, null);
		mTvToast = (TextView)mView.findViewById(R.id.tv_toast);
		mTvToast.setText(text);
		// These are LayoutParams values, so a wrap or match declaration stores its negative
		// constant rather than measured pixels.
		mViewHeight = mTvToast.getLayoutParams().height;
		mViewWidth = mTvToast.getLayoutParams().width;
		addView(mView);
	}
}
