/*
 * Supplies rows for a list view from a list of UserFundDetail1 records, inflating
 * item_myinvest_detail1 for each new row and reusing recycled rows through a ViewHolder kept in
 * the view's tag. A null list gives a count of zero, so no rows are asked for, and setFundList
 * swaps in a new list.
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
import com.ralveria.entity.UserFundDetail1;

import java.util.List;

public class UserFundAdapter1 extends BaseAdapter {
	private List<UserFundDetail1> fundList1;
	private Context context;

	public UserFundAdapter1(List<UserFundDetail1> fundList1, Context context) {
		this.fundList1 = fundList1;
		this.context = context;
	}

	@Override
	public int getCount() {
		return fundList1 == null ? 0: fundList1.size();
	}

	@Override
	public Object getItem(int position) {
		return fundList1 == null ? null : fundList1.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myinvest_detail1, null);

			holder = new ViewHolder();
			holder.tv_invest_date = (TextView) convertView.findViewById(R.id.tv_invest_date);
 			holder.tv_invest_amount = (TextView) convertView
					.findViewById(R.id.tv_invest_amount);
			holder.tv_state = (TextView)convertView.findViewById(R.id.tv_state);
			// Keeping the holder in the tag lets the else branch skip findViewById on recycled
			// rows.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserFundDetail1 item = fundList1.get(position);
		// The date view gets getRate(), the amount view the deposit amount run through
		// StringUtil.ToMoney, and the state view getInterest().
		holder.tv_invest_date.setText(item.getRate());
		holder.tv_invest_amount.setText(StringUtil.ToMoney(item.getDEPOSIT_AMOUNT()));
		holder.tv_state.setText(item.getInterest());
		return convertView;
	}
	
	/**
	 * Only replaces the reference; rows redraw once notifyDataSetChanged is called.
	 */
	public void setFundList(List<UserFundDetail1> fundList1){
		this.fundList1 = fundList1;
	}

	static class ViewHolder {
		TextView tv_invest_date;

		TextView tv_invest_amount;
		
		TextView tv_state;
		

	}

}
