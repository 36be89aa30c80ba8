/*
 * A ListView adapter for withdrawal records. Each Cash fills a cash_item row with its serial
 * number, an amount formatted by StringUtil.ToMoney and followed by 元, a date and a state text.
 * Rows are recycled through a ViewHolder in the view tag. setList only swaps the reference, so the
 * list redraws after notifyDataSetChanged is called.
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
import com.ralveria.entity.Cash;

import java.util.List;

/**
 * 提现记录列表的适配器
 */
public class CashAdapter extends BaseAdapter {
	private List<Cash> list;
	private Context context;

	public CashAdapter(List<Cash> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.cash_item, null);
			holder = new ViewHolder();
			holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			// The holder kept in the tag saves the findViewById calls on recycled rows.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Cash cash = list.get(position);
		holder.tv_id.setText(cash.getSeq_No());
		holder.tv_amount.setText(StringUtil.ToMoney(cash.getWithdraw_Amout()) + "元");
		holder.tv_date.setText(cash.getWithdraw_Date());
		// 0审核中 1成功 其他失败
		switch (cash.getState()) {
		case 0:
			holder.tv_state.setText("审核中");
			break;
		case 1:
			holder.tv_state.setText("成功");
			break;
		// Every state other than 0 and 1, including negative values, shows as failed.
		default:
			holder.tv_state.setText("失败");
			break;
		}
		return convertView;
	}

	public void setList(List<Cash> list) {
		this.list = list;
	}

	static class ViewHolder {
		TextView tv_id;		//流水号
		TextView tv_amount;	//提现金额
		TextView tv_date;	//提现时间
		TextView tv_state;	//状态
	}
}
