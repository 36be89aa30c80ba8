/*
 * Adds an elastic overscroll to a ScrollView. Once its first child is at the top or bottom, finger
 * moves shift that child's layout by half the drag distance. On release or cancel, the child is
 * laid back out at the bounds saved before the first shift. The normal rect holds those bounds and
 * is empty whenever no shift is in effect.
 */
package com.ralveria.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 有弹性的ScrollView：滚到顶部或底部后继续拖动，内容跟随移动，松手后弹回。
 */
public class BounceScrollView extends ScrollView {
	/** 拖动的阻力 */
	private static final float OFFSET_RADIO = 2f;

	private View inner;
	private float y;
	private final Rect normal = new Rect();

	public BounceScrollView(Context context) {
		super(context);
	}

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inner != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				y = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float nowY = ev.getY();
				// y is updated on every move, so deltaY is per event; a 20 px drag moves the
				// content 10 px.
				int deltaY = (int) ((y - nowY) / OFFSET_RADIO);
				y = nowY;
				if (isNeedMove()) {
					if (normal.isEmpty()) {
						normal.set(inner.getLeft(), inner.getTop(), inner.getRight(),
								inner.getBottom());
					}
					inner.layout(inner.getLeft(), inner.getTop() - deltaY, inner.getRight(),
							inner.getBottom() - deltaY);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!normal.isEmpty()) {
					// 弹回原位
					inner.layout(normal.left, normal.top, normal.right, normal.bottom);
					normal.setEmpty();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 内容在顶部或底部时需要移动
	 */
	private boolean isNeedMove() {
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		// offset is the largest scroll position; when the content is shorter than the view it is
		// negative, so this check always passes.
		return scrollY == 0 || scrollY >= offset;
	}
}
