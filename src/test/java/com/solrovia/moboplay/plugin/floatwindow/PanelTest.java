package com.solrovia.moboplay.plugin.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solrovia.android.moboplay.floatwindow.IFloatWindowPlugin;
import com.solrovia.android.moboplay.main.MainActivity;
import com.solrovia.android.moboplay.sns.SoftUpgradedActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

public class PanelTest extends PluginTestBase {

	@Test
	public void tapOnIconOpensPanelInPlaceOfIcon() {
		showIcon();
		assertFalse(mPlugin.isBigFloatWindowViewShow());
		BigFloatWindowlView panel = openPanel();
		assertTrue(mPlugin.isBigFloatWindowViewShow());
		// The list holds only the panel, so the icon was removed when the panel was added.
		assertEquals(Arrays.asList(panel), windows());
		// 63 comes from the host's memory call: 1 - 37/100 = 0.63. The text and the wave both
		// carry it.
		assertEquals(63, percent(panel));
		assertEquals(63, progressOf(panel.findViewById(R.id.wave_memory)));
		for (int id : new int[] { R.id.rl_memory_layout, R.id.btn_mobo, R.id.btn_settings, R.id.btn_search,
				R.id.btn_update, R.id.btn_net, R.id.btn_wifi, R.id.btn_light, R.id.btn_shock, R.id.btn_close }) {
			assertEquals(View.VISIBLE, panel.findViewById(id).getVisibility());
		}
		// This is the exact sequence of ids passed through host call 10005, so any extra report or
		// change of order fails here.
		assertEquals(Arrays.asList(2009402, 2009415), IFloatWindowPlugin.mActions);
		assertEquals(1, IFloatWindowPlugin.mStartupCount);

		panel.openSmallFloatWindow();
		// The next addView throws BadTokenException only once, so this tap's attempt to open the
		// panel fails.
		refuseNextWindow();
		touch(FloatWindowManager.mSmallFloatWindowView, MotionEvent.ACTION_DOWN, 100, 200);
		touch(FloatWindowManager.mSmallFloatWindowView, MotionEvent.ACTION_UP, 100, 200);
		assertFalse(mPlugin.isBigFloatWindowViewShow());
		// A refused window does not leave memory reading switched off.
		assertTrue(FloatWindowPlugin.READ_MEMORY_FLAG);
		// The refusal has been used up, so this open succeeds.
		panel = openPanel();
		assertTrue(windows().contains(panel));
	}

	@Test
	public void bubbleTapClearsAndRefillsToMemoryAfterClear() {
		BigFloatWindowlView panel = openPanel();
		panel.findViewById(R.id.rl_memory_layout).performClick();
		setMemory(50, 100);
		// At 500 ms the host has not reported yet, so the readout is still counting down.
		idleFor(500);
		int drained = percent(panel);
		assertTrue(drained < 63);
		assertEquals(drained, progressOf(panel.findViewById(R.id.wave_memory)));
		assertEquals("13.0 MB " + mApp.getString(R.string.flow_window_memory_clear_message), toastAfterClear());
		// After the report the readout refills to the new use: 1 - 50/100 = 50 %.
		assertEquals(50, percent(panel));
		assertEquals(50, progressOf(panel.findViewById(R.id.wave_memory)));
		assertEquals(Arrays.asList(2009402, 2009415, 2009403), IFloatWindowPlugin.mActions);
	}

	@Test
	public void clearCountsDownUntilHostReportsAndRefillsToStartWhenNothingFreed() {
		BigFloatWindowlView panel = openPanel();
		panel.findViewById(R.id.rl_memory_layout).performClick();
		// Memory is left at 37 MB free, so the clear frees nothing.
		int last = 63;
		// Ten 70 ms steps make 700 ms, inside the 1000 ms clear. Each step must show a strictly
		// lower percentage.
		for (int i = 0; i < 10; i++) {
			idleFor(70);
			assertTrue(percent(panel) < last);
			last = percent(panel);
		}
		// Memory reading stays off while the clear is running.
		assertFalse(FloatWindowPlugin.READ_MEMORY_FLAG);
		// Zero freed bytes give the nothing-to-clear message instead of a size.
		assertEquals(mApp.getString(R.string.memory_nothing_clear), toastAfterClear());
		// The panel refills to the starting 63 % and memory reading turns back on.
		assertEquals(63, percent(panel));
		assertTrue(FloatWindowPlugin.READ_MEMORY_FLAG);
	}

