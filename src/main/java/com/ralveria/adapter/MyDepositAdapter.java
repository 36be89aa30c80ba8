/*
 * Binds MyDeposit records to expandable rows inflated from item_my_deposit. Each bind fills in the
 * date split over two lines, a state label from the deposit_state array, a prefixed deposit ID,
 * and the remaining principal, net interest and rate, worked out with BigDecimal. Rows whose
 * zhuanghua value is 9 swap two labels and two values for redemption data and open their detail
 * panel. Other rows restore the labels saved at inflation and start collapsed. Tapping the row
 * header toggles the panel and its arrow icon.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveria.activity.R;
import com.ralveria.common.StringUtil;
import com.ralveria.entity.MyDeposit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class MyDepositAdapter extends BaseAdapter {
	private List<MyDeposit> list;
	private Context context;

	public MyDepositAdapter(List<MyDeposit> list, Context context) {
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_deposit, null);
			viewHolder = new ViewHolder();

			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
			viewHolder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			viewHolder.iv_in = (ImageView) convertView.findViewById(R.id.iv_in);
			viewHolder.ll_detail = (LinearLayout) convertView
					.findViewById(R.id.ll_detail);
			viewHolder.line_change = (LinearLayout) convertView
					.findViewById(R.id.line_change);
			viewHolder.rl_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			viewHolder.rl_item = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);

			viewHolder.tv_principal = (TextView) convertView
					.findViewById(R.id.tv_principal);
			viewHolder.tv_interest = (TextView) convertView
					.findViewById(R.id.tv_interest);
			viewHolder.tv_rate = (TextView) convertView
					.findViewById(R.id.tv_rate);
			viewHolder.text_shuhui_money = (TextView) convertView
					.findViewById(R.id.shuhui_money);
			viewHolder.text_shuhui_id = (TextView) convertView
					.findViewById(R.id.shuhui_id);
			// The layout's own label texts are kept in each label's tag. A recycled row that
			// showed the replacement labels can then put the originals back in the else branch
			// below.
			viewHolder.text_shuhui_money.setTag(viewHolder.text_shuhui_money.getText());
			viewHolder.text_shuhui_id.setTag(viewHolder.text_shuhui_id.getText());
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MyDeposit item = list.get(position);
		// Reset on every bind because the zhuanghua-9 branch hides it and the view may be
		// recycled.
		viewHolder.line_change.setVisibility(View.VISIBLE);
		// Splits INSERT_DATE after its tenth character. A 19-character value puts characters 0 to
		// 9 on the first line and 10 to 18, with any separator, on the second. Values shorter than
		// 10 characters throw from substring.
		viewHolder.tv_date.setText(item.getINSERT_DATE().substring(0, 10)
				+ "\n"
				+ item.getINSERT_DATE()
						.substring(10, item.getINSERT_DATE().length()));

		String[] states = context.getResources().getStringArray(
				R.array.deposit_state);
		if (states.length > item.getSTATE()) {
			viewHolder.tv_state.setText(states[item.getSTATE()]);
			// states 1 and 4 are highlighted
			if (item.getSTATE() == 1 || item.getSTATE() == 4)
				viewHolder.tv_state.setTextColor(context.getResources()
						.getColor(R.color.text_high_number));
			else
				viewHolder.tv_state.setTextColor(context.getResources()
						.getColor(R.color.text_light_default));
		} else {
			viewHolder.tv_state.setText("");
			viewHolder.tv_state.setTextColor(context.getResources()
					.getColor(R.color.text_light_default));
		}

		// Five zeros are always prepended rather than padding to a fixed width: ID 12 shows as
		// "0000012", ID 123 as "00000123".
		viewHolder.tv_id.setText("00000" + item.getDEPOSIT_ID());

		BigDecimal b1 = new BigDecimal("1");

		// Each double goes through Double.toString so the BigDecimal holds its short decimal form,
		// 0.1 rather than the long binary expansion that new BigDecimal(0.1) would keep.
		BigDecimal b2 = new BigDecimal(Double.toString(item.getInterest()));
		BigDecimal b3 = new BigDecimal(Double.toString(item
				.getRANSOM_INTEREST()));
		BigDecimal b4 = new BigDecimal(Double.toString(item.getINTEREST_TAX()));

		BigDecimal b5 = new BigDecimal(Double.toString(item.getDEPOSIT_AMOUNT()));
		BigDecimal b6 = new BigDecimal(Double.toString(item
				.getRANSOM_PRINCIPAL()));

		// Dividing by 1 only rounds, half up. Net interest is interest minus ransom interest minus
		// tax, to 3 places: 10.5 - 2.25 - 0.1 gives "8.150". Remaining principal uses 2 places:
		// 1000 - 200.5 gives "799.50".
		String strs = b2.subtract(b3).subtract(b4).divide(b1, 3, RoundingMode.HALF_UP).toString();
		viewHolder.tv_principal
				.setText(b5.subtract(b6).divide(b1, 2, RoundingMode.HALF_UP).toString());
		viewHolder.tv_interest.setText(strs);
		viewHolder.tv_rate.setText(StringUtil.doubleToString(item.getRate())
				+ "%");

		// For zhuanghua 9 the interest and rate views are reused for RANSOM_AMOUNT and a
		// five-zero-prefixed RANSOM_ID under the swapped labels. These replace the values set
		// above, and the detail panel starts open.
		if (item.getZhuanghua() == 9) {
			viewHolder.line_change.setVisibility(View.GONE);
			viewHolder.text_shuhui_money.setText("赎回金额");
			viewHolder.tv_interest.setText(item.getRANSOM_AMOUNT());
			viewHolder.text_shuhui_id.setText("项目编号");
			viewHolder.tv_rate.setText("00000" + item.getRANSOM_ID());
			viewHolder.ll_detail.setVisibility(View.VISIBLE);
		} else {
			// Restores the labels cached in the tags when the row was inflated.
			viewHolder.text_shuhui_money.setText((CharSequence) viewHolder.text_shuhui_money.getTag());
			viewHolder.text_shuhui_id.setText((CharSequence) viewHolder.text_shuhui_id.getTag());
			viewHolder.ll_detail.setVisibility(View.GONE);
			viewHolder.iv_in.setImageResource(R.drawable.in);
		}
		// The listener reads the current visibility, so each tap flips the panel whatever state
		// the bind left it in.
		viewHolder.rl_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewHolder.ll_detail.getVisibility() == View.GONE) {
					viewHolder.ll_detail.setVisibility(View.VISIBLE);
					viewHolder.iv_in.setImageResource(R.drawable.out);
				} else {
					viewHolder.ll_detail.setVisibility(View.GONE);
					viewHolder.iv_in.setImageResource(R.drawable.in);
				}
			}
		});

		return convertView;
	}

	public void setList(List<MyDeposit> list) {
		this.list = list;
	}

	/**
	 * Child views of one deposit row; the two label views also carry their original text in their
	 * tags.
	 */
	static class ViewHolder {
		TextView tv_state;
		TextView tv_date;
		TextView tv_id;
		ImageView iv_in;
		TextView text_shuhui_money;
		TextView text_shuhui_id;
		RelativeLayout rl_item;
		LinearLayout ll_detail, line_change;

		TextView tv_principal;
		TextView tv_interest;
		TextView tv_rate;

	}
}
