/*
 * Base adapter for the spinner popup lists. It holds a List of T and shows each row as the item's
 * toString() in the textView of spiner_item_layout. SpinerPopWindow shows the list and reports the
 * tapped position through IOnItemSelectListener.
 */
package com.pridazo.newview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralveria.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @see spinner列表项适配器的基类，每行显示 item.toString()
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/**
	 * 列表项选中的回调
	 */
	public static interface IOnItemSelectListener {
		/**
		 * pos is the row's index in the adapter's list.
		 */
		void onItemClick(int pos);
	}

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 换成新的数据；selIndex 是选中项，列表里不另外标出。
	 */
	public void refreshData(List<T> objects, int selIndex) {
		// Keeps the caller's list itself, so later changes to that list show in getCount and
		// getView.
		mObjects = objects;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the row id.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only its text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout,
					parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		textView.setText(getItem(pos).toString());
		return convertView;
	}
}
