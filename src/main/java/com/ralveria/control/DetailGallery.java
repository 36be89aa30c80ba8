/*
 * Makes a Gallery turn each fling into a single left or right key press, so one swipe moves
 * exactly one item. setSelection ignores the position that is already selected.
 */
package com.ralveria.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 广告图Gallery：每次滑动只翻一张。
 */
@SuppressWarnings("deprecation")
public class DetailGallery extends Gallery {

	public DetailGallery(Context context) {
		super(context);
	}

	public DetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 按方向翻一张，不按速度惯性滑动
		int keyCode = e1 != null && e2 != null && e2.getX() > e1.getX()
				? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		// A rightward swipe (e2 right of e1) sends DPAD_LEFT and shows the previous item; if
		// either event is null, it moves to the next item.
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		return true;
	}

	/**
	 * 选中当前这一张时不做任何事，所以在选中回调里再次选中同一张不会重复回调
	 */
	@Override
	public void setSelection(int position) {
		if (position != getSelectedItemPosition()) {
			super.setSelection(position);
		}
	}
}
