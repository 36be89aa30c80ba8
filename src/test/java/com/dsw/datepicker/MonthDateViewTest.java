/*
 * A Robolectric test of MonthDateView. It steps back past January to check that the year rolls
 * over with one-based months and that the date label follows. It then lays the view out at 700 by
 * 600, taps the cell of the 15th and then an empty cell, and counts the date-click callbacks.
 */
package com.dsw.datepicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonthDateViewTest {
	/**
	 * Incremented by the date-click callback; the last tap checks that it stays at one.
	 */
	private int clicks;

	@Test
	public void monthsAreOneBasedAndATapSelectsTheDay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MonthDateView view = new MonthDateView(activity, null);
		TextView date = new TextView(activity);
		TextView week = new TextView(activity);
		view.setTextView(date, week);
		view.setDateClick(() -> clicks++);

		Calendar today = Calendar.getInstance();
		// getmSelMonth is one-based, so it equals Calendar's zero-based month plus one.
		assertEquals(today.get(Calendar.MONTH) + 1, view.getmSelMonth());
		// MONTH+1 steps back from the current month reach December of last year; for example, in
		// March (MONTH 2) three clicks land on December.
		for (int i = 0; i <= today.get(Calendar.MONTH); i++) {
			view.onLeftClick();
		}
		assertEquals(today.get(Calendar.YEAR) - 1, view.getmSelYear());
		assertEquals(12, view.getmSelMonth());
		assertEquals(view.getmSelYear() + "年12月", date.getText().toString());
		// One step forward from December wraps to January of the current year.
		view.onRightClick();
		assertEquals(today.get(Calendar.YEAR), view.getmSelYear());
		assertEquals(1, view.getmSelMonth());

		// 7 columns of 100 px, 6 rows of 100 px; the 15th sits in column (15 + first weekday - 1) % 7
		view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 700, 600);
		view.draw(new Canvas(Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888)));
		Calendar first = Calendar.getInstance();
		first.set(view.getmSelYear(), 0, 1);
		// DAY_OF_WEEK is 1 for Sunday, so the 1st is at index DAY_OF_WEEK-1 and the 15th 14 cells
		// later; for example, a Wednesday first (4) gives cell 17, which is column 3, row 2,
		// tapped at 350,250.
		int cell = 15 + first.get(Calendar.DAY_OF_WEEK) - 2;
		tap(view, (cell % 7) * 100 + 50, (cell / 7) * 100 + 50);
		assertEquals(15, view.getmSelDay());
		assertEquals(1, clicks);

		// By the same formula January's 31st is at cell 36 at most, so the bottom-right cell 41
		// holds no day and must not fire the callback.
		tap(view, 650, 550);
		assertEquals("an empty cell selects nothing", 1, clicks);
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time go straight to onTouchEvent, bypassing
		// dispatch.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}
}
