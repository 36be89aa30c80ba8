/*
 * Binds a list of UserpPayDetail records to rows of the pay_detail layout, reusing recycled rows
 * through a ViewHolder kept in the view's tag. Each row shows the event date, a status text and
 * colour chosen from getState(), and the amount formatted by StringUtil.ToMoney.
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
import com.ralveria.entity.UserpPayDetail;

import java.util.List;

public class UserPayAdapter extends BaseAdapter {
	private List<UserpPayDetail> fundList;
	private Context context;

	public UserPayAdapter(List<UserpPayDetail> fundList, Context context) {
		this.fundList = fundList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return fundList == null ? 0: fundList.size();
	}

	@Override
	public Object getItem(int position) {
		return fundList == null ? null : fundList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pay_detail, null);

			holder = new ViewHolder();
			holder.tv_paytime = (TextView) convertView.findViewById(R.id.tv_paytime);
 			holder.tv_paytype = (TextView) convertView
					.findViewById(R.id.tv_paytype);
			holder.tv_paymoney = (TextView)convertView.findViewById(R.id.tv_paymoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserpPayDetail item = fundList.get(position);
		// An exception while reading or setting the date is printed, and the status and amount are
		// still filled in.
		try {
			holder.tv_paytime.setText(item.getEvent_Date());
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// State 0 shows 成功 and state 2 shows 充值中, both in btn_qian_blue; every other value, such
		// as 1 or -1, shows 失败 in text_high_number.
		if(item.getState() ==0){
			holder.tv_paytype.setText("成功");
			holder.tv_paytype.setTextColor(context.getResources().getColor(R.color.btn_qian_blue));
		}else if (item.getState() == 2) {
			holder.tv_paytype.setText("充值中");
			holder.tv_paytype.setTextColor(context.getResources().getColor(R.color.btn_qian_blue));
		} else{
			holder.tv_paytype.setText("失败");
			holder.tv_paytype.setTextColor(context.getResources().getColor(R.color.text_high_number));
		}
			
		holder.tv_paymoney.setText(StringUtil.ToMoney(item.getAmount()));
		return convertView;
	}
	
	/**
	 * Only replaces the list; call notifyDataSetChanged for the rows to refresh.
	 */
	public void setFundList(List<UserpPayDetail> fundList){
		this.fundList = fundList;
	}

	static class ViewHolder {
		TextView tv_paytime;

		TextView tv_paytype;
		
		TextView tv_paymoney;
		

	}

}
