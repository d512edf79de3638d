/*
 * Full-screen view with a black hole image, which rotates only when
 * FloatWindowUtils.isCompleteEffect is set, plus a hit test on that image and vibration control.
 * isShock records whether startShock ran, so stopShock cancels the vibrator only after a start. A
 * change in screen height in dp, compared with a static value in SystemUtils, removes the float
 * window.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class BlackHoleFloatWindowView extends LinearLayout{

	private final String TAG = getClass().getName();
	private RelativeLayout mLayoutBlackHoleClear;
	private ImageView mImgBlackHole;
	private View mView;
	
	private Context mContext;
	private Vibrator mVibrator ;
	private boolean isShock = false;
	
	public BlackHoleFloatWindowView(Context context){
		super(context);
		mContext = context;
		init();
	}

	private void init(){
		mVibrator = (Vibrator) mContext.getSystemService (Context.VIBRATOR_SERVICE) ;
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_black_hole_float_window, null);
		mLayoutBlackHoleClear = (RelativeLayout)mView.findViewById(R.id.rl_balck_hole_clear_layout);
        // Sizes the root layout to the full screen so the view covers the whole display.
        LinearLayout.LayoutParams mLayoutBigParams = new LinearLayout.LayoutParams(
        		FloatWindowUtils.getScreenWidth(), FloatWindowUtils.getScreenHeight());
        mLayoutBlackHoleClear.setLayoutParams(mLayoutBigParams);
        mImgBlackHole = (ImageView)mView.findViewById(R.id.img_balck_hole);
		if(FloatWindowUtils.isCompleteEffect){
			mImgBlackHole.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.float_window_black_hole_rotate));
		}
        addView(mView);
	}
	
	/**
	 * Hit test in screen coordinates with inclusive edges against the black hole image's current
	 * bounds.
	 */
	public boolean isInView(int x,int y){
		boolean inView = false;
		
		int[] location = new int[2];
		mImgBlackHole.getLocationOnScreen(location);
		int mViewLeftX = location[0];
		int mViewRightX = mViewLeftX + mImgBlackHole.getWidth();
		int mViewTopY = location[1];
		int mViewBottomY = mViewTopY + mImgBlackHole.getHeight();
		
		if(x >= mViewLeftX && x <= mViewRightX && y >= mViewTopY && y <= mViewBottomY){
			inView = true;
		}
		
		return inView;
	}

	public void startShock(){
        // Vibrates for 700 ms and sets isShock, so a later stopShock cancels the vibration.
        mVibrator.vibrate(700);
        isShock = true;
	}
	
	public void stopShock(){
		if(isShock){
			mVibrator.cancel();
			isShock = false;
		}
	}
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){

			// The stored height is shared statically across instances, and this view updates it
			// before removing the window.
			if(SystemUtils.lastBlackFloatHeightDp != newConfig.screenHeightDp){
				SystemUtils.lastBlackFloatHeightDp = newConfig.screenHeightDp;
				FloatWindowManager.removeFloatWindow(mContext);
			}
		}
	}
}
