/*
 * Backs a list view whose rows all show one selected TiYan item, picked by a static index that
 * every instance of the adapter shares. The constructor and setList reset that index to 0 when it
 * falls outside the list. The left and right arrow images in each row move the index and call
 * setSelected, which stores it and asks the view to redraw.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveria.activity.R;
import com.ralveria.entity.TiYan;

import java.util.List;

public class HorizontalAdapter extends BaseAdapter {
	private Context context;
	private List<TiYan> list;

	private int count = 0;

	/**
	 * Static, so a new adapter, or one given a new list, starts from the selection an earlier
	 * instance left, as long as it is still in range.
	 */
	private static int nowpos = 0;

	public HorizontalAdapter(List<TiYan> list, Context context) {
		this.list = list;
		this.context = context;
		if (nowpos >= getCount())
			nowpos = 0;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setSelected(int setpos) {
		nowpos = setpos;
		this.notifyDataSetChanged();
	}

	public int getSelsected() {
		return nowpos;
	}

	/**
	 * Each position renders the item at nowpos, not its own item: with nowpos 1, rows 0, 1 and 2
	 * all show list.get(1). Rows are recycled through the ViewHolder tag, so every text field is
	 * set again on each call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		TiYan temp;
		if (position == nowpos) {
			temp = list.get(position);
		} else {
			temp = list.get(nowpos);
		}
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.horizontalview, null);
			holder.button = (Button) convertView.findViewById(R.id.bt_deposit);
			holder.textrate = (TextView) convertView
					.findViewById(R.id.textrate);
			holder.tv_loan_title = (TextView) convertView
					.findViewById(R.id.texttile);
			holder.intrate = (TextView) convertView.findViewById(R.id.intrate);
			holder.textbian = (TextView) convertView
					.findViewById(R.id.textbian);
			holder.textview1 = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.imgleft = (ImageView) convertView.findViewById(R.id.imgleft);
			holder.imgright = (ImageView) convertView
					.findViewById(R.id.imgright);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The type string must hold an integer or parseInt throws. Type 3 gets fixed deposit
		// texts; 0 and every other value get the item's rate and term and differ only in the
		// title.
		int type = Integer.parseInt(temp.getType());
		if (type == 3) {
			holder.textrate.setText(R.string.deposit_min_rate_info);
			holder.tv_loan_title.setText(R.string.deposit);
			holder.intrate.setText("8");
			holder.textbian.setText("随时赎回 | 按天计息");
			holder.textview1.setText("持有期限每满15天,年利率增加0.5%,最高10%");
		} else {
			if (type == 0) {
				holder.tv_loan_title.setText("体验金项目");
			} else {
				holder.tv_loan_title.setText("增值金项目");
			}
			holder.textrate.setText("年利率");
			holder.intrate.setText(temp.getRate() + "");
			holder.textbian.setText("投资期限" + temp.getLoan_Term() + "天      无固定额度");
			holder.textview1.setText("无固定额度及结标时限设定,即投即生息,到期回款付息");
		}
		holder.imgleft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Stops at 0, then redraws even when the index did not move.
				if (nowpos > 0)
					nowpos = nowpos - 1;
				setSelected(nowpos);
			}
		});
		holder.imgright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The right arrow only advances while nowpos is 0 or 1 and not the last item, so
				// the arrows keep nowpos within 0 to 2 and inside the list.
				if (nowpos > 1 || nowpos >= getCount() - 1)
				{}
				else
					nowpos = nowpos + 1;
				setSelected(nowpos);
			}
		});
		return convertView;
	}

	protected void stop(Intent intent) {
	}

	static class ViewHolder {
		TextView textrate, intrate, textbian, textview1, tv_loan_title;
		Button button;
		ImageView imgleft, imgright;
	}

	public void setList(List<TiYan> list) {
		this.list = list;
		if (nowpos >= getCount())
			nowpos = 0;
	}

}
