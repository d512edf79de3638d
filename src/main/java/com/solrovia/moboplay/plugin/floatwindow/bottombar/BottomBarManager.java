/*
 * Drives a bottom bar in the floating window that rotates through recommended apps from
 * FloatGuessYouLikeProvider. For the current entry it shows either a ready-made ad view supplied
 * by the host or a row with an icon, a name and a detail line. All host interaction goes through
 * FloatWindowPlugin.callHostMethod, with an Object array whose first element is a command code.
 * doRequest resets the shared index mPosition, change advances and wraps it, and setViewContent
 * renders the entry at that index. Before each use, the list drops apps that are already installed
 * at the same or a newer version.
 */
package com.solrovia.moboplay.plugin.floatwindow.bottombar;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.android.moboplay.ad.framework.OnMoboAdClickListener;
import com.solrovia.android.moboplay.floatwindow.HostAppBean;
import com.solrovia.android.moboplay.floatwindow.provider.FloatGuessYouLikeProvider;
import com.solrovia.moboplay.plugin.floatwindow.FloatWindowManager;
import com.solrovia.moboplay.plugin.floatwindow.FloatWindowPlugin;
import com.solrovia.moboplay.plugin.floatwindow.R;
import com.solrovia.moboplay.plugin.floatwindow.bottombar.listener.OnGuessItemClickListener;
import com.solrovia.moboplay.plugin.floatwindow.data.UserAction;

import java.util.Iterator;
import java.util.List;

/**
 * 底部弹窗广告管理类
 * 
 */
public class BottomBarManager {

    /**
     * A static index into the filtered list, so change, setViewContent and the click handler all
     * see the same current item.
     */
    public static int mPosition = 0;// 轮换显示顺序

    public static void doRequest(Context context) {
        // Each new request restarts the rotation at the first entry.
        mPosition = 0;
        FloatWindowPlugin.callHostMethod(new Object[] {
                10020, context,
                new OnMoboAdClickListener() {

                    @Override
                    public void onAdClicked() {
                        // When the ad is clicked, the host is told to release it, and the
                        // black-hole clear view, if present, gets showSmallFloatWindow.
                        BottomBarManager.release();
                        if (FloatWindowManager.mBlackHoleClearFloatWindowView != null) {
                            FloatWindowManager.mBlackHoleClearFloatWindowView.showSmallFloatWindow();
                        }
                    }
                } });
    }

    public static void release() {
        FloatWindowPlugin.callHostMethod(new Object[] { 10022 });
    }

