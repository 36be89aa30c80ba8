/*
 * Feeds Dict entries to a bank drop-down, each row showing getDict_Name. The view passed in is
 * reused when present and its text is set directly, with no ViewHolder, since the row is a single
 * TextView.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralveria.activity.R;
import com.ralveria.entity.Dict;

import java.util.List;

/**
 * 银行下拉框的适配器，每行显示银行名称；位置与列表下标一致
 */
public class SpnerAdapter extends BaseAdapter {
	private List<Dict> list;
	private Context context;

	public SpnerAdapter(List<Dict> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 行布局的根就是一个 TextView
		if (convertView == null) {
			// BaseAdapter's getDropDownView returns this same method, so the open list and the
			// closed spinner use identical rows.
			convertView = LayoutInflater.from(context).inflate(R.layout.simple_list_item1, null);
		}
		((TextView) convertView).setText(list.get(position).getDict_Name());
		return convertView;
	}
}
