/*
 * Binds a list of MyClaim records to rows inflated from item_my_claim, reusing each recycled row's
 * ViewHolder through the view tag. Each row shows the title, the transfer amount formatted by
 * StringUtil.ToMoney, and a state label looked up in the transfer_state string array. Tapping the
 * title opens ClaimInfoActivity with the loan and transfer IDs. Tapping the receipt-plan area
 * opens LoanReceiptPlanActivity with the loan ID. setList replaces the list without calling
 * notifyDataSetChanged.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveria.activity.ClaimInfoActivity;
import com.ralveria.activity.LoanReceiptPlanActivity;
import com.ralveria.activity.R;
import com.ralveria.common.StringUtil;
import com.ralveria.entity.MyClaim;

import java.util.List;

public class MyClaimAdapter extends BaseAdapter {
	private List<MyClaim> list;
	private Context context;
	private String where;

	public MyClaimAdapter(List<MyClaim> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position while the list is null; with a list set, an out-of-range
		// position throws from List.get.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row ID, so an ID names a slot, not a claim, and changes
		// meaning after setList.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when the ListView offers no recycled view, and the holder caches
		// the child lookups so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_claim, null);
			holder = new ViewHolder();

			holder.tv_loan_title = (TextView) convertView.findViewById(R.id.tv_loan_title);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.iv_in = (ImageView) convertView.findViewById(R.id.iv_in);
			holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			holder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);

			holder.ll_invest_detail = (LinearLayout) convertView.findViewById(R.id.ll_invest_detail);
			holder.ll_receipt_plan = (LinearLayout) convertView.findViewById(R.id.ll_receipt_plan);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The ListView asks only for positions below getCount, so a null list never reaches this
		// line.
		final MyClaim item = list.get(position);

		holder.tv_loan_title.setText(item.getTitle());
		holder.tv_amount.setText(StringUtil.ToMoney(item.getTransfer_AMT()));

		String[] states = context.getResources().getStringArray(R.array.transfer_state);

		// State is an index into the transfer_state array. A state at or past its length shows
		// no state text, in the default colour.
		if (states.length > item.getState()) {
			holder.tv_state.setText(states[item.getState()]);
			// Only state 1 is highlighted. Both branches set a colour, so a recycled row never
			// keeps the previous row's highlight.
			if (item.getState() == 1) {
				holder.tv_state.setTextColor(context.getResources().getColor(R.color.text_high_number));
			} else {
				holder.tv_state.setTextColor(context.getResources().getColor(R.color.text_light_default));
			}
		} else {
			holder.tv_state.setText("");
			holder.tv_state.setTextColor(context.getResources().getColor(R.color.text_light_default));
		}

		// The listeners are set again on every bind and capture this row's item, so a recycled row
		// opens the claim it now shows.
		holder.tv_loan_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ClaimInfoActivity.class);
				intent.putExtra("loanid", item.getLoan_ID());
				intent.putExtra("transferid", item.getTransfer_ID());
				context.startActivity(intent);
			}
		});

		holder.rl_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.ll_detail.getVisibility() == View.GONE) {
				}
			}
		});

		holder.ll_invest_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Only the loan ID is passed here; the transfer ID stays with the title tap.
		holder.ll_receipt_plan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LoanReceiptPlanActivity.class);
				intent.putExtra("loanid", item.getLoan_ID());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public void setList(List<MyClaim> list) {
		this.list = list;
	}

	/**
	 * Child views of one inflated row, stored as the row's tag so a recycled row skips the
	 * lookups.
	 */
	static class ViewHolder {
		TextView tv_loan_title;
		TextView tv_amount;
		TextView tv_state;

		ImageView iv_in;
		RelativeLayout rl_item;

		LinearLayout ll_detail;
		LinearLayout ll_invest_detail;
		LinearLayout ll_receipt_plan;

	}

}