	@Test
	public void appRingOpensHostScreensReportsAndClosesPanel() {
		// The stored upgrade count feeds the update badge checked below.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putInt("KEY_UPGRADE_COUNT", 3).commit();
		// The home URL is empty after setup, so this button falls back to the host's main screen.
		assertEquals(MainActivity.class.getName(), tap(openPanel(), R.id.btn_mobo).getComponent().getClassName());
		// Once a URL is set, the same button opens it as a VIEW intent with both extras set to
		// true.
		IFloatWindowPlugin.mHomeUrl = "https://example.com/home";
		Intent home = tap(openPanel(), R.id.btn_mobo);
		assertEquals(Intent.ACTION_VIEW, home.getAction());
		assertEquals(Uri.parse(IFloatWindowPlugin.mHomeUrl), home.getData());
		assertTrue(home.getBooleanExtra("isFromOutDesktop", false) && home.getBooleanExtra("isFromNotification", false));
		assertEquals(Settings.ACTION_SETTINGS, tap(openPanel(), R.id.btn_settings).getAction());
		Intent search = tap(openPanel(), R.id.btn_search);
		assertEquals(MainActivity.class.getName(), search.getComponent().getClassName());
		// The search button reaches the main screen with act_id 14.
		assertEquals(14, search.getIntExtra("act_id", 0));
		BigFloatWindowlView panel = openPanel();
		TextView badge = (TextView) panel.findViewById(R.id.tv_update_num);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		// The badge count is also passed to the host through call 10024.
		assertEquals(3, IFloatWindowPlugin.mBadgeCount);
		assertEquals(SoftUpgradedActivity.class.getName(), tap(panel, R.id.btn_update).getComponent().getClassName());
		// Each openPanel adds 2009402, but 2009415 appears only after the first. The home button
		// reports 2009413 both with and without a URL.
		assertEquals(Arrays.asList(2009402, 2009415, 2009413, 2009402, 2009413, 2009402, 2009408, 2009402, 2009405,
				2009402, 2009404), IFloatWindowPlugin.mActions);
	}

