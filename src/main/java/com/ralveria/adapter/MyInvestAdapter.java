/*
 * Binds MyInvestment records to rows from item_myinvest, each with a collapsible panel holding a
 * nested ListView. A second list of MyInvestDetail records is shared by all rows. Expanding a row
 * filters it by the row's Loan_ID and hands the matches to a new MyInvestDetailAdapter. The state
 * value picks the status text, its colour, and which of the repayment-plan and transfer buttons
 * show. Those buttons open LoanReceiptPlanActivity or TransferActivity with the loan ID. setList
 * replaces both lists together.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveria.activity.InvestInfoActivity;
import com.ralveria.activity.LoanReceiptPlanActivity;
import com.ralveria.activity.R;
import com.ralveria.activity.TransferActivity;
import com.ralveria.entity.MyInvestDetail;
import com.ralveria.entity.MyInvestment;

import java.util.ArrayList;
import java.util.List;

public class MyInvestAdapter extends BaseAdapter {
	private List<MyInvestment> list;
	private List<MyInvestDetail> details;
	private Context context;
	private String where = "1";

	public MyInvestAdapter(List<MyInvestment> list,
			List<MyInvestDetail> details, Context context) {
		this.list = list;
		this.details = details;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myinvest, null);
			holder = new ViewHolder();

			holder.tv_loan_title = (TextView) convertView
					.findViewById(R.id.tv_loan_title);
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.invist_qixia = (TextView) convertView
					.findViewById(R.id.invist_qixina_2016);
			holder.iv_in = (ImageView) convertView.findViewById(R.id.iv_in);
			holder.rl_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			holder.ll_detail = (LinearLayout) convertView
					.findViewById(R.id.ll_detail);
			holder.lv_list = (ListView) convertView.findViewById(R.id.lv_list);

			holder.ll_repay_plan = (LinearLayout) convertView
					.findViewById(R.id.ll_repay_plan);
			holder.ll_trasfer = (LinearLayout) convertView
					.findViewById(R.id.ll_trasfer);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyInvestment item = list.get(position);
		// Every bind first resets the panel, arrow, buttons and status colour to collapsed
		// defaults, so a recycled row keeps nothing visible from the row it showed before.
		holder.ll_detail.setVisibility(View.GONE);
		holder.iv_in.setImageResource(R.drawable.in);
		holder.tv_loan_title.setText(item.getTitle());
		// Refund_Term is shown with the fixed months suffix appended, so 12 gives "12个月".
		holder.invist_qixia.setText(item.getRefund_Term() + "个月");
		holder.ll_trasfer.setVisibility(View.GONE);
		holder.ll_repay_plan.setVisibility(View.GONE);
		holder.tv_state
				.setTextColor(context.getResources().getColor(
						R.color.text_light_default));

		// Only state 7 shows the repayment-plan button. Within it, refund state 1 shows the repaid
		// text in the default colour, and any other refund state shows the repaying text
		// highlighted.
		if (item.getState() == 7) {
			where = "1";
			holder.ll_repay_plan.setVisibility(View.VISIBLE);
			if (item.getRefund_State() == 1) {
				holder.tv_state.setText(R.string.repaied);
			} else {
				// The transfer button needs all three conditions: a refund state other than 3,
				// When of at least 2, and MyTransfer equal to the fixed string below.
				if (item.getRefund_State() != 3 && item.getWhen() >= 2) {
					if (item.getMyTransfer().equals(
							"00000000-0000-0000-0000-000000000000")) {
						holder.ll_trasfer.setVisibility(View.VISIBLE);
					}
				}
				holder.tv_state.setText(R.string.repaying);
				holder.tv_state
						.setTextColor(context.getResources().getColor(
								R.color.text_high_number));
			}
		} else {
			holder.tv_state.setText(R.string.no_start);
			holder.ll_repay_plan.setVisibility(View.GONE);
			where = "5";
		}

		holder.tv_loan_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// where follows the tapped row's state, as set above.
				Intent intent = new Intent(context, InvestInfoActivity.class);
				intent.putExtra("loanid", item.getLoan_ID());
				intent.putExtra("Refund_State", item.getRefund_State());
				intent.putExtra("where", item.getState() == 7 ? "1" : "5");
				context.startActivity(intent);
			}
		});

		// Expanding rebuilds the nested adapter from details on each tap, and collapsing sets it
		// to null so the nested list empties. For example, with details for loans A, B, A and this
		// row's loan A, the nested list shows the first and third records in their order. details
		// must be non-null when a row is expanded.
		holder.rl_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.ll_detail.getVisibility() == View.GONE) {
					holder.ll_detail.setVisibility(View.VISIBLE);
					holder.iv_in.setImageResource(R.drawable.out);
					List<MyInvestDetail> dList = new ArrayList<MyInvestDetail>();
					for (MyInvestDetail model : details) {
						if (model.getLoan_ID().equals(item.getLoan_ID())) {
							dList.add(model);
						}
					}
					MyInvestDetailAdapter adapter = new MyInvestDetailAdapter(
							dList, context);
					holder.lv_list.setAdapter(adapter);
				} else {
					holder.lv_list.setAdapter(null);
					holder.ll_detail.setVisibility(View.GONE);
					holder.iv_in.setImageResource(R.drawable.in);
				}
			}
		});

		// The listener is rebound on every bind, but it only fires while the button is visible,
		// which is for state 7.
		holder.ll_repay_plan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						LoanReceiptPlanActivity.class);
				intent.putExtra("loanid", item.getLoan_ID());
				context.startActivity(intent);
			}
		});

		holder.ll_trasfer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TransferActivity.class);
				intent.putExtra("loanid", item.getLoan_ID());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Both lists are replaced without notifyDataSetChanged; rows expanded afterwards filter the
	 * new details.
	 */
	public void setList(List<MyInvestment> list, List<MyInvestDetail> details) {
		this.list = list;
		this.details = details;
	}

	/**
	 * Child views of one investment row, including the nested list filled on expansion.
	 */
	static class ViewHolder {
		ImageView iv_in;
		TextView tv_loan_title;
		TextView tv_state, invist_qixia;
		RelativeLayout rl_item;
		LinearLayout ll_detail;
		ListView lv_list;

		LinearLayout ll_repay_plan;
		LinearLayout ll_trasfer;

	}
}
