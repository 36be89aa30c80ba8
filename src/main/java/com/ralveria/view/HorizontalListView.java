/*
 * A horizontal AdapterView that rebuilds every child from the adapter on each layout pass and
 * places the children left to right, shifted by the current scroll offset. Touches go through a
 * GestureDetector whose scroll events call scrollByX. That method keeps the offset between zero
 * and mMaxX and moves the existing children without a new layout. Adapter changes and setAdapter
 * request a layout, and onLayout works out mMaxX again from the total child width, pulling the
 * offset back if the content has shrunk.
 */
package com.ralveria.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：子项从左到右排列，左右拖动滚动。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/** 当前滚动的距离 */
	private int mScrollX = 0;
	/** 最大滚动距离 */
	private int mMaxX = 0;
	private final GestureDetector mGesture;

	/**
	 * Both notifications only request a layout, because onLayout discards and recreates all
	 * children anyway.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true makes mGesture.onTouchEvent report the down event as handled, so
				// dispatchTouchEvent claims the gesture and the following move events keep
				// arriving.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				// distanceX is the previous x minus the current x, so a finger moving left gives a
				// positive value and raises the offset, bringing items further right into view.
				scrollByX((int) distanceX);
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter always starts at the left edge.
		mScrollX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Children are not recycled: each pass removes them all and asks the adapter for fresh
		// views with a null convertView.
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// A child without params wraps its width and fills this view's height.
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			// The width is measured with an unspecified spec, so each child takes its own or fixed
			// width, while the height is held to this view's height.
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					0, params.width),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0,
							params.height));
			// Each child sits at its running x minus the offset; for example, widths 100 and 150
			// with mScrollX 40 place the children at -40..60 and 60..210.
			child.layout(x - mScrollX, 0, x - mScrollX + child.getMeasuredWidth(),
					child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// mMaxX is how far the content overflows the visible width; for example, content 500 wide
		// in a view 300 wide gives 200, and content narrower than the view gives 0, so no
		// scrolling is possible.
		mMaxX = Math.max(0, x - (right - left));
		// The children were just placed with the old offset, so scrolling by the negative
		// difference moves them right until the last item ends at the right edge.
		if (mScrollX > mMaxX) {
			scrollByX(mMaxX - mScrollX);
		}
	}

	/**
	 * 横向滚动，限制在列表两端之间
	 */
	private void scrollByX(int dx) {
		// The requested offset is clamped to 0..mMaxX; for example, mScrollX 180, dx 50 and mMaxX
		// 200 give newX 200 and delta 20.
		int newX = Math.max(0, Math.min(mMaxX, mScrollX + dx));
		int delta = newX - mScrollX;
		if (delta == 0) {
			return;
		}
		mScrollX = newX;
		for (int i = 0; i < getChildCount(); i++) {
			// Shifts the views already laid out by the opposite of the offset change, so a drag
			// needs no new layout pass.
			getChildAt(i).offsetLeftAndRight(-delta);
		}
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The children get the event first, then the detector sees every event too; the event
		// counts as handled if either used it.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}
}
