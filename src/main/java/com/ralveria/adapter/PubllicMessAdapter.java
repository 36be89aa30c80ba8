/*
 * Binds platform announcements (Public_mess) to public_mess_detil rows, each showing the title and
 * the insert date exactly as received. Views are recycled through a ViewHolder kept in the tag.
 * The data lives in fundList, which setFundList replaces.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralveria.activity.R;
import com.ralveria.entity.Public_mess;

import java.util.List;

/**
 * 平台公告列表的适配器，点击由 PublicMessActivity 处理
 */
public class PubllicMessAdapter extends BaseAdapter {
	private List<Public_mess> fundList;
	private Context context;

	public PubllicMessAdapter(List<Public_mess> fundList, Context context) {
		this.fundList = fundList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null fundList yields zero rows instead of failing.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.public_mess_detil, null);
			holder = new ViewHolder();
			holder.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.tv_news_date = (TextView) convertView.findViewById(R.id.tv_news_date);
			convertView.setTag(holder);
		} else {
			// The tag is set only when a row is first inflated, so any recycled view handed back
			// must come from this adapter.
			holder = (ViewHolder) convertView.getTag();
		}
		Public_mess mess = fundList.get(position);
		holder.tv_news_title.setText(mess.getTITLE());
		holder.tv_news_date.setText(mess.getINSERT_DATE());
		return convertView;
	}

	/**
	 * Swapping the list does not redraw anything by itself; notifyDataSetChanged is needed
	 * afterwards.
	 */
	public void setFundList(List<Public_mess> fundList) {
		this.fundList = fundList;
	}

	static class ViewHolder {
		TextView tv_news_title;	//标题
		TextView tv_news_date;	//发布时间
	}
}
