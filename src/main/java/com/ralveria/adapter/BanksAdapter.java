/*
 * Adapter for the withdrawal card dropdown. Each Bank fills a banks_item row with the bank name
 * and a masked card number, and rows are recycled through a ViewHolder kept in the view tag. A
 * null list shows no rows.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralveria.activity.R;
import com.ralveria.entity.Bank;

import java.util.List;

/**
 * 提现银行卡下拉框的适配器
 */
public class BanksAdapter extends BaseAdapter {
	private Context context;
	private List<Bank> list;

	public BanksAdapter(Context context, List<Bank> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.banks_item, null);
			holder = new ViewHolder();
			holder.tv_bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
			holder.tv_card_no = (TextView) convertView.findViewById(R.id.tv_card_no);
			// The holder is kept in the tag so recycled rows skip the lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Bank bank = list.get(position);
		holder.tv_bankname.setText(bank.getBank_Name());
		// 卡号只显示前4位和后4位，与银行卡列表一致
		String no = bank.getCard_No();
		// A number longer than 8 characters shows its first four, " **** **** ", then its last
		// four; 8 or fewer show in full.
		holder.tv_card_no.setText(no.length() > 8 ? no.substring(0, 4)
				+ " **** **** " + no.substring(no.length() - 4) : no);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_bankname;	//银行名称
		TextView tv_card_no;	//卡号
	}
}
