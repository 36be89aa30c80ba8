/*
 * Feeds a list view with reward rows. Each row inflates rewards_item, keeps its two text views in
 * a Holder stored as the view tag, and fills them from the Reward at that position. A null list
 * counts as empty.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralveria.activity.R;
import com.ralveria.common.StringUtil;
import com.ralveria.entity.Reward;

import java.util.List;

//红包adapter
public class RewardAdapter extends BaseAdapter{
	private List<Reward> list;
	private LayoutInflater inflater;

	public RewardAdapter(Context context, List<Reward> pList) {
		this.list = pList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
		// Recycled rows reuse the Holder saved in the tag, so findViewById runs only when a row is
		// first inflated.
		Holder itemHolder = null;
		if (convertView == null) {
			itemHolder = new Holder();
			convertView = inflater.inflate(R.layout.rewards_item, null);
			itemHolder.tvItem1 = (TextView) convertView
					.findViewById(R.id.tv_title);
			itemHolder.tvItem2 = (TextView) convertView
					.findViewById(R.id.tv_enddate);
			convertView.setTag(itemHolder);
		} else
			itemHolder = (Holder) convertView.getTag();

		Reward item = list.get(position);
		// A positive amount shows as the ToMoney text followed by 元; an amount of zero or below
		// shows 不使用红包 instead.
		itemHolder.tvItem1.setText(item.getR_Amount() > 0 ? StringUtil
				.ToMoney(item.getR_Amount()) + "元" : "不使用红包");
		itemHolder.tvItem2.setText(item.getEnd_date());
		return convertView;

	}

	class Holder {
		private TextView tvItem1;//红包额度
		private TextView tvItem2;//有效期
	}

}
