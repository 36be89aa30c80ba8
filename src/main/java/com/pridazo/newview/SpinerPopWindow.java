/*
 * A focusable popup that wraps the ListView of spiner_window_layout. setAdatper supplies the rows
 * and setItemListener supplies the receiver of a tapped position. On a tap the window dismisses
 * first and then passes the position on.
 */
package com.pridazo.newview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralveria.activity.R;

/**
 * @see 下拉列表弹出框：点一行即关闭并回调 onItemClick(pos)
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		// Wraps both width and height to the content.
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With focus and a non-null background, a touch outside or the back key closes the window.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mListView = (ListView) view.findViewById(R.id.listview);
		// The window itself receives the row taps.
		mListView.setOnItemClickListener(this);
	}

	public void setAdatper(AbstractSpinerAdapter<?> adapter) {
		mListView.setAdapter(adapter);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Closes the window before the listener runs.
		dismiss();
		mItemSelectListener.onItemClick(pos);
	}
}
