/*
 * Shows one loan's repayment schedule from ReceiptPlan2 entries in item_receipt_plan2 rows: the
 * due date, principal plus interest, and a repaid or unpaid label with its own color. Rows are
 * recycled through a ViewHolder in the view tag. setList replaces the data without refreshing the
 * widget.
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
import com.ralveria.entity.ReceiptPlan2;

import java.util.List;

/**
 * 单个借款的还款计划列表的适配器（ReceiptPlanAdapter 的 ReceiptPlan2 版本）
 */
public class LReceiptPlanAdapter extends BaseAdapter {
	private List<ReceiptPlan2> list;
	private Context context;

	public LReceiptPlanAdapter(List<ReceiptPlan2> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_receipt_plan2, null);
			holder = new ViewHolder();
			holder.tv_receipt_date = (TextView) convertView.findViewById(R.id.tv_receipt_date);
			holder.tv_receipt_amount = (TextView) convertView.findViewById(R.id.tv_receipt_amount);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both getPrincipal and getInterest must be non-null, because doubleValue is called on
		// each before they are summed and formatted, e.g. 100 + 0.5 shows as 100.50.
		ReceiptPlan2 ps = list.get(position);
		holder.tv_receipt_date.setText(ps.getReceipt_Date());
		// 本息合计
		holder.tv_receipt_amount.setText(StringUtil.ToMoney(ps.getPrincipal().doubleValue()
				+ ps.getInterest().doubleValue()));
		// State 与 ReceiptPlan 相同，只是以文本传来："2" 为已还
		if ("2".equals(ps.getState())) {
			// Both branches set the text color as well as the label, so a recycled row never keeps
			// the other state's color.
			holder.tv_state.setText(R.string.repaid);
			holder.tv_state.setTextColor(context.getResources().getColor(R.color.text_high_number));
		} else {
			holder.tv_state.setText(R.string.norepay);
			holder.tv_state.setTextColor(context.getResources().getColor(R.color.btn_qian_blue));
		}
		return convertView;
	}

	/**
	 * Only the reference changes; call notifyDataSetChanged afterwards so the list shows the new
	 * rows.
	 */
	public void setList(List<ReceiptPlan2> list) {
		this.list = list;
	}

	static class ViewHolder {
		TextView tv_receipt_date, tv_receipt_amount, tv_state;
	}
}
