/*
 * Binds My_mess records to rows from my_mess_detil, each with a header and a collapsible body
 * holding the message text. Unread messages, with Read_Flag 0, draw their header in the default
 * colour, and read ones use the light colour. Opening an unread message's body calls
 * MyMessActivity.change_read_one with its Message_ID and sets the record's flag to 1, so each
 * record is reported once. The header colour changes only on the next bind.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveria.activity.MyMessActivity;
import com.ralveria.activity.R;
import com.ralveria.entity.My_mess;

import java.util.List;

public class MyMessAdapter extends BaseAdapter {
	private List<My_mess> fundList;
	private Context context;
	private View yao;

	public MyMessAdapter(List<My_mess> fundList, Context context) {
		this.fundList = fundList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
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

		yao = convertView;
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_mess_detil, null);
			holder = new ViewHolder();

			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_tilt = (TextView) convertView.findViewById(R.id.tv_income);
			holder.tv_context = (TextView) convertView
					.findViewById(R.id.tv_Tran_Bal);
			holder.ll_detail = (LinearLayout) convertView
					.findViewById(R.id.ly_mymess);
			holder.ll_detail_context = (LinearLayout) convertView
					.findViewById(R.id.ly_mymess_context);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final My_mess fund = fundList.get(position);

		// Both branches set all three colours, so a recycled row never keeps a previous message's
		// read styling.
		if (fund.getRead_Flag() == 0) {
			holder.tv_date.setTextColor(context.getResources().getColor(
					R.color.text_default));
			holder.tv_type.setTextColor(context.getResources().getColor(
					R.color.text_default));
			holder.tv_tilt.setTextColor(context.getResources().getColor(
					R.color.text_default));
		} else {
			holder.tv_date.setTextColor(context.getResources().getColor(
					R.color.text_light_default));
			holder.tv_type.setTextColor(context.getResources().getColor(
					R.color.text_light_default));
			holder.tv_tilt.setTextColor(context.getResources().getColor(
					R.color.text_light_default));
		}

		// Send_Date is split onto two lines after its tenth character; values shorter than 10
		// characters throw from substring.
		holder.tv_date.setText(fund.getSend_Date().substring(0, 10)
				+ "\n"

				+ fund.getSend_Date().substring(10,
						fund.getSend_Date().length()));
		holder.tv_type.setText(fund.getMessage_Type());

		// Titles longer than 7 characters after trimming are cut to 7 plus "...", so a
		// 10-character title shows its first 7 and the dots. Shorter titles show whole.
		if (fund.getTitle().trim().length() > 7) {
			holder.tv_tilt.setText(fund.getTitle().trim().substring(0, 7) + "...");

		} else {
			holder.tv_tilt.setText(fund.getTitle().trim());
		}

		holder.tv_context.setText(fund.getMessage_Context().toString().trim());
		// Every bind starts collapsed, so a recycled row never shows another message's open body.
		holder.ll_detail_context.setVisibility(View.GONE);

		holder.ll_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.ll_detail_context.getVisibility() == View.GONE) {
					holder.ll_detail_context.setVisibility(View.VISIBLE);
					System.out.println("1");

					// The record is marked read only on its first opening. The local flag change
					// stops later taps from calling change_read_one again for the same record.
					if (fund.getRead_Flag() == 0) {
						MyMessActivity.change_read_one(fund.getMessage_ID());
						fund.setRead_Flag(1);
					}

				} else {
					holder.ll_detail_context.setVisibility(View.GONE);
					System.out.println("2");
				}
			}
		});

		return convertView;
	}
	

	public void setFundList(List<My_mess> fundList) {
		this.fundList = fundList;
	}

	/**
	 * Child views of one message row: header texts, the clickable header and the collapsible body.
	 */
	static class ViewHolder {
		LinearLayout ll_detail, ll_detail_context;

		TextView tv_type;
		TextView tv_date,tv_context;
		TextView tv_tilt;
	}

}
