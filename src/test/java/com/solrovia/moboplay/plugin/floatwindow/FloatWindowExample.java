package com.solrovia.moboplay.plugin.floatwindow;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.solrovia.android.moboplay.floatwindow.FloatWindowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The host's part, and no more: creates the host's float-window service with a launcher in front,
 * switches the float window on through the plug-in, waits for its refresh tick and prints what it
 * put on the screen. Run it with `mvn -B test -Dtest=FloatWindowExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 4000L * 1024 * 1024;
		memory.availMem = 1480L * 1024 * 1024;
		shadowOf(am).setMemoryInfo(memory);

		// a launcher's task in front, and its process in the foreground
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
		shadowOf(am).setTasks(Arrays.asList(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				"com.example.launcher", 1000, new String[] { "com.example.launcher" });
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(Arrays.asList(process));

		ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create();
		FloatWindowPlugin plugin = service.get().getPlugin();
		plugin.showFloatWindow(service.get());
		service.startCommand(0, 1);

		// the refresh timer's first run can take a while on a busy machine: wait for the icon, 10 s at most
		long deadline = System.currentTimeMillis() + 10000;
		do {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		} while (FloatWindowManager.mSmallFloatWindowView == null && System.currentTimeMillis() < deadline);

		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		System.out.println("host reports memory in use: " + (100 - 100 * memory.availMem / memory.totalMem) + "%");
		for (View window : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
			System.out.println("window: " + window.getClass().getSimpleName() + " " + lp.width + "x" + lp.height
					+ " at x=" + lp.x + " y=" + lp.y + " (from the right and bottom edges)");
			View ring = window.findViewById(R.id.rpb_memory);
			if (ring != null) {
				System.out.println("  memory ring shows " + ReflectionHelpers.getField(ring, "mProgress") + "%");
			}
		}
		service.destroy();
		DesktopMonitorUtil.stopMonitor(app);
	}
}
