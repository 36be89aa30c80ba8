/*
 * Binds InvitationInfo records to invitation_item rows showing the friend's login ID, registration
 * date and invested amount. Rows are recycled through a ViewHolder stored in the view tag. setList
 * only swaps the backing reference, so the owner must call notifyDataSetChanged for the ListView
 * to redraw.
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
import com.ralveria.entity.InvitationInfo;

import java.util.List;

/**
 * 邀请好友统计列表的适配器
 */
public class InvitationAdapter extends BaseAdapter {
	private List<InvitationInfo> list;
	private Context context;

	public InvitationAdapter(List<InvitationInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before any data has loaded.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.invitation_item, null);
			holder = new ViewHolder();
			holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
			holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InvitationInfo info = list.get(position);
		holder.textView2.setText(info.getLogin_ID());
		holder.textView3.setText(info.getInsert_Date());
		// ToMoney rounds half-up to two decimals, so an amount of 12.345 shows as 12.35.
		holder.textView4.setText(StringUtil.ToMoney(info.getAmount()));
		return convertView;
	}

	public void setList(List<InvitationInfo> list) {
		this.list = list;
	}

	static class ViewHolder {
		TextView textView2;	//好友账户
		TextView textView3;	//注册时间
		TextView textView4;	//投资金额
	}
}
