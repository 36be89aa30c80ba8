/*
 * Lists top-up records from Recharge entries in recharge_item rows: the serial number, the amount
 * followed by 元, the event date and a status word. getView recycles rows through a ViewHolder tag
 * and maps the numeric state to text. setList swaps the data for the caller to refresh.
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
import com.ralveria.entity.Recharge;

import java.util.List;

/**
 * 充值记录列表的适配器
 */
public class RechargeAdapter extends BaseAdapter {
	private List<Recharge> list;
	private Context context;

	public RechargeAdapter(List<Recharge> list, Context context) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.recharge_item, null);
			holder = new ViewHolder();
			holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind rewrites all four fields, so no value carries over from a recycled row.
		Recharge recharge = list.get(position);
		holder.tv_id.setText(recharge.getEvent_Seq_ID());
		// ToMoney fixes two decimals, so an amount of 50 displays as 50.00元.
		holder.tv_amount.setText(StringUtil.ToMoney(recharge.getAmount()) + "元");
		holder.tv_date.setText(recharge.getEvent_Date());
		// 与充值明细相同：0成功 2充值中 其他失败
		switch (recharge.getState()) {
		// Only codes 0 and 2 have their own labels; 1, negative values and any other code fall
		// through to the failure text.
		case 0:
			holder.tv_state.setText("成功");
			break;
		case 2:
			holder.tv_state.setText("充值中");
			break;
		default:
			holder.tv_state.setText("失败");
			break;
		}
		return convertView;
	}

	/**
	 * Replaces the data only; call notifyDataSetChanged afterwards.
	 */
	public void setList(List<Recharge> list) {
		this.list = list;
	}

	static class ViewHolder {
		TextView tv_id;		//流水号
		TextView tv_amount;	//充值金额
		TextView tv_date;	//充值时间
		TextView tv_state;	//状态
	}
}
