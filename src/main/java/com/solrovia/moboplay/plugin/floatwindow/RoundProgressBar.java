/*
 * Custom View that draws a progress ring: an optional background circle, then a progress arc or
 * pie wedge starting at the top, then an integer percent centred in the view. Colours, sizes, max
 * and style come from the RoundProgressBar styleable attributes, read once in the constructor.
 * Each setter changes one field and calls postInvalidate. onDraw reuses one Paint and one RectF
 * for every part, so it resets style, width and colour before drawing each part.
 */
package com.solrovia.moboplay.plugin.floatwindow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress ring of the small icon: a ring, the progress drawn over it from the top, and the
 * percent in the middle.
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint mPaint = new Paint();
	private RectF mOval = new RectF();

	private int mRoundColor;// 圆环颜色, 0 不画
	private int mRoundProgressColor;// 进度颜色
	private float mRoundWidth;// 圆环宽度
	private int mTextColor;
	private float mTextSize;
	private int mMax;
	private int mProgress;
	private boolean mTextIsDisplayable;
	private int mStyle;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Defaults used when an attribute is absent: grey ring, green progress, width 5 px, white 15
	 * px text, max 100, text shown and STROKE style.
	 */
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.GRAY);
		mRoundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		mTextColor = a.getColor(R.styleable.RoundProgressBar_roundProgresstextColor, Color.WHITE);
		mTextSize = a.getDimension(R.styleable.RoundProgressBar_roundProgresstextSize, 15);
		mMax = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		mTextIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		mStyle = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		// Half the stroke width is taken off the radius so the ring stays inside the view; a
		// 100x80 view with width 5 gives centre (50, 40) and radius 37.5.
		float radius = Math.min(centreX, centreY) - mRoundWidth / 2;
		mOval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);

		// 圆环
		if (mRoundColor != 0) {
			mPaint.setColor(mRoundColor);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mRoundWidth);
			canvas.drawCircle(centreX, centreY, radius, mPaint);
		}

		// 进度, 从顶部顺时针
		if (mProgress > 0) {
			// Progress maps linearly to degrees: with max 100, progress 25 sweeps 90 degrees, from
			// -90 to 0.
			float sweep = 360f * mProgress / mMax;
			mPaint.setColor(mRoundProgressColor);
			mPaint.setStrokeWidth(mRoundWidth);
			// FILL draws a pie wedge through the centre (useCenter true); any other style draws
			// only the arc along the ring.
			if (mStyle == FILL) {
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawArc(mOval, -90, sweep, true, mPaint);
			} else {
				mPaint.setStyle(Paint.Style.STROKE);
				canvas.drawArc(mOval, -90, sweep, false, mPaint);
			}
		}

		// 百分比
		if (mTextIsDisplayable) {
			// The int cast truncates, so progress 2 of max 3 reads 66%.
			String text = (int) (100f * mProgress / mMax) + "%";
			mPaint.setStyle(Paint.Style.FILL);
			// The shared paint still carries the ring's stroke width and style, so both are reset
			// before the text is drawn.
			mPaint.setStrokeWidth(0);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(mTextSize);
			float textWidth = mPaint.measureText(text);
			// ascent is negative, so subtracting half of ascent plus descent moves the baseline
			// down until the glyphs sit centred on centreY.
			canvas.drawText(text, centreX - textWidth / 2,
					centreY - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}

	public void setCircleColor(int color) {
		mRoundColor = color;
		postInvalidate();
	}

	public void setTextDisplayable(boolean displayable) {
		mTextIsDisplayable = displayable;
		postInvalidate();
	}

	/**
	 * Clamped to 0..max.
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > mMax) {
			progress = mMax;
		}
		mProgress = progress;
		// postInvalidate lets this setter be called off the UI thread.
		postInvalidate();
	}
}
