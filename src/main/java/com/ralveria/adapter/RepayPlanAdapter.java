/*
 * Renders a loan's repayment plan from RepayPlan entries into repay_plan_item rows. Each row shows
 * the term number through the repayindexformatstr template, the due date, principal plus interest
 * followed by 元, and a repaid or unpaid label. Rows are recycled through a ViewHolder tag. There
 * is no setter, so the list passed to the constructor is the one displayed.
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
import com.ralveria.entity.RepayPlan;

import java.util.List;

/**
 * 借款项目还款计划列表的适配器
 */
public class RepayPlanAdapter extends BaseAdapter {
	private List<RepayPlan> list;
	private Context context;

	public RepayPlanAdapter(List<RepayPlan> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.repay_plan_item, null);
			holder = new ViewHolder();
			holder.tv_repay_index = (TextView) convertView.findViewById(R.id.tv_repay_index);
			holder.tv_repay_date = (TextView) convertView.findViewById(R.id.tv_repay_date);
			holder.tv_capital = (TextView) convertView.findViewById(R.id.tv_capital);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Principal and interest are added before formatting, e.g. 1000 + 12.5 shows as 1012.50元.
		RepayPlan plan = list.get(position);
		// The template's placeholder must fit the type of getRefund_Term, or String.format throws.
		holder.tv_repay_index.setText(String.format(
				context.getString(R.string.repayindexformatstr), plan.getRefund_Term()));
		holder.tv_repay_date.setText(plan.getRefund_Date());
		// 当期应还本息
		holder.tv_capital.setText(StringUtil.ToMoney(plan.getPrincipal() + plan.getInterest()) + "元");
		// 与回款计划相同：2为已还
		holder.tv_state.setText(plan.getState() == 2 ? R.string.repaid : R.string.norepay);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_repay_index;	//期数
		TextView tv_repay_date;		//还款日期
		TextView tv_capital;		//本息
		TextView tv_state;			//状态
	}
}
