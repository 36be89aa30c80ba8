/*
 * Draws one month as a grid of 6 rows by 7 columns that starts on Sunday. It marks the selected
 * day, today and every day that matches the receipt list, and a tap selects a day. The selection
 * (mSelYear, mSelMonth, mSelDay) changes only through setSelectYearMonth, which normalizes the
 * month, clamps the day and refreshes any attached TextViews; each public caller then calls
 * invalidate to redraw. onDraw rebuilds daysString, the map from cell to day, and doClickAction
 * reads that map, so a tap resolves against the layout of the latest draw.
 */
package com.dsw.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.ralveria.adapter.Cannderinfor;

import java.util.Calendar;
import java.util.List;

/**
 * 月历：按周日到周六画出一个月的日期，标出有回款的日子，点击某天选中它。
 */
public class MonthDateView extends View {
	/**
	 * Seven columns, Sunday first, matching DAY_OF_WEEK - 1.
	 */
	private static final int NUM_COLUMNS = 7;
	/**
	 * Six rows always suffice: a 31-day month that starts on Saturday puts its last day at index 6
	 * + 31 - 1 = 36, which is row 5.
	 */
	private static final int NUM_ROWS = 6;
	/**
	 * Indexed by DAY_OF_WEEK - 1, so index 0 is Sunday.
	 */
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static final int DAY_COLOR = 0xFF333333;
	private static final int SELECT_DAY_COLOR = 0xFFFFFFFF;
	private static final int SELECT_BG_COLOR = 0xFFFF8800;
	private static final int CURRENT_COLOR = 0xFFFF8800;
	private static final int THING_COLOR = 0xFFFF4444;

	/**
	 * Today's date, read once in the constructor; used for the today highlight and by
	 * setTodayToView.
	 */
	private int mCurrYear, mCurrMonth, mCurrDay;
	/** 选中的年、月（0起，同Calendar）、日 */
	private int mSelYear, mSelMonth, mSelDay;
	/**
	 * Cell size in pixels, set in onDraw; it stays 0 until the first draw, and doClickAction
	 * checks for that.
	 */
	private int mColumnSize, mRowSize;
	/** 每个格子里的日期，0表示空格 */
	private int[][] daysString;
	/**
	 * hasThing matches each entry by getReceipt_Date against the day number alone; null marks no
	 * day.
	 */
	private List<Cannderinfor> daysHasThingList;
	private DateClick dateClick;
	private TextView tv_date, tv_week;

