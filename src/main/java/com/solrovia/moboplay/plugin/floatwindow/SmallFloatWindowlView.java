/*
 * Shows the small floating bubble with a percentage ring fed by a host call, and turns touch
 * gestures into a tap, a drag or a drop. A tap hides the bubble and opens the big panel. Dragging
 * past 5dp moves the window through the layout params shared in FloatWindowManager, saves the
 * position under FLOAT_ICON_X/Y and creates the black-hole view, which shakes while the finger is
 * over it. Dropping inside the black hole opens the clear window and removes the bubble. Dropping
 * elsewhere while the black hole exists moves the bubble to the nearer side edge.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrovia.moboplay.plugin.floatwindow.data.PreferenceUtil;
import com.solrovia.moboplay.plugin.floatwindow.data.UserAction;

public class SmallFloatWindowlView extends LinearLayout {

    /**
     * 记录小浮动窗口的宽度
     */
    public static int mViewWidth;

    /**
     * 记录小浮动窗口的高度
     */
    public static int mViewHeight;

    /**
     * 用于更新小浮动窗口的位置
     */
    private WindowManager mWindowManager;

    private Context mContext;

    private View mView;

    /**
     * 当前手指横坐标
     */
    public static float mViewCurX;

    /**
     * 当前手指纵坐标
     */
    public static float mViewCurY;

    /**
     * 手指起始横坐标
     */
    private float mViewStartX;

    /**
     * 手指起始纵坐标
     */
    private float mViewStartY;

    /**
     * 手指滑动距离容错变量
     */
    private final int mDISTANCE = FloatWindowUtils.dp2px(getContext(), 5.0F);

    /**
     * Set to true only while ACTION_UP or ACTION_CANCEL is being handled, so that no black-hole
     * view is created during that handling.
     */
    private boolean bUpOrCancel = false;

    /**
     * 判断点击时还是拖动时操作标志
     */
    private boolean mOnClickFlag = true;

    private final String TAG = this.getClass().getName();

    private RelativeLayout mLayoutMemory;

    private ImageView mImgMemory;

    private RoundProgressBar mRPBMemory;
    /**
     * Two sizes for the same ImageView: mStarParams while dragging and mMemParams at rest. Both
     * come from host calls and are null until init runs with a non-null context.
     */
    private RelativeLayout.LayoutParams mStarParams = null;
    private RelativeLayout.LayoutParams mMemParams = null;


    public SmallFloatWindowlView(Context context) {
        super(context);
        mContext = context;
        init();
    }


    /**
     * Every view and the WindowManager are set up only when a context was given. With a null
     * context all of them stay null.
     */
    private void init() {
        if (mContext != null) {
            // 通过宿主获取尺寸
            mStarParams = new RelativeLayout.LayoutParams((Integer) FloatWindowPlugin.callHostMethod(new Object[]{
                    10006, 74}), (Integer) FloatWindowPlugin.callHostMethod(new Object[]{
                    10006, 90}));
            mMemParams = new RelativeLayout.LayoutParams((Integer) FloatWindowPlugin.callHostMethod(new Object[]{
                    10006, 40}), (Integer) FloatWindowPlugin
                    .callHostMethod(new Object[]{
                            10006, 40
                    }));
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mView = LayoutInflater.from(mContext).inflate(R.layout.view_small_float_window, this);
            mLayoutMemory = (RelativeLayout) mView.findViewById(R.id.rl_memory_layout);
            mImgMemory = (ImageView) mView.findViewById(R.id.img_memory);
            mImgMemory.setLayoutParams(mMemParams);
            mImgMemory.setBackgroundResource(R.drawable.bg_float_window_memory);

            mRPBMemory = (RoundProgressBar) mView.findViewById(R.id.rpb_memory);
            mRPBMemory.setCircleColor(mContext.getResources().getColor(R.color.flow_window_memory_progress_bg));
            mRPBMemory.setTextDisplayable(true);
            // 通过宿主获取内存占用比例
            float tmpMem = (Float) FloatWindowPlugin.callHostMethod(new Object[]{10007,
                    mContext});
            // The host returns a fraction, so 0.634 becomes 63 after the cast truncates it.
            mRPBMemory.setProgress((int) (tmpMem * 100.0F));

            // These static fields are taken from the memory layout's params, not measured. The
            // last instance created decides their values.
            mViewHeight = mLayoutMemory.getLayoutParams().height;
            mViewWidth = mLayoutMemory.getLayoutParams().width;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mOnClickFlag = true;
                // Hides the ring and its text for the whole gesture. ACTION_UP restores them and
                // sets the flag back to true.
                FloatWindowPlugin.READ_MEMORY_FLAG = false;
                mViewStartX = event.getRawX();
                mViewStartY = event.getRawY();
                mRPBMemory.setCircleColor(0);
                mRPBMemory.setTextDisplayable(false);
                mRPBMemory.setProgress(0);
                // Saves the window position at press time. Any exception, for example while the
                // shared params are not set yet, is swallowed so the touch still goes ahead.
                try {
                    PreferenceUtil.putInteger(getContext(), "FLOAT_ICON_X",
                            FloatWindowManager.mSmallFloatWindowViewParams.x);
                    PreferenceUtil.putInteger(getContext(), "FLOAT_ICON_Y",
                            FloatWindowManager.mSmallFloatWindowViewParams.y);

                } catch (Exception e) {
                }

                break;
            case MotionEvent.ACTION_MOVE:
                int tmpX = (int) event.getRawX();
                int tmpY = (int) event.getRawY();
                // The movement is measured from the last recorded position in the static
                // mViewCurX/mViewCurY, not from the press point. A step shorter than 10 pixels
                // ends the event with nothing changed.
                int disX = (int) (tmpX - mViewCurX);
                int disY = (int) (tmpY - mViewCurY);
                if ((int) Math.sqrt((disX * disX + disY * disY)) < 10) {
                    break;
                }
                FloatWindowPlugin.READ_MEMORY_FLAG = false;
                mRPBMemory.setCircleColor(0);
                mRPBMemory.setTextDisplayable(false);
                mRPBMemory.setProgress(0);
                mViewCurX = event.getRawX();
                mViewCurY = event.getRawY();

                // These are squared offsets from the press point. Their root is compared with
                // mDISTANCE (5dp), which is set in a field initializer that runs after
                // super(context), so getContext() is already valid there.
                float dl = (mViewStartX - mViewCurX) * (mViewStartX - mViewCurX);
                float dw = (mViewStartY - mViewCurY) * (mViewStartY - mViewCurY);
                // The image switches to the drag icon once the finger is more than mDISTANCE from
                // the press point, or once an earlier move has already repositioned the window.
                if (!mOnClickFlag || (mViewCurX != mViewStartX || mViewCurY != mViewStartY) && !(Math.sqrt(dl + dw) <= mDISTANCE)) {
                    mImgMemory.setLayoutParams(mStarParams);
                    mImgMemory.setBackgroundResource(R.drawable.bg_float_window_clear);
                }
                // The shake follows the raw finger position on every move that passes the 10-pixel
                // filter.
                if (FloatWindowManager.mBlackHoleFloatWindowView != null) {
                    if (FloatWindowManager.mBlackHoleFloatWindowView.isInView((int) event.getRawX(), (int) event.getRawY())) {
                        FloatWindowManager.mBlackHoleFloatWindowView.startShock();
                    } else {
                        FloatWindowManager.mBlackHoleFloatWindowView.stopShock();
                    }
                }
                if (Math.sqrt(dl + dw) > mDISTANCE) {
                    updateViewPosition();
                    // The black hole is created at most once per drag, because later moves find it
                    // non-null.
                    if (FloatWindowManager.mBlackHoleFloatWindowView == null
                            && !bUpOrCancel) {
                        FloatWindowManager.createBlackHoleFloatWindowView(mContext);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bUpOrCancel = true;
                // Reads the percentage again so the restored ring shows a current value after the
                // drag.
                float tmpMem = (Float) FloatWindowPlugin.callHostMethod(new Object[]{10007,
                        mContext});
                int mem = (int) (tmpMem * 100.0F);

                mImgMemory.setLayoutParams(mMemParams);
                mImgMemory.setBackgroundResource(R.drawable.bg_float_window_memory);
                mRPBMemory.setCircleColor(mContext.getResources().getColor(R.color.flow_window_memory_progress_bg));
                mRPBMemory.setTextDisplayable(true);
                mRPBMemory.setProgress(mem);
                FloatWindowPlugin.READ_MEMORY_FLAG = true;
                mViewCurX = event.getRawX();
                mViewCurY = event.getRawY();

                float dlul = (mViewStartX - mViewCurX) * (mViewStartX - mViewCurX);
                float dwul = (mViewStartY - mViewCurY) * (mViewStartY - mViewCurY);
                // This is a tap only if the window never moved and the finger lifted within
                // mDISTANCE of the press point. The branch opens the big panel and skips the edge
                // snapping.
                if (mOnClickFlag && (mViewCurX == mViewStartX && mViewCurY == mViewStartY || Math.sqrt(dlul + dwul) <= mDISTANCE)) {
                    mLayoutMemory.setVisibility(View.GONE);
                    openBigFloatWindow();
                } else {
                    // Snaps the finger position to a side edge. On a 1080-pixel-wide screen a
                    // release at x=700 becomes 1080, and updateViewPosition then clamps params.x
                    // to 0. A release at x=300 becomes 0, which gives params.x of 1080 minus half
                    // the image width.
                    if (mViewCurX > FloatWindowUtils.getScreenWidth() / 2) {
                        mViewCurX = FloatWindowUtils.getScreenWidth();
                    } else {
                        mViewCurX = 0;
                    }

                    // Keeps the finger position out of the status bar. Near the bottom it is
                    // pushed to the full screen height, so params.y clamps to 0.
                    if (mViewCurY <= FloatWindowUtils.getStatusBarHeight()) {
                        mViewCurY = FloatWindowUtils.getStatusBarHeight();
                    } else {

                        if (mViewCurY >= (FloatWindowUtils.getScreenHeight() - FloatWindowUtils.getStatusBarHeight())) {
                            mViewCurY = FloatWindowUtils.getScreenHeight();
                        }
                    }
                }
                // With no black-hole view, the snapped position is never applied and the window
                // stays where the last move left it.
                if (FloatWindowManager.mBlackHoleFloatWindowView != null) {
                    if (FloatWindowManager.mBlackHoleFloatWindowView.isInView((int) event.getRawX(), (int) event.getRawY())) {
                        mLayoutMemory.setVisibility(View.GONE);
                        FloatWindowManager.mBlackHoleFloatWindowView.stopShock();
                        openBlackHoleClearFloatWindow();

                        // Sets up the position the bubble will have after the clear window closes.
                        // A press on the right half gives params.x 0 and a press on the left half
                        // gives the full width, so the two sides swap.
                        int startX = (int) mViewStartX;
                        if (startX > FloatWindowUtils.getScreenWidth() / 2) {
                            startX = FloatWindowUtils.getScreenWidth();
                        } else {
                            startX = 0;
                        }
                        FloatWindowManager.mSmallFloatWindowViewParams.x =
                                FloatWindowUtils.getScreenWidth() - startX;
                        // Mirrors the press height across the screen and clamps it at 0 when the
                        // press was below the screen height.
                        int y = (int) (FloatWindowUtils.getScreenHeight() - mViewStartY);

                        if (y < 0) {
                            y = 0;
                        }
                        FloatWindowManager.mSmallFloatWindowViewParams.y = y;

                        PreferenceUtil.putInteger(getContext(), "FLOAT_ICON_X",
                                FloatWindowManager.mSmallFloatWindowViewParams.x);
                        PreferenceUtil.putInteger(getContext(), "FLOAT_ICON_Y",
                                FloatWindowManager.mSmallFloatWindowViewParams.y);

                    } else {
                        // Applies the snapped edge position, then removes the black hole because
                        // the drop missed it.
                        updateViewPosition();
                        FloatWindowManager.removeBlackHoleFloatWindowView(mContext);
                    }
                }
                bUpOrCancel = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 更新小浮动窗口在屏幕中的位置。
     */
    private void updateViewPosition() {
        // Clearing the flag here means any gesture that moved the window can no longer end as a
        // tap.
        mOnClickFlag = false;

        // Counts x from the right edge. With a screen width of 1080, the finger at 900 and an
        // image 80 wide, x = 1080 - (900 + 40) = 140. Negative results are clamped to 0.
        int x = (int) (FloatWindowUtils.getScreenWidth() - (mViewCurX + this.mImgMemory.getWidth() / 2));
        if (x < 0) x = 0;
        FloatWindowManager.mSmallFloatWindowViewParams.x = x;
        int y = (int) (FloatWindowUtils.getScreenHeight() - (mViewCurY + this.mImgMemory.getHeight() / 2));
        if (y < 0) y = 0;
        FloatWindowManager.mSmallFloatWindowViewParams.y = y;
        PreferenceUtil.putInteger(getContext(), "FLOAT_ICON_X",
                FloatWindowManager.mSmallFloatWindowViewParams.x);
        PreferenceUtil.putInteger(getContext(), "FLOAT_ICON_Y",
                FloatWindowManager.mSmallFloatWindowViewParams.y);
        // The window is updated only while the manager still holds the small view. Errors from
        // updateViewLayout, such as a view that is no longer attached, are ignored.
        try {
            if (FloatWindowManager.mSmallFloatWindowView != null) {
                mWindowManager.updateViewLayout(this, FloatWindowManager.mSmallFloatWindowViewParams);
            }
        } catch (Exception e) {
        }
    }


    /** 
     * 打开大悬浮窗，同时关闭小悬浮窗。 
     */
    private void openBigFloatWindow() {
        // 通过宿主上报统计事件
        FloatWindowPlugin.callHostMethod(new Object[]{10005,
                mContext, UserAction.FLOAT_WINDOW_OPEN_PANEL});

        FloatWindowUtils.NdAnalyticsStartup(mContext);
        // The big panel is created before the small bubble is removed.
        FloatWindowManager.createBigFloatWindow(mContext);
        FloatWindowManager.removeSmallFloatWindow(mContext);
    }


    private void openBlackHoleClearFloatWindow() {
        FloatWindowPlugin.callHostMethod(new Object[]{10005,
                mContext, UserAction.FLOAT_WINDOW_CLEAR});
        FloatWindowUtils.NdAnalyticsStartup(mContext);
        // Opens the clear window first, then removes the black hole and the bubble.
        FloatWindowManager.createBlackHoleClearFloatWindowView(mContext);
        FloatWindowManager.removeBlackHoleFloatWindowView(mContext);
        FloatWindowManager.removeSmallFloatWindow(mContext);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // screenHeightDp exists from API 13. The windows are removed only when the height in dp
        // differs from the value last stored in SystemUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (SystemUtils.lastSmallHeightDp != newConfig.screenHeightDp) {
                SystemUtils.lastSmallHeightDp = newConfig.screenHeightDp;
                FloatWindowManager.removeFloatWindow(mContext);
            }
        }
    }
}
