/*
 * Runs the expanded floating panel: a full-screen dimmed overlay holding a memory bubble, an outer
 * fan of four app shortcut buttons and an inner fan of five system toggle buttons. init builds
 * everything hidden; onDraw paints the mask and the menu disc, decides whether the bubble must
 * snap to a corner, and posts a message. That message's handler moves the bubble once, shows the
 * panel, fans out the system buttons at once and the app buttons 100 ms later. onDraw writes
 * onSide, mMemoryLocation and mLayoutMemoryY, and the three placement methods read them, each
 * guarded by a one-shot flag so later draws do not redo the work. Shortcut clicks return to the
 * small window before launching something, toggles keep their state in each button's tag, and a
 * bubble tap drives a timed countdown and climb of the memory percentage through the same handler.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.android.moboplay.main.MainActivity;
import com.solrovia.android.moboplay.manage.speedup.memory.OnMemoryListener;
import com.solrovia.android.moboplay.sns.SoftUpgradedActivity;
import com.solrovia.moboplay.plugin.floatwindow.data.PreferenceUtil;
import com.solrovia.moboplay.plugin.floatwindow.data.UserAction;

/**
 * Serves as the click listener for the bubble and all nine buttons, so onClick tells them apart by
 * view id alone.
 */
public class BigFloatWindowlView extends FrameLayout implements View.OnClickListener {
	private final String TAG = this.getClass().getName();
	private Context mContext;

	/**
	 * Root of the inflated panel layout; init looks up every child view through it and then adds
	 * it to this FrameLayout.
	 */
	private ViewGroup mView;
	private RelativeLayout mLayoutBig;// 大悬浮窗布局
	private RelativeLayout mLayoutMemory;// 内存加速布局

	private RelativeLayout mLayoutAppFunction;// 应用功能布局

	private RelativeLayout mLayoutSysFunction;// 系统功能布局
	private WaveView mWaveMemory;
	private TextView mTvMemory;
	private Button mBtnMobo;
	private Button mBtnSettings;
	private Button mBtnSearch;
	private FrameLayout mBtnUpdate;
	private Button mBtnNet;
	private Button mBtnWifi;
	private Button mBtnLight;
	private Button mBtnShock;
	private Button mBtnClose;
	/**
	 * Badge on the update button showing the pending upgrade count read in initAppFunctionMenu.
	 */
	private TextView mTvUpdateNum;

	public static final int MAINBUSINESS_EXT_START_SEARCH = 14;
	private static final String FLOATWINDOW_APP_UPDATE_NUM = "FLOATWINDOW_APP_UPDATE_NUM";
	/**
	 * Written in init from the layout params the inflated root receives when it is added to this
	 * view; being static, the pair is shared across panels and each new panel overwrites it.
	 */
	public static int mViewHeight;
	public static int mViewWidth;
	/**
	 * Memory percentage at panel creation: the Float from host call 10007 times 100, truncated, so
	 * 0.634 becomes 63. It is the figure first drawn in the bubble and the starting point of every
	 * clear animation; being static, it is shared by every instance.
	 */
	public static int mStartMemory;
	/**
	 * Target of the climb after a clear; clearMemory resets it to mStartMemory, and onClearEnd
	 * replaces it with a fresh reading from call 10007 only when all three counts it receives are
	 * nonzero.
	 */
	private int mEndMemory;
	/**
	 * Gap around the bubble in dp, converted with dp2px at each use; the converted value, 9 px at
	 * density 3, is also the lower clamp of mLayoutMemoryY.
	 */
	private float mLayoutMemoryMargin = 3;// dp
	/**
	 * True when the disc around the bubble does not fit and both menus switch to the corner
	 * layout; written in onDraw and handed by the handler to both button placement methods.
	 */
	private boolean onSide = false;

	/**
	 * Bottom margin of the bubble in pixels, i.e. how far its lower edge sits above the panel's
	 * bottom edge. Its two clamp values, the converted margin and panel height minus (bubble
	 * height plus margin), are compared with == throughout to tell whether the bubble sits at the
	 * bottom or the top, so any change to the clamp arithmetic must be mirrored in those checks.
	 */
	private int mLayoutMemoryY = 0;

	/**
	 * Handler message codes reuse resource ids, which are distinct and nonzero, so none of these
	 * three collides with MSG_START_CLEAR_MEMORY, which is 0.
	 */
	private final int MSG_UPDATE_MEMORY_VIEW_LOCATION = R.id.rl_memory_layout;
	private final int MSG_UPDATE_APP_BUTTON_VIEW_LOCATION = R.id.rl_app_function;
	private final int MSG_UPDATE_SYS_BUTTON_VIEW_LOCATION = R.id.rl_sys_function;
	/**
	 * 0 keeps the bubble where it is with the full disc around it; 1 and 3 snap it to the top
	 * corner on the left and right side, 2 and 4 to the bottom corner. Written only by onDraw and
	 * read by updateMemoryViewLocation.
	 */
	private int mMemoryLocation = 0;
	/**
	 * One-shot guards: onDraw posts a placement message on every draw, and these flags make each
	 * placement and its slide run only once per panel.
	 */
	private boolean updateMemoryViewLocation = false;
	private boolean updateAppButtonViewLocation = false;
	private boolean updateSysButtonViewLocation = false;

	/**
	 * Slide durations in ms: the inner system fan finishes in 135 ms, while the outer app fan,
	 * which also starts 100 ms later, takes 280 ms.
	 */
	private long mSYSBtnAnimTranslateTime = 135l;
	private long mAPPBtnAnimTranslateTime = 280l;

	/**
	 * Size reported by onClearEnd and passed to formatDataSize for the finishing toast; zero or
	 * less picks the nothing-cleared message instead.
	 */
	private long mClearSize = 0;
	/**
	 * Set by onClearEnd and cleared when the climb finishes or a new clear starts; while it is
	 * set, clearMemory ignores taps and the countdown stops rescheduling itself.
	 */
	private boolean mClearMemoryFlag = false;
	private final int MSG_START_CLEAR_MEMORY = 0;
	private final int MSG_CLEAR_MEMORY = R.id.tv_clear_memory;
	private final int MSG_CLEAR_MEMORY_FINISH = R.id.tv_memory;

	/**
	 * The percentage currently shown during a clear, kept as a double so fractional steps such as
	 * 63/20 = 3.15 accumulate without rounding until display.
	 */
	private double mClearMemory;

	/**
	 * Bounding box of the disc in view pixels, written by setMenuArea on each draw and read by
	 * isInMenuArea; all zero until the first draw.
	 */
	private int mMenuLeft = 0;
	private int mMenuTop = 0;
	private int mMenuRight = 0;
	private int mMenuBottom = 0;

	/**
	 * Step, step count and tick length of the clear animation: the step is the starting percentage
	 * divided by 20, or 1 when it starts below 20, applied every 70 ms, so a start of 20 or more
	 * always takes about 20 ticks.
	 */
	private double clearDurNum = 1;
	private int clearChangeTimes = 20;
	private long clearDelayTime = 70L;

	public BigFloatWindowlView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Builds the whole panel hidden. The menus are looked up here, before the view is ever drawn,
	 * because onDraw reads mBtnMobo's size, and nothing becomes visible until
	 * updateMemoryViewLocation runs after the first draw.
	 */
	private void init(Context context) {
		mContext = context;
		// Inflated with a null root, so the root carries no layout params of its own until addView
		// below assigns some.
		mView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.view_big_float_window, null);

		mLayoutBig = (RelativeLayout) mView.findViewById(R.id.rl_big_layout);
		// Full screen width by screen height minus the status bar; on a 1920 px tall screen with a
		// 72 px bar the panel is 1848 px tall, and all later snap and clamp arithmetic measures
		// against this height.
		LayoutParams mLayoutBigParams = new LayoutParams(
				FloatWindowUtils.getScreenWidth(),
				FloatWindowUtils.getScreenHeight()
						- FloatWindowUtils.getStatusBarHeight());
		mLayoutBig.setLayoutParams(mLayoutBigParams);
		// Kept hidden until updateMemoryViewLocation reveals it once the first draw has chosen the
		// layout.
		mLayoutBig.setVisibility(View.GONE);

