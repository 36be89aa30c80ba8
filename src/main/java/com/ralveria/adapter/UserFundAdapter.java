/*
 * Renders UserFundDetail rows from fund_detail: a two-line date, the signed and coloured amount,
 * the Tran_Bal value as money and the fund type. Rows are cached through a static ViewHolder kept
 * in the view tag. setFundList swaps the data without redrawing.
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
import com.ralveria.entity.UserFundDetail;

import java.util.List;

public class UserFundAdapter extends BaseAdapter{
	private List<UserFundDetail> fundList;
	private Context context;

	public UserFundAdapter(List<UserFundDetail> fundList, Context context) {
		super();
		this.fundList = fundList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return fundList == null ? 0 : fundList.size();
	}

	@Override
	public Object getItem(int position) {
		return fundList == null ? null : fundList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.fund_detail, null);
			holder=new ViewHolder();
			holder.tv_date=(TextView)convertView.findViewById(R.id.tv_date);
			holder.tv_income=(TextView)convertView.findViewById(R.id.tv_income);
			holder.tv_type=(TextView)convertView.findViewById(R.id.tv_type);
			holder.tv_Tran_Bal=(TextView)convertView.findViewById(R.id.tv_Tran_Bal);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		UserFundDetail fund=fundList.get(position);
		// The insert date is split after its tenth character onto two lines. A yyyy-MM-dd value
		// followed by a time puts the date on the first line and the time part on the second. A
		// value shorter than ten characters makes substring throw.
		holder.tv_date.setText(new StringBuilder().append(fund.getInsert_Date().substring(0, 10))
				.append("\n").append(fund.getInsert_Date().substring(10, fund.getInsert_Date().length())).toString());
		// The plain ToMoney text set here is kept for zero or negative amounts; a positive amount
		// overwrites it with a leading plus.
		holder.tv_income.setText(StringUtil.ToMoney(fund.getAmount()));
		// Both branches set a colour, text_high_number for positive amounts and btn_qian_blue
		// otherwise, so a recycled row never keeps the previous row's colour.
		if(fund.getAmount()>0){
			holder.tv_income.setText("+" + StringUtil.ToMoney(fund.getAmount()));
			holder.tv_income.setTextColor(context.getResources().getColor(R.color.text_high_number));
		}else{
			holder.tv_income.setTextColor(context.getResources().getColor(R.color.btn_qian_blue));
		}
		holder.tv_Tran_Bal.setText(StringUtil.ToMoney(fund.getTran_Bal()));
		holder.tv_type.setText(fund.getFund_Type_ID());
		return convertView;
	}

	/**
	 * Replaces the list only; the adapter must be told its data changed before the new rows are
	 * drawn.
	 */
	public void setFundList(List<UserFundDetail> fundList) {
		this.fundList = fundList;
	}
	
	static class ViewHolder {
		TextView tv_date;
		TextView tv_income;
		TextView tv_type;
		TextView tv_Tran_Bal;
	}
	
}
