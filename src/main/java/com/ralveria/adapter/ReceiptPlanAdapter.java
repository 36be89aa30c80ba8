/*
 * Binds receipt plan entries to list rows, showing the loan title, the repaid or pending state,
 * the receipt date and the expected total. Tapping the title opens that loan's detail screen. Row
 * views are inflated once and cached in a ViewHolder tag so they can be recycled.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralveria.activity.InvestInfoActivity;
import com.ralveria.activity.R;
import com.ralveria.common.StringUtil;
import com.ralveria.entity.ReceiptPlan;

import java.util.List;

public class ReceiptPlanAdapter extends BaseAdapter{
	private List<ReceiptPlan> list;
	private Context context;
	public ReceiptPlanAdapter(List<ReceiptPlan> list,Context context)
	{
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		 return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null?null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_receipt_plan, null);
			holder = new ViewHolder();
			holder.tv_loan_title = (TextView) convertView.findViewById(R.id.tv_loan_title);
			holder.tv_state= (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_receipt_date = (TextView) convertView.findViewById(R.id.tv_receipt_date);
			holder.tv_receipt_amount = (TextView) convertView.findViewById(R.id.tv_receipt_amount);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener below captures this row's entry. The listener is
		// replaced on each bind, so a recycled title always opens the loan currently shown.
		final ReceiptPlan ps = list.get(position);
		// The default color is set on every bind so that a recycled row which showed a repaid
		// entry does not keep that color. Only state 2 switches to the repaid text and color.
		holder.tv_state.setTextColor(context.getResources().getColor(R.color.btn_qian_blue));
		holder.tv_loan_title.setText(ps.getTitle());
		if(ps.getState()==2)
		{
			holder.tv_state.setText(R.string.repaid);
			holder.tv_state.setTextColor(context.getResources().getColor(R.color.text_high_number));
		}
		else
			holder.tv_state.setText(R.string.norepay);
		holder.tv_receipt_date.setText(ps.getReceipt_Date());
		// The total is principal plus interest added as doubles. For example, 1000 principal and
		// 12.5 interest give 1012.5 before money formatting.
		holder.tv_receipt_amount.setText(StringUtil.ToMoney(ps.getPrincipal().doubleValue()+ps.getInterest().doubleValue()));
		
		//点击项目名称，跳到该项目的详情界面
		holder.tv_loan_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,InvestInfoActivity.class);
				// The loan id is passed under the "loanid" extra key.
				intent.putExtra("loanid", ps.getLoan_ID());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	public void setList(List<ReceiptPlan> list) {
		this.list = list;
	}
	
	static class ViewHolder{
		TextView tv_state,tv_loan_title,tv_receipt_date,tv_receipt_amount;
	}
}
