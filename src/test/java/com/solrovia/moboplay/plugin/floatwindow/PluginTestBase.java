package com.solrovia.moboplay.plugin.floatwindow;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.baidu.android.pushservice.PushManager;
import com.solrovia.android.moboplay.floatwindow.FloatWindowService;
import com.solrovia.android.moboplay.floatwindow.HostAppBean;
import com.solrovia.android.moboplay.floatwindow.IFloatWindowPlugin;
import com.solrovia.android.moboplay.floatwindow.provider.FloatGuessYouLikeProvider;
import com.solrovia.moboplay.plugin.floatwindow.bottombar.BottomBarManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Runs the plug-in the way the host stand-in joins it: the host's service is created (it makes
 * FloatWindowPlugin and starts the watchdog), memory is 63 % in use and a launcher is in front.
 * The plug-in's windows and the host's records live in static fields, so each test starts them
 * anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
	protected static final String LAUNCHER = "com.example.launcher";
	protected static final long MB = 1024 * 1024;

	protected Application mApp;
	protected ServiceController<FloatWindowService> mController;
	protected FloatWindowService mService;
	protected FloatWindowPlugin mPlugin;

	@Before
	public void setUpHost() {
		for (String field : new String[] { "mWindowManager", "mSmallFloatWindowView", "mBigFloatWindowView",
				"mBlackHoleFloatWindowView", "mBlackHoleClearFloatWindowView", "mFloatWindowsToast",
				"mBigFloatWindowViewParams", "mBlackHoleClearFloatWindowViewParams",
				"mBlackHoleFloatWindowViewParams", "mFloatWindowsToastParams", "mSmallFloatWindowViewParams" }) {
			ReflectionHelpers.setStaticField(FloatWindowManager.class, field, null);
		}
		FloatWindowPlugin.READ_MEMORY_FLAG = true;
		FloatWindowPlugin.SCREEN_LOCK = false;
		SystemUtils.lastBigHeightDp = SystemUtils.lastSmallHeightDp = 0;
		SystemUtils.lastBlackClearHeightDp = SystemUtils.lastBlackFloatHeightDp = 0;
		SystemUtils.RINGER_MODE_USER = AudioManager.RINGER_MODE_NORMAL;
		BottomBarManager.mPosition = 0;
		SmallFloatWindowlView.mViewCurX = SmallFloatWindowlView.mViewCurY = 0;
		IFloatWindowPlugin.mActions.clear();
		IFloatWindowPlugin.mShownApps.clear();
		IFloatWindowPlugin.mStartupCount = IFloatWindowPlugin.mBadgeCount = 0;
		IFloatWindowPlugin.mToolbarStarted = false;
		IFloatWindowPlugin.mHomeUrl = "";
		IFloatWindowPlugin.mMemoryListener = null;
		FloatGuessYouLikeProvider.setALLValue(new ArrayList<HostAppBean>());
		PushManager.mApiKey = null;

		mApp = RuntimeEnvironment.getApplication();
		setMemory(37, 100);
		setFront(LAUNCHER, true);
		mController = Robolectric.buildService(FloatWindowService.class).create();
		mService = mController.get();
		mPlugin = mService.getPlugin();
	}

	@After
	public void tearDownHost() {
		mController.destroy();
		DesktopMonitorUtil.stopMonitor(mApp);
	}

	protected void setMemory(long availMb, long totalMb) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = availMb * MB;
		info.totalMem = totalMb * MB;
		shadowOf(activityManager()).setMemoryInfo(info);
	}

	/** Puts a task of pkg in front; its process is in the foreground or not. */
	protected void setFront(String pkg, boolean foreground) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf(activityManager()).setTasks(Arrays.asList(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1000,
				new String[] { pkg });
		process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(activityManager()).setProcesses(Arrays.asList(process));
	}

	protected ActivityManager activityManager() {
		return (ActivityManager) mApp.getSystemService(Application.ACTIVITY_SERVICE);
	}

	protected void switchOn() {
		FloatWindowUtils.changeFlowwindowStatus(mService, "true");
	}

	/** Starts the plug-in's timers, as the host's start command does. */
	protected void startCommand() {
		mController.startCommand(0, 1);
	}

	/** Lets the refresh task run once more, then handles what it posted. */
	protected void tick() {
		try {
			Thread.sleep(700);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		idle();
	}

	/** Ticks until done holds, at most 8 times: the timer's first run can take longer on a busy machine. */
	protected void tickUntil(BooleanSupplier done) {
		for (int i = 0; i < 8 && !done.getAsBoolean(); i++) {
			tick();
		}
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The small icon, as the refresh task creates it on a home screen. */
	protected SmallFloatWindowlView showIcon() {
		switchOn();
		FloatWindowManager.createSmallFloatWindow(mService);
		idle();
		return FloatWindowManager.mSmallFloatWindowView;
	}

	/** Taps the icon, which opens the panel; the panel is drawn once, as the device would. */
	protected BigFloatWindowlView openPanel() {
		touch(showIcon(), MotionEvent.ACTION_DOWN, 100, 200);
		touch(FloatWindowManager.mSmallFloatWindowView, MotionEvent.ACTION_UP, 100, 200);
		idle();
		BigFloatWindowlView panel = FloatWindowManager.mBigFloatWindowView;
		draw(panel);
		idleFor(500);
		return panel;
	}

	/** Makes the plug-in's window manager refuse the next window, as it does without the overlay permission. */
	protected void refuseNextWindow() {
		final WindowManager real = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
		final boolean[] refused = { false };
		ReflectionHelpers.setStaticField(FloatWindowManager.class, "mWindowManager", Proxy.newProxyInstance(
				WindowManager.class.getClassLoader(), new Class<?>[] { WindowManager.class }, (proxy, method, args) -> {
					if (method.getName().equals("addView") && !refused[0]) {
						refused[0] = true;
						throw new WindowManager.BadTokenException("permission denied for this window type");
					}
					try {
						return method.invoke(real, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}));
	}

	protected static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	/** Draws as the window's hardware renderer does: a view that will not draw only draws its children. */
	protected static void draw(View view) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888));
		if (view.willNotDraw()) {
			ReflectionHelpers.callInstanceMethod(view, "dispatchDraw", ClassParameter.from(Canvas.class, canvas));
		} else {
			view.draw(canvas);
		}
	}

	protected static int progressOf(View view) {
		return (Integer) ReflectionHelpers.getField(view, "mProgress");
	}
}
