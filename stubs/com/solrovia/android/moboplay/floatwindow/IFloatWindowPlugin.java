// Stand-in for the host app's plug-in base class and its host-call table (callHostMethod), with
// the host state those calls read and record kept in the public static fields below.
package com.solrovia.android.moboplay.floatwindow;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.ImageView;

import com.solrovia.android.moboplay.ad.framework.OnMoboAdClickListener;
import com.solrovia.android.moboplay.manage.speedup.memory.OnMemoryListener;

import java.util.ArrayList;
import java.util.List;

public abstract class IFloatWindowPlugin {
	public static final int TOOLBAR_NOTIFICATION_ID = 1001;
	public static final String TOOLBAR_CHANNEL_ID = "toolbar";
	/** How long a clear takes on the host before it reports (10009). */
	public static final long CLEAR_TIME_MS = 1000;

	/** The host's application context (10026); FloatWindowService sets it. */
	public static Context mAppContext;
	/** The watchdog's pid (10027 / 10028). */
	public static int mWatchdogPid = -1;
	public static OnMemoryListener mMemoryListener;
	public static OnMoboAdClickListener mAdListener;
	/** Statistics: action ids of 10005, the count of 10010 (daily start-up), the beans of 10004. */
	public static List<Integer> mActions = new ArrayList<Integer>();
	public static int mStartupCount = 0;
	public static List<HostAppBean> mShownApps = new ArrayList<HostAppBean>();
	/** The launcher's badge count, last given with 10024. */
	public static int mBadgeCount = 0;
	public static volatile boolean mToolbarStarted = false;
	/** The host's home url setting (10025). */
	public static String mHomeUrl = "";

	public abstract void showFloatWindow(Context context);

	public abstract void hideFloatWindow(Context context);

	public abstract void release(Context context);

	public abstract void onServiceCreate(Context context);

	public abstract void onServiceStartCommand(Context context, Intent intent, int flags, int startId);

	public abstract void onServiceDestroy(Context context);

	public abstract void onReceive(Context context, Intent intent);

	public static Object callHostMethod(Object[] args) {
		int code = (Integer) args[0];
		switch (code) {
		case 100001:
			return Build.VERSION.SDK_INT;
		case 10026:
			return mAppContext;
		case 10027:
			return mWatchdogPid;
		case 10028:
			mWatchdogPid = (Integer) args[1];
			return null;
		case 10006:
			return Math.round((Integer) args[1] * mAppContext.getResources().getDisplayMetrics().density);
		case 10007: {
			ActivityManager.MemoryInfo info = getMemoryInfo((Context) args[1]);
			return 1f - (float) info.availMem / info.totalMem;
		}
		case 10008:
			mMemoryListener = (OnMemoryListener) args[1];
			return null;
		case 10009:
			clearMemory((Context) args[1]);
			return null;
		case 10005:
			mActions.add((Integer) args[2]);
			return null;
		case 10010:
			mStartupCount++;
			return null;
		case 10004:
			mShownApps.add((HostAppBean) args[1]);
			return null;
		case 10011:
			return getNotificationManager((Context) args[1]).areNotificationsEnabled();
		case 10015:
			for (StatusBarNotification sbn : getNotificationManager((Context) args[1]).getActiveNotifications()) {
				if (sbn.getId() == TOOLBAR_NOTIFICATION_ID) {
					return sbn.getNotification();
				}
			}
			return null;
		case 10016:
			postToolbar((Context) args[1]);
			return null;
		case 10017:
			getNotificationManager((Context) args[1]).cancel(TOOLBAR_NOTIFICATION_ID);
			return null;
		case 10013:
			mToolbarStarted = true;
			return null;
		case 10014:
			mToolbarStarted = false;
			return null;
		case 10012:
			return getMetaData((Context) args[1], (String) args[2]);
		case 10020:
			mAdListener = (OnMoboAdClickListener) args[2];
			return null;
		case 10021:
			return null;
		case 10022:
			mAdListener = null;
			return null;
		case 10023:
			String logo = (String) args[2];
			((ImageView) args[1]).setImageURI(logo == null ? null : Uri.parse(logo));
			return null;
		case 10018:
			return openInMarket((Context) args[1], (HostAppBean) args[2]);
		case 10024:
			mBadgeCount = (Integer) args[2];
			return null;
		case 10025:
			return mHomeUrl;
		case 10019:
			return new Intent(Intent.ACTION_VIEW, Uri.parse((String) args[2]));
		default:
			throw new IllegalArgumentException("unknown host call " + code);
		}
	}

	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info;
	}

	/**
	 * Kills the background processes of every running app but the host, then, on the main looper
	 * once the clear's time is up, reads memory again and tells the listener kept at this call
	 * what was freed.
	 */
	private static void clearMemory(final Context context) {
		final ActivityManager.MemoryInfo before = getMemoryInfo(context);
		final OnMemoryListener listener = mMemoryListener;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int killed = 0;
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				String[] packages = process.pkgList != null ? process.pkgList : new String[] { process.processName };
				boolean killedOne = false;
				for (String pkg : packages) {
					if (!pkg.equals(context.getPackageName())) {
						am.killBackgroundProcesses(pkg);
						killedOne = true;
					}
				}
				if (killedOne) {
					killed++;
				}
			}
		}
		final int killedCount = killed;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				ActivityManager.MemoryInfo after = getMemoryInfo(context);
				long freedBytes = Math.max(0, after.availMem - before.availMem);
				float freedShare = after.totalMem > 0 ? (float) freedBytes / after.totalMem : 0f;
				if (listener != null) {
					listener.onClearEnd(killedCount, freedShare, (int) (freedBytes / (1024 * 1024)), freedBytes);
				}
			}
		}, CLEAR_TIME_MS);
	}

	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static void postToolbar(Context context) {
		NotificationManager nm = getNotificationManager(context);
		nm.createNotificationChannel(new NotificationChannel(TOOLBAR_CHANNEL_ID, "Toolbar",
				NotificationManager.IMPORTANCE_LOW));
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("TOOLBAR_INTENT_FILTER"),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, TOOLBAR_CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_more)
				.setContentTitle("Toolbar")
				.setOngoing(true)
				.setContentIntent(pi)
				.addAction(new Notification.Action.Builder(
						Icon.createWithResource(context, android.R.drawable.ic_menu_delete), "Clean", pi).build())
				.build();
		nm.notify(TOOLBAR_NOTIFICATION_ID, notification);
	}

	private static String getMetaData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private static boolean openInMarket(Context context, HostAppBean appBean) {
		if (appBean.getGplay() != 1) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appBean.getIdentifier()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
