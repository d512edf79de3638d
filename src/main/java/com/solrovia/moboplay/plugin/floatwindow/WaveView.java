/*
 * Draws two filled sine waves whose mean line sits at a height set by a 0..100 progress. The
 * second-colour wave is half a wavelength out of phase and is drawn first, so the other wave
 * covers it. A self-reposting Runnable advances a shared phase every 30 ms. It is started in
 * onAttachedToWindow and removed in onDetachedFromWindow, so the waves move only while the view is
 * attached. onDraw rebuilds both paths from the phase, the progress and the amplitude on every
 * frame.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Memory bubble of the panel: two sine waves filled from the level down, the below wave behind the
 * above wave, moving while the view is attached to a window.
 */
public class WaveView extends View {
	/**
	 * Resting wave height in px.
	 */
	public static int default_y_zoom = 8;

	private final long mFrameDelay = 30;// ms

	private Paint mAbovePaint = new Paint();
	private Paint mBelowPaint = new Paint();
	private Path mAbovePath = new Path();
	private Path mBelowPath = new Path();

	private int mProgress;// 0..100
	private float mY_zoom = default_y_zoom;
	private float mAnimOffset = 0.10f;// phase step per frame
	private float mPhase = 0;

	private Runnable mWaveRunnable = new Runnable() {
		@Override
		public void run() {
			// Each frame adds 0.10 rad, wrapped into 0..2π, so one full wave passes in about 63
			// frames, roughly 1.9 s at 30 ms.
			mPhase = (float) ((mPhase + mAnimOffset) % (2 * Math.PI));
			invalidate();
			// The Runnable posts itself again, so the loop only ends through removeCallbacks.
			postDelayed(this, mFrameDelay);
		}
	};

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
		int aboveColor = a.getColor(R.styleable.WaveView_above_wave_color, Color.WHITE);
		int belowColor = a.getColor(R.styleable.WaveView_blow_wave_color, Color.LTGRAY);
		mProgress = a.getInt(R.styleable.WaveView_progress, 0);
		a.recycle();

		mAbovePaint.setColor(aboveColor);
		mAbovePaint.setStyle(Paint.Style.FILL);
		mAbovePaint.setAntiAlias(true);
		mBelowPaint.setColor(belowColor);
		mBelowPaint.setStyle(Paint.Style.FILL);
		mBelowPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		// The level is measured from the top: height 200 with progress 30 gives 140 px.
		float level = height * (100 - mProgress) / 100f;
		// one wave length across the view
		double omega = 2 * Math.PI / width;

		mAbovePath.reset();
		mBelowPath.reset();
		// Each path starts at the bottom-left, follows its wave, then goes to the bottom-right and
		// closes, so the fill covers everything under the curve.
		mAbovePath.moveTo(0, height);
		mBelowPath.moveTo(0, height);
		for (int x = 0; x <= width; x++) {
			mAbovePath.lineTo(x, level + (float) (mY_zoom * Math.sin(omega * x + mPhase)));
			// the below wave runs half a wave behind
			mBelowPath.lineTo(x, level + (float) (mY_zoom * Math.sin(omega * x + mPhase + Math.PI)));
		}
		mAbovePath.lineTo(width, height);
		mBelowPath.lineTo(width, height);
		mAbovePath.close();
		mBelowPath.close();

		canvas.drawPath(mBelowPath, mBelowPaint);
		canvas.drawPath(mAbovePath, mAbovePaint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing any pending run first keeps a second attach from starting two loops at once.
		removeCallbacks(mWaveRunnable);
		postDelayed(mWaveRunnable, mFrameDelay);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mWaveRunnable);
		super.onDetachedFromWindow();
	}

	/**
	 * Fill level in percent.
	 */
	public void setProgress(int progress) {
		mProgress = progress;
		postInvalidate();
	}

	/**
	 * Wave height in px.
	 */
	public void setY_zoom(float y_zoom) {
		// No redraw is requested here; while attached, the frame loop picks up the new height
		// within 30 ms.
		mY_zoom = y_zoom;
	}

	public void setAnimOffset(float animOffset) {
		mAnimOffset = animOffset;
	}
}
