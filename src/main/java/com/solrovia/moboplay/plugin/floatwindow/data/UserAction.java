/*
 * Integer codes for user actions in the floating window, its panel and its bottom bar;
 * BottomBarManager passes the show and click codes to the host through
 * FloatWindowPlugin.callHostMethod. The values lie between 2009400 and 2009423 and must stay
 * distinct, since each stands for one action. 2009418 is not assigned here. Near the end,
 * declaration order departs from numeric order: the two bottom-bar ad codes, 2009419 and 2009420,
 * come after 2009423.
 */
package com.solrovia.moboplay.plugin.floatwindow.data;

/**
 * The class holds only constants; they are compared as plain ints, so a new action needs a value
 * not used above.
 */
public class UserAction {

    // 打开浮窗
    public static final int FLOAT_WINDOW_OPEN = 2009400;
    // 浮窗空白区域清理
    public static final int FLOAT_WINDOW_CLEAR = 2009401;
    // 弹出面板
    public static final int FLOAT_WINDOW_OPEN_PANEL = 2009402;
    // 点击一键清理
    public static final int FLOAT_WINDOW_PANEL_ONE_KEY_CLEAR = 2009403;
    // 点击应用升级
    public static final int FLOAT_WINDOW_PANEL_APP_UPDATE = 2009404;
    // 点击应用搜索
    public static final int FLOAT_WINDOW_PANEL_APP_SEARCH = 2009405;
    // 面板关闭对话框
    public static final int FLOAT_WINDOW_PANEL_CLOSE_DIALOG = 2009406;
    // 面板关闭对话框确认
    public static final int FLOAT_WINDOW_PANEL_CLOSE_DIALOG_OK = 2009407;
    // 进入系统设置
    public static final int FLOAT_WINDOW_PANEL_SYS_SETTINGS = 2009408;
    // 系统图标wifi
    public static final int FLOAT_WINDOW_PANEL_SYS_WIFI = 2009409;
    // 系统图标网络
    public static final int FLOAT_WINDOW_PANEL_SYS_NET = 2009410;
    // 系统光亮图标
    public static final int FLOAT_WINDOW_PANEL_SYS_LIGHT = 2009411;
    // 系统图标震动
    public static final int FLOAT_WINDOW_PANEL_SYS_SHOCK = 2009412;
    // 进入主页
    public static final int FLOAT_WINDOW_PANEL_APP_MAIN = 2009413;
    // 浮窗关闭
    public static final int FLOAT_WINDOW_CLOSE = 2009414;
    // 浮窗DAU
    public static final int FLOAT_WINDOW_DAU = 2009415;

    // 点击浮窗清理
    public static final int FLOAT_WINDOW_START_CLEAR = 2009416;

    // 底部弹窗点击进入宿主应用
    public static final int FLOAT_BOTTOM_BAR_ITEM_CLICK = 2009417;
    // 底部弹窗点击更多（查看全部宿主应用）
    public static final int FLOAT_BOTTOM_BAR_ITEM_MORE = 2009421;
    // 底部弹窗点击取消
    public static final int FLOAT_BOTTOM_BAR_ITEM_CANCEL = 2009422;

    // 底部弹窗宿主应用展示
    public static final int FLOAT_BOTTOM_BAR_ITEM_SHOW = 2009423;

    // 底部弹窗广告gp应用点击
    public static final int FLOAT_BOTTOM_AD_GP_CLICK=2009419;
    // 底部弹窗广告apk直接下载
    public static final int FLOAT_BOTTOM_AD_APK_NORMAL_CLICK=2009420;
    

        
}