    /**
     * 更新底部弹窗广告
     * 
     * @param context
     * @param bottomView
     * @param onItemClickListener
     */
    public static void change(final Context context, View bottomView,
            OnGuessItemClickListener onItemClickListener) {
        // The increment happens before filtering; for example, with 3 entries left and mPosition
        // at 2, it becomes 3, which is not below the size, so it wraps to 0. An emptied list also
        // wraps to 0.
        mPosition++;
        List<HostAppBean> appBeanList = FloatGuessYouLikeProvider
                .getALLValue();
        filterInstalledAppBean(context, appBeanList);
        if (mPosition >= appBeanList.size()) {
            mPosition = 0;
        }
        // setViewContent fetches and filters its own list, then checks mPosition against it again
        // before rendering.
        setViewContent(context, bottomView, onItemClickListener);
    }
    
    
    /**
     * 设置更新底部弹窗广告界面
     */
    public static void setViewContent(final Context mContext,
            View bottomView, final OnGuessItemClickListener onItemClickListener) {
        final List<HostAppBean> appBeanList = FloatGuessYouLikeProvider
                .getALLValue();
        filterInstalledAppBean(mContext, appBeanList);
        // Render only when the list, the entry and the view all exist; otherwise hide the bar if
        // there is one.
        if (appBeanList != null && mPosition < appBeanList.size()
                && appBeanList.get(mPosition) != null && bottomView != null) {
            FloatWindowPlugin.callHostMethod(new Object[] {
                    10005, mContext,
                    UserAction.FLOAT_BOTTOM_BAR_ITEM_SHOW });
            bottomView.setVisibility(View.VISIBLE);
            final HostAppBean appBean = appBeanList.get(mPosition);
            // An entry with host ad info first asks the host for an ad view at this position; a
            // null reply falls through to the plain app row.
            if (!appBean.getHostAdInfoList().isEmpty()) {
                Object ob = FloatWindowPlugin.callHostMethod(new Object[] {
                        10021, mPosition });
                if (ob != null) {
                    View adView = (View) ob;
                    bottomView.findViewById(R.id.itemLayout).setVisibility(View.GONE);
                    RelativeLayout bottomAdLayout = (RelativeLayout) bottomView
                            .findViewById(R.id.adLayout);
                    bottomAdLayout.setVisibility(View.VISIBLE);
                    // Clearing before addView leaves only the latest ad in the layout on repeated
                    // calls; the early return skips the listener and text setup.
                    bottomAdLayout.removeAllViews();
                    bottomAdLayout.addView(adView);

                    return;
                }
            }
            
            bottomView.findViewById(R.id.itemLayout).setVisibility(View.VISIBLE);
            bottomView.findViewById(R.id.adLayout).setVisibility(View.GONE);

            ImageView iconImageView = (ImageView) bottomView
                    .findViewById(R.id.recommend_soft_imageview_icon);
            TextView nameTextView = (TextView) bottomView
                    .findViewById(R.id.recommend_soft_text_app_name);
            TextView appCommutTextView = (TextView) bottomView
                    .findViewById(R.id.recommend_soft_text_desc);
            if (null != onItemClickListener) {
                bottomView.findViewById(R.id.itemLayout).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FloatWindowPlugin.callHostMethod(new Object[] {
                                        10005,
                                        mContext,
                                        UserAction.FLOAT_BOTTOM_BAR_ITEM_CLICK });
                                // mPosition is read at click time rather than when the listener is
                                // bound, so if change moved it since, the click reports the entry
                                // at the new index in this captured list.
                                onItemClickListener.onClick(view,
                                        appBeanList.get(mPosition));
                            }
                        });
            }

            nameTextView.setText(appBeanList.get(mPosition).getName());
            // The detail line joins getNumber() and getSize() with " | ".
            appCommutTextView.setText(new StringBuilder().append(
                    appBeanList.get(mPosition).getNumber()).append(" | ")
                    .append(appBeanList.get(mPosition).getSize()).toString());

            FloatWindowPlugin.callHostMethod(new Object[] {
                    10004, appBeanList.get(mPosition) });
            
            // The host receives the icon view and the entry's logo so it can fill the icon.
            FloatWindowPlugin.callHostMethod(new Object[] {
                    10023, iconImageView,
                    appBeanList.get(mPosition).getLogo() });
        } else if (bottomView != null) {
            bottomView.setVisibility(View.GONE);
        }
        
    }

    /**
     * 过滤掉已安装的，并版本号小于等于当前安装版本号的应用
     * 
     * @param mContext
     * @param appbeans
     */
    public static void filterInstalledAppBean(Context mContext,
            List<HostAppBean> appbeans) {
        // A null or empty list returns at once without touching PackageManager.
        if (appbeans == null || appbeans.size() == 0) {
            return;
        }
        try {
            PackageManager pm = mContext.getPackageManager();
            Iterator<HostAppBean> ita = appbeans.iterator();
            while (ita.hasNext()) {
                HostAppBean appbean = ita.next();
                // Entries whose getCb() is "3" are kept whether or not they are installed.
                if ("3".equals(appbean.getCb())) {
                    continue;
                }
                PackageInfo packInfo = null;
                // An app that is not installed makes getPackageInfo throw, so the entry is kept.
                try {
                    packInfo = pm.getPackageInfo(appbean
                            .getIdentifier(), 0);
                    if (packInfo == null) {
                        continue;
                    }
                } catch (Exception e) {
                    continue;
                }
                // A versionCode that is not a number throws here, and the outer catch then ends
                // filtering for the rest of the list.
                int appversioncode = Integer.valueOf(appbean
                        .getVersionCode());
                // Removed when the offered version is not newer; for example, offered 12 against
                // installed 12 is removed, and 13 against 12 is kept.
                if (appversioncode <= packInfo.versionCode) {
                    ita.remove();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
