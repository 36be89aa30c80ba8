/*
 * Draws a horizontal progress bar as two lines, reached and unreached, with the progress value and
 * % between them. Styling comes from the HorizontalProgressBarWithNumber attributes, with the
 * field values as fallbacks. onMeasure stores the usable width in mRealWidth, which onDraw relies
 * on, so drawing needs a measure pass first. onDraw splits that width by progress over max and
 * leaves room for the label.
 */
package com.ralveria.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.ralveria.activity.R;

/**
 * 水平进度条：画已完成、未完成两段进度，中间显示“NN%”。
 */
public class HorizontalProgressBar extends ProgressBar {
	/**
	 * The value of the text visibility attribute that means the label is drawn; any other value
	 * hides it.
	 */
	private static final int VISIBLE = 0;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mTextColor = 0xFFFF8800;
	private int mTextSize = sp2px(10);
	private int mTextOffset = dp2px(10);
	private int mReachedBarHeight = dp2px(2);
	private int mReachedBarColor = 0xFFFF8800;
	private int mUnReachedBarColor = 0xFFD3D6DA;
	private int mUnReachedBarHeight = dp2px(2);
	private boolean mIfDrawText = true;
	/** 进度条可画的宽度 */
	private int mRealWidth;

	public HorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.HorizontalProgressBarWithNumber);
		mTextColor = a.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color,
				mTextColor);
		mTextSize = (int) a.getDimension(
				R.styleable.HorizontalProgressBarWithNumber_progress_text_size, mTextSize);
		mReachedBarColor = a.getColor(
				R.styleable.HorizontalProgressBarWithNumber_progress_reached_color,
				mReachedBarColor);
		mUnReachedBarColor = a.getColor(
				R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color,
				mUnReachedBarColor);
		mReachedBarHeight = (int) a.getDimension(
				R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height,
				mReachedBarHeight);
		mUnReachedBarHeight = (int) a.getDimension(
				R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height,
				mUnReachedBarHeight);
		mTextOffset = (int) a.getDimension(
				R.styleable.HorizontalProgressBarWithNumber_progress_text_offset, mTextOffset);
		mIfDrawText = a.getInt(
				R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility,
				VISIBLE) == VISIBLE;
		a.recycle();
		// The text size is set on the paint here because onMeasure uses it to work out the text
		// height.
		mPaint.setTextSize(mTextSize);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// Without an exact height, the view is as tall as the larger of the thicker bar and
			// the text line, plus vertical padding.
			float textHeight = mPaint.descent() - mPaint.ascent();
			height = (int) (getPaddingTop() + getPaddingBottom()
					+ Math.max(Math.max(mReachedBarHeight, mUnReachedBarHeight), textHeight));
		}
		setMeasuredDimension(width, height);
		mRealWidth = width - getPaddingLeft() - getPaddingRight();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.save();
		// The origin moves to the left padding and the vertical middle, so both lines are drawn at
		// y = 0.
		canvas.translate(getPaddingLeft(), getHeight() / 2);

		boolean noNeedUnreached = false;
		// A max of 0 gives a ratio of 0 instead of dividing by zero.
		float radio = getMax() > 0 ? getProgress() * 1.0f / getMax() : 0;
		float progressPosX = mRealWidth * radio;
		String text = getProgress() + "%";
		float textWidth = mIfDrawText ? mPaint.measureText(text) : 0;
		// Half of descent plus ascent is negative, so drawing at -textHeight centers the text
		// vertically on the bar.
		float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;

		// Example: width 200, text width 30, progress 90 of 100 gives x = 180; since 180 + 30 >
		// 200, x becomes 170 and the unreached line is skipped.
		if (progressPosX + textWidth > mRealWidth) {
			progressPosX = mRealWidth - textWidth;
			noNeedUnreached = true;
		}

		// 已完成部分
		float endX = progressPosX - mTextOffset / 2;
		// mTextOffset / 2 uses integer division and leaves a gap on each side of the text; with an
		// offset of 10, the reached line stops 5 px before the text.
		if (endX > 0) {
			mPaint.setColor(mReachedBarColor);
			mPaint.setStrokeWidth(mReachedBarHeight);
			canvas.drawLine(0, 0, endX, 0, mPaint);
		}
		// 百分比文字
		if (mIfDrawText) {
			mPaint.setColor(mTextColor);
			canvas.drawText(text, progressPosX, -textHeight, mPaint);
		}
		// 未完成部分
		if (!noNeedUnreached) {
			float start = progressPosX + mTextOffset / 2 + textWidth;
			mPaint.setColor(mUnReachedBarColor);
			mPaint.setStrokeWidth(mUnReachedBarHeight);
			canvas.drawLine(start, 0, mRealWidth, 0, mPaint);
		}
		canvas.restore();
	}

	private int dp2px(int dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				getResources().getDisplayMetrics());
	}

	private int sp2px(int spVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
				getResources().getDisplayMetrics());
	}
}