	@Test
	public void systemRingTogglesWifiAndCyclesBrightnessAndRinger() throws Exception {
		ContentResolver settings = mApp.getContentResolver();
		// Automatic brightness mode makes the light button start on its auto icon.
		Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		BigFloatWindowlView panel = openPanel();
		WifiManager wifi = (WifiManager) mApp.getSystemService(Context.WIFI_SERVICE);
		View btnWifi = panel.findViewById(R.id.btn_wifi);
		// Each Wi-Fi click flips the radio and swaps the icon to match.
		assertIcon(R.drawable.selector_float_window_wifi_enable_bg, btnWifi);
		btnWifi.performClick();
		assertFalse(wifi.isWifiEnabled());
		assertIcon(R.drawable.selector_float_window_wifi_disenable_bg, btnWifi);
		btnWifi.performClick();
		assertTrue(wifi.isWifiEnabled());
		assertIcon(R.drawable.selector_float_window_wifi_enable_bg, btnWifi);

		View light = panel.findViewById(R.id.btn_light);
		assertIcon(R.drawable.selector_float_window_light_auto_bg, light);
		int manual = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
		// Each row holds the icon, brightness and mode expected after one click. The cycle runs
		// user at 100, then max at 255, then back to automatic with brightness 100.
		int[][] lightCycle = { { R.drawable.selector_float_window_light_user_bg, 100, manual },
				{ R.drawable.selector_float_window_light_max_bg, 255, manual },
				{ R.drawable.selector_float_window_light_auto_bg, 100, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC } };
		for (int[] step : lightCycle) {
			light.performClick();
			assertIcon(step[0], light);
			assertEquals(step[1], Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
			assertEquals(step[2], Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
		}

		AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
		View shock = panel.findViewById(R.id.btn_shock);
		// Setup sets the ringer to normal, so the shock button starts on its off icon.
		assertIcon(R.drawable.selector_float_window_shock_disenable_bg, shock);
		// Each row holds the icon and ringer mode expected after one click: vibrate, then silent,
		// then normal.
		int[][] ringerCycle = { { R.drawable.selector_float_window_shock_enable_bg, AudioManager.RINGER_MODE_VIBRATE },
				{ R.drawable.selector_float_window_mute_bg, AudioManager.RINGER_MODE_SILENT },
				{ R.drawable.selector_float_window_shock_disenable_bg, AudioManager.RINGER_MODE_NORMAL } };
		for (int[] step : ringerCycle) {
			shock.performClick();
			assertIcon(step[0], shock);
			assertEquals(step[1], audio.getRingerMode());
		}
		// Each Wi-Fi click reports 2009409, each light click 2009411 and each shock click 2009412.
		assertEquals(Arrays.asList(2009402, 2009415, 2009409, 2009409, 2009411, 2009411, 2009411, 2009412, 2009412,
				2009412), IFloatWindowPlugin.mActions);
	}

	@Test
	public void dataToggleNeedsReadySim() {
		TelephonyManager telephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		View net = openPanel().findViewById(R.id.btn_net);
		// With no SIM the click only shows a toast, and the icon stays off.
		net.performClick();
		assertEquals(mApp.getString(R.string.flow_window_sim_disable), ShadowToast.getTextOfLatestToast());
		assertIcon(R.drawable.selector_float_window_net_disenable_bg, net);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		// With a ready SIM, clicks toggle data on and then off.
		net.performClick();
		assertIcon(R.drawable.selector_float_window_net_enable_bg, net);
		net.performClick();
		assertIcon(R.drawable.selector_float_window_net_disenable_bg, net);
		// Only the click without a SIM produced a toast.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void closeButtonAsksThenOkSwitchesOffAndCancelKeepsOn() {
		openPanel().findViewById(R.id.btn_close).performClick();
		// The panel goes away as soon as close is clicked, before the dialog is answered.
		assertFalse(mPlugin.isBigFloatWindowViewShow());
		SmallFloatWindowlView icon = FloatWindowManager.mSmallFloatWindowView;
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel keeps the status "true", and the icon remains as the only window.
		assertEquals("true", FloatWindowUtils.getFlowwindowStatus(mApp));
		assertEquals(Arrays.asList(icon), windows());

		openPanel().findViewById(R.id.btn_close).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		// OK writes "false" and removes every window, including the icon.
		assertEquals("false", FloatWindowUtils.getFlowwindowStatus(mApp));
		assertTrue(windows().isEmpty());
		// Each close click reports 2009406, and only OK adds 2009407. The second open does not
		// repeat 2009415.
		assertEquals(Arrays.asList(2009402, 2009415, 2009406, 2009402, 2009406, 2009407), IFloatWindowPlugin.mActions);
	}

	@Test
	public void touchOutsideBackHomeAndRecentsRemovePanel() {
		BigFloatWindowlView panel = openPanel();
		// A down touch at (50, 200) keeps the panel in place.
		touch(panel, MotionEvent.ACTION_DOWN, 50, 200);
		assertSame(panel, FloatWindowManager.mBigFloatWindowView);
		// A down touch at (310, 460) dismisses the panel.
		touch(panel, MotionEvent.ACTION_DOWN, 310, 460);
		assertLeft(panel);
		panel = openPanel();
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertLeft(panel);
		for (String reason : new String[] { "homekey", "recentapps" }) {
			panel = openPanel();
			// The broadcast reaches the plug-in through the service's receiver. idle() lets the
			// main looper deliver it.
			mApp.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
			idle();
			assertLeft(panel);
		}
	}

	/**
	 * Checks that the panel is closed and out of the window list, and that the icon is back.
	 */
	private void assertLeft(BigFloatWindowlView panel) {
		assertFalse(mPlugin.isBigFloatWindowViewShow());
		assertFalse(windows().contains(panel));
		assertNotNull(FloatWindowManager.mSmallFloatWindowView);
	}

	/**
	 * Clicks a button, runs the posted work and checks the panel has left. It returns the next
	 * started activity, which Robolectric removes from its queue and gives as null when none was
	 * started.
	 */
	private Intent tap(BigFloatWindowlView panel, int id) {
		panel.findViewById(id).performClick();
		idle();
		assertLeft(panel);
		return shadowOf(mApp).getNextStartedActivity();
	}

	/**
	 * Checks both the tag the plug-in sets on the button and the drawable resource its background
	 * was created from, so they must agree.
	 */
	private static void assertIcon(int drawable, View button) {
		assertEquals(drawable, button.getTag());
		assertEquals(drawable, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	/**
	 * Strips the percent sign, so "63%" gives 63. Any other character makes parseInt throw.
	 */
	private static int percent(BigFloatWindowlView panel) {
		String text = ((TextView) panel.findViewById(R.id.tv_memory)).getText().toString();
		return Integer.parseInt(text.replace("%", ""));
	}

	/**
	 * Polls for at most 50 × 70 ms = 3.5 s of looper time until the plug-in's toast view exists.
	 * If it never appears, the next line throws NullPointerException.
	 */
	private String toastAfterClear() {
		for (int i = 0; i < 50 && FloatWindowManager.mFloatWindowsToast == null; i++) {
			idleFor(70);
		}
		return ((TextView) FloatWindowManager.mFloatWindowsToast.findViewById(R.id.tv_toast)).getText().toString();
	}

	/**
	 * Returns the views currently added through the application's WindowManager, as the
	 * Robolectric shadow records them.
	 */
	private List<View> windows() {
		WindowManager wm = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}
}
