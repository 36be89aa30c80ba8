/*
 * Shows one row per CannderDayinfor with its title, principal and interest, reusing row views
 * through a ViewHolder stored as the view's tag. setFundList swaps the data source and redraws the
 * list.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralveria.activity.R;

import java.util.List;

/**
 * 单天投资列表的适配器
 * 
 */
public class CannderlistAdapter extends BaseAdapter {

	private List<CannderDayinfor> fundList;// 数据源
	private Context context;

	public CannderlistAdapter(List<CannderDayinfor> fundList, Context context) {
		this.fundList = fundList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row looks up its TextViews; recycled rows reuse the holder from
		// the tag, so every field must be set again below for each position.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_cannderdayinfor, null);
			holder = new ViewHolder();
			holder.title = (TextView) view
					.findViewById(R.id.canderdayinfor_title);
			holder.benji = (TextView) view
					.findViewById(R.id.canderdayinfor_benjin);
			holder.lixi = (TextView) view
					.findViewById(R.id.canderdayinfor_lixi);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		CannderDayinfor fund = fundList.get(position);
		holder.title.setText(fund.getTitle());
		holder.benji.setText(fund.getPrincipal());
		holder.lixi.setText(fund.getInterest());
		return view;
	}

	public void setFundList(List<CannderDayinfor> fundList) {
		this.fundList = fundList;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		TextView title;
		TextView benji;
		TextView lixi;

	}

}