		mLayoutMemory = (RelativeLayout) mView
				.findViewById(R.id.rl_memory_layout);
		RelativeLayout.LayoutParams mLayoutMemoryParams = (RelativeLayout.LayoutParams) mLayoutMemory
				.getLayoutParams();
		// The side is chosen once here, and alignment rules are only ever added, so the side stays
		// fixed for the life of this view.
		if (FloatWindowManager.isInleft(mContext)) {
			mLayoutMemoryParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		} else {
			mLayoutMemoryParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		mLayoutMemoryParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// The bubble height comes from the live small window when one exists, otherwise from the
		// saved "FLOAT_ICON_Y" with half the usable height as default; a saved value taller than
		// the usable height falls back to that half as well.
		if (null == FloatWindowManager.mSmallFloatWindowViewParams) {
			int height = PreferenceUtil.getInteger(mContext, "FLOAT_ICON_Y",
					(FloatWindowUtils.getScreenHeight() - FloatWindowUtils
							.getStatusBarHeight()) / 2);
			if (height > FloatWindowUtils.getScreenHeight()
					- FloatWindowUtils.getStatusBarHeight())
				height = (FloatWindowUtils.getScreenHeight() - FloatWindowUtils
						.getStatusBarHeight()) / 2;
			mLayoutMemoryY = height;
		} else {
			mLayoutMemoryY = FloatWindowManager.mSmallFloatWindowViewParams.y;
		}

		// Keeps the whole bubble inside the panel. With a 60 px bubble, a 9 px margin and an 1848
		// px panel, anything under 69 becomes 9 and anything over 1779 becomes 1779; these exact
		// results are what the == tests elsewhere look for.
		if (mLayoutMemoryY < mLayoutMemory.getLayoutParams().height
				+ FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin)) {// 限定边界
			mLayoutMemoryY = FloatWindowUtils
					.dp2px(mContext, mLayoutMemoryMargin);
		} else if (mLayoutMemoryY > mLayoutBigParams.height
				- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
						.dp2px(mContext, mLayoutMemoryMargin))) {
			mLayoutMemoryY = mLayoutBig.getLayoutParams().height
					- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
							.dp2px(mContext, mLayoutMemoryMargin));
		}
		// With ALIGN_PARENT_BOTTOM set, the bottom margin carries mLayoutMemoryY, lifting the
		// bubble that far above the panel's bottom edge.
		mLayoutMemoryParams.setMargins(
				FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
				FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
				FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
				mLayoutMemoryY);
		mLayoutMemory.setLayoutParams(mLayoutMemoryParams);
		// Hidden until placed; a tap on the bubble reaches onClick and starts clearMemory.
		mLayoutMemory.setVisibility(View.GONE);
		mLayoutMemory.setOnClickListener(this);

		mWaveMemory = (WaveView) mView.findViewById(R.id.wave_memory);
		FloatWindowUtils.enableHardware(mWaveMemory, true);
		mTvMemory = (TextView) mView.findViewById(R.id.tv_memory);

		// The host result is cast to Float and unboxed, so call 10007 must return a non-null Float
		// here or init throws.
		mStartMemory = (int) (100 * (Float) FloatWindowPlugin.callHostMethod(
				new Object[] { 10007, mContext }));
		mWaveMemory.setProgress(mStartMemory);
		mTvMemory.setText(mStartMemory + "%");

		// These run before addView and before any draw, so the buttons already exist, hidden, when
		// onDraw first measures mBtnMobo.
		initAppFunctionMenu();
		initSysFunctionMenu();

		addView(mView);
		// A view group skips onDraw unless told otherwise, and onDraw places the bubble and rings.
		setWillNotDraw(false);

		// Read only after addView, because until then the inflated root has no layout params to
		// read.
		mViewHeight = mView.getLayoutParams().height;
		mViewWidth = mView.getLayoutParams().width;

	}

	/**
	 * Paints the dim mask and the menu disc, then records the disc's box and posts the bubble
	 * placement. It also chooses the layout: the bubble's centre is worked out from
	 * mLayoutMemoryY, a disc is tried around it, and if that fails corner mode is chosen and
	 * remembered in onSide and mMemoryLocation for the placement methods. A new Paint is created
	 * on each call.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(mContext.getResources().getColor(
				R.color.flow_window_mask_bg));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawRect(0, 0, FloatWindowUtils.getScreenWidth(),
				FloatWindowUtils.getScreenHeight(), paint);

		// Bubble centre measured from the side edge the bubble hugs: half its width plus the
		// margin, so a 60 px bubble with a 9 px margin gives 39.
		int mBtnMoboX = mLayoutMemory.getLayoutParams().width / 2
				+ FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin);
		// Vertical centre from the panel top: panel height minus the bottom margin minus half of
		// (bubble height plus margin); with 1848, 600 and 60 + 9 px this is 1848 − 600 − 34 =
		// 1214.
		int mBtnMoboY = mLayoutBig.getLayoutParams().height - mLayoutMemoryY
				- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
						.dp2px(mContext, mLayoutMemoryMargin)) / 2;
		// At either clamp the centre ignores mLayoutMemoryY: the bottom clamp gives 1848 − 34 =
		// 1814 and the top clamp gives 34. These are the spots updateMemoryViewLocation snaps to,
		// so a draw after snapping finds the bubble there.
		if (mLayoutMemoryY == FloatWindowUtils.dp2px(mContext,
				mLayoutMemoryMargin)) {
			mBtnMoboY = mLayoutBig.getLayoutParams().height
					- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
							.dp2px(mContext, mLayoutMemoryMargin)) / 2;
		} else if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
				- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
						.dp2px(mContext, mLayoutMemoryMargin))) {
			mBtnMoboY = (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
					.dp2px(mContext, mLayoutMemoryMargin)) / 2;
		}
		int mArcLeft;
		int mArcTop;
		int mArcRight;
		int mArcBottom;
		// The radius comes from the short side: width/2.8 in portrait, height/2.8 in landscape;
		// 1080 wide gives r = 385. If a full disc of r plus one button height fits, the disc is
		// centred on the bubble and onSide stays false. The check looks below the bubble in the
		// lower half and above it in the upper half. Otherwise the radius becomes 2/5 of the short
		// side, with integer division first (1080/5*2 = 432). onSide then becomes true, and
		// mMemoryLocation records the corner the bubble will snap to.
		if (FloatWindowManager.isInleft(mContext)) {
			int r = (int) (FloatWindowUtils.getScreenWidth() / 2.8);
			if (FloatWindowUtils.isHorizontalScreen()) {
				r = (int) (FloatWindowUtils.getScreenHeight() / 2.8);
			}
			// In the lower half the disc fits if the room below the centre exceeds a button height
			// plus r, e.g. 1848 − 1214 = 634 against 48 + 385 = 433, which fits.
			if (mBtnMoboY > FloatWindowUtils.getScreenHeight() / 2) {
				if ((mLayoutBig.getLayoutParams().height - mBtnMoboY) > (mBtnMobo
						.getLayoutParams().height + r)) {
					// Box of a disc centred on the bubble; its left edge is negative, −(385 − 39)
					// = −346, so only the half facing into the screen is visible.
					mArcLeft = -(r - mBtnMoboX);
					mArcTop = mBtnMoboY - r;
					mArcRight = r + mBtnMoboX;
					mArcBottom = mBtnMoboY + r;

					onSide = false;
				} else {
					r = FloatWindowUtils.getScreenWidth() / 5 * 2;
					if (FloatWindowUtils.isHorizontalScreen()) {
						r = FloatWindowUtils.getScreenHeight() / 5 * 2;
					}
					// Corner mode at the bottom: for this draw the disc stays centred on the
					// current bubble height, while mMemoryLocation 2 tells
					// updateMemoryViewLocation to drop the bubble to the bottom clamp.
					mArcLeft = -(r - mBtnMoboX);
					mArcTop = mBtnMoboY - r;
					mArcRight = r + mBtnMoboX;
					mArcBottom = mBtnMoboY + r;

					mMemoryLocation = 2;
					onSide = true;
				}
			} else {
				// In the upper half the disc fits if the room above the centre exceeds a button
				// height plus r.
				if ((mBtnMobo.getLayoutParams().height + r) < mBtnMoboY) {
					mArcLeft = -(r - mBtnMoboX);
					mArcTop = mBtnMoboY - r;
					mArcRight = r + mBtnMoboX;
					mArcBottom = mBtnMoboY + r;

					onSide = false;
				} else {
					r = FloatWindowUtils.getScreenWidth() / 5 * 2;
					if (FloatWindowUtils.isHorizontalScreen()) {
						r = FloatWindowUtils.getScreenHeight() / 5 * 2;
					}
					// Corner mode at the top: the disc is centred at (x, x), the horizontal centre
					// reused as the vertical one, so it sits around the top-left corner; with r
					// 432 and x 39 the box runs from −393 to 471 both ways.
					mArcLeft = -(r - mBtnMoboX);
					mArcTop = -(r - mBtnMoboX);
					mArcRight = r + mBtnMoboX;
					mArcBottom = r + mBtnMoboX;

					mMemoryLocation = 1;
					onSide = true;
				}
			}
		} else {
			int r = (int) (FloatWindowUtils.getScreenWidth() / 2.8);
			if (FloatWindowUtils.isHorizontalScreen()) {
				r = (int) (FloatWindowUtils.getScreenHeight() / 2.8);
			}
			if (mBtnMoboY > FloatWindowUtils.getScreenHeight() / 2) {
				if ((mLayoutBig.getLayoutParams().height - mBtnMoboY) > (mBtnMobo
						.getLayoutParams().height + r)) {
					// Mirror of the left side: the centre lies x pixels in from the right edge, so
					// the box spans screenWidth − (r + x) to screenWidth + (r − x), 656 to 1426 at
					// 1080 with r 385.
					mArcLeft = FloatWindowUtils.getScreenWidth()
							- (r + mBtnMoboX);
					mArcTop = mBtnMoboY - r;
					mArcRight = FloatWindowUtils.getScreenWidth()
							+ (r - mBtnMoboX);
					mArcBottom = mBtnMoboY + r;

					onSide = false;
				} else {
					r = FloatWindowUtils.getScreenWidth() / 5 * 2;
					if (FloatWindowUtils.isHorizontalScreen()) {
						r = FloatWindowUtils.getScreenHeight() / 5 * 2;
					}
					mArcLeft = FloatWindowUtils.getScreenWidth()
							- (r + mBtnMoboX);
					mArcTop = mBtnMoboY - r;
					mArcRight = FloatWindowUtils.getScreenWidth()
							+ (r - mBtnMoboX);
					mArcBottom = mBtnMoboY + r;

					mMemoryLocation = 4;
					onSide = true;
				}
			} else {
				if ((mBtnMobo.getLayoutParams().height + r) < mBtnMoboY) {
					// Uses the panel's width, which init set to the screen width, so the result
					// matches the other right-side branches.
					mArcLeft = mLayoutBig.getLayoutParams().width
							- (r + mBtnMoboX);
					mArcTop = mBtnMoboY - r;
					mArcRight = mLayoutBig.getLayoutParams().width
							+ (r - mBtnMoboX);
					mArcBottom = mBtnMoboY + r;

					onSide = false;
				} else {
					r = FloatWindowUtils.getScreenWidth() / 5 * 2;
					if (FloatWindowUtils.isHorizontalScreen()) {
						r = FloatWindowUtils.getScreenHeight() / 5 * 2;
					}
					// Top-right corner: the disc is centred at (screenWidth − x, x), mirroring the
					// top-left case.
					mArcLeft = FloatWindowUtils.getScreenWidth()
							- (r + mBtnMoboX);
					mArcTop = -(r - mBtnMoboX);
					mArcRight = FloatWindowUtils.getScreenWidth()
							+ (r - mBtnMoboX);
					mArcBottom = r + mBtnMoboX;
					mMemoryLocation = 3;
					onSide = true;
				}
			}
		}
		paint.setColor(mContext.getResources().getColor(
				R.color.flow_window_sector_menu_bg));
		RectF oval = new RectF(mArcLeft, mArcTop, mArcRight, mArcBottom);
		// A 0 to 360 sweep with useCenter true fills the complete disc.
		canvas.drawArc(oval, 0, 360, true, paint);

		// The rectangle, not the round disc, becomes the touch area, so a tap in a corner of the
		// box outside the disc still keeps the panel open.
		setMenuArea(mArcLeft, mArcTop, mArcRight, mArcBottom);
		// Posted on every draw; updateMemoryViewLocation's flag makes only the first one act.
		mHandler.sendEmptyMessage(MSG_UPDATE_MEMORY_VIEW_LOCATION);
	}

	/**
	 * Runs once per panel from the handler. It applies the corner snap chosen by onDraw by setting
	 * mLayoutMemoryY to a clamp value and the bubble's bottom margin with it, then shows the panel
	 * and queues both button fans.
	 */
	private void updateMemoryViewLocation() {
		if (!updateMemoryViewLocation) {
			switch (mMemoryLocation) {
			// Disc fitted around the bubble; no move is needed.
			case 0:

				break;
			case 1:
				// 上90
				RelativeLayout.LayoutParams mLayoutMemoryParams1 = (RelativeLayout.LayoutParams) mLayoutMemory
						.getLayoutParams();
				// Top clamp: panel height minus (bubble height plus margin), 1848 − 69 = 1779 in
				// the running example, which rests the bubble against the top edge.
				mLayoutMemoryY = mLayoutBig.getLayoutParams().height
						- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
								.dp2px(mContext, mLayoutMemoryMargin));
				mLayoutMemoryParams1.setMargins(
						FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
						FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
						FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
						mLayoutMemoryY);
				mLayoutMemory.setLayoutParams(mLayoutMemoryParams1);
				break;
			case 2:
				// 下90
				RelativeLayout.LayoutParams mLayoutMemoryParams2 = (RelativeLayout.LayoutParams) mLayoutMemory
						.getLayoutParams();
				// Bottom clamp: just the converted margin, which rests the bubble on the bottom
				// edge.
				mLayoutMemoryY = FloatWindowUtils.dp2px(mContext,
						mLayoutMemoryMargin);
				mLayoutMemoryParams2.setMargins(
						FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
						FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
						FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
						mLayoutMemoryY);
				mLayoutMemory.setLayoutParams(mLayoutMemoryParams2);
				break;
			case 3:
				// 上90
				RelativeLayout.LayoutParams mLayoutMemoryParams3 = (RelativeLayout.LayoutParams) mLayoutMemory
						.getLayoutParams();
				mLayoutMemoryY = mLayoutBig.getLayoutParams().height
						- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
								.dp2px(mContext, mLayoutMemoryMargin));
				mLayoutMemoryParams3.setMargins(
						FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
						FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
						FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
						mLayoutMemoryY);
				mLayoutMemory.setLayoutParams(mLayoutMemoryParams3);
				break;
			case 4:
				// 下90
				RelativeLayout.LayoutParams mLayoutMemoryParams4 = (RelativeLayout.LayoutParams) mLayoutMemory
						.getLayoutParams();
				mLayoutMemoryY = FloatWindowUtils.dp2px(mContext,
						mLayoutMemoryMargin);
				mLayoutMemoryParams4.setMargins(
						FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
						FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
						FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin),
						mLayoutMemoryY);
				mLayoutMemory.setLayoutParams(mLayoutMemoryParams4);
				break;

			default:
				break;
			}
			// Only here does the panel become visible, after the first draw has chosen the layout,
			// so the bubble is never shown before its place is decided.
			mLayoutBig.setVisibility(View.VISIBLE);
			mLayoutMemory.setVisibility(View.VISIBLE);
			updateMemoryViewLocation = true;

			// The system fan is queued at once and the app fan 100 ms later; both read onSide and
			// mLayoutMemoryY as they stand when their message is handled.
			mHandler.sendEmptyMessage(MSG_UPDATE_SYS_BUTTON_VIEW_LOCATION);
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_APP_BUTTON_VIEW_LOCATION,
					100l);
		}
	}

	/**
	 * Fans out the four app buttons (mobo, settings, search, update) from the bubble's centre.
	 * Each is given start margins on its aligned edges, made visible and slid by a
	 * TranslateAnimation; animTranslate then writes the end point into its margins so it stays
	 * there. Runs once per panel.
	 */
	private void updateAppButtonViewLocation(boolean isOnside) {
		if (!updateAppButtonViewLocation) {
			if (isOnside) {
				// Corner mode spreads the buttons over a quarter circle at 0°, 30°, 60° and 90°,
				// running from one edge of the corner to the other.
				double angle = Math.PI / 6;// 30
				// Two fifths of the short side, the same radius onDraw used for the corner disc:
				// 432 at 1080 wide.
				int r = FloatWindowUtils.getScreenWidth() / 5 * 2;
				if (FloatWindowUtils.isHorizontalScreen()) {
					r = FloatWindowUtils.getScreenHeight() / 5 * 2;
				}
				// Start margin from the side edge that puts the button's centre on the bubble's
				// centre: 39 − 24 = 15 for a 48 px button.
				int mBtnMoboX = mLayoutMemory.getLayoutParams().width / 2
						+ FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin)
						- mBtnMobo.getLayoutParams().width / 2;
				// In corner mode the bubble sits at a clamp, so the start offset is measured from
				// whichever edge it touches: 69/2 − 24 = 10 with the example sizes.
				int mBtnMoboY = (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
						.dp2px(mContext, mLayoutMemoryMargin)) / 2
						- mBtnMobo.getLayoutParams().height / 2;
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mBtnMobo
						.getLayoutParams();
				int mBtnMoboTransX;
				int mBtnMoboTransY;
				if (FloatWindowManager.isInleft(mContext)) {
					// Bubble at the top clamp: the button is aligned to the top and moves down and
					// sideways; the next branch covers the bottom clamp, and if neither matched
					// the button would stay hidden.
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在右下角
						params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params1.setMargins(mBtnMoboX, mBtnMoboY, 0, 0);
						// Target is the start plus r·cos and r·sin of the angle; for settings at
						// 30° with r 432 that is 15 + 374 across and 10 + 216 down.
						mBtnMoboTransX = (int) (mBtnMoboX + r
								* Math.cos(0 * angle));
						mBtnMoboTransY = (int) (mBtnMoboY + r
								* Math.sin(0 * angle));
						mBtnMobo.setLayoutParams(params1);
						mBtnMobo.setVisibility(View.VISIBLE);
						mBtnMobo.startAnimation(animTranslate(
								0,
								(float) (r * Math.cos(0 * angle)),
								0,
								(float) (r * (Math.sin(0 * angle))),
								mBtnMoboTransX,
								mBtnMoboTransY,
								0,
								0,
								mBtnMobo,
								mAPPBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在右上角
						params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						// At the bottom the vertical offset is a bottom margin, so sin and cos
						// swap roles and the slide's y delta is negative, moving up while the end
						// margin grows.
						params1.setMargins(mBtnMoboX, 0, 0, mBtnMoboY);
						mBtnMoboTransX = (int) (mBtnMoboX + r
								* Math.sin(0 * angle));
						mBtnMoboTransY = (int) (mBtnMoboY + r
								* Math.cos(0 * angle));
						mBtnMobo.setLayoutParams(params1);
						mBtnMobo.setVisibility(View.VISIBLE);
						mBtnMobo.startAnimation(animTranslate(
								0,
								(float) (r * Math.sin(0 * angle)),
								0,
								-(float) (r * (Math.cos(0 * angle))),
								mBtnMoboTransX,
								0,
								0,
								mBtnMoboTransY,
								mBtnMobo,
								mAPPBtnAnimTranslateTime));
					}
				} else {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在左下角
						params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						// Right side: the horizontal offset becomes a right margin, so the slide's
						// x delta is negated and the end point goes into the right slot of
						// animTranslate's (left, top, right, bottom) order.
						params1.setMargins(0, mBtnMoboY, mBtnMoboX, 0);
						mBtnMoboTransX = (int) (mBtnMoboX + r
								* Math.cos(0 * angle));
						mBtnMoboTransY = (int) (mBtnMoboY + r
								* Math.sin(0 * angle));
						mBtnMobo.setLayoutParams(params1);
						mBtnMobo.setVisibility(View.VISIBLE);
						mBtnMobo.startAnimation(animTranslate(
								0,
								-(float) (r * Math.cos(0 * angle)),
								0,
								(float) (r * (Math.sin(0 * angle))),
								0,
								mBtnMoboTransY,
								mBtnMoboTransX,
								0,
								mBtnMobo,
								mAPPBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在左上角
						params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params1.setMargins(0, 0, mBtnMoboX, mBtnMoboY);
						mBtnMoboTransX = (int) (mBtnMoboX + r
								* Math.sin(0 * angle));
						mBtnMoboTransY = (int) (mBtnMoboY + r
								* Math.cos(0 * angle));
						mBtnMobo.setLayoutParams(params1);
						mBtnMobo.setVisibility(View.VISIBLE);
						mBtnMobo.startAnimation(animTranslate(
								0,
								-(float) (r * Math.sin(0 * angle)),
								0,
								-(float) (r * (Math.cos(0 * angle))),
								0,
								0,
								mBtnMoboTransX,
								mBtnMoboTransY,
								mBtnMobo,
								mAPPBtnAnimTranslateTime));
					}
				}

				params1 = (RelativeLayout.LayoutParams) mBtnSettings
						.getLayoutParams();
				if (FloatWindowManager.isInleft(mContext)) {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在右下角
						params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params1.setMargins(mBtnMoboX, mBtnMoboY, 0, 0);
						int mBtnSettingsTransX = (int) (mBtnMoboX + r
								* Math.cos(1 * angle));
						int mBtnSettingsTransY = (int) (mBtnMoboY + r
								* Math.sin(1 * angle));
						mBtnSettings.setLayoutParams(params1);
						mBtnSettings.setVisibility(View.VISIBLE);
						mBtnSettings.startAnimation(animTranslate(
								0,
								(float) (r * Math.cos(1 * angle)),
								0,
								(float) (r * Math.sin(1 * angle)),
								mBtnSettingsTransX,
								mBtnSettingsTransY,
								0,
								0,
								mBtnSettings,
								mAPPBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在右上角
						params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params1.setMargins(mBtnMoboX, 0, 0, mBtnMoboY);
						int mBtnSettingsTransX = (int) (mBtnMoboX + r
								* Math.sin(1 * angle));
						int mBtnSettingsTransY = (int) (mBtnMoboY + r
								* Math.cos(1 * angle));
						mBtnSettings.setLayoutParams(params1);
						mBtnSettings.setVisibility(View.VISIBLE);
						mBtnSettings.startAnimation(animTranslate(
								0,
								(float) (r * Math.sin(1 * angle)),
								0,
								-(float) (r * (Math.cos(1 * angle))),
								mBtnSettingsTransX,
								0,
								0,
								mBtnSettingsTransY,
								mBtnSettings,
								mAPPBtnAnimTranslateTime));
					}
				} else {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在左下角
						params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						int mBtnSettingsTransX = (int) (mBtnMoboX + r
								* Math.cos(1 * angle));
						int mBtnSettingsTransY = (int) (mBtnMoboY + r
								* Math.sin(1 * angle));
						params1.setMargins(0, mBtnMoboY, mBtnMoboX, 0);
						mBtnSettings.setLayoutParams(params1);
						mBtnSettings.setVisibility(View.VISIBLE);
						mBtnSettings.startAnimation(animTranslate(
								0,
								-(float) (r * Math.cos(1 * angle)),
								0,
								(float) (r * Math.sin(1 * angle)),
								0,
								mBtnSettingsTransY,
								mBtnSettingsTransX,
								0,
								mBtnSettings,
								mAPPBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在左上角
						params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params1.setMargins(0, 0, mBtnMoboX, mBtnMoboY);
						int mBtnSettingsTransX = (int) (mBtnMoboX + r
								* Math.sin(1 * angle));
						int mBtnSettingsTransY = (int) (mBtnMoboY + r
								* Math.cos(1 * angle));
						mBtnSettings.setLayoutParams(params1);
						mBtnSettings.setVisibility(View.VISIBLE);
						mBtnSettings.startAnimation(animTranslate(
								0,
								-(float) (r * Math.sin(1 * angle)),
								0,
								-(float) (r * (Math.cos(1 * angle))),
								0,
								0,
								mBtnSettingsTransX,
								mBtnSettingsTransY,
								mBtnSettings,
								mAPPBtnAnimTranslateTime));
					}
				}

				params1 = (RelativeLayout.LayoutParams) mBtnSearch
						.getLayoutParams();
				if (FloatWindowManager.isInleft(mContext)) {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在右下角
						params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params1.setMargins(mBtnMoboX, mBtnMoboY, 0, 0);
						int mBtnSearchTransX = (int) (mBtnMoboX + r
								* Math.cos(2 * angle));
						int mBtnSearchTransY = (int) (mBtnMoboY + r
								* Math.sin(2 * angle));
						mBtnSearch.setLayoutParams(params1);
						mBtnSearch.setVisibility(View.VISIBLE);
						mBtnSearch.startAnimation(animTranslate(
								0,
								(float) (r * Math.cos(2 * angle)),
								0,
								(float) (r * Math.sin(2 * angle)),
								mBtnSearchTransX,
								mBtnSearchTransY,
								0,
								0,
								mBtnSearch,
								mAPPBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在右上角
						params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params1.setMargins(mBtnMoboX, 0, 0, mBtnMoboY);
						int mBtnSearchTransX = (int) (mBtnMoboX + r
								* Math.sin(2 * angle));
						int mBtnSearchTransY = (int) (mBtnMoboY + r
								* Math.cos(2 * angle));
						mBtnSearch.setLayoutParams(params1);
						mBtnSearch.setVisibility(View.VISIBLE);
						mBtnSearch.startAnimation(animTranslate(
								0,
								(float) (r * Math.sin(2 * angle)),
								0,
								-(float) (r * (Math.cos(2 * angle))),
								mBtnSearchTransX,
								0,
								0,
								mBtnSearchTransY,
								mBtnSearch,
								mAPPBtnAnimTranslateTime));
					}
				} else {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在左下角
						params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params1.setMargins(0, mBtnMoboY, mBtnMoboX, 0);
						int mBtnSearchTransX = (int) (mBtnMoboX + r
								* Math.cos(2 * angle));
						int mBtnSearchTransY = (int) (mBtnMoboY + r
								* Math.sin(2 * angle));
						mBtnSearch.setLayoutParams(params1);
						mBtnSearch.setVisibility(View.VISIBLE);
						mBtnSearch.startAnimation(animTranslate(
								0,
								-(float) (r * Math.cos(2 * angle)),
								0,
								(float) (r * (Math.sin(2 * angle))),
								0,
								mBtnSearchTransY,
								mBtnSearchTransX,
								0,
								mBtnSearch,
								mAPPBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在左上角
						params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params1.setMargins(0, 0, mBtnMoboX, mBtnMoboY);
						int mBtnSearchTransX = (int) (mBtnMoboX + r
								* Math.sin(2 * angle));
						int mBtnSearchTransY = (int) (mBtnMoboY + r
								* Math.cos(2 * angle));
						mBtnSearch.setLayoutParams(params1);
						mBtnSearch.setVisibility(View.VISIBLE);
						mBtnSearch.startAnimation(animTranslate(
								0,
								-(float) (r * Math.sin(2 * angle)),
								0,
								-(float) (r * (Math.cos(2 * angle))),
								0,
								0,
								mBtnSearchTransX,
								mBtnSearchTransY,
								mBtnSearch,
								mAPPBtnAnimTranslateTime));
					}
				}
				params1 = (RelativeLayout.LayoutParams) mBtnUpdate
						.getLayoutParams();
				if (FloatWindowManager.isInleft(mContext)) {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在右下角
						params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params1.setMargins(mBtnMoboX, mBtnMoboY, 0, 0);
						int mBtnUpdatesTransX = (int) (mBtnMoboX + r
								* Math.cos(3 * angle));
						int mBtnUpdatesTransY = (int) (mBtnMoboY + r
								* Math.sin(3 * angle));
						mBtnUpdate.setLayoutParams(params1);
						mBtnUpdate.setVisibility(View.VISIBLE);
						mBtnUpdate.startAnimation(animTranslate(
								0,
								(float) (r * Math.cos(3 * angle)),
								0,
								(float) (r * Math.sin(3 * angle)),
								mBtnUpdatesTransX,
								mBtnUpdatesTransY,
								0,
								0,
								mBtnUpdate,
								mAPPBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在右上角
						params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params1.setMargins(mBtnMoboX, 0, 0, mBtnMoboY);
						int mBtnUpdatesTransX = (int) (mBtnMoboX + r
								* Math.sin(3 * angle));
						int mBtnUpdatesTransY = (int) (mBtnMoboY + r
								* Math.cos(3 * angle));
						mBtnUpdate.setLayoutParams(params1);
						mBtnUpdate.setVisibility(View.VISIBLE);
						mBtnUpdate.startAnimation(animTranslate(
								0,
								(float) (r * Math.sin(3 * angle)),
								0,
								-(float) (r * (Math.cos(3 * angle))),
								mBtnUpdatesTransX,
								0,
								0,
								mBtnUpdatesTransY,
								mBtnUpdate,
								mAPPBtnAnimTranslateTime));
					}
				} else {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在左下角
						params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params1.setMargins(0, mBtnMoboY, mBtnMoboX, 0);
						int mBtnUpdatesTransX = (int) (mBtnMoboX + r
								* Math.cos(3 * angle));
						int mBtnUpdatesTransY = (int) (mBtnMoboY + r
								* Math.sin(3 * angle));
						mBtnUpdate.setLayoutParams(params1);
						mBtnUpdate.setVisibility(View.VISIBLE);
						mBtnUpdate.startAnimation(animTranslate(
								0,
								-(float) (r * Math.cos(3 * angle)),
								0,
								(float) (r * Math.sin(3 * angle)),
								0,
								mBtnUpdatesTransY,
								mBtnUpdatesTransX,
								0,
								mBtnUpdate,
								mAPPBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在左上角
						params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params1.setMargins(0, 0, mBtnMoboX, mBtnMoboY);
						int mBtnUpdatesTransX = (int) (mBtnMoboX + r
								* Math.sin(3 * angle));
						int mBtnUpdatesTransY = (int) (mBtnMoboY + r
								* Math.cos(3 * angle));
						mBtnUpdate.setLayoutParams(params1);
						mBtnUpdate.setVisibility(View.VISIBLE);
						mBtnUpdate.startAnimation(animTranslate(
								0,
								-(float) (r * Math.sin(3 * angle)),
								0,
								-(float) (r * (Math.cos(3 * angle))),
								0,
								0,
								mBtnUpdatesTransX,
								mBtnUpdatesTransY,
								mBtnUpdate,
								mAPPBtnAnimTranslateTime));
					}
				}
			} else {
				// Ring mode spaces the buttons 45° apart starting 22.5° clockwise from straight
				// up: 22.5°, 67.5°, 112.5° and 157.5°, an arc from just above the bubble round its
				// screen side to just below it.
				double angle = Math.PI / 4;// 45
				double angle1 = Math.PI / 8;// 22.5
				// The short side divided by 2.8, 385 at 1080, the same radius as the fitted disc.
				int r = (int) (FloatWindowUtils.getScreenWidth() / 2.8);
				if (FloatWindowUtils.isHorizontalScreen()) {
					r = (int) (FloatWindowUtils.getScreenHeight() / 2.8);
				}
				int mBtnMoboX = mLayoutMemory.getLayoutParams().width / 2
						+ FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin)
						- mBtnMobo.getLayoutParams().width / 2;
				// Top margin that centres the button on the bubble's vertical centre as onDraw
				// computes it, less half the button height.
				int mBtnMoboY = mLayoutBig.getLayoutParams().height
						- mLayoutMemoryY
						- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
								.dp2px(mContext, mLayoutMemoryMargin)) / 2
						- mBtnMobo.getLayoutParams().height / 2;
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mBtnMobo
						.getLayoutParams();
				int mBtnMoboTransX;
				int mBtnMoboTransY;
				if (FloatWindowManager.isInleft(mContext)) {
					// 直角坐标系在左下角
					params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params1.setMargins(mBtnMoboX, mBtnMoboY, 0, 0);
					// Horizontal offset is r·sin and the vertical r·cos is subtracted because y
					// grows downward: mobo at 22.5° with r 385 moves 147 out and 355 up, while
					// update at 157.5° moves 147 out and 355 down.
					mBtnMoboTransX = (int) (r * Math.sin(0 * angle + angle1))
							+ mBtnMoboX;
					mBtnMoboTransY = mBtnMoboY
							- (int) (r * Math.cos(0 * angle + angle1));
					mBtnMobo.setLayoutParams(params1);
					mBtnMobo.setVisibility(View.VISIBLE);
					mBtnMobo.startAnimation(animTranslate(
							0,
							(float) (r * Math.sin(0 * angle + angle1)),
							0,
							-(float) (r * (Math.cos(0 * angle + angle1))),
							mBtnMoboTransX,
							mBtnMoboTransY,
							0,
							0,
							mBtnMobo,
							mAPPBtnAnimTranslateTime));
				} else {
					// The right side keeps top alignment and mirrors only the horizontal part into
					// the right margin.
					params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params1.setMargins(0, mBtnMoboY, mBtnMoboX, 0);
					mBtnMoboTransX = (int) (r * Math.sin(0 * angle + angle1))
							+ mBtnMoboX;
					mBtnMoboTransY = mBtnMoboY
							- (int) (r * Math.cos(0 * angle + angle1));
					mBtnMobo.setLayoutParams(params1);
					mBtnMobo.setVisibility(View.VISIBLE);
					mBtnMobo.startAnimation(animTranslate(
							0,
							(float) (-r * Math.sin(0 * angle + angle1)),
							0,
							-(float) (r * (Math.cos(0 * angle + angle1))),
							0,
							mBtnMoboTransY,
							mBtnMoboTransX,
							0,
							mBtnMobo,
							mAPPBtnAnimTranslateTime));
				}

				params1 = (RelativeLayout.LayoutParams) mBtnSettings
						.getLayoutParams();
				if (FloatWindowManager.isInleft(mContext)) {
					// 直角坐标系在左下角
					params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params1.setMargins(mBtnMoboX, mBtnMoboY, 0, 0);
					mBtnMoboTransX = (int) (r * Math.sin(1 * angle + angle1))
							+ mBtnMoboX;
					mBtnMoboTransY = mBtnMoboY
							- (int) (r * Math.cos(1 * angle + angle1));
					mBtnSettings.setLayoutParams(params1);
					mBtnSettings.setVisibility(View.VISIBLE);
					mBtnSettings.startAnimation(animTranslate(
							0,
							(float) (r * Math.sin(1 * angle + angle1)),
							0,
							-(float) (r * (Math.cos(1 * angle + angle1))),
							mBtnMoboTransX,
							mBtnMoboTransY,
							0,
							0,
							mBtnSettings,
							mAPPBtnAnimTranslateTime));
				} else {
					params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params1.setMargins(0, mBtnMoboY, mBtnMoboX, 0);
					mBtnMoboTransX = (int) (r * Math.sin(1 * angle + angle1))
							+ mBtnMoboX;
					mBtnMoboTransY = mBtnMoboY
							- (int) (r * Math.cos(1 * angle + angle1));
					mBtnSettings.setLayoutParams(params1);
					mBtnSettings.setVisibility(View.VISIBLE);
					mBtnSettings.startAnimation(animTranslate(
							0,
							(float) (-r * Math.sin(1 * angle + angle1)),
							0,
							-(float) (r * (Math.cos(1 * angle + angle1))),
							0,
							mBtnMoboTransY,
							mBtnMoboTransX,
							0,
							mBtnSettings,
							mAPPBtnAnimTranslateTime));
				}

				params1 = (RelativeLayout.LayoutParams) mBtnSearch
						.getLayoutParams();
				if (FloatWindowManager.isInleft(mContext)) {
					// 直角坐标系在左下角
					params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params1.setMargins(mBtnMoboX, mBtnMoboY, 0, 0);
					int mBtnSearchTransX = (int) (r * Math.sin(2 * angle + angle1))
							+ mBtnMoboX;
					int mBtnSearchTransY = mBtnMoboY
							- (int) (r * Math.cos(2 * angle + angle1));
					mBtnSearch.setLayoutParams(params1);
					mBtnSearch.setVisibility(View.VISIBLE);
					mBtnSearch.startAnimation(animTranslate(
							0,
							(float) (r * Math.sin(2 * angle + angle1)),
							0,
							-(float) (r * (Math.cos(2 * angle + angle1))),
							mBtnSearchTransX,
							mBtnSearchTransY,
							0,
							0,
							mBtnSearch,
							mAPPBtnAnimTranslateTime));
				} else {
					params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params1.setMargins(0, mBtnMoboY, mBtnMoboX, 0);
					int mBtnSearchTransX = (int) (r * Math.sin(2 * angle + angle1))
							+ mBtnMoboX;
					int mBtnSearchTransY = mBtnMoboY
							- (int) (r * Math.cos(2 * angle + angle1));
					mBtnSearch.setLayoutParams(params1);
					mBtnSearch.setVisibility(View.VISIBLE);
					mBtnSearch.startAnimation(animTranslate(
							0,
							(float) (-r * Math.sin(2 * angle + angle1)),
							0,
							-(float) (r * (Math.cos(2 * angle + angle1))),
							0,
							mBtnSearchTransY,
							mBtnSearchTransX,
							0,
							mBtnSearch,
							mAPPBtnAnimTranslateTime));
				}
				params1 = (RelativeLayout.LayoutParams) mBtnUpdate
						.getLayoutParams();
				if (FloatWindowManager.isInleft(mContext)) {
					// 直角坐标系在左下角
					params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params1.setMargins(mBtnMoboX, mBtnMoboY, 0, 0);
					int mBtnUpdatesTransX = (int) (r * Math.sin(3 * angle + angle1))
							+ mBtnMoboX;
					int mBtnUpdatesTransY = mBtnMoboY
							- (int) (r * Math.cos(3 * angle + angle1));
					mBtnUpdate.setLayoutParams(params1);
					mBtnUpdate.setVisibility(View.VISIBLE);
					mBtnUpdate.startAnimation(animTranslate(
							0,
							(float) (r * Math.sin(3 * angle + angle1)),
							0,
							-(float) (r * (Math.cos(3 * angle + angle1))),
							mBtnUpdatesTransX,
							mBtnUpdatesTransY,
							0,
							0,
							mBtnUpdate,
							mAPPBtnAnimTranslateTime));
				} else {
					params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params1.setMargins(0, mBtnMoboY, mBtnMoboX, 0);
					int mBtnUpdatesTransX = (int) (r * Math.sin(3 * angle + angle1))
							+ mBtnMoboX;
					int mBtnUpdatesTransY = mBtnMoboY
							- (int) (r * Math.cos(3 * angle + angle1));
					mBtnUpdate.setLayoutParams(params1);
					mBtnUpdate.setVisibility(View.VISIBLE);
					mBtnUpdate.startAnimation(animTranslate(
							0,
							(float) (-r * Math.sin(3 * angle + angle1)),
							0,
							-(float) (r * (Math.cos(3 * angle + angle1))),
							0,
							mBtnUpdatesTransY,
							mBtnUpdatesTransX,
							0,
							mBtnUpdate,
							mAPPBtnAnimTranslateTime));
				}
			}
			// Set after either layout, including the case where a corner branch matched neither
			// clamp.
			updateAppButtonViewLocation = true;
		}
	}

	/**
	 * Fans out the five system toggles (net, wifi, light, shock, close) the same way as the app
	 * buttons, on a smaller radius and with the shorter mSYSBtnAnimTranslateTime. Runs once per
	 * panel.
	 */
	private void updateSysButtonViewLocation(boolean isOnside) {
		if (!updateSysButtonViewLocation) {
			if (isOnside) {
				// Corner mode: steps of 22° (22·π/180), plus a 1° start offset, so buttons sit at
				// 1°, 23°, 45°, 67° and 89°, just off both edges. r is the short side/3 (360 at
				// 1080), so light at 45° moves 254 each way.
				double angle = Math.PI / 180 * 22;// 22
				double angle1 = Math.PI / 180;// 1
				int r = FloatWindowUtils.getScreenWidth() / 3;
				if (FloatWindowUtils.isHorizontalScreen()) {
					r = FloatWindowUtils.getScreenHeight() / 3;
				}
				// In corner mode the toggles start with zero margins, flush in the corner they are
				// aligned to, rather than at the bubble centre.
				int mBtnNetX = 0;
				int mBtnNetY = 0;
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mBtnNet
						.getLayoutParams();
				int mBtnNetTransX;
				int mBtnNetTransY;
				if (FloatWindowManager.isInleft(mContext)) {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在右下角
						params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						// In the top-left case with r 360, net slides 359 across and 6 down (cos
						// and sin of 1°), just off the top edge.
						params2.setMargins(mBtnNetX, mBtnNetY, 0, 0);
						int mBtnNetTransX1 = mBtnNetX
								+ (int) (r * Math.cos(0 * angle + angle1));
						int mBtnNetTransY1 = mBtnNetY
								+ (int) (r * Math.sin(0 * angle + angle1));
						mBtnNet.setLayoutParams(params2);
						mBtnNet.setVisibility(View.VISIBLE);
						mBtnNet.startAnimation(animTranslate(
								0f,
								(float) (r * Math.cos(0 * angle + angle1)),
								0f,
								(float) (r * Math.sin(0 * angle + angle1)),
								mBtnNetTransX1,
								mBtnNetTransY1,
								0,
								0,
								mBtnNet,
								mSYSBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在右上角
						params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params2.setMargins(mBtnNetX, 0, 0, mBtnNetY);
						int mBtnNetTransX1 = mBtnNetX
								+ (int) (r * Math.sin(0 * angle + angle1));
						int mBtnNetTransY1 = mBtnNetY
								+ (int) (r * Math.cos(0 * angle + angle1));
						mBtnNet.setLayoutParams(params2);
						mBtnNet.setVisibility(View.VISIBLE);
						mBtnNet.startAnimation(animTranslate(
								0f,
								(float) (r * Math.sin(0 * angle + angle1)),
								0f,
								-(float) (r * (Math.cos(0 * angle + angle1))),
								mBtnNetTransX1,
								0,
								0,
								mBtnNetTransY1,
								mBtnNet,
								mSYSBtnAnimTranslateTime));
					}
				} else {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在左下角
						params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params2.setMargins(0, mBtnNetY, mBtnNetX, 0);
						mBtnNetTransX = mBtnNetX
								+ (int) (r * Math.cos(0 * angle + angle1));
						mBtnNetTransY = mBtnNetY
								+ (int) (r * Math.sin(0 * angle + angle1));
						mBtnNet.setLayoutParams(params2);
						mBtnNet.setVisibility(View.VISIBLE);
						mBtnNet.startAnimation(animTranslate(
								0f,
								-(float) (r * Math.cos(0 * angle + angle1)),
								0f,
								(float) (r * Math.sin(0 * angle + angle1)),
								0,
								mBtnNetTransY,
								mBtnNetTransX,
								0,
								mBtnNet,
								mSYSBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在左上角
						params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params2.setMargins(0, 0, mBtnNetX, mBtnNetY);
						mBtnNetTransX = mBtnNetX
								+ (int) (r * Math.sin(0 * angle + angle1));
						mBtnNetTransY = mBtnNetY
								+ (int) (r * Math.cos(0 * angle + angle1));
						mBtnNet.setLayoutParams(params2);
						mBtnNet.setVisibility(View.VISIBLE);
						mBtnNet.startAnimation(animTranslate(
								0f,
								-(float) (r * Math.sin(0 * angle + angle1)),
								0f,
								-(float) (r * (Math.cos(0 * angle + angle1))),
								0,
								0,
								mBtnNetTransX,
								mBtnNetTransY,
								mBtnNet,
								mSYSBtnAnimTranslateTime));
					}
				}
				int mBtnWifiX = 0;
				int mBtnWifiY = 0;
				params2 = (RelativeLayout.LayoutParams) mBtnWifi
						.getLayoutParams();
				int mBtnWifiTransX;
				int mBtnWifiTransY;
				if (FloatWindowManager.isInleft(mContext)) {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在右下角
						params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params2.setMargins(mBtnNetX, mBtnNetY, 0, 0);
						int mBtnWifiTransX1 = mBtnWifiX
								+ (int) (r * Math.cos(1 * angle + angle1));
						int mBtnWifiTransY1 = mBtnWifiY
								+ (int) (r * Math.sin(1 * angle + angle1));
						mBtnWifi.setLayoutParams(params2);
						mBtnWifi.setVisibility(View.VISIBLE);
						mBtnWifi.startAnimation(animTranslate(
								0f,
								(float) (r * Math.cos(1 * angle + angle1)),
								0f,
								(float) (r * Math.sin(1 * angle + angle1)),
								mBtnWifiTransX1,
								mBtnWifiTransY1,
								0,
								0,
								mBtnWifi,
								mSYSBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在右上角
						params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params2.setMargins(mBtnWifiX, 0, 0, mBtnWifiY);
						int mBtnWifiTransX1 = mBtnWifiX
								+ (int) (r * Math.sin(1 * angle + angle1));
						int mBtnWifiTransY1 = mBtnWifiY
								+ (int) (r * Math.cos(1 * angle + angle1));
						mBtnWifi.setLayoutParams(params2);
						mBtnWifi.setVisibility(View.VISIBLE);
						mBtnWifi.startAnimation(animTranslate(
								0f,
								(float) (r * Math.sin(1 * angle + angle1)),
								0f,
								-(float) (r * (Math.cos(1 * angle + angle1))),
								mBtnWifiTransX1,
								0,
								0,
								mBtnWifiTransY1,
								mBtnWifi,
								mSYSBtnAnimTranslateTime));
					}
				} else {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在左下角
						params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params2.setMargins(0, mBtnWifiY, mBtnWifiX, 0);
						mBtnWifiTransX = mBtnWifiX
								+ (int) (r * Math.cos(1 * angle + angle1));
						mBtnWifiTransY = mBtnWifiY
								+ (int) (r * Math.sin(1 * angle + angle1));
						mBtnWifi.setLayoutParams(params2);
						mBtnWifi.setVisibility(View.VISIBLE);
						mBtnWifi.startAnimation(animTranslate(
								0f,
								-(float) (r * Math.cos(1 * angle + angle1)),
								0f,
								(float) (r * Math.sin(1 * angle + angle1)),
								0,
								mBtnWifiTransY,
								mBtnWifiTransX,
								0,
								mBtnWifi,
								mSYSBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在左上角
						params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params2.setMargins(0, 0, mBtnWifiX, mBtnWifiY);
						mBtnWifiTransX = mBtnWifiX
								+ (int) (r * Math.sin(1 * angle + angle1));
						mBtnWifiTransY = mBtnWifiY
								+ (int) (r * Math.cos(1 * angle + angle1));
						mBtnWifi.setLayoutParams(params2);
						mBtnWifi.setVisibility(View.VISIBLE);
						mBtnWifi.startAnimation(animTranslate(
								0f,
								-(float) (r * Math.sin(1 * angle + angle1)),
								0f,
								-(float) (r * (Math.cos(1 * angle + angle1))),
								0,
								0,
								mBtnWifiTransX,
								mBtnWifiTransY,
								mBtnWifi,
								mSYSBtnAnimTranslateTime));
					}
				}
				int mBtnLightX = 0;
				int mBtnLightY = 0;
				params2 = (RelativeLayout.LayoutParams) mBtnLight
						.getLayoutParams();
				int mBtnLightTransX;
				int mBtnLightTransY;
				if (FloatWindowManager.isInleft(mContext)) {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在右下角
						params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params2.setMargins(mBtnNetX, mBtnNetY, 0, 0);
						int mBtnLightTransX1 = mBtnLightX
								+ (int) (r * Math.cos(2 * angle + angle1));
						int mBtnLightTransY1 = mBtnLightY
								+ (int) (r * Math.sin(2 * angle + angle1));
						mBtnLight.setLayoutParams(params2);
						mBtnLight.setVisibility(View.VISIBLE);
						mBtnLight.startAnimation(animTranslate(
								0f,
								(float) (r * Math.cos(2 * angle + angle1)),
								0f,
								(float) (r * Math.sin(2 * angle + angle1)),
								mBtnLightTransX1,
								mBtnLightTransY1,
								0,
								0,
								mBtnLight,
								mSYSBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在右上角
						params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params2.setMargins(mBtnLightX, 0, 0, mBtnLightY);
						int mBtnLightTransX1 = mBtnLightX
								+ (int) (r * Math.sin(2 * angle + angle1));
						int mBtnLightTransY1 = mBtnLightY
								+ (int) (r * Math.cos(2 * angle + angle1));
						mBtnLight.setLayoutParams(params2);
						mBtnLight.setVisibility(View.VISIBLE);
						mBtnLight.startAnimation(animTranslate(
								0f,
								(float) (r * Math.sin(2 * angle + angle1)),
								0f,
								-(float) (r * (Math.cos(2 * angle + angle1))),
								mBtnLightTransX1,
								0,
								0,
								mBtnLightTransY1,
								mBtnLight,
								mSYSBtnAnimTranslateTime));
					}
				} else {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在左下角
						params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params2.setMargins(0, mBtnLightY, mBtnLightX, 0);
						mBtnLightTransX = mBtnLightX
								+ (int) (r * Math.cos(2 * angle + angle1));
						mBtnLightTransY = mBtnLightY
								+ (int) (r * Math.sin(2 * angle + angle1));
						mBtnLight.setLayoutParams(params2);
						mBtnLight.setVisibility(View.VISIBLE);
						mBtnLight.startAnimation(animTranslate(
								0f,
								-(float) (r * Math.cos(2 * angle + angle1)),
								0f,
								(float) (r * Math.sin(2 * angle + angle1)),
								0,
								mBtnLightTransY,
								mBtnLightTransX,
								0,
								mBtnLight,
								mSYSBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在左上角
						params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params2.setMargins(0, 0, mBtnLightX, mBtnLightY);
						mBtnLightTransX = mBtnLightX
								+ (int) (r * Math.sin(2 * angle + angle1));
						mBtnLightTransY = mBtnLightY
								+ (int) (r * Math.cos(2 * angle + angle1));
						mBtnLight.setLayoutParams(params2);
						mBtnLight.setVisibility(View.VISIBLE);
						mBtnLight.startAnimation(animTranslate(
								0f,
								-(float) (r * Math.sin(2 * angle + angle1)),
								0f,
								-(float) (r * (Math.cos(2 * angle + angle1))),
								0,
								0,
								mBtnLightTransX,
								mBtnLightTransY,
								mBtnLight,
								mSYSBtnAnimTranslateTime));
					}
				}
				int mBtnShockX = 0;
				int mBtnShockY = 0;
				params2 = (RelativeLayout.LayoutParams) mBtnShock
						.getLayoutParams();
				int mBtnShockTransX;
				int mBtnShockTransY;
				if (FloatWindowManager.isInleft(mContext)) {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在右下角
						params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params2.setMargins(mBtnShockX, mBtnShockY, 0, 0);
						int mBtnShockTransX1 = mBtnShockX
								+ (int) (r * Math.cos(3 * angle + angle1));
						int mBtnShockTransY1 = mBtnShockY
								+ (int) (r * Math.sin(3 * angle + angle1));
						mBtnShock.setLayoutParams(params2);
						mBtnShock.setVisibility(View.VISIBLE);
						mBtnShock.startAnimation(animTranslate(
								0f,
								(float) (r * Math.cos(3 * angle + angle1)),
								0f,
								(float) (r * Math.sin(3 * angle + angle1)),
								mBtnShockTransX1,
								mBtnShockTransY1,
								0,
								0,
								mBtnShock,
								mSYSBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在右上角
						params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params2.setMargins(mBtnShockX, 0, 0, mBtnShockY);
						int mBtnShockTransX1 = mBtnShockX
								+ (int) (r * Math.sin(3 * angle + angle1));
						int mBtnShockTransY1 = mBtnShockY
								+ (int) (r * Math.cos(3 * angle + angle1));
						mBtnShock.setLayoutParams(params2);
						mBtnShock.setVisibility(View.VISIBLE);
						mBtnShock.startAnimation(animTranslate(
								0f,
								(float) (r * Math.sin(3 * angle + angle1)),
								0f,
								-(float) (r * (Math.cos(3 * angle + angle1))),
								mBtnShockTransX1,
								0,
								0,
								mBtnShockTransY1,
								mBtnShock,
								mSYSBtnAnimTranslateTime));
					}
				} else {
					// 直角坐标系在左下角
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params2.setMargins(0, mBtnShockY, mBtnShockX, 0);
						mBtnShockTransX = mBtnShockX
								+ (int) (r * Math.cos(3 * angle + angle1));
						mBtnShockTransY = mBtnShockY
								+ (int) (r * Math.sin(3 * angle + angle1));
						mBtnShock.setLayoutParams(params2);
						mBtnShock.setVisibility(View.VISIBLE);
						mBtnShock.startAnimation(animTranslate(
								0f,
								-(float) (r * Math.cos(3 * angle + angle1)),
								0f,
								(float) (r * Math.sin(3 * angle + angle1)),
								0,
								mBtnShockTransY,
								mBtnShockTransX,
								0,
								mBtnShock,
								mSYSBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在左上角
						params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params2.setMargins(0, 0, mBtnShockX, mBtnShockY);
						mBtnShockTransX = mBtnShockX
								+ (int) (r * Math.sin(3 * angle + angle1));
						mBtnShockTransY = mBtnShockY
								+ (int) (r * Math.cos(3 * angle + angle1));
						mBtnShock.setLayoutParams(params2);
						mBtnShock.setVisibility(View.VISIBLE);
						mBtnShock.startAnimation(animTranslate(
								0f,
								-(float) (r * Math.sin(3 * angle + angle1)),
								0f,
								-(float) (r * (Math.cos(3 * angle + angle1))),
								0,
								0,
								mBtnShockTransX,
								mBtnShockTransY,
								mBtnShock,
								mSYSBtnAnimTranslateTime));
					}
				}
				int mBtnCloseX = 0;
				int mBtnCloseY = 0;
				params2 = (RelativeLayout.LayoutParams) mBtnClose
						.getLayoutParams();
				int mBtnCloseTransX;
				int mBtnCloseTransY;
				if (FloatWindowManager.isInleft(mContext)) {
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						// 直角坐标系在右下角
						params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params2.setMargins(mBtnCloseX, mBtnCloseY, 0, 0);
						int mBtnCloseTransX1 = mBtnCloseX
								+ (int) (r * Math.cos(4 * angle + angle1));
						int mBtnCloseTransY1 = mBtnCloseY
								+ (int) (r * Math.sin(4 * angle + angle1));
						mBtnClose.setLayoutParams(params2);
						mBtnClose.setVisibility(View.VISIBLE);
						mBtnClose.startAnimation(animTranslate(
								0f,
								(float) (r * Math.cos(4 * angle + angle1)),
								0f,
								(float) (r * Math.sin(4 * angle + angle1)),
								mBtnCloseTransX1,
								mBtnCloseTransY1,
								0,
								0,
								mBtnClose,
								mSYSBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在右上角
						params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params2.setMargins(mBtnCloseX, 0, 0, mBtnCloseY);
						int mBtnCloseTransX1 = mBtnCloseX
								+ (int) (r * Math.sin(4 * angle + angle1));
						int mBtnCloseTransY1 = mBtnCloseY
								+ (int) (r * Math.cos(4 * angle + angle1));
						mBtnClose.setLayoutParams(params2);
						mBtnClose.setVisibility(View.VISIBLE);
						mBtnClose.startAnimation(animTranslate(
								0f,
								(float) (r * Math.sin(4 * angle + angle1)),
								0f,
								-(float) (r * (Math.cos(4 * angle + angle1))),
								mBtnCloseTransX1,
								0,
								0,
								mBtnCloseTransY1,
								mBtnClose,
								mSYSBtnAnimTranslateTime));
					}
				} else {
					// 直角坐标系在左下角
					if (mLayoutMemoryY == mLayoutBig.getLayoutParams().height
							- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
									.dp2px(mContext, mLayoutMemoryMargin))) {
						params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
						params2.setMargins(0, mBtnCloseY, mBtnCloseX, 0);
						mBtnCloseTransX = mBtnCloseX
								+ (int) (r * Math.cos(4 * angle + angle1));
						mBtnCloseTransY = mBtnCloseY
								+ (int) (r * Math.sin(4 * angle + angle1));
						mBtnClose.setLayoutParams(params2);
						mBtnClose.setVisibility(View.VISIBLE);
						mBtnClose.startAnimation(animTranslate(
								0f,
								-(float) (r * Math.cos(4 * angle + angle1)),
								0f,
								(float) (r * Math.sin(4 * angle + angle1)),
								0,
								mBtnCloseTransY,
								mBtnCloseTransX,
								0,
								mBtnClose,
								mSYSBtnAnimTranslateTime));
					} else if (mLayoutMemoryY == FloatWindowUtils.dp2px(
							mContext, mLayoutMemoryMargin)) {
						// 直角坐标系在左上角
						params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						params2.setMargins(0, 0, mBtnCloseX, mBtnCloseY);
						mBtnCloseTransX = mBtnCloseX
								+ (int) (r * Math.sin(4 * angle + angle1));
						mBtnCloseTransY = mBtnCloseY
								+ (int) (r * Math.cos(4 * angle + angle1));
						mBtnClose.setLayoutParams(params2);
						mBtnClose.setVisibility(View.VISIBLE);
						mBtnClose.startAnimation(animTranslate(
								0f,
								-(float) (r * Math.sin(4 * angle + angle1)),
								0f,
								-(float) (r * (Math.cos(4 * angle + angle1))),
								0,
								0,
								mBtnCloseTransX,
								mBtnCloseTransY,
								mBtnClose,
								mSYSBtnAnimTranslateTime));
					}
				}
			} else {
				// Ring mode uses 45° steps with no offset: 0°, 45°, 90°, 135° and 180°, from
				// straight up round the screen side to straight down. r is the short side over
				// 4.5, 240 at 1080, inside the app ring's 385.
				double angle = Math.PI / 4;// 45;
				int r = (int) (FloatWindowUtils.getScreenWidth() / 4.5);
				if (FloatWindowUtils.isHorizontalScreen()) {
					r = (int) (FloatWindowUtils.getScreenHeight() / 4.5);
				}
				// Same centring as the app ring: the start margins put each toggle's centre on the
				// bubble's centre.
				int mBtnNetX = mLayoutMemory.getLayoutParams().width / 2
						+ FloatWindowUtils.dp2px(mContext, mLayoutMemoryMargin)
						- mBtnNet.getLayoutParams().width / 2;
				int mBtnNetY = mLayoutBig.getLayoutParams().height
						- mLayoutMemoryY
						- (mLayoutMemory.getLayoutParams().height + FloatWindowUtils
								.dp2px(mContext, mLayoutMemoryMargin)) / 2
						- mBtnNet.getLayoutParams().height / 2;
				RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mBtnNet
						.getLayoutParams();
				int mBtnNetTransX;
				int mBtnNetTransY;
				if (FloatWindowManager.isInleft(mContext)) {
					// 直角坐标系在左下角
					params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params2.setMargins(mBtnNetX, mBtnNetY, 0, 0);
					// With r 240: net moves 240 up, wifi 169 out and 169 up, light 240 out, shock
					// 169 out and 169 down, close 240 down; sin of 180° is a tiny nonzero double
					// that the int cast turns into 0.
					mBtnNetTransX = mBtnNetX
							+ (int) (r * Math.sin(0 * angle));
					mBtnNetTransY = mBtnNetY
							- (int) (r * Math.cos(0 * angle));
					mBtnNet.setLayoutParams(params2);
					mBtnNet.setVisibility(View.VISIBLE);
					mBtnNet.startAnimation(animTranslate(
							0,
							(float) (r * Math.sin(0 * angle)),
							0,
							-(float) (r * (Math.cos(0 * angle))),
							mBtnNetTransX,
							mBtnNetTransY,
							0,
							0,
							mBtnNet,
							mSYSBtnAnimTranslateTime));
				} else {
					params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params2.setMargins(0, mBtnNetY, mBtnNetX, 0);
					mBtnNetTransX = mBtnNetX
							+ (int) (r * Math.sin(0 * angle));
					mBtnNetTransY = mBtnNetY
							- (int) (r * Math.cos(0 * angle));
					mBtnNet.setLayoutParams(params2);
					mBtnNet.setVisibility(View.VISIBLE);
					mBtnNet.startAnimation(animTranslate(
							0,
							-(float) (r * Math.sin(0 * angle)),
							0,
							-(float) (r * (Math.cos(0 * angle))),
							0,
							mBtnNetTransY,
							mBtnNetTransX,
							0,
							mBtnNet,
							mSYSBtnAnimTranslateTime));
				}

				int mBtnWifiTransX;
				int mBtnWifiTransY;
				params2 = (RelativeLayout.LayoutParams) mBtnWifi
						.getLayoutParams();
				if (FloatWindowManager.isInleft(mContext)) {
					// 直角坐标系在左下角
					params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params2.setMargins(mBtnNetX, mBtnNetY, 0, 0);
					mBtnWifiTransX = mBtnNetX
							+ (int) (r * Math.sin(1 * angle));
					mBtnWifiTransY = mBtnNetY
							- (int) (r * Math.cos(1 * angle));
					mBtnWifi.setLayoutParams(params2);
					mBtnWifi.setVisibility(View.VISIBLE);
					mBtnWifi.startAnimation(animTranslate(
							0,
							(float) (r * Math.sin(1 * angle)),
							0,
							-(float) (r * (Math.cos(1 * angle))),
							mBtnWifiTransX,
							mBtnWifiTransY,
							0,
							0,
							mBtnWifi,
							mSYSBtnAnimTranslateTime));
				} else {
					params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params2.setMargins(0, mBtnNetY, mBtnNetX, 0);
					mBtnWifiTransX = mBtnNetX
							+ (int) (r * Math.sin(1 * angle));
					mBtnWifiTransY = mBtnNetY
							- (int) (r * Math.cos(1 * angle));
					mBtnWifi.setLayoutParams(params2);
					mBtnWifi.setVisibility(View.VISIBLE);
					mBtnWifi.startAnimation(animTranslate(
							0,
							-(float) (r * Math.sin(1 * angle)),
							0,
							-(float) (r * (Math.cos(1 * angle))),
							0,
							mBtnWifiTransY,
							mBtnWifiTransX,
							0,
							mBtnWifi,
							mSYSBtnAnimTranslateTime));
				}

				int mBtnLightTransX;
				int mBtnLightTransY;
				params2 = (RelativeLayout.LayoutParams) mBtnLight
						.getLayoutParams();
				if (FloatWindowManager.isInleft(mContext)) {
					// 直角坐标系在左下角
					params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params2.setMargins(mBtnNetX, mBtnNetY, 0, 0);
					mBtnLightTransX = mBtnNetX
							+ (int) (r * Math.sin(2 * angle));
					mBtnLightTransY = mBtnNetY
							- (int) (r * Math.cos(2 * angle));
					mBtnLight.setLayoutParams(params2);
					mBtnLight.setVisibility(View.VISIBLE);
					mBtnLight.startAnimation(animTranslate(
							0,
							(float) (r * Math.sin(2 * angle)),
							0,
							-(float) (r * (Math.cos(2 * angle))),
							mBtnLightTransX,
							mBtnLightTransY,
							0,
							0,
							mBtnLight,
							mSYSBtnAnimTranslateTime));
				} else {
					params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params2.setMargins(0, mBtnNetY, mBtnNetX, 0);
					mBtnLightTransX = mBtnNetX
							+ (int) (r * Math.sin(2 * angle));
					mBtnLightTransY = mBtnNetY
							- (int) (r * Math.cos(2 * angle));
					mBtnLight.setLayoutParams(params2);
					mBtnLight.setVisibility(View.VISIBLE);
					mBtnLight.startAnimation(animTranslate(
							0,
							-(float) (r * Math.sin(2 * angle)),
							0,
							-(float) (r * (Math.cos(2 * angle))),
							0,
							mBtnLightTransY,
							mBtnLightTransX,
							0,
							mBtnLight,
							mSYSBtnAnimTranslateTime));
				}

				int mBtnShockTransX;
				int mBtnShockTransY;
				params2 = (RelativeLayout.LayoutParams) mBtnShock
						.getLayoutParams();
				if (FloatWindowManager.isInleft(mContext)) {
					// 直角坐标系在左下角
					params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params2.setMargins(mBtnNetX, mBtnNetY, 0, 0);
					mBtnShockTransX = mBtnNetX
							+ (int) (r * Math.sin(3 * angle));
					mBtnShockTransY = mBtnNetY
							- (int) (r * Math.cos(3 * angle));
					mBtnShock.setLayoutParams(params2);
					mBtnShock.setVisibility(View.VISIBLE);
					mBtnShock.startAnimation(animTranslate(
							0,
							(float) (r * Math.sin(3 * angle)),
							0,
							-(float) (r * (Math.cos(3 * angle))),
							mBtnShockTransX,
							mBtnShockTransY,
							0,
							0,
							mBtnShock,
							mSYSBtnAnimTranslateTime));
				} else {
					params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params2.setMargins(0, mBtnNetY, mBtnNetX, 0);
					mBtnShockTransX = mBtnNetX
							+ (int) (r * Math.sin(3 * angle));
					mBtnShockTransY = mBtnNetY
							- (int) (r * Math.cos(3 * angle));
					mBtnShock.setLayoutParams(params2);
					mBtnShock.setVisibility(View.VISIBLE);
					mBtnShock.startAnimation(animTranslate(
							0,
							-(float) (r * Math.sin(3 * angle)),
							0,
							-(float) (r * (Math.cos(3 * angle))),
							0,
							mBtnShockTransY,
							mBtnShockTransX,
							0,
							mBtnShock,
							mSYSBtnAnimTranslateTime));
				}

				int mBtnCloseTransX;
				int mBtnCloseTransY;
				params2 = (RelativeLayout.LayoutParams) mBtnClose
						.getLayoutParams();
				if (FloatWindowManager.isInleft(mContext)) {
					// 直角坐标系在左下角
					params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params2.setMargins(mBtnNetX, mBtnNetY, 0, 0);
					mBtnCloseTransX = mBtnNetX
							+ (int) (r * Math.sin(4 * angle));
					mBtnCloseTransY = mBtnNetY
							- (int) (r * Math.cos(4 * angle));
					mBtnClose.setLayoutParams(params2);
					mBtnClose.setVisibility(View.VISIBLE);
					mBtnClose.startAnimation(animTranslate(
							0,
							(float) (r * Math.sin(4 * angle)),
							0,
							-(float) (r * (Math.cos(4 * angle))),
							mBtnCloseTransX,
							mBtnCloseTransY,
							0,
							0,
							mBtnClose,
							mSYSBtnAnimTranslateTime));
				} else {
					params2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					params2.setMargins(0, mBtnNetY, mBtnNetX, 0);
					mBtnCloseTransX = mBtnNetX
							+ (int) (r * Math.sin(4 * angle));
					mBtnCloseTransY = mBtnNetY
							- (int) (r * Math.cos(4 * angle));
					mBtnClose.setLayoutParams(params2);
					mBtnClose.setVisibility(View.VISIBLE);
					mBtnClose.startAnimation(animTranslate(
							0,
							-(float) (r * Math.sin(4 * angle)),
							0,
							-(float) (r * (Math.cos(4 * angle))),
							0,
							mBtnCloseTransY,
							mBtnCloseTransX,
							0,
							mBtnClose,
							mSYSBtnAnimTranslateTime));
				}
			}
			// Set after either layout, so later placement messages do nothing.
			updateSysButtonViewLocation = true;
		}
	}

	/**
	 * Looks up the four app buttons, shows the upgrade badge, aligns each button to the bubble's
	 * side and leaves them hidden with this view as listener; the vertical alignment is added
	 * later by updateAppButtonViewLocation.
	 */
	private void initAppFunctionMenu() {

		mLayoutAppFunction = (RelativeLayout) mView
				.findViewById(R.id.rl_app_function);
		mBtnMobo = (Button) mLayoutAppFunction.findViewById(R.id.btn_mobo);
		RelativeLayout.LayoutParams mBtnMoboParams = (RelativeLayout.LayoutParams) mBtnMobo
				.getLayoutParams();

		mBtnSettings = (Button) mLayoutAppFunction
				.findViewById(R.id.btn_settings);
		RelativeLayout.LayoutParams mBtnSettingsParams = (RelativeLayout.LayoutParams) mBtnSettings
				.getLayoutParams();

		mBtnSearch = (Button) mLayoutAppFunction.findViewById(R.id.btn_search);
		RelativeLayout.LayoutParams mBtnSearchParams = (RelativeLayout.LayoutParams) mBtnSearch
				.getLayoutParams();

		mBtnUpdate = (FrameLayout) mLayoutAppFunction
				.findViewById(R.id.btn_update);
		RelativeLayout.LayoutParams mBtnUpdateParams = (RelativeLayout.LayoutParams) mBtnUpdate
				.getLayoutParams();

		mTvUpdateNum = (TextView) mLayoutAppFunction
				.findViewById(R.id.tv_update_num);
		// Count read from the "KEY_UPGRADE_COUNT" preference, default 0; a positive count is shown
		// as the badge, zero or less hides it.
		int updateNum = PreferenceUtil.getInteger(getContext(),
				"KEY_UPGRADE_COUNT", 0);
		if (updateNum > 0) {
			mTvUpdateNum.setText(updateNum + "");
			mTvUpdateNum.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// 以上无红点显示
				boolean isShowNum = PreferenceUtil.getBoolean(mContext,
						"KEY_ICON_SHOW_NUM", true);// false为不使用
				if (isShowNum) {
					// Host call 10024 receives the count only on API 14 and above and only while
					// "KEY_ICON_SHOW_NUM" is true, its default.
					FloatWindowPlugin.callHostMethod(new Object[] { 10024, mContext, updateNum });
				}
			}
		} else {
			mTvUpdateNum.setVisibility(View.GONE);
		}

		// The horizontal rule matches the side the bubble hugs, so the margins set by the
		// placement methods are measured from that same edge.
		if (FloatWindowManager.isInleft(mContext)) {
			mBtnMoboParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			mBtnSettingsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			mBtnSearchParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			mBtnUpdateParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		} else {
			mBtnMoboParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			mBtnSettingsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			mBtnSearchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			mBtnUpdateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		mBtnMobo.setLayoutParams(mBtnMoboParams);
		// Hidden until the handler's placement message fans the buttons out.
		mBtnMobo.setVisibility(View.GONE);
		mBtnMobo.setOnClickListener(this);

		mBtnSettings.setLayoutParams(mBtnSettingsParams);
		mBtnSettings.setVisibility(View.GONE);
		mBtnSettings.setOnClickListener(this);

		mBtnSearch.setLayoutParams(mBtnSearchParams);
		mBtnSearch.setVisibility(View.GONE);
		mBtnSearch.setOnClickListener(this);

		mBtnUpdate.setLayoutParams(mBtnUpdateParams);
		mBtnUpdate.setVisibility(View.GONE);
		mBtnUpdate.setOnClickListener(this);
	}

	/**
	 * Looks up the five system toggles and gives each a background matching the current system
	 * state. The chosen drawable id is also stored as the view's tag, and the set* handlers read
	 * that tag as the toggle's state, so background and tag must always change together.
	 */
	private void initSysFunctionMenu() {

		mLayoutSysFunction = (RelativeLayout) mView
				.findViewById(R.id.rl_sys_function);
		mBtnNet = (Button) mLayoutSysFunction.findViewById(R.id.btn_net);
		RelativeLayout.LayoutParams mBtnNetParams = (RelativeLayout.LayoutParams) mBtnNet
				.getLayoutParams();
		if (SystemUtils.getNetEnableStatus(mContext)) {
			mBtnNet.setBackgroundResource(R.drawable.selector_float_window_net_enable_bg);
			mBtnNet.setTag(R.drawable.selector_float_window_net_enable_bg);
		} else {
			mBtnNet.setBackgroundResource(R.drawable.selector_float_window_net_disenable_bg);
			mBtnNet.setTag(R.drawable.selector_float_window_net_disenable_bg);
		}

		mBtnWifi = (Button) mLayoutSysFunction.findViewById(R.id.btn_wifi);
		RelativeLayout.LayoutParams mBtnWifiParams = (RelativeLayout.LayoutParams) mBtnWifi
				.getLayoutParams();
		if (SystemUtils.getWifiEnableStatus(mContext)) {
			mBtnWifi.setBackgroundResource(R.drawable.selector_float_window_wifi_enable_bg);
			mBtnWifi.setTag(R.drawable.selector_float_window_wifi_enable_bg);
		} else {
			mBtnWifi.setBackgroundResource(R.drawable.selector_float_window_wifi_disenable_bg);
			mBtnWifi.setTag(R.drawable.selector_float_window_wifi_disenable_bg);
		}

		mBtnLight = (Button) mLayoutSysFunction.findViewById(R.id.btn_light);
		RelativeLayout.LayoutParams mBtnLightParams = (RelativeLayout.LayoutParams) mBtnLight
				.getLayoutParams();
		// Precedence: automatic brightness wins over full brightness, which wins over any other
		// level.
		if (SystemUtils.isAutoLight(mContext)) {
			mBtnLight
					.setBackgroundResource(R.drawable.selector_float_window_light_auto_bg);
			mBtnLight
					.setTag(R.drawable.selector_float_window_light_auto_bg);
		} else if (SystemUtils.isFullBrightness(mContext)) {
			mBtnLight
					.setBackgroundResource(R.drawable.selector_float_window_light_max_bg);
			mBtnLight
					.setTag(R.drawable.selector_float_window_light_max_bg);
		} else {
			mBtnLight
					.setBackgroundResource(R.drawable.selector_float_window_light_user_bg);
			mBtnLight
					.setTag(R.drawable.selector_float_window_light_user_bg);
		}

		mBtnShock = (Button) mLayoutSysFunction.findViewById(R.id.btn_shock);
		RelativeLayout.LayoutParams mBtnShockParams = (RelativeLayout.LayoutParams) mBtnShock
				.getLayoutParams();
		// Vibration enabled wins over silent; in the remaining case the current ringer mode is
		// saved in SystemUtils.RINGER_MODE_USER before the off state is shown.
		if (SystemUtils.isShockEnable(mContext)) {
			mBtnShock.setBackgroundResource(R.drawable.selector_float_window_shock_enable_bg);
			mBtnShock.setTag(R.drawable.selector_float_window_shock_enable_bg);
		} else if (SystemUtils.getRingMode(mContext) == AudioManager.RINGER_MODE_SILENT) {
			mBtnShock.setBackgroundResource(R.drawable.selector_float_window_mute_bg);
			mBtnShock.setTag(R.drawable.selector_float_window_mute_bg);
		} else {
			SystemUtils.RINGER_MODE_USER = SystemUtils
					.getRingMode(mContext);
			mBtnShock
					.setBackgroundResource(R.drawable.selector_float_window_shock_disenable_bg);
			mBtnShock
					.setTag(R.drawable.selector_float_window_shock_disenable_bg);
		}

		mBtnClose = (Button) mLayoutSysFunction.findViewById(R.id.btn_close);
		RelativeLayout.LayoutParams mBtnCloseParams = (RelativeLayout.LayoutParams) mBtnClose
				.getLayoutParams();
		// Same side rule as the app buttons, so the toggles' margins are measured from the
		// bubble's edge too.
		if (FloatWindowManager.isInleft(mContext)) {
			mBtnNetParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			mBtnWifiParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			mBtnLightParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			mBtnShockParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			mBtnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		} else {
			mBtnNetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			mBtnWifiParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			mBtnLightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			mBtnShockParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			mBtnCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		mBtnNet.setLayoutParams(mBtnNetParams);
		mBtnNet.setVisibility(View.GONE);
		mBtnNet.setOnClickListener(this);

		mBtnWifi.setLayoutParams(mBtnWifiParams);
		mBtnWifi.setVisibility(View.GONE);
		mBtnWifi.setOnClickListener(this);

		mBtnLight.setLayoutParams(mBtnLightParams);
		mBtnLight.setVisibility(View.GONE);
		mBtnLight.setOnClickListener(this);

		mBtnShock.setLayoutParams(mBtnShockParams);
		mBtnShock.setVisibility(View.GONE);
		mBtnShock.setOnClickListener(this);

		mBtnClose.setLayoutParams(mBtnCloseParams);
		mBtnClose.setVisibility(View.GONE);
		mBtnClose.setOnClickListener(this);

	}

	/**
	 * A press that starts outside the disc's box returns to the small window; raw screen
	 * coordinates are compared with the box stored by setMenuArea. Returning true consumes every
	 * touch, so no event reaching this view is passed further up its hierarchy.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		default:
			break;
		case MotionEvent.ACTION_DOWN:
			// Before the first draw the box is all zeros, so nearly every press counts as outside.
			if (!isInMenuArea((int) event.getRawX(), (int) event.getRawY())) {
				openSmallFloatWindow();
			}
			break;

		}
		return true;
	}

	/**
	 * App shortcuts get a brief 1.2× pulse before their action; the toggles, the close button and
	 * the bubble act directly.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_memory_layout:
			// 加速
			clearMemory();
			break;
		case R.id.btn_mobo:
			// 返回桌面
			mBtnMobo.startAnimation(animScale(1.2f, 1.2f));
			showHome();
			break;
		case R.id.btn_settings:
			// 设置
			mBtnSettings.startAnimation(animScale(1.2f, 1.2f));
			showSysSettings();
			break;
		case R.id.btn_search:
			// 搜索
			mBtnSearch.startAnimation(animScale(1.2f, 1.2f));
			showSearch();
			break;
		case R.id.btn_update:
			// 升级
			mBtnUpdate.startAnimation(animScale(1.2f, 1.2f));
			showUpdate();
			break;
		case R.id.btn_net:
			// 网络
			setNet();
			break;
		case R.id.btn_wifi:
			// wifi
			setWifi();
			break;
		case R.id.btn_light:
			// 亮度
			setLight();
			break;
		case R.id.btn_shock:
			// 震动
			setShock();
			break;
		case R.id.btn_close:
			// 关闭
			showCloseDialog();
			break;
		}
	}

	public void openSmallFloatWindow() {
		// This panel is removed first; the small window is recreated only on the home screen and
		// only when no floating window is present.
		FloatWindowManager.removeBigFloatWindow(mContext);
		if (FloatWindowUtils.isHome(mContext)
				&& !FloatWindowManager.hasFloatWindow()) {// 桌面展示小悬浮窗
			FloatWindowManager.createSmallFloatWindow(mContext);
		}
	}

	private void showCloseDialog() {
		// Passes its UserAction constant to host call 10005, returns to the small window, then
		// shows FloatWindowDialog on the same context.
		FloatWindowPlugin.callHostMethod(new Object[] { 10005, mContext, UserAction.FLOAT_WINDOW_PANEL_CLOSE_DIALOG });
		openSmallFloatWindow();
		FloatWindowDialog dialog=new FloatWindowDialog(mContext);
		dialog.show();
	}

	private void showSysSettings() {
		// Like the other shortcuts, it hands its UserAction constant to host call 10005 and
		// returns to the small window before launching anything.
		FloatWindowPlugin.callHostMethod(new Object[] { 10005, mContext, UserAction.FLOAT_WINDOW_PANEL_SYS_SETTINGS });
		openSmallFloatWindow();
		try {
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// send() can throw CanceledException, which is only printed; the panel is already
			// closed by then.
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts a clear and its animation. Taps are ignored only while mClearMemoryFlag is set, from
	 * onClearEnd until the climb ends; during the countdown before onClearEnd the flag is clear,
	 * so another tap starts over from mStartMemory.
	 */
	private void clearMemory() {
		if (!mClearMemoryFlag) {
			FloatWindowPlugin.callHostMethod(new Object[] { 10005, mContext, UserAction.FLOAT_WINDOW_PANEL_ONE_KEY_CLEAR });
			// Lowered for the length of a clear and raised again when the climb finishes.
			FloatWindowPlugin.READ_MEMORY_FLAG = false;
			// The listener only records results and schedules the climb; setting the flag also
			// stops the countdown from scheduling further ticks.
			FloatWindowPlugin.callHostMethod(new Object[] { 10008, new OnMemoryListener() {

		        @Override
		        public void onClearEnd(int clearCount, float clearPercent, int killCount,
		                long clearSize) {
		            // A fresh percentage is read only when all three counts are nonzero; otherwise
		            // mEndMemory keeps its earlier value, which clearMemory sets to mStartMemory,
		            // so the figure climbs back to where it started.
		            if (clearCount != 0 && clearPercent != 0 && killCount != 0) {
						mEndMemory=(int) (100 * (Float) FloatWindowPlugin.callHostMethod(new Object[] { 10007,
								mContext }));
					}
		            mClearSize=clearSize;
		            mClearMemoryFlag = true;
		            // The climb begins one 70 ms tick after the result arrives.
		            mHandler.sendEmptyMessageDelayed(
		                    MSG_CLEAR_MEMORY_FINISH, clearDelayTime);
		        }
		    } });
			
			FloatWindowPlugin.callHostMethod(new Object[] { 10009, mContext });
			// Resets the animation state after both host calls: the countdown starts from
			// mStartMemory and, until a result comes in, the target equals the start.
			mClearMemoryFlag = false;
			mClearMemory = mStartMemory;
			mEndMemory = mStartMemory;
			// The first countdown tick runs 70 ms after the tap.
			mHandler.sendEmptyMessageDelayed(MSG_START_CLEAR_MEMORY,
					clearDelayTime);
		}
	}

	private void showHome() {
		FloatWindowPlugin.callHostMethod(new Object[] { 10005, mContext, UserAction.FLOAT_WINDOW_PANEL_APP_MAIN });
		openSmallFloatWindow();
	
		try {
			Intent intent = new Intent();
			String url = (String) FloatWindowPlugin.callHostMethod(new Object[] { 10025 });
			// A null or empty address from call 10025 opens MainActivity directly; otherwise call
			// 10019 builds the intent for that address and two boolean extras are added to it.
			if (TextUtils.isEmpty(url)) {
				intent.setClass(mContext, MainActivity.class);
			} else {
				// The host result is cast to Intent and used at once, so call 10019 must return a
				// non-null Intent here.
				intent = (Intent) FloatWindowPlugin.callHostMethod(new Object[] { 10019, mContext, url, false });
				intent.putExtra("isFromOutDesktop", true);
				intent.putExtra("isFromNotification", true);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	private void showSearch() {
		FloatWindowPlugin.callHostMethod(new Object[] { 10005, mContext, UserAction.FLOAT_WINDOW_PANEL_APP_SEARCH });
		openSmallFloatWindow();
		try {
			Intent intent = new Intent();
			intent.setClass(mContext, MainActivity.class);
			// MainActivity receives "act_id" set to MAINBUSINESS_EXT_START_SEARCH, 14, plus
			// "isFromOutDesktop".
			intent.putExtra("act_id", MAINBUSINESS_EXT_START_SEARCH);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isFromOutDesktop", true);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	private void showUpdate() {
		FloatWindowPlugin.callHostMethod(new Object[] { 10005, mContext, UserAction.FLOAT_WINDOW_PANEL_APP_UPDATE });
		openSmallFloatWindow();
		try {
			Intent intent = new Intent();
			intent.setClass(mContext, SoftUpgradedActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The key here is spelled "isFromOutSideDesktop", unlike the "isFromOutDesktop" used
			// by showHome and showSearch, so the receiving activity must read it under this name.
			intent.putExtra("isFromOutSideDesktop", true);// 来自悬浮窗的表示
			intent.putExtra("checkItem", 111);
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			pendingIntent.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles mobile data only when SystemUtils.isCanUseSim allows it; otherwise a toast reports
	 * the SIM as unusable and nothing changes. The tag picks the direction, and background, tag
	 * and system setting change together; a tag matching neither drawable changes nothing.
	 */
	private void setNet() {
		FloatWindowPlugin.callHostMethod(new Object[] { 10005, mContext, UserAction.FLOAT_WINDOW_PANEL_SYS_NET });
		if (SystemUtils.isCanUseSim(mContext)) {
			// The tag is unboxed to int, so it must already have been set by initSysFunctionMenu.
			int tag = (Integer) mBtnNet.getTag();
			if (tag == R.drawable.selector_float_window_net_disenable_bg) {
				mBtnNet.setBackgroundResource(R.drawable.selector_float_window_net_enable_bg);
				mBtnNet.setTag(R.drawable.selector_float_window_net_enable_bg);
				SystemUtils.setNetEnable(mContext, true);
			} else if (tag == R.drawable.selector_float_window_net_enable_bg) {
				mBtnNet.setBackgroundResource(R.drawable.selector_float_window_net_disenable_bg);
				mBtnNet.setTag(R.drawable.selector_float_window_net_disenable_bg);
				SystemUtils.setNetEnable(mContext, false);
			}
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.flow_window_sim_disable), 800).show();
		}
	}

	private void setWifi() {
		// Taps while Wi-Fi is mid-switch, enabling or disabling, are ignored; otherwise it flips
		// like setNet and only then calls host 10005, so ignored taps skip that call.
		if (SystemUtils.getWifiStatus(mContext) != WifiManager.WIFI_STATE_ENABLING
				&& SystemUtils.getWifiStatus(mContext) != WifiManager.WIFI_STATE_DISABLING) {
			int tag = (Integer) mBtnWifi.getTag();
			if (tag == R.drawable.selector_float_window_wifi_disenable_bg) {
				mBtnWifi.setBackgroundResource(R.drawable.selector_float_window_wifi_enable_bg);
				mBtnWifi.setTag(R.drawable.selector_float_window_wifi_enable_bg);
				SystemUtils.setWifiEnable(mContext, true);
			} else if (tag == R.drawable.selector_float_window_wifi_enable_bg) {
				mBtnWifi.setBackgroundResource(R.drawable.selector_float_window_wifi_disenable_bg);
				mBtnWifi.setTag(R.drawable.selector_float_window_wifi_disenable_bg);
				SystemUtils.setWifiEnable(mContext, false);
			}
			FloatWindowPlugin.callHostMethod(new Object[] { 10005, mContext, UserAction.FLOAT_WINDOW_PANEL_SYS_WIFI });
		}
	}

	private void setLight() {
		// Cycles auto → user → max → auto: leaving auto sets the default brightness with auto off,
		// user goes to 255 with auto off, and max restores the default brightness with auto back
		// on.
		FloatWindowPlugin.callHostMethod(new Object[] { 10005, mContext, UserAction.FLOAT_WINDOW_PANEL_SYS_LIGHT });
		int tag = (Integer) mBtnLight.getTag();
		if (tag == R.drawable.selector_float_window_light_auto_bg) {
			SystemUtils.setBrightness(mContext, SystemUtils.SCREEN_BRIGHTNESS_DEFAULT);
			SystemUtils.setAutoLight(mContext, false);
			mBtnLight.setBackgroundResource(R.drawable.selector_float_window_light_user_bg);
			mBtnLight.setTag(R.drawable.selector_float_window_light_user_bg);
		} else if (tag == R.drawable.selector_float_window_light_user_bg) {
			SystemUtils.setBrightness(mContext, 255);
			SystemUtils.setAutoLight(mContext, false);
			mBtnLight.setBackgroundResource(R.drawable.selector_float_window_light_max_bg);
			mBtnLight.setTag(R.drawable.selector_float_window_light_max_bg);
		} else if (tag == R.drawable.selector_float_window_light_max_bg) {
			SystemUtils.setBrightness(mContext, SystemUtils.SCREEN_BRIGHTNESS_DEFAULT);
			SystemUtils.setAutoLight(mContext, true);
			mBtnLight.setBackgroundResource(R.drawable.selector_float_window_light_auto_bg);
			mBtnLight.setTag(R.drawable.selector_float_window_light_auto_bg);
		}
	}

	private void setShock() {
		// Cycles off → vibrate → mute → off, following the tag set at creation or by the previous
		// tap.
		FloatWindowPlugin.callHostMethod(new Object[] { 10005, mContext, UserAction.FLOAT_WINDOW_PANEL_SYS_SHOCK });
		int tag = (Integer) mBtnShock.getTag();
		if (tag == R.drawable.selector_float_window_shock_disenable_bg) {// 关
			SystemUtils.setShockEnable(mContext, true);
			mBtnShock.setBackgroundResource(R.drawable.selector_float_window_shock_enable_bg);
			mBtnShock.setTag(R.drawable.selector_float_window_shock_enable_bg);
		} else if (tag == R.drawable.selector_float_window_shock_enable_bg) {// 开
			SystemUtils.setMuteEnable(mContext, true);
			mBtnShock.setBackgroundResource(R.drawable.selector_float_window_mute_bg);
			mBtnShock.setTag(R.drawable.selector_float_window_mute_bg);
		} else if (tag == R.drawable.selector_float_window_mute_bg) {// 静音
			SystemUtils.setShockEnable(mContext, false);
			mBtnShock.setBackgroundResource(R.drawable.selector_float_window_shock_disenable_bg);
			mBtnShock.setTag(R.drawable.selector_float_window_shock_disenable_bg);
		}
	}

	/**
	 * Scales from 1 to the given factor about the view's centre over 250 ms; without fill-after
	 * the view returns to its normal size when it ends.
	 */
	private Animation animScale(float toX, float toY) {
		Animation animation = new ScaleAnimation(1f, toX, 1f, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setInterpolator(mContext, android.R.anim.accelerate_decelerate_interpolator);
		animation.setDuration(250);
		animation.setFillAfter(false);
		return animation;
	}

	/**
	 * The slide only moves where the view is drawn; its layout position is still its start
	 * margins. When it ends, the listener writes the end margins in (left, top, right, bottom)
	 * order into the view's layout params and clears the animation, so the view stays at the end
	 * point and takes clicks there. Callers set the start params first, because the params object
	 * captured here is the one they just set.
	 */
	private Animation animTranslate(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, final int left, final int top,
			final int right, final int bottom, final View view, long fillTime) {
		Animation animation = new TranslateAnimation(fromXDelta, toXDelta,
				fromYDelta, toYDelta);
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
				.getLayoutParams();
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				params.setMargins(left, top, right, bottom);
				view.setLayoutParams(params);
				view.clearAnimation();
			}
		});
		animation.setDuration(fillTime);
		return animation;
	}

	/**
	 * A back key press returns to the small window; the event still continues to the default
	 * dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				openSmallFloatWindow();
			}
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * From API 13 the configuration carries screenHeightDp; when it differs from the value stored
	 * in SystemUtils.lastBigHeightDp, that value is updated and
	 * FloatWindowManager.removeFloatWindow is called, since the panel's sizes were fixed from the
	 * screen size in init.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			if (SystemUtils.lastBigHeightDp != newConfig.screenHeightDp) {
				SystemUtils.lastBigHeightDp = newConfig.screenHeightDp;
				FloatWindowManager.removeFloatWindow(mContext);
			}
		}
	}

	/**
	 * Stores the disc's box; isInMenuArea tests it inclusively on all four sides.
	 */
	private void setMenuArea(int left, int top, int right, int bottom) {
		mMenuLeft = left;
		mMenuTop = top;
		mMenuRight = right;
		mMenuBottom = bottom;
	}

	private boolean isInMenuArea(int x, int y) {
		boolean ret = false;
		if ((x >= mMenuLeft && x <= mMenuRight)
				&& (y >= mMenuTop && y <= mMenuBottom)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that builds this
	 * view; every placement and clear step below runs there in posting order.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Placement messages carry no data; the placement methods read onSide as it stands
			// when the message is handled.
			case MSG_UPDATE_APP_BUTTON_VIEW_LOCATION:
				updateAppButtonViewLocation(onSide);
				break;
			case MSG_UPDATE_SYS_BUTTON_VIEW_LOCATION:
				updateSysButtonViewLocation(onSide);
				break;
			case MSG_UPDATE_MEMORY_VIEW_LOCATION:
				updateMemoryViewLocation();
				break;
			// First countdown tick. It fixes the step for the rest of the clear from the starting
			// value and takes 1 off: starting at 60 the step is 3, the figure shows 59, then 56,
			// 53 and so on.
			case MSG_START_CLEAR_MEMORY:
				if(mClearMemory>0){
					if (mClearMemory < clearChangeTimes) {
						clearDurNum = 1;
					} else {
						clearDurNum = mClearMemory / clearChangeTimes;
					}
					mClearMemory -= 1;
					if (mClearMemory < 0) {
						mClearMemory = 0;
					}
					mTvMemory.setText((int) (mClearMemory) + "%");
					// During the countdown the wave uses a 4.2 dp zoom and a 0.12 offset.
					mWaveMemory
							.setY_zoom(FloatWindowUtils.dp2px(getContext(), 4.2f));
					mWaveMemory.setAnimOffset(0.12f);
					mWaveMemory.setProgress((int) (mClearMemory));
					// Keeps ticking every 70 ms until onClearEnd sets the flag; from 60 the
					// countdown reaches 2 after 19 more ticks and is clamped to 0 on the next.
					if (!mClearMemoryFlag) {
						mHandler.sendEmptyMessageDelayed(MSG_CLEAR_MEMORY,
								clearDelayTime);
					}
				}
				break;
			case MSG_CLEAR_MEMORY:
				// Once the figure reaches 0 no tick reschedules, so the display rests at 0 until
				// the climb message arrives.
				if(mClearMemory>0){
					mClearMemory -= clearDurNum;
					if (mClearMemory < 0) {
						mClearMemory = 0;
					}
					mTvMemory.setText((int) (mClearMemory) + "%");
					mWaveMemory
							.setY_zoom(FloatWindowUtils.dp2px(getContext(), 4.2f));
					mWaveMemory.setAnimOffset(0.12f);
					mWaveMemory.setProgress((int) (mClearMemory));
					if (!mClearMemoryFlag) {
						mHandler.sendEmptyMessageDelayed(MSG_CLEAR_MEMORY,
								clearDelayTime);
					}
				}
				break;
			case MSG_CLEAR_MEMORY_FINISH:

				// Climbs toward mEndMemory by the same step and clamps at it: from 20 with step 3
				// and end 45 it shows 23, 26, … 44, then 45. If the countdown stopped above the
				// end, the else branch runs at once and the figure stays where the countdown left
				// it.
				if (mClearMemory < mEndMemory) {
					mClearMemory += clearDurNum;
					if (mClearMemory > mEndMemory) {
						mClearMemory = mEndMemory;
					}
					mTvMemory.setText((int) (mClearMemory) + "%");
					mWaveMemory.setY_zoom(WaveView.default_y_zoom);
					mWaveMemory.setAnimOffset(0.12f);
					mWaveMemory.setProgress((int) (mClearMemory));
					mHandler.sendEmptyMessageDelayed(MSG_CLEAR_MEMORY_FINISH,
							clearDelayTime);
				} else {
					// End of a clear: the flag is cleared so the bubble accepts taps again, the
					// wave returns to its default zoom with a 0.10 offset, and READ_MEMORY_FLAG is
					// raised again.
					mClearMemoryFlag = false;
					mWaveMemory.setAnimOffset(0.10f);
					mWaveMemory.setY_zoom(WaveView.default_y_zoom);
					FloatWindowPlugin.READ_MEMORY_FLAG = true;
					// A positive size is formatted into the cleared message; zero or less shows
					// the nothing-to-clear text instead.
					if(mClearSize>0){
					FloatWindowManager
                    .showToast(
                            mContext,
                            FloatWindowUtils.formatDataSize(mClearSize) + " "
                                    + mContext.getString(R.string.flow_window_memory_clear_message),
                            800);
					}else {
						FloatWindowManager
                        .showToast(
                                mContext,
                               mContext.getString(R.string.memory_nothing_clear),
                                800);
					}
				}
				break;
			}
		}
	};

}
