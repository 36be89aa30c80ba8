/*
 * A ListView adapter for award records. Each UserAward fills an item_award row with name, type,
 * value and date, with the value formatted by StringUtil.ToMoney and followed by 元. Rows are
 * recycled through a ViewHolder kept in the view tag. setList only replaces the reference; the
 * list shows the new data after notifyDataSetChanged is called on the adapter.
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
import com.ralveria.entity.UserAward;

import java.util.List;

/**
 * 中奖记录列表的适配器
 */
public class AwardAdapter extends BaseAdapter {
	private List<UserAward> list;
	private Context context;

	public AwardAdapter(List<UserAward> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_award, null);
			holder = new ViewHolder();
			holder.tv_award_title = (TextView) convertView.findViewById(R.id.tv_award_title);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_insert_date = (TextView) convertView.findViewById(R.id.tv_insert_date);
			// The holder stays in the tag, so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads list directly; getCount returns 0 for a null list, so no row is requested then.
		UserAward award = list.get(position);
		holder.tv_award_title.setText(award.getAward_Name());
		holder.tv_type.setText(award.getType());
		holder.tv_amount.setText(StringUtil.ToMoney(award.getWorth()) + "元");
		holder.tv_insert_date.setText(award.getInsert_Date());
		return convertView;
	}

	public void setList(List<UserAward> list) {
		this.list = list;
	}

	static class ViewHolder {
		TextView tv_award_title;	//奖品名称
		TextView tv_type;			//奖品类型
		TextView tv_amount;			//价值
		TextView tv_insert_date;	//中奖时间
	}
}
