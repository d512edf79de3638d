// Stand-in for the host app's float-window Service, which runs the plug-in: it passes on its
// lifecycle and the system broadcasts, and starts the native watchdog.
package com.solrovia.android.moboplay.floatwindow;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import com.solrovia.moboplay.plugin.floatwindow.DesktopMonitorUtil;
import com.solrovia.moboplay.plugin.floatwindow.FloatWindowPlugin;

public class FloatWindowService extends Service {
	private FloatWindowPlugin mPlugin;
	private BroadcastReceiver mReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IFloatWindowPlugin.mAppContext = getApplicationContext();
		mPlugin = new FloatWindowPlugin();
		mPlugin.onServiceCreate(this);
		DesktopMonitorUtil.startMonitor(this, Process.myPid(), 5);

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mPlugin.onReceive(context, intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mPlugin.onServiceStartCommand(this, intent, flags, startId);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		mPlugin.onServiceDestroy(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The host's way to reach the plug-in (isBigFloatWindowViewShow, setReadMemoryFlag).
	 */
	public FloatWindowPlugin getPlugin() {
		return mPlugin;
	}
}
