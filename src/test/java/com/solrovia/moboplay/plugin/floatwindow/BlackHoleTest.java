/*
 * Robolectric tests of the drag-to-clear flow. Dragging the small icon brings up the black-hole
 * window, and dropping it on the hole opens the clear window. The clear window counts memory down,
 * shows a recommendation bar and later falls back to the icon. Window state is read from
 * FloatWindowManager's static fields and reported actions from IFloatWindowPlugin.mActions. The
 * main looper clock is moved with idle and idleFor, so each window change is asserted only after
 * the time it needs has passed.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solrovia.android.moboplay.detail.activity.DetailActivity;
import com.solrovia.android.moboplay.dustclear.DustClearActivity;
import com.solrovia.android.moboplay.floatwindow.HostAppBean;
import com.solrovia.android.moboplay.floatwindow.IFloatWindowPlugin;
import com.solrovia.android.moboplay.floatwindow.provider.FloatGuessYouLikeProvider;
import com.solrovia.moboplay.plugin.floatwindow.bottombar.BottomBarManager;
import com.solrovia.moboplay.plugin.floatwindow.data.UserAction;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlackHoleTest extends PluginTestBase {

	@Test
	public void dragMovesIconSavesPositionSnapsToEdgeAndVibratesOverHole() {
		SmallFloatWindowlView icon = showIcon();
		int w = FloatWindowUtils.getScreenWidth(), h = FloatWindowUtils.getScreenHeight();
		// Moving from (300, 400) to (200, 300) must put the icon at (w - 220, h - 320), counted
		// back from the raw point, and must already have saved the same pair in preferences.
		touch(icon, ACTION_DOWN, 300, 400);
		touch(icon, ACTION_MOVE, 200, 300);
		assertIconAt(w - 200 - 20, h - 300 - 20);
		touch(icon, ACTION_MOVE, 205, 303); // under 10 px: dropped
		assertIconAt(w - 200 - 20, h - 300 - 20);
		// The black-hole window must exist as soon as a drag has begun.
		assertNotNull(FloatWindowManager.mBlackHoleFloatWindowView);

		int[] hole = holeCenter();
		Vibrator vibrator = (Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE);
		// Hovering over the hole centre starts vibration, and moving away stops it.
		touch(icon, ACTION_MOVE, hole[0], hole[1]);
		assertTrue(shadowOf(vibrator).isVibrating());
		touch(icon, ACTION_MOVE, 250, 420);
		assertFalse(shadowOf(vibrator).isVibrating());

		// Releasing away from the hole drops the black-hole window and keeps the same icon, with x
		// snapped to 0 while y still follows the last point.
		touch(icon, ACTION_UP, 250, 420);
		assertNull(FloatWindowManager.mBlackHoleFloatWindowView);
		assertIconAt(0, h - 420 - 20);
		assertSame(icon, FloatWindowManager.mSmallFloatWindowView);

		// When the window cannot be added on the first move, a later move and a looper pass must
		// still bring it up attached.
		refuseNextWindow();
		touch(icon, ACTION_DOWN, 300, 400);
		touch(icon, ACTION_MOVE, 200, 300);
		assertNull(FloatWindowManager.mBlackHoleFloatWindowView);
		touch(icon, ACTION_MOVE, 220, 320);
		idle();
		assertTrue(FloatWindowManager.mBlackHoleFloatWindowView.isAttachedToWindow());
	}

	@Test
	public void dropOnHoleOpensClearWindowShowingFreedSizeThenClosesToIconAfterFiveSeconds() {
		SmallFloatWindowlView icon = showIcon();
		touch(icon, ACTION_DOWN, 300, 400);
		touch(icon, ACTION_MOVE, 200, 300);
		int[] hole = holeCenter();
		touch(icon, ACTION_MOVE, hole[0], hole[1]);
		touch(icon, ACTION_UP, hole[0], hole[1]);
		// Dropping on the hole swaps both the icon and the hole for the clear window and reports
		// FLOAT_WINDOW_CLEAR.
		BlackHoleClearFloatWindowView clear = FloatWindowManager.mBlackHoleClearFloatWindowView;
		assertNotNull(clear);
		assertNull(FloatWindowManager.mSmallFloatWindowView);
		assertNull(FloatWindowManager.mBlackHoleFloatWindowView);
		assertTrue(IFloatWindowPlugin.mActions.contains(UserAction.FLOAT_WINDOW_CLEAR));

		setMemory(80, 100);
		idleFor(2000);
		// The freed size is compared with formatDataSize's own output, so the check does not
		// depend on the unit format.
		assertEquals(FloatWindowUtils.formatDataSize(43 * MB), text(clear, R.id.tv_clear_memory));
		assertEquals(View.VISIBLE, clear.findViewById(R.id.btn_deep_clear).getVisibility());
		idleFor(4400); // the count-down ended 1.5 to 2 s after the drop
		assertSame(clear, FloatWindowManager.mBlackHoleClearFloatWindowView);
		// Taken together, the window is still there 6.4 s after the drop and gone by 7.1 s, when
		// the icon is back.
		idleFor(700);
		assertNull(FloatWindowManager.mBlackHoleClearFloatWindowView);
		assertNotNull(FloatWindowManager.mSmallFloatWindowView);

		// A refused clear window leaves openClear returning null and READ_MEMORY_FLAG true; a
		// later open still works and stays attached through its count-down.
		refuseNextWindow();
		assertNull(openClear());
		assertTrue(FloatWindowPlugin.READ_MEMORY_FLAG);
		idleFor(3000);
		clear = openClear();
		idleFor(4400);
		assertSame(clear, FloatWindowManager.mBlackHoleClearFloatWindowView);
		assertTrue(clear.isAttachedToWindow());
	}

	@Test
	public void clearWindowClosesByBackOrTouchOutsideOnlyAfterEndAndDeepClearOpensCleanScreen() {
		switchOn();
		BlackHoleClearFloatWindowView clear = openClear();
		// Back and an outside tap are both ignored during the count-down; 2 s later, back closes
		// the window and restores the icon.
		back(clear);
		tap(clear, 5, 5);
		assertSame(clear, FloatWindowManager.mBlackHoleClearFloatWindowView);
		idleFor(2000);
		back(clear);
		assertNull(FloatWindowManager.mBlackHoleClearFloatWindowView);
		assertNotNull(FloatWindowManager.mSmallFloatWindowView);

		// The icon is removed first so the test can tell that the deep-clear path itself brings it
		// back.
		FloatWindowManager.removeSmallFloatWindow(mService);
		clear = openClear();
		idleFor(2000);
		clear.findViewById(R.id.btn_deep_clear).performClick();
		Intent started = shadowOf(mApp).getNextStartedActivity();
		assertEquals(DustClearActivity.class.getName(), started.getComponent().getClassName());
		assertNull(FloatWindowManager.mBlackHoleClearFloatWindowView);
		assertNotNull(FloatWindowManager.mSmallFloatWindowView);

		FloatWindowManager.removeSmallFloatWindow(mService);
		clear = openClear();
		idleFor(2000);
		int[] hole = new int[2];
		clear.findViewById(R.id.img_balck_hole).getLocationOnScreen(hole);
		// A tap on the hole image keeps the window open; only a tap outside closes it, and the
		// icon then returns on a later service tick.
		tap(clear, hole[0] + 1, hole[1] + 1);
		assertSame(clear, FloatWindowManager.mBlackHoleClearFloatWindowView);
		tap(clear, 5, 5);
		assertNull(FloatWindowManager.mBlackHoleClearFloatWindowView);
		startCommand();
		tickUntil(() -> FloatWindowManager.mSmallFloatWindowView != null);
		assertNotNull(FloatWindowManager.mSmallFloatWindowView);
	}

	/**
	 * The bar stays hidden until the count-down ends, then shows the first bean. A bean with gplay
	 * 1 opens a market URI and closes the clear window. A bean with cb "3" and a detail URL opens
	 * DetailActivity with that URL.
	 */
	@Test
	public void recommendationBarShowsItemChangesAndOpensItThroughHostOrDetailScreen() {
		HostAppBean play = bean("com.example.play", "5", null);
		play.setGplay(1);
		HostAppBean detail = bean("com.example.detail", "5", "3");
		detail.setDetailUrl("http://example.com/detail");
		FloatGuessYouLikeProvider.setALLValue(Arrays.asList(play, detail));

		BlackHoleClearFloatWindowView clear = openClear();
		View bar = clear.findViewById(R.id.clearRecommendView);
		assertEquals(View.GONE, bar.getVisibility());
		idleFor(2000);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("com.example.play app", text(bar, R.id.recommend_soft_text_app_name));
		assertEquals("1,000 | 5 MB", text(bar, R.id.recommend_soft_text_desc));
		assertEquals(Uri.parse(play.getLogo()),
				ReflectionHelpers.getField(bar.findViewById(R.id.recommend_soft_imageview_icon), "mUri"));
		bar.findViewById(R.id.itemLayout).performClick();
		Intent market = shadowOf(mApp).getNextStartedActivity();
		assertEquals("market://details?id=com.example.play", market.getDataString());
		assertNull(FloatWindowManager.mBlackHoleClearFloatWindowView);

		clear = openClear();
		idleFor(2000);
		bar = clear.findViewById(R.id.clearRecommendView);
		bar.findViewById(R.id.changeBtn).performClick();
		assertEquals("com.example.detail app", text(bar, R.id.recommend_soft_text_app_name));
		bar.findViewById(R.id.itemLayout).performClick();
		Intent opened = shadowOf(mApp).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://example.com/detail", opened.getStringExtra("URL"));
		// play is listed twice, once for each clear window that shows it first, before changeBtn
		// moves on to detail.
		assertEquals(Arrays.asList(play, play, detail), IFloatWindowPlugin.mShownApps);
		// Each show, change and click is reported in order, and the click action depends on the
		// bean's kind.
		assertEquals(Arrays.asList(UserAction.FLOAT_BOTTOM_BAR_ITEM_SHOW, UserAction.FLOAT_BOTTOM_BAR_ITEM_CLICK,
				UserAction.FLOAT_BOTTOM_AD_GP_CLICK, UserAction.FLOAT_BOTTOM_BAR_ITEM_SHOW,
				UserAction.FLOAT_BOTTOM_BAR_ITEM_MORE, UserAction.FLOAT_BOTTOM_BAR_ITEM_SHOW,
				UserAction.FLOAT_BOTTOM_BAR_ITEM_CLICK, UserAction.FLOAT_BOTTOM_AD_APK_NORMAL_CLICK),
				IFloatWindowPlugin.mActions);
	}

	/**
	 * A toast refused by the window manager leaves no toast. While one toast is up, another call
	 * keeps it and its text. An 800 ms toast is still there at 700 ms and detached by 900 ms.
	 */
	@Test
	public void overlayToastShowsOneAtATimeAndGoesWhenTimeIsUp() {
		refuseNextWindow();
		FloatWindowManager.showToast(mService, "refused", 800);
		assertNull(FloatWindowManager.mFloatWindowsToast);
		FloatWindowManager.showToast(mService, "first", 800);
		FloatWindowsToast toast = FloatWindowManager.mFloatWindowsToast;
		FloatWindowManager.showToast(mService, "second", 5000);
		idle();
		assertSame(toast, FloatWindowManager.mFloatWindowsToast);
		assertTrue(toast.isAttachedToWindow());
		assertEquals("first", text(toast, R.id.tv_toast));
		idleFor(700);
		assertSame(toast, FloatWindowManager.mFloatWindowsToast);
		idleFor(200);
		assertNull(FloatWindowManager.mFloatWindowsToast);
		assertFalse(toast.isAttachedToWindow());
	}

	/**
	 * Installed versions 4, 5, 6 and 9 are checked against offered version 5. The filter keeps the
	 * bean with an older installed version, the one not installed, and the cb "3" bean even though
	 * a newer version is installed. It drops the same and newer versions.
	 */
	@Test
	public void bottomBarKeepsNewerOffersUninstalledAndCb3AndRotatesOverThem() {
		install("com.example.older", 4);
		install("com.example.same", 5);
		install("com.example.newer", 6);
		install("com.example.cb3", 9);
		HostAppBean older = bean("com.example.older", "5", null), same = bean("com.example.same", "5", null);
		HostAppBean newer = bean("com.example.newer", "5", null), absent = bean("com.example.absent", "5", null);
		HostAppBean cb3 = bean("com.example.cb3", "5", "3");
		List<HostAppBean> list = new ArrayList<HostAppBean>(Arrays.asList(older, same, newer, absent, cb3));
		BottomBarManager.filterInstalledAppBean(mApp, list);
		assertEquals(Arrays.asList(older, absent, cb3), list);

		FloatGuessYouLikeProvider.setALLValue(Arrays.asList(older, same, newer, absent, cb3));
		BlackHoleClearFloatWindowView clear = openClear();
		View change = clear.findViewById(R.id.changeBtn);
		// The clicks show absent, cb3 and then older again, so the position wraps past the end of
		// the filtered list.
		for (HostAppBean expected : new HostAppBean[] { absent, cb3, older }) {
			change.performClick();
			assertSame(expected, list.get(BottomBarManager.mPosition));
			assertEquals(expected.getName(), text(clear, R.id.recommend_soft_text_app_name));
		}
	}

	@Test
	public void clearCountsDownFromHostPercentToFreedSizeOrZeroWithToast() {
		// With setMemory(20, 100) the clear window opens at 80%; the TextWatcher then records
		// every later text so the whole count-down can be checked.
		setMemory(20, 100);
		BlackHoleClearFloatWindowView clear = openClear();
		assertEquals("80%", text(clear, R.id.tv_clear_memory));
		final List<String> shown = new ArrayList<String>();
		((TextView) clear.findViewById(R.id.tv_clear_memory)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		setMemory(60, 100);
		idleFor(2000);
		// The last text must be the freed size and the one before it 0%, with each earlier percent
		// strictly lower than the one before, starting below 80.
		assertEquals(FloatWindowUtils.formatDataSize(40 * MB), shown.remove(shown.size() - 1));
		assertEquals("0%", shown.get(shown.size() - 1));
		int last = 80;
		for (String percent : shown) {
			int value = Integer.parseInt(percent.replace("%", ""));
			assertTrue(shown.toString(), value < last);
			last = value;
		}
		// When something was freed, no toast is shown.
		assertNull(FloatWindowManager.mFloatWindowsToast);
		back(clear);

		// Reopened with no further memory change, the count-down ends at "0 MB" and the
		// nothing-to-clear toast appears.
		clear = openClear();
		idleFor(2000);
		assertEquals("0 MB", text(clear, R.id.tv_clear_memory));
		assertEquals(mApp.getString(R.string.memory_nothing_clear),
				text(FloatWindowManager.mFloatWindowsToast, R.id.tv_toast));
	}

	/**
	 * Returns null when the window could not be added, which the refused case relies on.
	 */
	private BlackHoleClearFloatWindowView openClear() {
		FloatWindowManager.createBlackHoleClearFloatWindowView(mService);
		return FloatWindowManager.mBlackHoleClearFloatWindowView;
	}

	/** Lays out the black-hole window and gives the centre of its hole on the screen. */
	private int[] holeCenter() {
		// The looper pass lets layout run, so the hole has a size and a screen position.
		idle();
		View hole = FloatWindowManager.mBlackHoleFloatWindowView.findViewById(R.id.img_balck_hole);
		int[] at = new int[2];
		hole.getLocationOnScreen(at);
		return new int[] { at[0] + hole.getWidth() / 2, at[1] + hole.getHeight() / 2 };
	}

	/**
	 * Checks the live layout params and the saved FLOAT_ICON_X/Y values together, so a drag must
	 * both move the icon and persist its position.
	 */
	private void assertIconAt(int x, int y) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mApp);
		assertEquals(x, FloatWindowManager.mSmallFloatWindowViewParams.x);
		assertEquals(y, FloatWindowManager.mSmallFloatWindowViewParams.y);
		assertEquals(x, prefs.getInt("FLOAT_ICON_X", -1));
		assertEquals(y, prefs.getInt("FLOAT_ICON_Y", -1));
	}

	private static void back(View view) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void tap(View view, int x, int y) {
		// Only an ACTION_DOWN is sent; the windows under test react to that event alone.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), ACTION_DOWN, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		shadowOf(mApp.getPackageManager()).installPackage(info);
	}

	/**
	 * Every bean shares the same number, size and a logo URI pointing at a drawable of this
	 * package, so the bar's texts and icon can be compared exactly; each name is the package plus
	 * " app".
	 */
	private static HostAppBean bean(String pkg, String versionCode, String cb) {
		HostAppBean bean = new HostAppBean();
		bean.setIdentifier(pkg);
		bean.setName(pkg + " app");
		bean.setVersionCode(versionCode);
		bean.setCb(cb);
		bean.setNumber("1,000");
		bean.setSize("5 MB");
		bean.setLogo("android.resource://com.solrovia.moboplay.plugin.floatwindow/" + R.drawable.bg_float_window_clear);
		return bean;
	}
}
