/*
 * Static helpers that read and change device settings for a floating panel: mobile data, SIM
 * readiness, Wi-Fi, screen brightness and its automatic mode, and the ringer mode (vibrate and
 * silent). Each method looks up a system service or a Settings.System value from the Context it is
 * given and either returns it or writes it at once. No state is kept between calls apart from the
 * public static fields, which other code can read or assign. Mobile data is only queried once
 * isCanUseSim reports a ready SIM. Turning vibrate or silent off restores whatever
 * RINGER_MODE_USER holds. Several reads swallow exceptions and fall back to false or 0.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemUtils {

    public static final int SCREEN_BRIGHTNESS_DEFAULT = 100;

    /**
     * The mode that setShockEnable(false) and setMuteEnable(false) switch to; it starts as
     * RINGER_MODE_NORMAL, and because it is not final, other code can reassign it to change where
     * "off" returns.
     */
    public static int RINGER_MODE_USER = AudioManager.RINGER_MODE_NORMAL;
    
    /**
     * Heights in dp, all starting at 0; no method here reads or writes them, so their meaning
     * comes from the code that assigns them.
     */
    public static int lastBlackFloatHeightDp = 0;
    
    public static int lastBigHeightDp = 0;
    public static int lastSmallHeightDp = 0;
    public static int lastBlackClearHeightDp = 0;
    
    // 获取网络状态
    @SuppressWarnings("rawtypes")
    public static boolean getNetEnableStatus(Context context) {
        // Stays false when no SIM is ready, so a device without a usable SIM reports mobile data
        // as off without querying ConnectivityManager.
        boolean netStatus = false;
        if (isCanUseSim(context)) {
            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<ConnectivityManager> conMgrClazz = (Class<ConnectivityManager>) conMgr
                    .getClass();
            Class[] argNOs = null;
            Object[] objs = null;
            Boolean isOpen = false;
            try {
                // getMobileDataEnabled is looked up by name through reflection; null parameter
                // types and null arguments mean the no-argument form, and any failure (missing
                // method, denied access) leaves isOpen false.
                Method method = conMgrClazz.getMethod("getMobileDataEnabled",
                        argNOs);
                isOpen = (Boolean) method.invoke(conMgr, objs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            netStatus = isOpen;
        }
        return netStatus;
    }

    /**
     * 开启关闭数据连接
     * 
     * @param bool
     *            true 开启， false关闭
     */
    public static void setNetEnable(Context context, boolean bool) {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Class.forName on the runtime class name yields that exact class, and
            // getDeclaredField only finds fields declared on it, not on superclasses.
            final Field iConMgrField = Class.forName(
                    conMgr.getClass().getName()).getDeclaredField("mService");
            // 私有属性访问
            iConMgrField.setAccessible(true);
            // mService is the private service object behind ConnectivityManager;
            // setMobileDataEnabled is then called on it rather than on the manager.
            Object iConMgr = iConMgrField.get(conMgr);

            final Class<?> iConMgrClass = iConMgr.getClass();
            try {
                final Method openConnMethod = iConMgrClass
                        .getDeclaredMethod("setMobileDataEnabled", boolean.class);
                openConnMethod.setAccessible(true);
                openConnMethod.invoke(iConMgr, bool);
            } catch (NoSuchMethodException e) {
                final Method openConnMethod = iConMgrClass
                        .getDeclaredMethod("setMobileDataEnabled", String.class,
                                boolean.class);
                openConnMethod.setAccessible(true);
                openConnMethod.invoke(iConMgr, context.getPackageName(), bool);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 判断是否存在SIM卡
     */
    public static boolean isCanUseSim(Context context) {
        boolean flag = false;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Only SIM_STATE_READY counts; an absent, locked or unknown SIM, and any exception,
            // leave the result false.
            if (TelephonyManager.SIM_STATE_READY == telephonyManager
                    .getSimState()) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 判断当前wifi及连接状态状态
     * 
     * @param context
     * @return
     */
    public static int getWifiStatus(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Returns the raw WifiManager state constant, unlike getWifiEnableStatus, which reduces it
        // to a boolean.
        return wifiManager.getWifiState();

    }

    // 判断wifi是否开启
    public static boolean getWifiEnableStatus(Context context) {
        boolean wifiStatus = false;
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            int wifiState = wifiManager.getWifiState();
            // ENABLING counts as on, so the state reads as on while Wi-Fi is still starting up.
            if (wifiState == WifiManager.WIFI_STATE_ENABLED
                    || wifiState == WifiManager.WIFI_STATE_ENABLING) {
                wifiStatus = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiStatus;
    }

    public static void setWifiEnable(Context context, boolean state) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // The boolean result of setWifiEnabled is ignored, so a refused request goes unreported.
        wifiManager.setWifiEnabled(state);
    }

    /**
     * 设置自动亮度
     * 
     * @param auto
     *            true 自动亮度，false 非自动亮度
     */
    public static void setAutoLight(Context mContext, boolean auto) {
        if (auto) {
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

    public static boolean isAutoLight(Context context) {
        boolean autoMode = false;
        try {
            int mode;
            mode = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
            // A missing setting, or any mode other than the two known values, leaves the result
            // false.
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                autoMode = false;
            } else if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == mode) {
                autoMode = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return autoMode;
    }

    public static int getBrightness(Context context) {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            // Stored values above 255 are clamped, so a stored 300 reads as 255 and
            // isFullBrightness treats it as full; a missing setting yields 0.
            if (brightness > 255) {
                brightness = 255;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }

    // 设置亮度
    public static void setBrightness(Context context, int value) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // The value is written unclamped; notifyChange on the brightness URI then alerts observers
        // registered for that setting.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                value);
        resolver.notifyChange(uri, null);
    }

    // 判断屏幕亮度 是否开到最大
    public static boolean isFullBrightness(Context context) {
        boolean isFullBright = false;
        int lightValue = getBrightness(context);
        // Only exactly 255, after clamping in getBrightness, counts as full; 254 does not.
        if (255 == lightValue) {
            isFullBright = true;
        }
        return isFullBright;
    }
    
    public static int getRingMode(Context context){
    	 AudioManager audioManager = (AudioManager) context
   	     .getSystemService(Context.AUDIO_SERVICE);
    	return audioManager.getRingerMode();

    }

    /**
     * 判断是否开启震动模式
     * 
     * @return
     */
    public static boolean isShockEnable(Context context) {
        boolean shockEnable = false;
        int ringMode = getRingMode(context);
        // Only vibrate counts here; silent mode returns false.
        if (AudioManager.RINGER_MODE_VIBRATE == ringMode) {
            shockEnable = true;
        }

        return shockEnable;
    }   

    /**
     * 设置震动模式
     * 
     * @param open
     *            true 开启震动， false 关闭震动
     */
    public static void setShockEnable(Context context, boolean open) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Turning vibrate off does not restore the earlier mode; it sets RINGER_MODE_USER, so
        // calling this with false while silent also leaves silent.
        audioManager.setRingerMode(open ? AudioManager.RINGER_MODE_VIBRATE : RINGER_MODE_USER);
    }
    
    /**
     * 设置无声模式
     * 
     * @param open
     *            true 开启无声， false 关闭无声
     */
    public static void setMuteEnable(Context context, boolean open) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Likewise, setMuteEnable(false) while in vibrate switches to RINGER_MODE_USER and so also
        // leaves vibrate.
        audioManager.setRingerMode(open ? AudioManager.RINGER_MODE_SILENT : RINGER_MODE_USER);
    }

}
