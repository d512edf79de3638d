/*
 * Robolectric tests of the plug-in as the host's FloatWindowService drives it. They cover its two
 * timers, the tick that shows or removes the small icon and the toolbar, system broadcasts, the
 * memory task, the watchdog process and several FloatWindowUtils helpers. Tests set launcher,
 * memory and preference state, then run PluginTestBase's startCommand, tick and tickUntil. Private
 * timer fields are read by reflection, and each assertion follows the timer runs it depends on.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.solrovia.android.moboplay.floatwindow.FloatWindowService;
import com.solrovia.android.moboplay.floatwindow.IFloatWindowPlugin;
import com.solrovia.android.moboplay.notify.toolbar.ToolbarReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The plug-in as the host's service runs it, and the rules under it. */
public class HostServiceTest extends PluginTestBase {

	/**
	 * Writes to the default SharedPreferences, the same store PreferenceUtil reads.
	 */
	private void putBoolean(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putBoolean(key, value).commit();
	}

	/** Cancels and restarts the plug-in's timers as the host does, so the memory task runs again. */
	private void restartTimers() {
		mPlugin.onServiceDestroy(mService);
		startCommand();
		tick();
	}

	/**
	 * Counts only ToolbarReceiver registrations, so the test can check that the toolbar registers
	 * exactly once.
	 */
	private int toolbarReceivers() {
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(mApp).getRegisteredReceivers()) {
			n += w.getBroadcastReceiver() instanceof ToolbarReceiver ? 1 : 0;
		}
		return n;
	}

	@Test
	public void startCommandKeepsOneTimerOfEachKindAndDestroyAndReleaseStopThem() {
		switchOn();
		startCommand();
		Object refresh = ReflectionHelpers.getField(mPlugin, "mFloatWindowTimer");
		Object memory = ReflectionHelpers.getField(mPlugin, "mReadMemoryTimer");
		// A second startCommand must reuse both timer objects rather than create new ones.
		startCommand();
		tickUntil(() -> FloatWindowManager.mSmallFloatWindowView != null);
		assertNotNull(FloatWindowManager.mSmallFloatWindowView);
		assertSame(refresh, ReflectionHelpers.getField(mPlugin, "mFloatWindowTimer"));
		assertSame(memory, ReflectionHelpers.getField(mPlugin, "mReadMemoryTimer"));

		// After onServiceDestroy no refresh tick runs, so the removed icon stays gone.
		mPlugin.onServiceDestroy(mService);
		FloatWindowManager.removeFloatWindow(mService);
		tick();
		assertNull(FloatWindowManager.mSmallFloatWindowView);

		showIcon();
		// release removes the icon, and a create message posted afterwards must not bring it back.
		mPlugin.release(mService);
		assertNull(FloatWindowManager.mSmallFloatWindowView);
		mPlugin.mHandler.sendEmptyMessage(1001); // MSG_CREATE_SMALL_VIEW queued after release
		idle();
		assertNull(FloatWindowManager.mSmallFloatWindowView);
	}

	/**
	 * showFloatWindow starts the host service and stores "true" as the status; hideFloatWindow
	 * stores "false" and removes every window, the panel included.
	 */
	@Test
	public void switchOnStartsTheServiceAndSwitchOffRemovesTheWindows() {
		mPlugin.showFloatWindow(mService);
		assertEquals(FloatWindowService.class.getName(),
				shadowOf(mApp).getNextStartedService().getComponent().getClassName());
		assertEquals("true", FloatWindowUtils.getFlowwindowStatus(mApp));

		openPanel();
		mPlugin.hideFloatWindow(mService);
		assertEquals("false", FloatWindowUtils.getFlowwindowStatus(mApp));
		assertFalse(FloatWindowManager.hasFloatWindow());
	}

	@Test
	public void tickShowsTheIconOnlyOnAHomeScreenWithTheSwitchOn() {
		switchOn();
		// A refused first window is retried by later ticks until it is attached.
		refuseNextWindow();
		startCommand();
		tickUntil(() -> FloatWindowManager.mSmallFloatWindowView != null
				&& FloatWindowManager.mSmallFloatWindowView.isAttachedToWindow());
		assertTrue(FloatWindowManager.mSmallFloatWindowView.isAttachedToWindow());
		assertEquals(63, progressOf(FloatWindowManager.mSmallFloatWindowView.findViewById(R.id.rpb_memory)));

		// The icon leaves when another app is in front or the status turns "false", and returns
		// when the launcher is in front again.
		setFront("com.example.browser", false);
		tick();
		assertNull(FloatWindowManager.mSmallFloatWindowView);

		setFront(LAUNCHER, true);
		tick();
		assertNotNull(FloatWindowManager.mSmallFloatWindowView);
		FloatWindowUtils.changeFlowwindowStatus(mApp, "false");
		tick();
		assertNull(FloatWindowManager.mSmallFloatWindowView);
	}

	/**
	 * The toolbar notification is posted once, with one receiver, across several ticks. Once
	 * notifications are disabled, the next tick cancels it, clears mToolbarStarted and unregisters
	 * the receiver.
	 */
	@Test
	public void tickPutsUpTheToolbarOnceAndTakesItDownWhenNotAllowed() {
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		startCommand();
		tickUntil(() -> IFloatWindowPlugin.mToolbarStarted);
		tick();
		assertNotNull(shadowOf(nm).getNotification(IFloatWindowPlugin.TOOLBAR_NOTIFICATION_ID));
		assertTrue(IFloatWindowPlugin.mToolbarStarted);
		assertEquals(1, toolbarReceivers());

		shadowOf(nm).setNotificationsEnabled(false);
		tick();
		assertNull(shadowOf(nm).getNotification(IFloatWindowPlugin.TOOLBAR_NOTIFICATION_ID));
		assertFalse(IFloatWindowPlugin.mToolbarStarted);
		assertEquals(0, toolbarReceivers());
	}

	@Test
	public void systemEventsReachTheWindowsThroughTheHostService() {
		switchOn();
		startCommand();
		tickUntil(() -> FloatWindowManager.mSmallFloatWindowView != null);
		// Screen-off removes the icon, and ticks keep it away until screen-on.
		mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNull(FloatWindowManager.mSmallFloatWindowView);
		tick();
		assertNull(FloatWindowManager.mSmallFloatWindowView);
		mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		tickUntil(() -> FloatWindowManager.mSmallFloatWindowView != null);
		assertNotNull(FloatWindowManager.mSmallFloatWindowView);

		BigFloatWindowlView panel = openPanel();
		// Wi-Fi is flipped from its current state so the test works from either start; the
		// connectivity broadcast then sets the button's tag to the matching selector.
		boolean wifi = !SystemUtils.getWifiEnableStatus(mApp);
		((WifiManager) mApp.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifi);
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(wifi ? R.drawable.selector_float_window_wifi_enable_bg
				: R.drawable.selector_float_window_wifi_disenable_bg, panel.findViewById(R.id.btn_wifi).getTag());

		// A configuration with a different screen height reaching the panel removes every float
		// window.
		Configuration rotated = new Configuration(mApp.getResources().getConfiguration());
		rotated.screenHeightDp += 100;
		panel.dispatchConfigurationChanged(rotated);
		assertFalse(FloatWindowManager.hasFloatWindow());

		mPlugin.onReceive(mApp, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(FloatWindowService.class.getName(),
				shadowOf(mApp).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void memoryTaskRefreshesRingAndWaveAndStartsPush() {
		// AUTO_SOFT_UPDATE_KEY set to true plus an api_key meta-data entry let the memory task
		// start push with the host's key.
		putBoolean("AUTO_SOFT_UPDATE_KEY", true);
		Bundle meta = new Bundle();
		meta.putString("api_key", "host-key");
		shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).applicationInfo.metaData = meta;
		SmallFloatWindowlView icon = showIcon();
		setMemory(20, 100);
		startCommand();
		tickUntil(() -> PushManager.mApiKey != null);
		// setMemory(20, 100) shows as 80 on the ring.
		assertEquals(80, progressOf(icon.findViewById(R.id.rpb_memory)));
		assertEquals("host-key", PushManager.mApiKey);

		BigFloatWindowlView panel = openPanel();
		setMemory(50, 100);
		restartTimers();
		assertEquals(50, progressOf(panel.findViewById(R.id.wave_memory)));
		assertEquals("50%", ((TextView) panel.findViewById(R.id.tv_memory)).getText().toString());

		// With the read flag off, the wave keeps 50 although memory changed. With a process named
		// like the push service already running, push is not started, so mApiKey stays null.
		mPlugin.setReadMemoryFlag(false);
		setMemory(10, 100);
		ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo(
				"com.solrovia.android.moboplay:bdservice_v1", 1001, new String[] { "com.solrovia.android.moboplay" });
		ActivityManager.RunningAppProcessInfo home = activityManager().getRunningAppProcesses().get(0);
		shadowOf(activityManager()).setProcesses(Arrays.asList(home, push));
		PushManager.mApiKey = null;
		restartTimers();
		assertEquals(50, progressOf(panel.findViewById(R.id.wave_memory)));
		assertNull(PushManager.mApiKey);
	}

	@Test
	public void watchdogRunsUntilStopped() {
		// The watchdog is a real process, checked through its /proc entry; stopMonitor ends it and
		// resets the pid to -1.
		int pid = IFloatWindowPlugin.mWatchdogPid;
		assertTrue(pid > 0);
		assertTrue(new File("/proc/" + pid).exists());
		DesktopMonitorUtil.stopMonitor(mApp);
		assertFalse(new File("/proc/" + pid).exists());
		assertEquals(-1, IFloatWindowPlugin.mWatchdogPid);
	}

	/**
	 * Above API 20, a foreground launcher process counts as home; with SDK_INT forced to 20, the
	 * front task's package must own a HOME activity instead.
	 */
	@Test
	public void isHomeAsksForAForegroundProcessAboveApi20AndForAHomeActivityBelow() {
		assertTrue(FloatWindowUtils.isHome(mApp));
		setFront(LAUNCHER, false);
		assertFalse(FloatWindowUtils.isHome(mApp));
		setFront("com.solrovia.android.moboplay", true);
		assertFalse(FloatWindowUtils.isHome(mApp));

		ComponentName home = new ComponentName(LAUNCHER, LAUNCHER + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(home);
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(home, filter);
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is a static field shared by every test, so the finally block restores it.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 20);
		try {
			setFront(LAUNCHER, false);
			assertTrue(FloatWindowUtils.isHome(mApp));
			setFront("com.example.browser", true);
			assertFalse(FloatWindowUtils.isHome(mApp));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void currentAppTopIsFalseWithoutATask() {
		shadowOf(activityManager()).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
		assertFalse(FloatWindowUtils.isCurrentAppTop(mApp));
	}

	/**
	 * Below 1024 the value is printed as whole bytes. From 1024 up it is divided by powers of 1024
	 * and shown with one decimal, so 3 * MB / 2 gives "1.5 MB".
	 */
	@Test
	public void formatDataSizePicksTheUnitByRange() {
		assertEquals("1023 Byte", FloatWindowUtils.formatDataSize(1023));
		assertEquals("1.0 KB", FloatWindowUtils.formatDataSize(1024));
		assertEquals("1.5 MB", FloatWindowUtils.formatDataSize(3 * MB / 2));
		assertEquals("3.0 GB", FloatWindowUtils.formatDataSize(3072 * MB));
		assertEquals("2.0 TB", FloatWindowUtils.formatDataSize(2L * 1024 * 1024 * MB));
	}

	@Test
	public void iconSnapsToTheNearerEdgeAndResetsAnOffScreenY() {
		int width = FloatWindowUtils.getScreenWidth();
		// The highest y kept is the screen height minus the status bar.
		int maxY = FloatWindowUtils.getScreenHeight() - FloatWindowUtils.getStatusBarHeight();
		// Each row holds saved x, saved y, expected x and expected y. An x over half the width
		// snaps to the width, and an x at or under it snaps to 0. A y past maxY is reset to maxY /
		// 2, while maxY itself is kept.
		int[][] savedAndShown = { { width / 2 + 1, 40, width, 40 }, { width / 2, maxY + 1, 0, maxY / 2 },
				{ 3, maxY, 0, maxY } };
		for (int[] c : savedAndShown) {
			PreferenceManager.getDefaultSharedPreferences(mApp).edit().putInt("FLOAT_ICON_X", c[0])
					.putInt("FLOAT_ICON_Y", c[1]).commit();
			FloatWindowManager.removeSmallFloatWindow(mService);
			FloatWindowManager.createSmallFloatWindow(mService);
			assertEquals(c[2], FloatWindowManager.mSmallFloatWindowViewParams.x);
			assertEquals(c[3], FloatWindowManager.mSmallFloatWindowViewParams.y);
		}
	}

	@Test
	public void hideStopsWatchdogAndServiceOnlyWhenToolbarAndPushAreOff() {
		int pid = IFloatWindowPlugin.mWatchdogPid;
		// Each row holds KEY_NOTIFICATION_PERMANENT and AUTO_SOFT_UPDATE_KEY, with null meaning
		// the key is unset. The stop happens only when both are stored as false, so an unset key
		// does not count as off.
		Boolean[][] cases = { { false, null }, { null, false }, { true, false }, { false, true }, { false, false } };
		for (Boolean[] c : cases) {
			// Preferences are cleared each round so a key from an earlier row cannot leak in.
			PreferenceManager.getDefaultSharedPreferences(mApp).edit().clear().commit();
			if (c[0] != null) {
				putBoolean("KEY_NOTIFICATION_PERMANENT", c[0]);
			}
			if (c[1] != null) {
				putBoolean("AUTO_SOFT_UPDATE_KEY", c[1]);
			}
			showIcon();
			mPlugin.hideFloatWindow(mService);
			boolean stop = Boolean.FALSE.equals(c[0]) && Boolean.FALSE.equals(c[1]);
			assertEquals(stop, shadowOf(mApp).getNextStoppedService() != null);
			// Without a stop, the watchdog keeps the pid it had at the start.
			assertEquals(stop ? -1 : pid, IFloatWindowPlugin.mWatchdogPid);
			assertNull(FloatWindowManager.mSmallFloatWindowView);
		}
	}
}
