/*
 * Shows TiYan records in expandable tiyan rows: a header with the title and insert date, and a
 * detail block with principal, interest, rate, issue date, state and tender type. Each bind fills
 * every field, collapses the detail block and sets the in icon. It then attaches a click listener
 * on the row header that toggles the block. The expanded state lives only in the view, so a row
 * that is scrolled away and rebound comes back collapsed.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveria.activity.R;
import com.ralveria.common.StringUtil;
import com.ralveria.entity.TiYan;

import java.util.List;

public class TiYanAdapter extends BaseAdapter{
	private List<TiYan> list;
	private Context context;
	private int count=0;
	public TiYanAdapter(List<TiYan> list,Context context){
		this.list=list;
		this.context=context;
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
		ViewHolder holder = null;
		final TiYan item=list.get(position);
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.tiyan, null);
			holder.tv_date=(TextView)convertView.findViewById(R.id.tiyan_date);
			holder.tv_state=(TextView)convertView.findViewById(R.id.tiyan_state);
			holder.iv_in=(ImageView)convertView.findViewById(R.id.tiyan_in);
			holder.ll_detail=(LinearLayout)convertView.findViewById(R.id.tiyan_detail);
			holder.rl_item=(RelativeLayout) convertView.findViewById(R.id.tiyan_item);
			holder.tv_principal=(TextView)convertView.findViewById(R.id.tiyan_principal);
			holder.tv_interest=(TextView)convertView.findViewById(R.id.tiyan_interest);
			holder.tv_rate=(TextView)convertView.findViewById(R.id.tiyan_rate);
			holder.tv_time=(TextView)convertView.findViewById(R.id.tiyan_time);
			holder.tv_state02=(TextView)convertView.findViewById(R.id.tiyan_state2);
			holder.tv_fangshi=(TextView)convertView.findViewById(R.id.tiyan_typecount);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.tv_date.setText(item.getTitle());
		holder.tv_state.setText(item.getInsert_Date());
		holder.tv_principal.setText(item.getTender_Amount()+"元");
		holder.tv_interest.setText(item.getInterest()+"元");
		holder.tv_time.setText(item.getIssue_Date());
		holder.tv_state02.setText(item.getState());
		holder.tv_fangshi.setText(item.getTender_Type());
		context.getResources();
		// The rate goes through StringUtil.doubleToString and gets a percent sign appended.
		holder.tv_rate.setText(StringUtil.doubleToString(item.getRate())+"%");
		// Resetting to collapsed here matters because rows are recycled; without it a reused view
		// would keep the previous item's expanded block and out icon.
		holder.ll_detail.setVisibility(View.GONE);
		holder.iv_in.setImageResource(R.drawable.in);
		
		// The listener captures this row's holder, so a click always toggles the block of the view
		// that was tapped, whichever item it now shows.
		final ViewHolder clickHolder = holder;
		holder.rl_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A GONE block is shown with the out icon; any other visibility hides it and
				// restores the in icon.
				if(clickHolder.ll_detail.getVisibility()==View.GONE){
					clickHolder.ll_detail.setVisibility(View.VISIBLE);
					clickHolder.iv_in.setImageResource(R.drawable.out);
					
				}
				else{
					clickHolder.ll_detail.setVisibility(View.GONE);
					clickHolder.iv_in.setImageResource(R.drawable.in);
				}
				
			}
			
		});
		return convertView;
	}
	public void setList(List<TiYan> list){
		this.list=list;
	}
	
	static class ViewHolder{
		TextView tv_date;
		LinearLayout ll_detail;
		ImageView iv_in;
		RelativeLayout rl_item;
		TextView tv_principal;
		TextView tv_interest;
		TextView tv_time;
		TextView tv_rate;
		TextView tv_fangshi;
		TextView tv_state;
		TextView tv_state02;
	}

}
