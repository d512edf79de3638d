/*
 * Drives a floating window for the host service. onServiceStartCommand builds a Handler and two
 * timers: a 500 ms RefreshTask and a 60 s ReadMemoryTask. Both run off the Handler's thread and
 * post MSG_ codes to it, so FloatWindowManager changes happen on that thread. Each refresh tick
 * syncs the toolbar notification and receiver with a preference and host call 10011, then creates,
 * removes or refreshes the window from the stored switch status and whether the home screen is on
 * top. onReceive reacts to system broadcasts, and the static SCREEN_LOCK and READ_MEMORY_FLAG
 * fields gate window creation and memory updates.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.solrovia.android.moboplay.floatwindow.FloatWindowService;
import com.solrovia.android.moboplay.floatwindow.IFloatWindowPlugin;
import com.solrovia.android.moboplay.notify.toolbar.ToolbarReceiver;
import com.solrovia.moboplay.plugin.floatwindow.data.PreferenceUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
public class FloatWindowPlugin extends IFloatWindowPlugin {
	private final String TAG = FloatWindowPlugin.class.getName();
	/**
	 * 通知广播的filter
	 */
	public static final String TOOLBAR_INTENT_FILTER = "TOOLBAR_INTENT_FILTER";

	/**
	 * Created on the first tick that gets no notification from host call 10015 and registered on
	 * the Context from host call 10026. Null means not registered, which keeps the register and
	 * unregister paths paired.
	 */
	private ToolbarReceiver mToolbarReceiver;
	private Timer mFloatWindowTimer;
	private Timer mReadMemoryTimer;
	/**
	 * Static and written through setReadMemoryFlag; while false, ReadMemoryTask posts no memory
	 * updates.
	 */
	public static boolean READ_MEMORY_FLAG = true;
	/**
	 * Set on ACTION_SCREEN_OFF and cleared on ACTION_SCREEN_ON; while true, RefreshTask does not
	 * ask for the small window.
	 */
	public static boolean SCREEN_LOCK = false;
	/**
	 * Extra key and the two reason values of CLOSE_SYSTEM_DIALOGS broadcasts handled in onReceive.
	 */
	private final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	/* 创建悬浮窗 */
	private final int MSG_CREATE_SMALL_VIEW = 1001;
	/* 移除悬浮窗 */
	private final int MSG_REMOVE_VIEW = 1002;
	/* 更新内存view */
	private final int MSG_UPDATE_MEMORY_VIEW = 1003;
	/* 更新网络view */
	private final int MSG_UPDATE_NET_VIEW = 1004;
	/* 更新亮度view */
	private final int MSG_UPDATE_LIGHT_VIEW = 1005;
	/* 更新震动view */
	private final int MSG_UPDATE_SHOCK_VIEW = 1006;
	/* 删除全部悬浮view */
	private final int MSG_REMOVE_ALL_VIEW = 1007;
	
	/**
	 * Checked by both timer tasks, the Handler and onReceive before they act; release clears it.
	 */
	private boolean isActive = true;
	/**
	 * Built lazily in onServiceStartCommand; the timer tasks only post to it, and RefreshTask
	 * checks it for null first.
	 */
	Handler mHandler;

	public FloatWindowPlugin() {
		setActive(true);
		// Sets the static FloatWindowUtils.isCompleteEffect, so each new instance overwrites it
		// for all code that reads it.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			FloatWindowUtils.isCompleteEffect = false;
		}else{
			FloatWindowUtils.isCompleteEffect = true;
		}
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	@Override
	public void showFloatWindow(Context context) {
		FloatWindowManager.showFloatWindow(context);
	}

	@Override
	public void hideFloatWindow(Context context) {
		FloatWindowManager.hideFloatWindow(context);
	}

	@Override
	public void release(Context context) {
		setActive(false);
		onServiceDestroy(context);
		FloatWindowManager.removeFloatWindow(context);
	}
	
	@Override
	public void onServiceCreate(Context context) {

	}

	@Override
	public void onServiceStartCommand(final Context context, Intent intent, int flags, int startId) {
		if(isActive()){
			if (mHandler == null) {
				// A Handler built with no Looper binds to the calling thread's Looper. Each
				// message rechecks isActive, and any Throwable is printed and dropped.
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						try {
							if (isActive()) {
								switch (msg.what) {
								case MSG_CREATE_SMALL_VIEW:
									FloatWindowManager.createSmallFloatWindow(context); // 创建悬浮窗口
									break;
								case MSG_REMOVE_VIEW:
									FloatWindowManager.removeFloatWindow(context); // 移除悬浮窗口
									break;
								case MSG_UPDATE_MEMORY_VIEW:
									// Host call 10007 yields a Float fraction that becomes a whole
									// percent, e.g. 0.637f gives 63 because the int cast
									// truncates.
									int percent = (int) ((Float) callHostMethod(new Object[] {10007, context }) * 100);
									FloatWindowManager.updateMemoryView(context, percent);
									break;
								case MSG_UPDATE_NET_VIEW:
									FloatWindowManager.updateNetView(SystemUtils.getNetEnableStatus(context));
									break;
								case MSG_UPDATE_LIGHT_VIEW:
									FloatWindowManager.updateLightView(context, SystemUtils.isAutoLight(context));
									break;
								case MSG_UPDATE_SHOCK_VIEW:
									FloatWindowManager.updateShockView(context, SystemUtils.isShockEnable(context));
									break;
								// Tears down the small, big, black-hole and toast views; posted
								// when the switch is off.
								case MSG_REMOVE_ALL_VIEW:
									FloatWindowManager.removeSmallFloatWindow(context);
									FloatWindowManager.removeBigFloatWindow(context);
									FloatWindowManager.removeBlackHoleFloatWindowView(context);
									FloatWindowManager.removeFloatWindowsToast(context);
									break;
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				};
			}
			if (mFloatWindowTimer == null) {
				mFloatWindowTimer = new Timer();
				// First run is immediate, then every 500 ms on the Timer's own thread.
				mFloatWindowTimer.scheduleAtFixedRate(new RefreshTask(context), 0, 500);
			}
			if (mReadMemoryTimer == null) {
				mReadMemoryTimer = new Timer();
				// Runs immediately, then every 60000 ms.
				mReadMemoryTimer.scheduleAtFixedRate(new ReadMemoryTask(context), 0, 60000);
			}
		}
	}

	@Override
	public void onServiceDestroy(Context context) {
		if (mFloatWindowTimer != null) {
			mFloatWindowTimer.cancel();
			mFloatWindowTimer = null;
		}
		if (mReadMemoryTimer != null) {
			mReadMemoryTimer.cancel();
			mReadMemoryTimer = null;
		}
	}

	/**
	 * Main poll: keeps the toolbar notification in step with the preference and host state, then
	 * decides the window state.
	 */
	private class RefreshTask extends TimerTask {
		private Context mCtx;

		public RefreshTask(Context context) {
			mCtx = context;
		}

		@Override
		public void run() {
			try {
				if (isActive()) {
					/*
					 * 判断通知栏的开关，决定是否显示通知
					 */
					if (PreferenceUtil.getBoolean(mCtx, "KEY_NOTIFICATION_PERMANENT", true)
							&& (Boolean) callHostMethod(new Object[] { 10011, mCtx })) {
						Notification noti = (Notification) callHostMethod(new Object[] { 10015, mCtx.getApplicationContext() });
						// While the host returns no notification, each tick repeats the host calls;
						// the receiver is registered on the host context only once.
						if (noti == null) {
							IntentFilter cleanFilter = new IntentFilter();
							cleanFilter.addAction(TOOLBAR_INTENT_FILTER);
							try {
								if (mToolbarReceiver == null) {
									mToolbarReceiver = new ToolbarReceiver();
									// Registered on the Context from host call 10026, so the
									// unregister below uses a Context from that same call.
									Context context = (Context) callHostMethod(new Object[] { 10026 });
									context.registerReceiver(mToolbarReceiver, cleanFilter);
								}
							} catch (Exception e) {
							}
							callHostMethod(new Object[] { 10016, mCtx.getApplicationContext() });
							callHostMethod(new Object[] { 10013, mCtx.getApplicationContext() });
						}
					} else if (!PreferenceUtil.getBoolean(mCtx, "KEY_NOTIFICATION_PERMANENT", true)
							|| !(Boolean) callHostMethod(new Object[] { 10011, mCtx })) {
						try {
							if (mToolbarReceiver != null) {
								Context context = (Context) callHostMethod(new Object[] { 10026 });
								context.unregisterReceiver(mToolbarReceiver);
								mToolbarReceiver = null;
							}
							callHostMethod(new Object[] { 10017, mCtx.getApplicationContext() });
							callHostMethod(new Object[] { 10014, mCtx.getApplicationContext() });
						} catch (Exception e) {
						}
					}

					// An empty or "false" status means the switch is off, so every floating view
					// is torn down and the rest of the tick is skipped. Any other stored value
					// lets the tick continue.
					if (TextUtils.isEmpty(FloatWindowUtils.getFlowwindowStatus(mCtx)) || FloatWindowUtils.getFlowwindowStatus(mCtx).equals("false")) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(MSG_REMOVE_ALL_VIEW);
						}
						return;
					}
					// There are three cases. On home with no window and all three static view
					// fields null, ask for the small window unless the screen is locked. Off home
					// with a window, remove it. On home with the big view open, refresh its
					// network, brightness and vibration toggles.
					if (FloatWindowUtils.isHome(mCtx) && !FloatWindowManager.hasFloatWindow()) {
						if (FloatWindowManager.mSmallFloatWindowView == null && FloatWindowManager.mBigFloatWindowView == null
								&& FloatWindowManager.mBlackHoleClearFloatWindowView == null) {
							if (!SCREEN_LOCK && mHandler != null) {
								mHandler.sendEmptyMessage(MSG_CREATE_SMALL_VIEW);
							}
						}
					} else if (!FloatWindowUtils.isHome(mCtx) && FloatWindowManager.hasFloatWindow()) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(MSG_REMOVE_VIEW);
						}
					} else if (FloatWindowUtils.isHome(mCtx) && FloatWindowManager.hasFloatWindow() && FloatWindowManager.mBigFloatWindowView != null) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(MSG_UPDATE_NET_VIEW);
							mHandler.sendEmptyMessage(MSG_UPDATE_LIGHT_VIEW);
							mHandler.sendEmptyMessage(MSG_UPDATE_SHOCK_VIEW);
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Minute task. It posts a memory refresh when home shows a window and READ_MEMORY_FLAG is set.
	 * When AUTO_SOFT_UPDATE_KEY is true, it also starts the push service if its process is absent,
	 * passing the string form of host call 10012's result.
	 */
	private class ReadMemoryTask extends TimerTask {
		private Context mCtx;

		public ReadMemoryTask(Context context) {
			mCtx = context;
		}

		@Override
		public void run() {
			try {
				if (isActive()) {
					if (FloatWindowUtils.isHome(mCtx) && FloatWindowManager.hasFloatWindow() && READ_MEMORY_FLAG) {
						mHandler.sendEmptyMessage(MSG_UPDATE_MEMORY_VIEW);
					}
					if (PreferenceUtil.getBoolean(mCtx.getApplicationContext(), "AUTO_SOFT_UPDATE_KEY")) {
						try {
							boolean isExist = isExistPushService(mCtx);
							if (!isExist)
								PushManager.startWork(mCtx.getApplicationContext(), 0, "" + callHostMethod(new Object[] { 10012,
										mCtx.getApplicationContext(), "api_key" }));
						} catch (Exception e) {
						}
					}
				}
			} catch (Throwable e) {

			}
		}
	}
	
	/**
	 * Returns true at the first exact process-name match among running processes; returns false
	 * when ActivityManager is unavailable.
	 */
	private boolean isExistPushService(Context context) {
		boolean result = false;
		String processName = "com.solrovia.android.moboplay:bdservice_v1";
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
		for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = processList.iterator(); iterator.hasNext();) {
			ActivityManager.RunningAppProcessInfo process = iterator.next();
			if (process.processName.equals(processName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Does nothing when inactive or when the intent or action is null. Home and recent-apps
		// reasons both collapse an open big window to the small one, and connectivity changes
		// refresh the Wi-Fi view. Screen off sets SCREEN_LOCK and removes the window; screen on
		// only clears the flag, leaving creation to the refresh tick. Boot starts
		// FloatWindowService.
		if (isActive()) {
			if (intent != null) {
				String action = intent.getAction();
				if (action != null) {
					if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
						// Starts as ""; if reading the extra throws, it stays "". A missing extra
						// yields null, and TextUtils.isEmpty covers both cases.
						String reason = "";
						try {
							reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
						} catch (Exception e) {
						}
						if (!TextUtils.isEmpty(reason)) {
							if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
								if(FloatWindowManager.mBigFloatWindowView != null){
									FloatWindowManager.mBigFloatWindowView.openSmallFloatWindow();
								}
							} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
								if(FloatWindowManager.mBigFloatWindowView != null){
									FloatWindowManager.mBigFloatWindowView.openSmallFloatWindow();
								}
							}
						}
					} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
						FloatWindowManager.updateWifiView(SystemUtils.getWifiEnableStatus(context));
					} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
						SCREEN_LOCK = true;
						FloatWindowManager.removeFloatWindow(context);
					} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
						SCREEN_LOCK = false;
					}else if(action.equals(Intent.ACTION_BOOT_COMPLETED)){
						startService(context);
					}
				}
			}
		}
	}
	
	private void startService(Context context){
		Intent intent = new Intent(context, FloatWindowService.class);
		context.startService(intent);
	}
	
	public boolean isBigFloatWindowViewShow(){
		return FloatWindowManager.isBigFloatWindowViewShow();
	}
	
	/**
	 * Writes the static flag, so it affects the ReadMemoryTask of every instance.
	 */
	public void setReadMemoryFlag(boolean readMemoryFlag){
		READ_MEMORY_FLAG = readMemoryFlag;
	}
}
