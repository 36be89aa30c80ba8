/*
 * Lists coupons, showing each one either as a percentage rate coupon or as a cash voucher,
 * together with its end date. Rows are recycled through a ViewHolder tag.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralveria.activity.R;
import com.ralveria.entity.Red;

import java.util.List;

public class RedBackAdapter extends BaseAdapter{
	private List<Red> redbackList;
	private Context context;
	public RedBackAdapter(List<Red> redbackList,Context context)
	{
		this.redbackList = redbackList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return redbackList==null?0:redbackList.size();
	}

	@Override
	public Object getItem(int position) {
		return redbackList==null?null:redbackList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.redback_list_item, null);
			holder = new ViewHolder();
			
			holder.redback_money = (TextView) convertView.findViewById(R.id.text_redback_listvalue);
			holder.redback_date = (TextView) convertView.findViewById(R.id.text_redback_listdate);
			holder.text_red_money=(TextView) convertView.findViewById(R.id.red_text_money);//自定义显示
			holder.text_red_date=(TextView) convertView.findViewById(R.id.text_red_date);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		Red redBackDetail = redbackList.get(position);
			
	
		// Cash types 0 and 2 are shown as rate coupons. The amount is multiplied by 1,000,000 and
		// divided by 10,000, a net factor of 100, so 0.05 displays as 5.0 followed by a percent
		// sign. Every other type shows the amount in yuan.
		if(redBackDetail.getCash_type()==0||redBackDetail.getCash_type()==2){
			holder.redback_money.setText("加息券"+Double.valueOf(redBackDetail.getR_Amount())*(10000*100)/10000
					+"%");
			holder.redback_date.setText(redBackDetail.getEnd_date()+"");//返回有效期时间
		}else{
			holder.redback_money.setText("代金劵"+redBackDetail.getR_Amount()+"元");
			holder.redback_date.setText(redBackDetail.getEnd_date()+"");
		}	
		// Both extra labels are hidden on every row. On the last row only, the money text is then
		// overwritten with the bare amount, without the prefix and unit set above.
		if(position==(redbackList.size()-1)){
			holder.text_red_money.setVisibility(View.GONE);
			holder.text_red_date.setVisibility(View.GONE);
			holder.redback_money.setText(redBackDetail.getR_Amount()+"");
		}else{
			holder.text_red_money.setVisibility(View.GONE);
			holder.text_red_date.setVisibility(View.GONE);
		}
		
    
		return convertView;
	}

	/**
	 * Replaces the backing list without notifying; the caller must call notifyDataSetChanged for
	 * the view to refresh.
	 */
	public void setTenderList(List<Red> redbackList) {
		this.redbackList = redbackList;
	}
	
	static class ViewHolder{
		TextView redback_money,redback_date,text_red_money,text_red_date;
		
	}
}
