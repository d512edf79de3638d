/*
 * Shows and hides the app's overlay windows through the system WindowManager: a small edge icon, a
 * full-screen panel, two full-screen black-hole views and a timed toast. Each window is held in a
 * static view field paired with a static LayoutParams field. Create methods build the view, build
 * its params once and attach it, and a failed add drops the view. Remove methods detach the view
 * and null the field, so they do nothing when the window is absent. Update methods find child
 * views of the small or big window and change their progress, text, background or tag, while
 * showFloatWindow and hideFloatWindow start or stop the service and record the status string.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.moboplay.plugin.floatwindow.bottombar.BottomBarManager;
import com.solrovia.moboplay.plugin.floatwindow.data.PreferenceUtil;

public class FloatWindowManager {
    
    private static final String TAG = FloatWindowManager.class.getName();

    /**
     * Filled by getWindowManager on first use and shared by every create and remove call, which
     * all pass the application context.
     */
    private static WindowManager mWindowManager;

    public static SmallFloatWindowlView mSmallFloatWindowView;

    public static BigFloatWindowlView mBigFloatWindowView;

    public static BlackHoleFloatWindowView mBlackHoleFloatWindowView;

    public static BlackHoleClearFloatWindowView mBlackHoleClearFloatWindowView;
    
    public static FloatWindowsToast mFloatWindowsToast;

    /**
     * Params outlive their views: after a remove, the next create reuses them with their first
     * type, format, flags and gravity, and only the size (and for the small icon, x and y) is
     * written again.
     */
    public static LayoutParams mBigFloatWindowViewParams;

    public static LayoutParams mBlackHoleClearFloatWindowViewParams;

    public static LayoutParams mBlackHoleFloatWindowViewParams;
    
    public static LayoutParams mFloatWindowsToastParams;

    public static LayoutParams mSmallFloatWindowViewParams;

    /**
     * Synchronized on the class, like the other create methods, so two callers cannot both see a
     * null field and attach two icons. READ_MEMORY_FLAG is cleared while the icon is built and set
     * again afterwards, including when the view already exists and nothing is built. Any Throwable
     * is printed and swallowed.
     */
    public synchronized static void createSmallFloatWindow(Context context) {
        try {
            WindowManager windowManager = getWindowManager(context.getApplicationContext());
            FloatWindowPlugin.READ_MEMORY_FLAG = false;
            if (mSmallFloatWindowView == null) {
                mSmallFloatWindowView = new SmallFloatWindowlView(context);
                if (mSmallFloatWindowViewParams == null) {
                    mSmallFloatWindowViewParams = new WindowManager.LayoutParams();
                    // With RIGHT and BOTTOM gravity, x is an offset from the right edge and y an
                    // offset from the bottom edge, so a large x puts the icon on the left.
                    mSmallFloatWindowViewParams.gravity = Gravity.BOTTOM|Gravity.RIGHT;
                    mSmallFloatWindowViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    mSmallFloatWindowViewParams.format = PixelFormat.RGBA_8888;
                    // Not focusable and not touch-modal: key input and touches outside the icon go
                    // to the windows behind it.
                    mSmallFloatWindowViewParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE |  LayoutParams.FLAG_NOT_TOUCH_MODAL;
                }
                // Snap the icon to the nearest screen edge
                int x = PreferenceUtil.getInteger(context, "FLOAT_ICON_X", FloatWindowUtils.getScreenWidth());
                // Example with a 1080-pixel-wide screen: a stored x of 700 is over 540 and becomes
                // 1080, the left edge; a stored 300 becomes 0, the right edge. With no stored
                // value the default is the full width, so the icon starts on the left.
                if(x > FloatWindowUtils.getScreenWidth()/2){
                	x = FloatWindowUtils.getScreenWidth();
                }else{
                	x = 0;
                }
                mSmallFloatWindowViewParams.x = x;
                // Example with a 1920-pixel screen and a 60-pixel status bar: the default and
                // fallback are (1920 - 60) / 2 = 930. A stored 2000 exceeds 1860 and falls back to
                // 930, and a stored 1860 is kept.
                int y = PreferenceUtil.getInteger(context, "FLOAT_ICON_Y", (FloatWindowUtils.getScreenHeight() - FloatWindowUtils.getStatusBarHeight()) / 2);
                if(y > FloatWindowUtils.getScreenHeight() - FloatWindowUtils.getStatusBarHeight()){
                	y = (FloatWindowUtils.getScreenHeight() - FloatWindowUtils.getStatusBarHeight()) / 2;
                }
                mSmallFloatWindowViewParams.y = y;
                mSmallFloatWindowViewParams.width = SmallFloatWindowlView.mViewWidth;
                mSmallFloatWindowViewParams.height = SmallFloatWindowlView.mViewHeight;
                // A refused window drops the view; the flag below is still restored.
                if (!addWindow(windowManager, mSmallFloatWindowView, mSmallFloatWindowViewParams)) {
                    mSmallFloatWindowView = null;
                }
            }
            FloatWindowPlugin.READ_MEMORY_FLAG = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen panel. It has no FLAG_NOT_FOCUSABLE, so it can take focus and key input. As for
     * the small window, an addView failure is only logged and drops the view.
     */
    public synchronized static void createBigFloatWindow(Context context) {
        WindowManager windowManager = getWindowManager(context.getApplicationContext());
        FloatWindowPlugin.READ_MEMORY_FLAG = false;
        if (mBigFloatWindowView == null) {
            mBigFloatWindowView = new BigFloatWindowlView(context);
            if (mBigFloatWindowViewParams == null) {
                mBigFloatWindowViewParams = new WindowManager.LayoutParams();
                mBigFloatWindowViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                mBigFloatWindowViewParams.format = PixelFormat.RGBA_8888;
                mBigFloatWindowViewParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }
            // The size is read from the current screen on every build rather than kept in the
            // reused params.
            mBigFloatWindowViewParams.width = FloatWindowUtils.getScreenWidth();
            mBigFloatWindowViewParams.height = FloatWindowUtils.getScreenHeight();

            if (!addWindow(windowManager, mBigFloatWindowView, mBigFloatWindowViewParams)) {
                mBigFloatWindowView = null;
            }
        }
        FloatWindowPlugin.READ_MEMORY_FLAG = true;
    }

    public synchronized static void createBlackHoleFloatWindowView(Context context) {
        // Only built when FloatWindowUtils.isHome returns true; otherwise the call does nothing.
        // Unlike the other full-screen builders, it does not touch READ_MEMORY_FLAG.
        if (FloatWindowUtils.isHome(context)) {
            WindowManager windowManager = getWindowManager(context.getApplicationContext());
            if (mBlackHoleFloatWindowView == null) {
                mBlackHoleFloatWindowView = new BlackHoleFloatWindowView(context);
                if (mBlackHoleFloatWindowViewParams == null) {
                    mBlackHoleFloatWindowViewParams = new WindowManager.LayoutParams();
                    // x and y stay at their default of 0, so with LEFT and TOP gravity the window
                    // starts at the top-left corner and covers the screen.
                    mBlackHoleFloatWindowViewParams.gravity = Gravity.LEFT | Gravity.TOP;
                    
                    // Uses a different window type from the other overlays, which all use
                    // TYPE_SYSTEM_ALERT.
                    mBlackHoleFloatWindowViewParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
                    mBlackHoleFloatWindowViewParams.format = PixelFormat.RGBA_8888;
                    mBlackHoleFloatWindowViewParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE |  LayoutParams.FLAG_NOT_TOUCH_MODAL;
                }
                mBlackHoleFloatWindowViewParams.width = FloatWindowUtils.getScreenWidth();
                mBlackHoleFloatWindowViewParams.height = FloatWindowUtils.getScreenHeight();
                
                if (!addWindow(windowManager, mBlackHoleFloatWindowView, mBlackHoleFloatWindowViewParams)) {
                    mBlackHoleFloatWindowView = null;
                }
            }
        }
    }

    public synchronized static void createBlackHoleClearFloatWindowView(Context context) {
        // Runs on every call, before the check for an existing view, so it runs even when no new
        // window is built.
        BottomBarManager.doRequest(context);
        
        WindowManager windowManager = getWindowManager(context.getApplicationContext());
        FloatWindowPlugin.READ_MEMORY_FLAG = false;
        if (mBlackHoleClearFloatWindowView == null) {
            mBlackHoleClearFloatWindowView = new BlackHoleClearFloatWindowView(context);
            if (mBlackHoleClearFloatWindowViewParams == null) {
            	mBlackHoleClearFloatWindowViewParams = new LayoutParams();
            	mBlackHoleClearFloatWindowViewParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                mBlackHoleClearFloatWindowViewParams.format = PixelFormat.RGBA_8888;
                mBlackHoleClearFloatWindowViewParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }
            mBlackHoleClearFloatWindowViewParams.width = FloatWindowUtils.getScreenWidth();
            mBlackHoleClearFloatWindowViewParams.height = FloatWindowUtils.getScreenHeight();

            if (!addWindow(windowManager, mBlackHoleClearFloatWindowView, mBlackHoleClearFloatWindowViewParams)) {
                // Its count-down was started in the constructor and would close a later window.
                mBlackHoleClearFloatWindowView.mHandler.removeCallbacksAndMessages(null);
                mBlackHoleClearFloatWindowView = null;
            }
        }
        FloatWindowPlugin.READ_MEMORY_FLAG = true;
    }
    
    /**
     * Shows one toast at a time. While a toast is attached, later calls are ignored along with
     * their text and duration. Every exception is swallowed and drops the toast, so a failed add
     * does not block later toasts.
     */
    public static void showToast(Context context, String str, long s) {
        try {
            WindowManager windowManager = getWindowManager(context.getApplicationContext());
            if (mFloatWindowsToast == null) {
            	// The text is only passed at construction; a toast already on screen keeps its own
            	// text.
            	mFloatWindowsToast = new FloatWindowsToast(context, str);
                if (mFloatWindowsToastParams == null) {
                	mFloatWindowsToastParams = new LayoutParams();
                	mFloatWindowsToastParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    mFloatWindowsToastParams.format = PixelFormat.RGBA_8888;
                    mFloatWindowsToastParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    mFloatWindowsToastParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    // The size and offset are set only when the params are first built, unlike the
                    // other windows, whose sizes are refreshed on each build.
                    mFloatWindowsToastParams.width = FloatWindowsToast.mViewWidth;
                    mFloatWindowsToastParams.height = FloatWindowsToast.mViewHeight;
                    // With BOTTOM gravity this y lifts the toast 70 dp above the bottom edge; at a
                    // density of 3 that is 210 pixels.
                    mFloatWindowsToastParams.y = FloatWindowUtils.dp2px(context, 70);
                }
                // Attached directly rather than through addWindow, so a failure goes to the catch
                // below, which clears the field.
                windowManager.addView(mFloatWindowsToast, mFloatWindowsToastParams);
                
                // Removes the toast once the given time has elapsed
                new showTimer(context, s, 100).start();
            }
        } catch (Exception e) {
            mFloatWindowsToast = null;
        }

    }
    
    /**
     * Keeps the context it was given, because the toast removal at the end needs it to reach the
     * WindowManager.
     */
    static class showTimer extends CountDownTimer{
        private Context mContext;
        public showTimer(Context context, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mContext = context;
        }

        @Override
        public void onFinish() {
            // Removes whatever toast the field holds when the time runs out.
            removeFloatWindowsToast(mContext);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            
        }
        
    }
    
    /**
     * removeView is called only while the field is set, and the field is then cleared, so repeated
     * calls are harmless.
     */
    public static void removeSmallFloatWindow(Context context) {
        if (mSmallFloatWindowView != null) {
            WindowManager windowManager = getWindowManager(context.getApplicationContext());
            windowManager.removeView(mSmallFloatWindowView);
            mSmallFloatWindowView = null;
        }
    }

    public static void removeBigFloatWindow(Context context) {
        if (mBigFloatWindowView != null) {
            WindowManager windowManager = getWindowManager(context.getApplicationContext());
            windowManager.removeView(mBigFloatWindowView);
            mBigFloatWindowView = null;
        }
    }
    public static void removeBlackHoleFloatWindowView(Context context) {
        if (mBlackHoleFloatWindowView != null) {
            WindowManager windowManager = getWindowManager(context.getApplicationContext());
            windowManager.removeView(mBlackHoleFloatWindowView);
            mBlackHoleFloatWindowView = null;
        }
    }
    
    public static void removeBlackHoleClearFloatWindowView(Context context) {
        if (mBlackHoleClearFloatWindowView != null) {
            WindowManager windowManager = getWindowManager(context.getApplicationContext());
            windowManager.removeView(mBlackHoleClearFloatWindowView);
            mBlackHoleClearFloatWindowView = null;
        }
    }
    
    public static void removeFloatWindowsToast(Context context) {
        if (mFloatWindowsToast != null) {
            WindowManager windowManager = getWindowManager(context.getApplicationContext());
            windowManager.removeView(mFloatWindowsToast);
            mFloatWindowsToast = null;
        }
    }

    /**
     * Detaches every window kind this class tracks. Each step checks its own field, so absent
     * windows are skipped.
     */
    public static void removeFloatWindow(Context context) {
        removeSmallFloatWindow(context);
        removeBigFloatWindow(context);
        removeBlackHoleFloatWindowView(context);
        removeBlackHoleClearFloatWindowView(context);
        removeFloatWindowsToast(context);
    }

    /**
     * Finds the memory ring inside the small icon and sets its progress to per. The context is not
     * used, and any error is swallowed.
     */
    public static void updateSmallMemoryView(Context context, int per) {
        try {
            if (mSmallFloatWindowView != null) {
                RoundProgressBar rp_memory = (RoundProgressBar) mSmallFloatWindowView.findViewById(R.id.rpb_memory);
                rp_memory.setProgress(per);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Shows per both as the wave level and as text, so 42 gives "42%". It also stores per in
     * BigFloatWindowlView.mStartMemory. Nothing happens when the panel is not shown.
     */
    public static void updateBigMemoryView(Context context, int per) {
        try {
            if (mBigFloatWindowView != null) {
                WaveView wave_memory = (WaveView) mBigFloatWindowView.findViewById(R.id.wave_memory);
                wave_memory.setProgress(per);
                TextView tv_memory = (TextView) mBigFloatWindowView.findViewById(R.id.tv_memory);

                tv_memory.setText(per+"%");
                BigFloatWindowlView.mStartMemory = per;
            }
        } catch (Throwable e) {
        }
    }

    public static void updateMemoryView(Context context, int per) {
        updateSmallMemoryView(context, per);
        updateBigMemoryView(context, per);
    }

    /**
     * Along with the background, the button's tag is set to the same drawable resource id, so the
     * tag records which state is shown.
     */
    public static void updateNetView(boolean enable) {
        try {
            if (mBigFloatWindowView != null) {
                Button btn_net = (Button) mBigFloatWindowView.findViewById(R.id.btn_net);
                if(btn_net!=null){
                    if (enable) {
                        btn_net.setBackgroundResource(R.drawable.selector_float_window_net_enable_bg);
                        btn_net.setTag(R.drawable.selector_float_window_net_enable_bg);
                    } else {
                        btn_net.setBackgroundResource(R.drawable.selector_float_window_net_disenable_bg);
                        btn_net.setTag(R.drawable.selector_float_window_net_disenable_bg);
                    }
                }
                
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Same scheme as updateNetView, but with no catch, so an exception here reaches the caller.
     */
    public static void updateWifiView(boolean enable) {
        if (mBigFloatWindowView != null) {
            Button btn_wifi = (Button) mBigFloatWindowView.findViewById(R.id.btn_wifi);
            if(btn_wifi!=null){
                if (enable) {
                    btn_wifi.setBackgroundResource(R.drawable.selector_float_window_wifi_enable_bg);
                    btn_wifi.setTag(R.drawable.selector_float_window_wifi_enable_bg);
                } else {
                    btn_wifi.setBackgroundResource(R.drawable.selector_float_window_wifi_disenable_bg);
                    btn_wifi.setTag(R.drawable.selector_float_window_wifi_disenable_bg);
                }
            }
        }

    }

    /**
     * Picks one of three drawables: the auto drawable when enable is true, otherwise the max
     * drawable if SystemUtils reports full brightness, else the user drawable.
     */
    public static void updateLightView(Context context, boolean enable) {
        try {
            if (mBigFloatWindowView != null) {
                Button btn_light = (Button) mBigFloatWindowView.findViewById(R.id.btn_light);
                if(btn_light!=null){
                    if (enable) {
                        btn_light.setBackgroundResource(R.drawable.selector_float_window_light_auto_bg);
                        btn_light.setTag(R.drawable.selector_float_window_light_auto_bg);
                    } else {
                        if (SystemUtils.isFullBrightness(context)) {
                            btn_light.setBackgroundResource(R.drawable.selector_float_window_light_max_bg);
                            btn_light.setTag(R.drawable.selector_float_window_light_max_bg);
                        } else {
                            btn_light.setBackgroundResource(R.drawable.selector_float_window_light_user_bg);
                            btn_light.setTag(R.drawable.selector_float_window_light_user_bg);
                        }

                    }
                }
                
            }
        } catch (Throwable e) {

        }
    }

    /**
     * When enable is true the vibrate drawable is shown. Otherwise silent ringer mode shows the
     * mute drawable, and any other mode is first saved in SystemUtils.RINGER_MODE_USER before the
     * off drawable is shown.
     */
    public static void updateShockView(Context context, boolean enable) {
        try {
            if (mBigFloatWindowView != null) {
                Button btn_shock = (Button) mBigFloatWindowView.findViewById(R.id.btn_shock);
                if(btn_shock!=null){
                    if (enable) {
                        btn_shock.setBackgroundResource(R.drawable.selector_float_window_shock_enable_bg);
                        btn_shock.setTag(R.drawable.selector_float_window_shock_enable_bg);
                    } else {
                        if (SystemUtils.getRingMode(context) == AudioManager.RINGER_MODE_SILENT) {
                            btn_shock.setBackgroundResource(R.drawable.selector_float_window_mute_bg);
                            btn_shock.setTag(R.drawable.selector_float_window_mute_bg);
                        } else {
                            SystemUtils.RINGER_MODE_USER = SystemUtils.getRingMode(context);
                            btn_shock.setBackgroundResource(R.drawable.selector_float_window_shock_disenable_bg);
                            btn_shock.setTag(R.drawable.selector_float_window_shock_disenable_bg);
                        }

                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Because the small icon's x is measured from the right edge, an x of at least half the width
     * means the icon sits on the left. Example with width 1080: x 1080 gives true and x 0 gives
     * false. It also returns false when the icon's params have never been built.
     */
    public static boolean isInleft(Context context) {
        boolean isleft = false;
        if (mSmallFloatWindowViewParams != null) {
            if (mSmallFloatWindowViewParams.x < FloatWindowUtils.getScreenWidth() / 2) {
                isleft = false;
            } else {
                isleft = true;
            }
        }

        return isleft;
    }

    /**
     * Attaches a window. A failure, such as a refused overlay, is only logged and returns false,
     * so the caller drops its view and a later call builds it anew.
     */
    private static boolean addWindow(WindowManager windowManager, View view, LayoutParams params) {
        try {
            windowManager.addView(view, params);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The first context passed decides the cached manager, and later contexts are ignored.
     */
    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * Counts only the small icon and the big panel; black-hole windows and the toast do not count.
     */
    public static boolean hasFloatWindow() {
        return mSmallFloatWindowView != null || mBigFloatWindowView != null;
    }

    /**
     * A null context is ignored. Otherwise the service is started and the status is stored as the
     * string "true".
     */
    public static void showFloatWindow(Context context) {
        if (context != null) {
            Intent mFlowWindowServiceIntent = new Intent(context,com.solrovia.android.moboplay.floatwindow.FloatWindowService.class);
            context.startService(mFlowWindowServiceIntent);
            FloatWindowUtils.changeFlowwindowStatus(context, "true");
        }
    }

    /**
     * Always writes "false" and removes every window. The service is stopped only when the stored
     * status is not "true" and both preference flags are false; both flags default to true, so a
     * missing key keeps the service running. A failure to stop is printed and does not prevent the
     * window removal.
     */
    public static void hideFloatWindow(Context context) {
        FloatWindowUtils.changeFlowwindowStatus(context, "false");
        String flowwindowstatus = FloatWindowUtils.getFlowwindowStatus(context);
        if (!"true".equals(flowwindowstatus) && !PreferenceUtil.getBoolean(context, "KEY_NOTIFICATION_PERMANENT", true)
                && !PreferenceUtil.getBoolean(context, "AUTO_SOFT_UPDATE_KEY", true)) {
            DesktopMonitorUtil.stopMonitor(context);
            Intent mFlowWindowServiceIntent = new Intent(context,com.solrovia.android.moboplay.floatwindow.FloatWindowService.class);
            try {
                context.stopService(mFlowWindowServiceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        removeFloatWindow(context);
    }

    /**
     * True whenever the big panel's field is set, which create and remove keep in step with
     * whether it is attached.
     */
    public static boolean isBigFloatWindowViewShow() {
        return mBigFloatWindowView != null;
    }
}
