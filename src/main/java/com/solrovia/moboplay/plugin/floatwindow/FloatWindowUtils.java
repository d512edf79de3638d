/*
 * Static helpers for the floating window: unit conversion, screen size and orientation read from
 * the Context of host call 10026, and foreground detection used by the plugin's timer tasks. They
 * also keep the on/off switch in default SharedPreferences, format data sizes and send a
 * once-a-day startup report. isHome picks its test from the API level the host reports: foreground
 * processes on newer levels, home-intent resolvers on older ones.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import com.solrovia.moboplay.plugin.floatwindow.data.PreferenceUtil;
import com.solrovia.moboplay.plugin.floatwindow.data.UserAction;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class FloatWindowUtils{
	public static final String FLOATWINDOW_STATUS = "FLOATWINDOW_STATUS" ;
	private static final String FLOATWINDOW_STARTUP_DAY = "FLOATWINDOW_STARTUP_DAY";
	
	public static boolean isCompleteEffect = false;

	/**
	 * Adds 0.5 before the int cast to round: 301 px at density 2.0 gives 150.5 + 0.5, which
	 * becomes 151.
	 */
	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Same rounding: 11 dp at density 1.5 gives 16.5 + 0.5, which becomes 17.
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenHeight() {
		return ((Context) FloatWindowPlugin.callHostMethod(new Object[] { 10026 })).getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth() {
		return ((Context) FloatWindowPlugin.callHostMethod(new Object[] { 10026 })).getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Reads the status_bar_height id from the platform's internal R$dimen class by reflection and
	 * resolves it against the host Context. Any of the four caught failures leaves the result at
	 * 0.
	 */
	public static int getStatusBarHeight() {
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = (Integer) field.get(obj);
			result = ((Context) FloatWindowPlugin.callHostMethod(new Object[] { 10026 })).getResources().getDimensionPixelSize(x);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	public static boolean isCurrentAppTop(final Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName topActivity = tasks.get(0).topActivity;
		String currentPackageName = topActivity.getPackageName();
		if (currentPackageName.equals(context.getPackageName())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false for an empty task list, a missing top activity or any exception. When the API
	 * level from host call 100001 is above KITKAT_WATCH, a top package other than
	 * com.solrovia.android.moboplay counts only if a foreground process lists it, and the host's
	 * own package gives false. Otherwise the top package must answer the home intent.
	 */
	public static boolean isHome(Context ctx) {
		try {
			ActivityManager mActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
			if(rti != null && rti.size() > 0){
				ActivityManager.RunningTaskInfo topTask = rti.get(0);
				if (((Integer) FloatWindowPlugin.callHostMethod(new Object[] { 100001 })) > Build.VERSION_CODES.KITKAT_WATCH) {
					if (topTask != null && topTask.topActivity != null) {
						if (!topTask.topActivity.getPackageName().equals("com.solrovia.android.moboplay")) {
							return getActivePackages(ctx).contains(topTask.topActivity.getPackageName());
						}
					}
				} else {
					if (topTask != null && topTask.topActivity != null) {
						return getHomes(ctx).contains(topTask.topActivity.getPackageName());
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Collects every package of each process at IMPORTANCE_FOREGROUND; the HashSet drops
	 * duplicates when processes share a package.
	 */
	private static List<String> getActivePackages(Context context) {
		final ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final Set<String> activePackages = new HashSet<String>();
		final List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				activePackages.addAll(Arrays.asList(processInfo.pkgList));
			}
		}
		return new ArrayList<String>(activePackages);
	}

	/**
	 * Package names of activities resolving ACTION_MAIN with CATEGORY_HOME. A package repeats if
	 * it has more than one such activity, which does not affect the contains checks.
	 */
	private static List<String> getHomes(Context context) {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}
	
	/**
	 * 悬浮窗开关状态
	 */
	public static String getFlowwindowStatus(Context context) {
		// A null context gives "", the same as an unset value, which FloatWindowPlugin treats as
		// switch off.
		return context == null ? "" : PreferenceManager.getDefaultSharedPreferences(context).getString(FLOATWINDOW_STATUS, "");
	}
	
	/**
	 * 改变悬浮窗开关状态
	 */
	public static void changeFlowwindowStatus(Context context,String open) {
		// commit() writes synchronously, so a read of the status right after this returns the new
		// value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(FLOATWINDOW_STATUS, open).commit();
	}
	
	/**
	 * 开启/关闭硬件加速
	 */
	@SuppressLint("NewApi")
	public static void enableHardware(View view, boolean isEnable) {
		// setLayerType exists from HONEYCOMB on; on older levels the view is left as is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (isEnable) {
				view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			} else {
				view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}
	
	/**
	 * 容量单位格式化
	 */
	public static String formatDataSize(long size){
		// Each tier divides by its binary unit and keeps one decimal: 1536 gives "1.5 KB" and 1023
		// gives "1023 Byte". Negative sizes land in the Byte tier.
		String fmtSize = null;
		if (size < 1024) {
			fmtSize = String.format(Locale.ENGLISH, "%d Byte", size);
		} else if (size < 1024 * 1024) {
			fmtSize = String.format(Locale.ENGLISH, "%.1f KB", (double) size / 1024.0);
		} else if (size < 1024 * 1024 * 1024) {
			fmtSize = String.format(Locale.ENGLISH, "%.1f MB", (double) size / (1024 * 1024));
		} else if (size < 1024L * 1024 * 1024 * 1024) {
			fmtSize = String.format(Locale.ENGLISH, "%.1f GB", (double) size / (1024 * 1024 * 1024));
		} else {
			fmtSize = String.format(Locale.ENGLISH, "%.1f TB", (double) size / (1024L * 1024 * 1024 * 1024));
		}
		return fmtSize;
	}
	
	/**
	 * NdAnalytics每天统计一次
	 */
	public static void NdAnalyticsStartup(Context mContext) {
		// Reports at most once per local calendar day by comparing today's midnight millis with
		// the stored value. The new day is stored before host calls 10010 and 10005, so a failing
		// call is not retried that day.
		try {
			long curDay = dayMillisecond(System.currentTimeMillis());
			if (curDay != PreferenceUtil.getLong(mContext, FLOATWINDOW_STARTUP_DAY, 0)) {
				PreferenceUtil.putLong(mContext, FLOATWINDOW_STARTUP_DAY, curDay);
				FloatWindowPlugin.callHostMethod(new Object[] { 10010, mContext });
				FloatWindowPlugin.callHostMethod(new Object[] { 10005, mContext, UserAction.FLOAT_WINDOW_DAU });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Truncates to local midnight by formatting as yyyy-MM-dd and parsing back in the same time
	 * zone. On failure, the input time is returned unchanged.
	 */
	private static long dayMillisecond(long time) {
		try {
			Date date = new Date(time);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			df.setTimeZone(TimeZone.getDefault());
			String dateStr = df.format(date);
			time = df.parse(dateStr).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * Landscape gives true; portrait and any other orientation value give false.
	 */
	public static boolean isHorizontalScreen(){
		Configuration mConfiguration =  ((Context) FloatWindowPlugin.callHostMethod(new Object[] { 10026 })).getResources().getConfiguration();
		int ori = mConfiguration.orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		}else if(ori == Configuration.ORIENTATION_PORTRAIT){
			return false;
		}
		return false;
	}
}
