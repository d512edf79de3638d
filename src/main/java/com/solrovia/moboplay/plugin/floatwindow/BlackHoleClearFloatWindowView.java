/*
 * Shows a full-screen memory-release animation: a rotating black hole, with 15 to 25 star images
 * drawn toward its centre while a percentage counts down to zero. The count-down runs entirely on
 * mHandler. startClear posts MSG_START_CLEAR_MEMORY, which fixes a step size and then chains
 * MSG_CLEAR_MEMORY every clearDelayTime ms until the value reaches zero. At zero the view shows
 * the released size reported by the host listener, a recommendation bar and the deep-clear button.
 * It then schedules MSG_CLEAR_MEMORY_FINISH to collapse into the small float window after five
 * seconds. Recommendation taps, deep clear, Back after finishing and outside touches after
 * finishing all end the view, either through showSmallFloatWindow or through
 * FloatWindowManager.removeFloatWindow.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.android.moboplay.detail.activity.DetailActivity;
import com.solrovia.android.moboplay.dustclear.DustClearActivity;
import com.solrovia.android.moboplay.floatwindow.HostAppBean;
import com.solrovia.android.moboplay.manage.speedup.memory.OnMemoryListener;
import com.solrovia.moboplay.plugin.floatwindow.bottombar.BottomBarManager;
import com.solrovia.moboplay.plugin.floatwindow.bottombar.listener.OnGuessItemClickListener;
import com.solrovia.moboplay.plugin.floatwindow.data.UserAction;

import java.util.Random;

@SuppressLint("NewApi")
public class BlackHoleClearFloatWindowView extends LinearLayout implements View.OnClickListener, OnGuessItemClickListener{

	private final String TAG = getClass().getName();
	private RelativeLayout mLayoutBlackHoleClear;
	private FrameLayout mLayoutBlackHole;
	private ImageView mImgBlackHole;
	private TextView mTvClearMemory;
	private Button mBtnDeepClear;
	
	/**
	 * Percentage shown in the centre. It starts as the host value scaled by 100 and truncated, and
	 * is reduced as a double so fractional steps accumulate between ticks.
	 */
	private double mStartMemory;
	/**
	 * Bytes reported by the host's onClearEnd callback. It stays 0 until that callback runs, and 0
	 * selects the "0 MB" result when the count-down ends.
	 */
	private long mClearSize = 0;
	private Context mContext;
	private View mView;
	
	/**
	 * Screen point of the black hole centre that every star animation travels toward.
	 */
	private int mBlackHolepointX;
	private int mBlackHolepointY;
	
	/**
	 * Message codes for mHandler. The two count-down codes take resource id values and are used
	 * only as distinct message numbers.
	 */
	private final int MSG_START_CLEAR_MEMORY = 0;
	private final int MSG_CLEAR_MEMORY = R.id.tv_clear_memory;
	private final int MSG_CLEAR_MEMORY_FINISH = R.id.tv_memory;
	
    public static final int SCANUTIL_SCAN_CACHE = 101;
    private int mStarNum = 0;
    private ImageView[] mImgStar = null;
    private TextView mTvClearStatus;
	private int[] mImgStarRes = {R.drawable.icon_floa_window_black_hole_start_1,R.drawable.icon_floa_window_black_hole_start_2,
			   R.drawable.icon_floa_window_black_hole_start_3};
	/**
	 * Set once the count-down reaches zero. Back collapses the window only after this.
	 */
	private boolean mClearFinished = false;
	
	//猜你喜欢布局
	private View mClearRecommendView;
	private TextView mChangeBtn;
	//变化加速
	private double clearDurNum = 1.0;
	private int clearChangeTimes = 20;
	/**
	 * Milliseconds between count-down ticks, and also the delay before the first tick.
	 */
	private long clearDelayTime = 70; 
	
	public BlackHoleClearFloatWindowView(Context context){
		super(context);
		mContext = context;
		init();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				// The first tick subtracts exactly 1 and then sizes later steps. Example: 63
				// becomes 62 and the step is 62 / 20 = 3.1, so the display goes 62, 58, 55, 52 and
				// reaches 0 after about 20 more ticks, roughly 1.4 s at 70 ms. Below 20 the step
				// stays 1.0, so a start of 15 takes 14 more ticks.
				case MSG_START_CLEAR_MEMORY:
					if(mStartMemory > 0){
						mTvClearStatus.setText(R.string.flow_window_releasing);
						mStartMemory--;
						if(mStartMemory < 0){
							mStartMemory = 0;
						}
						mTvClearMemory.setText(((int)mStartMemory) + "%");
						if(mStartMemory < clearChangeTimes){
							clearDurNum = 1.0;
						}else{
							clearDurNum = mStartMemory / clearChangeTimes;
						}
						mHandler.sendEmptyMessageDelayed(MSG_CLEAR_MEMORY, clearDelayTime);
					}else{
						mClearFinished = true;
						BottomBarManager.setViewContent(mContext,mClearRecommendView,BlackHoleClearFloatWindowView.this);
						mTvClearStatus.setText(R.string.flow_window_released);
						mImgBlackHole.clearAnimation();
						stopBlackHoleStarAnim();
						mImgBlackHole.setBackgroundResource(R.drawable.bg_floa_window_black_hole_nor);
						// mClearSize is nonzero only if the listener registered in startClear
						// fired before the count-down ended.
						if(mClearSize != 0){
							mTvClearMemory.setText(FloatWindowUtils.formatDataSize(mClearSize));
						}else{
							mTvClearMemory.setText("0 MB");
							FloatWindowManager.showToast(mContext, mContext.getString(R.string.memory_nothing_clear), 800);
						}
						mBtnDeepClear.setVisibility(View.VISIBLE);
						
						// Removing first keeps a single pending auto-collapse. It fires after 5000
						// ms unless the change button reschedules it or another path cancels it.
						mHandler.removeMessages(MSG_CLEAR_MEMORY_FINISH);
						mHandler.sendEmptyMessageDelayed(MSG_CLEAR_MEMORY_FINISH, 5000);
					}
				break;
				//立即缩小悬浮球
				case MSG_CLEAR_MEMORY_FINISH:
				    // Reports UserAction.FLOAT_BOTTOM_BAR_ITEM_CANCEL through host call 10005,
				    // then releases the bottom bar and collapses into the small window.
				    FloatWindowPlugin.callHostMethod(new Object[]{10005, mContext, UserAction.FLOAT_BOTTOM_BAR_ITEM_CANCEL});
					
					//刷新底部栏数据
					BottomBarManager.release();
					showSmallFloatWindow();
				break;
				// Later ticks subtract the fixed step, clamp at 0 so the display never goes
				// negative, and repost themselves until the value reaches zero.
				case MSG_CLEAR_MEMORY:
					if(mStartMemory > 0){
						mTvClearStatus.setText(R.string.flow_window_releasing);
						mStartMemory -= clearDurNum;
						if(mStartMemory < 0){
							mStartMemory = 0;
						}
						mTvClearMemory.setText(((int)mStartMemory) + "%");
						mHandler.sendEmptyMessageDelayed(MSG_CLEAR_MEMORY, clearDelayTime);
					}else{
						// Same finish sequence as the first-tick branch: stop the animations, show
						// the result and the deep-clear button, and schedule the auto-collapse.
						mClearFinished = true;
						BottomBarManager.setViewContent(mContext,mClearRecommendView,BlackHoleClearFloatWindowView.this);
						mTvClearStatus.setText(R.string.flow_window_released);
						mImgBlackHole.clearAnimation();
						stopBlackHoleStarAnim();
						mImgBlackHole.setBackgroundResource(R.drawable.bg_floa_window_black_hole_nor);
						if(mClearSize != 0){
							mTvClearMemory.setText(FloatWindowUtils.formatDataSize(mClearSize));
						}else{
							mTvClearMemory.setText("0 MB");
							FloatWindowManager.showToast(mContext, mContext.getString(R.string.memory_nothing_clear), 800);
						}
						mBtnDeepClear.setVisibility(View.VISIBLE);
						
						mHandler.removeMessages(MSG_CLEAR_MEMORY_FINISH);
						mHandler.sendEmptyMessageDelayed(MSG_CLEAR_MEMORY_FINISH, 5000);
					}
				break;
			default:
				break;
			}
		}
	};
	
	private void init(){
		// Inflated without a parent and attached through addView at the end of init.
		mView = LayoutInflater.from(mContext).inflate(R.layout.view_black_hole_clear_float_window, null);
		mLayoutBlackHoleClear = (RelativeLayout)mView.findViewById(R.id.rl_balck_hole_clear_layout);
        // Forces the root layout to the full screen size, so the view covers the whole display and
        // star margins can be derived from it.
        LinearLayout.LayoutParams mLayoutBigParams = new LinearLayout.LayoutParams(
        		FloatWindowUtils.getScreenWidth(), FloatWindowUtils.getScreenHeight());
        mLayoutBlackHoleClear.setLayoutParams(mLayoutBigParams);
        
        mTvClearStatus = (TextView)mView.findViewById(R.id.tv_tip);
        mLayoutBlackHole = (FrameLayout)mView.findViewById(R.id.fl_balck_hole);
        RelativeLayout.LayoutParams mLayoutBlackHoleParams = (RelativeLayout.LayoutParams)mLayoutBlackHole.getLayoutParams();
        mBlackHolepointX = FloatWindowUtils.getScreenWidth() / 2;
        // Taken from layout params rather than the measured size, because nothing is laid out yet.
        // It depends on the black hole frame having a fixed height and top margin in the layout.
        mBlackHolepointY = mLayoutBlackHoleParams.topMargin + mLayoutBlackHole.getLayoutParams().height / 2;
        mImgBlackHole = (ImageView)mLayoutBlackHole.findViewById(R.id.img_balck_hole);
        mTvClearMemory = (TextView)mLayoutBlackHole.findViewById(R.id.tv_clear_memory);
        
        // Host call 10007 returns a Float that is scaled by 100; for example, 0.63 becomes 63.
        mStartMemory = (int)((Float)FloatWindowPlugin.callHostMethod(new Object[]{10007, mContext}) * 100);
        mStarNum = getRandom(15,25);
        // Sized before initStars fills it. Both star loops index it up to mStarNum.
        mImgStar = new ImageView[mStarNum];
        mTvClearMemory.setText(((int)mStartMemory) + "%");
        
        mBtnDeepClear = (Button)mLayoutBlackHoleClear.findViewById(R.id.btn_deep_clear);
        mBtnDeepClear.setVisibility(View.GONE);
        mBtnDeepClear.setOnClickListener(this);
        
        mClearRecommendView = mView.findViewById(R.id.clearRecommendView);
        mClearRecommendView.setVisibility(View.GONE);
        mChangeBtn = (TextView) mView.findViewById(R.id.changeBtn);
        mChangeBtn.setOnClickListener(this);
        
        // Stars must exist before startClear, which animates them.
        initStars();
        addView(mView);
        startClear();
        
        // Consumes every touch. A touch outside the black hole image removes the window only after
        // the count-down has finished, when the deep-clear button is visible, and it cancels the
        // pending auto-collapse first.
        setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(!isInView((int)event.getRawX(), (int)event.getRawY())){
					if(mBtnDeepClear.getVisibility() == View.VISIBLE){
						mHandler.removeMessages(MSG_CLEAR_MEMORY_FINISH);
						FloatWindowManager.removeFloatWindow(mContext);
					}
				}
				return true;
			}
		});
	}
	
	/**
	 * Hit test in screen coordinates with inclusive edges, matching the raw event coordinates that
	 * the touch listener passes in.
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

	/**
	 * Registers a listener with host call 10008 that only records the cleared size, then makes
	 * host call 10009 with the context. Rotation and star animations run only when
	 * FloatWindowUtils.isCompleteEffect is set, while the count-down always starts after
	 * clearDelayTime.
	 */
	private void startClear(){
		mClearFinished = false;
		FloatWindowPlugin.callHostMethod(new Object[]{10008, new OnMemoryListener() {
            @Override
            public void onClearEnd(int killProcess, float percent, int releaseMem, long clearSize) {
            	mClearSize = clearSize;
            }
        }});
		FloatWindowPlugin.callHostMethod(new Object[]{10009, mContext});
		if(FloatWindowUtils.isCompleteEffect){
			mImgBlackHole.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.float_window_black_hole_clear_rotate));
			startBlackHoleStarAnim();
		}
		mHandler.sendEmptyMessageDelayed(MSG_START_CLEAR_MEMORY, clearDelayTime);
	}
	
	/**
	 * 显示小悬浮球
	 */
	public void showSmallFloatWindow(){
		// Cancels the auto-collapse so it cannot fire again after removal. A small window is
		// created only when the home screen is showing and no float window exists, and this view
		// is removed in every case.
		mHandler.removeMessages(MSG_CLEAR_MEMORY_FINISH);
		if(FloatWindowUtils.isHome(mContext) && !FloatWindowManager.hasFloatWindow()){
			FloatWindowManager.createSmallFloatWindow(mContext);
		}

		FloatWindowManager.removeBlackHoleClearFloatWindowView(mContext);
	}
	
    /**
     * Each star gets random top-left margins from minus one to two times the full-screen width and
     * height, so many start off-screen and travel in from outside.
     */
    private void initStars(){
    	for(int i=0;i<mStarNum;i++){
	        ImageView img = new ImageView(mContext);
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams           
	        (RelativeLayout.LayoutParams.WRAP_CONTENT,
	        		RelativeLayout.LayoutParams.WRAP_CONTENT);
	        // Margins are measured from the parent's top-left corner.
	        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	        params.setMargins(getRandom(-mLayoutBlackHoleClear.getLayoutParams().width, mLayoutBlackHoleClear.getLayoutParams().width * 2),
	        		getRandom(-mLayoutBlackHoleClear.getLayoutParams().height, mLayoutBlackHoleClear.getLayoutParams().height * 2) , 0, 0);
	        // Picks one of the three star drawables; getRandom's upper bound is inclusive, hence
	        // length - 1.
	        img.setBackgroundResource(mImgStarRes[getRandom(0, mImgStarRes.length - 1)]);
	        img.setLayoutParams(params);
	        mLayoutBlackHoleClear.addView(img);
	        mImgStar[i] = img;
    	}
    }
    
    /**
     * A new Random is created on every call.
     */
    private int getRandom(int min,int max){
	    Random random = new Random();
	    // max must not be below min. For (15, 25) the result lies between 15 and 25, both included.
	    return random.nextInt((max - min) + 1) + min;
    }
    
    /**
     * Each star moves from its own margin position by the offset to the black hole centre. A
     * random 800 to 1500 ms duration keeps the stars out of step.
     */
    private void startBlackHoleStarAnim(){
        for(int i = 0;i < mStarNum;i++){
   		    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mImgStar[i].getLayoutParams();
    		mImgStar[i].startAnimation(animTranslate(0, mBlackHolepointX - params.leftMargin,0,  mBlackHolepointY - params.topMargin, mImgStar[i], 0,getRandom(800, 1500)));
        }
    }
    
    private void stopBlackHoleStarAnim(){
        for(int i = 0; i < mStarNum; i++){
    		mImgStar[i].clearAnimation();
        }
    }
    
    /**
     * Collapses first, then launches DustClearActivity through a PendingIntent. NEW_TASK is added
     * because mContext need not be an Activity, and "type" carries SCANUTIL_SCAN_CACHE (101).
     */
    private void startDeepClear(){
        showSmallFloatWindow();
        try{
			Intent intent = new Intent();
			intent.setClass(mContext, DustClearActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isFromOutSideDesktop", true);
			intent.putExtra("type", SCANUTIL_SCAN_CACHE);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			pendingIntent.send();
		}catch(PendingIntent.CanceledException e){
			// A canceled PendingIntent only prints the stack trace; the window has already
			// collapsed by then.
			e.printStackTrace();
		}
    }
	
	/**
	 * Builds a TranslateAnimation from a delta of 0 to the given delta on each axis, repeating
	 * without end. Every star here uses a start offset of 0.
	 */
	private Animation animTranslate(float fromXDelta, float toXDelta,  
	        float fromYDelta,float toYDelta , final View view ,long startOffset , long durationMillis) {  
	    Animation animation = new TranslateAnimation(fromXDelta,toXDelta,fromYDelta,toYDelta);  
	    animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each star hides when its animation ends. Otherwise it repeats indefinitely until
				// stopBlackHoleStarAnim clears it.
				view.setVisibility(View.GONE);
				view.clearAnimation();
			}
		});
	    animation.setStartOffset(startOffset);
	    animation.setDuration(durationMillis);  
	    animation.setRepeatCount(Animation.INFINITE);
	    return animation;  
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		    // Reports the "more" action, swaps in other recommendations and restarts the
		    // five-second auto-collapse.
		    case R.id.changeBtn:
		        FloatWindowPlugin.callHostMethod(new Object[]{10005, mContext, UserAction.FLOAT_BOTTOM_BAR_ITEM_MORE});
		        BottomBarManager.change(mContext, mClearRecommendView, this);
				//重新计时自动缩小
				mHandler.removeMessages(MSG_CLEAR_MEMORY_FINISH);
				mHandler.sendEmptyMessageDelayed(MSG_CLEAR_MEMORY_FINISH, 5000);
		        break;
		    case R.id.btn_deep_clear:
		        // Deep clear collapses the window before the click is reported to the host.
		        startDeepClear();
		        FloatWindowPlugin.callHostMethod(new Object[]{10005, mContext, UserAction.FLOAT_WINDOW_START_CLEAR});
		        break;
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			// Compares against the last height stored statically in SystemUtils, so only a change
			// in screen height in dp, such as a rotation, removes the window. screenHeightDp needs
			// API 13, hence the version check.
			if(SystemUtils.lastBlackClearHeightDp != newConfig.screenHeightDp){
				FloatWindowPlugin.callHostMethod(new Object[]{10005, mContext, UserAction.FLOAT_BOTTOM_BAR_ITEM_CANCEL});
				SystemUtils.lastBlackClearHeightDp = newConfig.screenHeightDp;
				// The count-down and the auto-collapse must not go on once the window is removed.
				mHandler.removeCallbacksAndMessages(null);
				FloatWindowManager.removeFloatWindow(mContext);
			}
		}
	}

	@Override
	public void onClick(View v, HostAppBean appBean) {
		try {
			// Host call 10018 returns a Boolean. When it is false, the app's detail page opens in
			// a new task, and a normal-click event is reported only if cb is "3", gplay is 0 and
			// there is no ad info. When it is true, only a GP click is reported. Afterwards the
			// bar is released and the view collapses; any Throwable along the way is caught and
			// ignored, which also skips the collapse.
			if(!(Boolean)FloatWindowPlugin.callHostMethod(new Object[]{10018, mContext, appBean})){
				String url = appBean.getDetailUrl();
				Intent intent = new Intent(mContext, DetailActivity.class);
				intent.putExtra("URL", url);
				intent.putExtra("isFromFloat", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				//非广告点击事件
				if("3".equals(appBean.getCb())
						&& 0 == appBean.getGplay() && appBean.getHostAdInfoList().isEmpty()){
					FloatWindowPlugin.callHostMethod(new Object[]{10005,
							mContext, UserAction.FLOAT_BOTTOM_AD_APK_NORMAL_CLICK});
				}
			}else{
			    FloatWindowPlugin.callHostMethod(new Object[]{10005, mContext, UserAction.FLOAT_BOTTOM_AD_GP_CLICK});
			}
			//刷新底部栏数据
			BottomBarManager.release();
			showSmallFloatWindow();
		} catch (Throwable e) {
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
			    // Back collapses the window only once clearing has finished, and the event is
			    // still passed to super in every case.
			    if(mClearFinished){
					//刷新底部栏数据
		            BottomBarManager.release();
					showSmallFloatWindow();
			    }
				break;
		}
		return super.dispatchKeyEvent(event);
	}
}