	/**
	 * A down and an up that are closer than this on both axes count as a tap.
	 */
	private final int mTouchSlop;
	private float downX, downY;

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		Calendar calendar = Calendar.getInstance();
		mCurrYear = calendar.get(Calendar.YEAR);
		mCurrMonth = calendar.get(Calendar.MONTH);
		mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
		// No TextView is attached yet, so setInfo changes nothing here; setTextView fills the
		// views later.
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// For AT_MOST or UNSPECIFIED the height becomes 6 rows of 40dp, 240dp in all, whatever the
		// parent offers.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// 没有指定高度时每行40dp
			height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					40 * NUM_ROWS, getResources().getDisplayMetrics());
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer division leaves the remainder unused at the right and bottom, e.g. 1080 / 7 =
		// 154, with 2 px left over.
		mColumnSize = getWidth() / NUM_COLUMNS;
		mRowSize = getHeight() / NUM_ROWS;
		// A fresh array on each draw, so no day from the previously shown month is left in a cell.
		daysString = new int[NUM_ROWS][NUM_COLUMNS];
		Calendar calendar = Calendar.getInstance();
		calendar.set(mSelYear, mSelMonth, 1);
		// DAY_OF_WEEK runs 1 (Sunday) to 7, so this is the column of day 1, from 0 to 6.
		int weekOfFirstDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		float radius = Math.min(mColumnSize, mRowSize) * 0.4f;

		for (int day = 1; day <= monthDays; day++) {
			// Example: a month starting on Wednesday gives weekOfFirstDay 3, so day 1 lands at
			// index 3 (row 0, column 3) and day 5 at index 7 (row 1, column 0).
			int column = (day + weekOfFirstDay - 1) % NUM_COLUMNS;
			int row = (day + weekOfFirstDay - 1) / NUM_COLUMNS;
			daysString[row][column] = day;
			float centerX = mColumnSize * column + mColumnSize / 2f;
			float centerY = mRowSize * row + mRowSize / 2f;
			String dayString = String.valueOf(day);

			// This branch is checked first, so a selected day that is also today is drawn as
			// selected.
			if (day == mSelDay) {
				// 选中的日子画实心圆
				mPaint.setColor(SELECT_BG_COLOR);
				canvas.drawCircle(centerX, centerY, radius, mPaint);
				mPaint.setColor(SELECT_DAY_COLOR);
			} else if (mSelYear == mCurrYear && mSelMonth == mCurrMonth && day == mCurrDay) {
				mPaint.setColor(CURRENT_COLOR);
			} else {
				mPaint.setColor(DAY_COLOR);
			}
			// Subtracting half the text width centers the digits horizontally in the cell.
			float textX = centerX - mPaint.measureText(dayString) / 2;
			// ascent is negative, so subtracting half of ascent + descent puts the middle of the
			// glyphs on centerY.
			float textY = centerY - (mPaint.ascent() + mPaint.descent()) / 2;
			canvas.drawText(dayString, textX, textY, mPaint);

			// Drawn after the text, as a dot 0.7 radius below the center with 1/8 of the radius.
			if (hasThing(day)) {
				// 有回款的日子在下方画一个小圆点
				mPaint.setColor(THING_COLOR);
				canvas.drawCircle(centerX, centerY + radius * 0.7f, radius / 8, mPaint);
			}
		}
	}

	private boolean hasThing(int day) {
		if (daysHasThingList == null) {
			return false;
		}
		for (Cannderinfor info : daysHasThingList) {
			if (info.getReceipt_Date() == day) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only DOWN and UP are handled; returning true on DOWN is what makes the view receive the
		// UP.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			float upY = event.getY();
			// A drag of mTouchSlop or more on either axis is not a tap.
			if (Math.abs(upX - downX) < mTouchSlop && Math.abs(upY - downY) < mTouchSlop) {
				doClickAction((int) upX, (int) upY);
			}
			break;
		}
		return true;
	}

	/**
	 * 点中某个格子：有日期就选中并回调
	 */
	private void doClickAction(int x, int y) {
		// Ignores taps before the first draw has set the grid and cell sizes.
		if (daysString == null || mColumnSize == 0 || mRowSize == 0) {
			return;
		}
		// A tap in the leftover strip at the bottom can give row 6, which the bounds check
		// rejects.
		int row = y / mRowSize;
		int column = x / mColumnSize;
		if (row < 0 || row >= NUM_ROWS || column < 0 || column >= NUM_COLUMNS
				|| daysString[row][column] == 0) {
			return;
		}
		// Keeps the shown year and month and changes only the day.
		setSelectYearMonth(mSelYear, mSelMonth, daysString[row][column]);
		invalidate();
		// Calls the listener set by setDateClick after the redraw is requested.
		dateClick.onClickOnDate();
	}

	/**
	 * 设置选中的日期，日超过当月天数时取当月最后一天
	 */
	private void setSelectYearMonth(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient, so month -1 or 12 rolls into the neighboring year, e.g. (2024, 12,
		// 1) becomes January 2025.
		calendar.set(year, month, 1);
		mSelYear = calendar.get(Calendar.YEAR);
		mSelMonth = calendar.get(Calendar.MONTH);
		// Clamps the day to the month's length, e.g. the 31st kept across a move to February
		// becomes the 28th or 29th.
		mSelDay = Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		setInfo();
	}

	/**
	 * 更新显示年月和星期的TextView
	 */
	private void setInfo() {
		if (tv_date != null) {
			// The month is stored 0-based, so 1 is added for display.
			tv_date.setText(mSelYear + "年" + (mSelMonth + 1) + "月");
		}
		if (tv_week != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(mSelYear, mSelMonth, mSelDay);
			// The weekday is recomputed from the selected date each time.
			tv_week.setText(WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		}
	}

	/**
	 * 上一个月
	 */
	public void onLeftClick() {
		// From January, month -1 rolls back to December of the previous year inside
		// setSelectYearMonth; the day is kept if it fits.
		setSelectYearMonth(mSelYear, mSelMonth - 1, mSelDay);
		invalidate();
	}

	/**
	 * 下一个月
	 */
	public void onRightClick() {
		setSelectYearMonth(mSelYear, mSelMonth + 1, mSelDay);
		invalidate();
	}

	/**
	 * 回到今天
	 */
	public void setTodayToView() {
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
		invalidate();
	}

	public void setTextView(TextView tv_date, TextView tv_week) {
		this.tv_date = tv_date;
		this.tv_week = tv_week;
		// Fills the new views with the current selection at once.
		setInfo();
	}

	public void setDaysHasThingList(List<Cannderinfor> daysHasThingList) {
		this.daysHasThingList = daysHasThingList;
		// Redraws so the receipt dots follow the new list.
		invalidate();
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	public int getmSelYear() {
		return mSelYear;
	}

	/**
	 * @return 选中的月份，1-12
	 */
	public int getmSelMonth() {
		// Converts the 0-based Calendar month to 1 through 12.
		return mSelMonth + 1;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	/**
	 * 点击日期的回调
	 */
	public interface DateClick {
		void onClickOnDate();
	}
}
