/*
 * Binds TiYan records to aaa_tiyanadapeter rows that show a masked login id, insert date,
 * principal, interest, state and tender type, plus a detail block that can be opened and closed.
 * Views are cached in a static ViewHolder kept in the row tag. A click on the layout1 container
 * toggles the detail block and swaps between the in and out icons. The bind step does not set the
 * block's visibility, so a reused view keeps whatever state it last had.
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
import com.ralveria.entity.TiYan;

import java.util.List;

public class TiYanAdapterD extends BaseAdapter {
	private List<TiYan> list;
	private Context context;
	private int count = 0;

	public TiYanAdapterD(List<TiYan> list, Context context) {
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
		ViewHolder holder = null;
		final TiYan item = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.aaa_tiyanadapeter, null);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tiyan_date);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tiyan_state);
			holder.iv_in = (ImageView) convertView.findViewById(R.id.tiyan_in);
			holder.ll_detail = (LinearLayout) convertView
					.findViewById(R.id.tiyan_detail);
			holder.rl_item = (RelativeLayout) convertView
					.findViewById(R.id.tiyan_item);
			holder.linelout = (LinearLayout) convertView
					.findViewById(R.id.layout1);
						
			holder.tv_principal = (TextView) convertView.findViewById(R.id.tiyan_principal);
			holder.tv_interest = (TextView) convertView.findViewById(R.id.tiyan_interest);
			holder.tv_rate = (TextView) convertView.findViewById(R.id.tiyan_rate);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tiyan_timeend);
			holder.tv_fangshi = (TextView) convertView.findViewById(R.id.tiyan_typecout);
			holder.tv_turestate = (TextView) convertView.findViewById(R.id.tiyan_state02);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Ids shorter than three characters show only the first character and one star, e.g. ab
		// becomes a*. Longer ids keep the first and last characters with two stars between, e.g.
		// alice becomes a**e. An empty id makes substring throw.
		if(item.getLogin_ID().length()<3){
			holder.tv_date.setText(new StringBuilder().append(
					item.getLogin_ID().substring(0, 1)).append("*").toString());
		}else{
			holder.tv_date.setText(new StringBuilder().append(
					item.getLogin_ID().substring(0, 1)).append("**").append(item.getLogin_ID().substring(item.getLogin_ID().length() - 1, item.getLogin_ID().length()))
					.toString());
		}
		
		holder.tv_state.setText(item.getInsert_Date());
		holder.tv_principal.setText(item.getTender_Amount() + "元");
		holder.tv_interest.setText(item.getInterest() + "元");
		holder.tv_time.setText(item.getInsert_Date());
		holder.tv_fangshi.setText(item.getTender_Type());
		holder.tv_turestate.setText(item.getState());
		context.getResources();

		final ViewHolder clickHolder = holder;
		// The toggle is attached to linelout rather than rl_item, so only taps on that container
		// open or close the detail block.
		holder.linelout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {//展开或收起明细
				// GONE means collapsed: the click opens the block and shows the out icon;
				// otherwise it closes the block and shows the in icon.
				if (clickHolder.ll_detail.getVisibility() == View.GONE) {
					clickHolder.ll_detail.setVisibility(View.VISIBLE);
					clickHolder.iv_in.setImageResource(R.drawable.out);

				} else {
					clickHolder.ll_detail.setVisibility(View.GONE);
					clickHolder.iv_in.setImageResource(R.drawable.in);
				}

			}

		});
		return convertView;
	}

	/**
	 * Replaces the list only; rows change after the adapter is told its data changed.
	 */
	public void setList(List<TiYan> list) {
		this.list = list;
	}

	static class ViewHolder {
		TextView tv_date;//用户名
		LinearLayout ll_detail;//明细线性布局
		ImageView iv_in;
		RelativeLayout rl_item;
		TextView tv_principal;
		TextView tv_interest;
		TextView tv_time;
		TextView tv_rate;
		TextView tv_fangshi;
		TextView tv_state;
		TextView tv_state02;
		TextView tv_turestate;
		LinearLayout linelout;
	}

}
