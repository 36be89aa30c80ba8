/*
 * Exercises XListView on its own inside a bare Activity. setUp gives the list three items, counts
 * the listener's refresh and load-more calls, and lays it out at 480×800 so that its header and
 * footer exist as child views. The tests feed touch events straight to onTouchEvent and tap the
 * footer, then check the two counters.
 */
package com.ralveria.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private XListView list;
	/**
	 * Listener call counts. JUnit makes a new instance for each test, so both start at 0.
	 */
	private int refreshes, loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		// Measuring and laying out are needed before getChildAt can return the header and footer
		// views.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private void touch(int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event goes straight to onTouchEvent at x 100, with the down time equal to the event
		// time.
		list.onTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
	}

	@Test
	public void headerRowShiftsItemPositionsByOne() {
		// Three items plus the header and footer rows make 5, and the header shifts "a" to
		// position 1.
		assertEquals(5, list.getCount());
		assertEquals("a", list.getItemAtPosition(1));
		assertEquals("c", list.getItemAtPosition(3));
	}

	@Test
	public void pullingDownPastTheHeaderRefreshesOnce() {
		assertEquals("the header stays collapsed until pulled", 0, list.getChildAt(0).getHeight());
		touch(MotionEvent.ACTION_DOWN, 0);
		touch(MotionEvent.ACTION_MOVE, 20);
		touch(MotionEvent.ACTION_UP, 20);
		assertEquals("a short pull does not refresh", 0, refreshes);

		touch(MotionEvent.ACTION_DOWN, 0);
		// Pulls down in 50-pixel steps to 600, far past the 20-pixel pull above, before releasing.
		for (int y = 50; y <= 600; y += 50) {
			touch(MotionEvent.ACTION_MOVE, y);
		}
		touch(MotionEvent.ACTION_UP, 600);
		assertEquals(1, refreshes);
		// stopRefresh ends the refresh that the release started.
		list.stopRefresh();
	}

	@Test
	public void footerLoadsMoreOnlyWhenEnabled() {
		View footer = list.getChildAt(list.getChildCount() - 1);
		// Before setPullLoadEnable(true), the footer's performClick returns false and onLoadMore
		// is not called.
		assertFalse(footer.performClick());
		assertEquals(0, loads);

		list.setPullLoadEnable(true);
		assertTrue(footer.performClick());
		footer.performClick();
		assertEquals("a second tap while loading does nothing", 1, loads);
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, loads);
	}
}
