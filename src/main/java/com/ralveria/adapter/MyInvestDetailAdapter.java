/*
 * Binds MyInvestDetail records to rows from item_myinvest_detail, and it serves as the nested list
 * of an expanded investment row. Each row shows the date, the amount through StringUtil.ToMoney,
 * the rate split into base and extra parts when an extra rate is set, and the reward rate.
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
import com.ralveria.entity.MyInvestDetail;

import java.util.List;

public class MyInvestDetailAdapter extends BaseAdapter {
	private List<MyInvestDetail> list;
	private Context context;

	public MyInvestDetailAdapter(List<MyInvestDetail> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the nested list shows nothing.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myinvest_detail, null);
			holder = new ViewHolder();

			holder.tv_invest_date = (TextView) convertView
					.findViewById(R.id.tv_invest_date);
			holder.tv_invest_amount = (TextView) convertView
					.findViewById(R.id.tv_invest_amount);
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.tv_state_ewai = (TextView) convertView
					.findViewById(R.id.tv_state_ewai);
			holder.tv_RewardRate = (TextView) convertView
					.findViewById(R.id.RewardRate);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyInvestDetail item = list.get(position);
		holder.tv_invest_date.setText(item.getDate());
		holder.tv_invest_amount.setText(StringUtil.ToMoney(item.getAmount()));
		// Hidden on each bind first, since a recycled row may have shown an extra rate.
		holder.tv_state_ewai.setVisibility(View.GONE);
		// With no extra rate, the full rate shows with "%". Otherwise the base is the rate minus
		// the extra, shown without "%", and the extra gets its own label. Rate 9.5 with extra 1.5
		// shows doubleToString(8.0) and then "+", doubleToString(1.5) and "%".
		if (item.getSuperfluityRate() == 0)
			holder.tv_state.setText(item.getRate() + "%");
		else {

			holder.tv_state.setText(StringUtil.doubleToString(item.getRate()
					- item.getSuperfluityRate()));
			holder.tv_state_ewai.setVisibility(View.VISIBLE);
			holder.tv_state_ewai.setText("+"
					+ StringUtil.doubleToString(item.getSuperfluityRate())
					+ "%");
		}
		// A zero reward rate shows bare, with no "%"; any other value gets the percent sign.
		if (item.getRewardRate() == 0) {
			holder.tv_RewardRate.setText(item.getRewardRate() + "");
		} else {
			holder.tv_RewardRate.setText(item.getRewardRate() + "%");
		}
		return convertView;
	}

	public void setList(List<MyInvestDetail> list) {
		this.list = list;
	}

	/**
	 * Child views of one detail row.
	 */
	static class ViewHolder {
		TextView tv_invest_date;
		TextView tv_invest_amount;
		TextView tv_state;
		TextView tv_state_ewai;
		TextView tv_RewardRate;

	}
}
