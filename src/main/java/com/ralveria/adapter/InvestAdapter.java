/*
 * Turns a list of Invest records into investment list rows, choosing one of three layouts by type:
 * types 10 and 11, type 4, and all others. Rows are inflated fresh on every call and never
 * recycled. For the general layout it also compares two date strings to label the product as open
 * or not yet started, and splits the rate into a base part and an extra part. When a GetActFlag
 * has been given through setACT_FLAG, it shows an activity icon on rows whose product type and
 * term match the flag, and records each match on the Invest item and in MyApplication.weizhi.
 */
package com.ralveria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveria.activity.MyApplication;
import com.ralveria.activity.PublicMessDetailsActivity;
import com.ralveria.activity.R;
import com.ralveria.common.StringUtil;
import com.ralveria.control.HorizontalProgressBar;
import com.ralveria.entity.GetActFlag;
import com.ralveria.entity.Invest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class InvestAdapter extends BaseAdapter {

	private Bitmap bitmap;
	private List<Invest> list;
	private Context context;
	private int count = 0;
	/**
	 * Only stored and returned; getView does not read it.
	 */
	private String interdate;
	/**
	 * Null until setACT_FLAG is called; while it is null no row shows the activity icon.
	 */
	private GetActFlag getactflag;

	/**
	 * Leaves context null, and getView inflates every row through context, so rendering rows needs
	 * one of the other constructors.
	 */
	public InvestAdapter(List<Invest> list) {
		this.list = list;
	}

	public InvestAdapter(List<Invest> list, Context context) {
		this.list = list;

		this.context = context;
	}

	public InvestAdapter(List<Invest> list, Context context, String interdate) {
		this.list = list;
		this.context = context;
		this.interdate = interdate;
	}

	public String getInterdate() {
		return interdate;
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

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		View contentView = null;
		final Invest temp = list.get(position);


		if (temp.getType() == 10
				|| temp.getType() == 11) {
			/** 体验金/增值金项目 */
			ViewHolder holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.item_invest_zengzhitiyan, null);

			holder.unit = (TextView) contentView.findViewById(R.id.unit);
			holder.ewairate = (TextView) contentView.findViewById(R.id.ev_rate);
			holder.iv_type = (ImageView) contentView
					.findViewById(R.id.ll_zengzhitiyan_imge);
			holder.tv_loan_title = (TextView) contentView
					.findViewById(R.id.tv_loan_title);

			holder.tv_rate = (TextView) contentView.findViewById(R.id.tv_rate);
			holder.tv_term = (TextView) contentView.findViewById(R.id.tv_term);

			// Shows the loan term, always with the day unit, and the full rate with no split into
			// an extra-rate part.
			holder.tv_term.setText(StringUtil.LoanTerm1(temp.getLoan_Term()));

			holder.unit.setText("天");
			holder.tv_rate.setText(temp.getRate() + "");


			// Type 10 is the experience-fund item and 11 the value-added one; each gets its own
			// title and badge image.
			if (temp.getType() == 10) {
				holder.tv_loan_title.setText("体验金项目");
				holder.iv_type.setImageResource(R.drawable.new2016_tiyan);
			} else if (temp.getType() == 11) {
				holder.tv_loan_title.setText("增值金项目");
				holder.iv_type.setImageResource(R.drawable.imge_zengzhi);
			}
			contentView.setTag(holder);

		}
		/** 转让项目 */
		else if (temp.getType() == 4) {
			ViewHolder holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.item_invest_zhuangrang, null);

			holder.ly_backgroud = (LinearLayout) contentView
					.findViewById(R.id.ly_backgroud);
			holder.unit = (TextView) contentView.findViewById(R.id.unit);
			holder.ewairate = (TextView) contentView.findViewById(R.id.ev_rate);
			holder.iv_type = (ImageView) contentView.findViewById(R.id.iv_type);
			holder.iv_type.setVisibility(View.VISIBLE);
			holder.tv_loan_title = (TextView) contentView
					.findViewById(R.id.tv_loan_title);

			holder.tv_rate = (TextView) contentView.findViewById(R.id.tv_rate);
			holder.tv_term = (TextView) contentView.findViewById(R.id.tv_term);
			holder.tv_amount = (TextView) contentView
					.findViewById(R.id.tv_amount);

			holder.tv_transfer_rate = (TextView) contentView
					.findViewById(R.id.tv_transfer_rate);
			holder.ll_transfer_rate = (LinearLayout) contentView
					.findViewById(R.id.ll_transfer_rate);

			holder.tv_term_title = (TextView) contentView
					.findViewById(R.id.tv_term_title);
			holder.tv_amount_title = (TextView) contentView
					.findViewById(R.id.tv_amount_title);


			holder.tv_rate.setText(temp.getRate() + "");

			holder.tv_loan_title.setText(temp.getTitle());
			holder.tv_transfer_rate.setText(StringUtil
					.doubleToString(temp.getAllowance_Rate()) + "%");

			holder.tv_term.setText(StringUtil.LoanTerm1(temp.getTerm()));

			// Terms of 28 or more take the month unit and shorter ones the day unit: a term of 30
			// shows months and 15 shows days. The number shown comes from StringUtil.LoanTerm1.
			if (temp.getTerm() >= 28) {
				holder.unit.setText("个月");
			} else {
				holder.unit.setText("天");
			}
			holder.tv_amount.setText(StringUtil.ToMoney(temp.getAmount()));

			holder.tv_amount_title.setText("转让金额(元)");

			holder.ll_transfer_rate.setVisibility(View.VISIBLE);

			contentView.setTag(holder);

		} else {
			ViewHolder holder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.item_invest, null);

			holder.ly_backgroud = (LinearLayout) contentView
					.findViewById(R.id.ly_backgroud);
			holder.probar = (LinearLayout) contentView
					.findViewById(R.id.progressbar);
			holder.probar.setVisibility(View.VISIBLE);
			holder.ewairate = (TextView) contentView.findViewById(R.id.ev_rate);
			holder.unit = (TextView) contentView.findViewById(R.id.unit);
			holder.iv_type = (ImageView) contentView.findViewById(R.id.iv_type);
			holder.act_flagphone = (ImageView) contentView
					.findViewById(R.id.act_flagphone);

			holder.iv_type.setVisibility(View.VISIBLE);
			holder.tv_loan_title = (TextView) contentView
					.findViewById(R.id.tv_loan_title);

			holder.tv_rate = (TextView) contentView.findViewById(R.id.tv_rate);
			holder.tv_term = (TextView) contentView.findViewById(R.id.tv_term);
			holder.tv_amount = (TextView) contentView
					.findViewById(R.id.tv_amount);

			holder.tv_transfer_rate = (TextView) contentView
					.findViewById(R.id.tv_transfer_rate);
			holder.pb_schedule = (HorizontalProgressBar) contentView
					.findViewById(R.id.pb_schedule);
			holder.pb_schedule.setVisibility(View.VISIBLE);

			holder.ll_transfer_rate = (LinearLayout) contentView
					.findViewById(R.id.ll_transfer_rate);

			holder.tv_term_title = (TextView) contentView
					.findViewById(R.id.tv_term_title);
			holder.tv_amount_title = (TextView) contentView
					.findViewById(R.id.tv_amount_title);

			holder.sexbar_text = (TextView) contentView
					.findViewById(R.id.fansil);


			contentView.setTag(holder);
			// Compares the server's current time with the product's start time, and both strings
			// must match this pattern. When now is at or after the start, the label invites
			// investing in blue; otherwise it says the product is about to start, in red. If
			// either string fails to parse, the exception is swallowed and the label keeps its
			// layout text.
			DateFormat format = new SimpleDateFormat(
					"yyyy/M/dd HH:mm:ss"); //格式化日期
			java.util.Date d1 = null;
			java.util.Date d2 = null;
			try {
				d1 = format.parse(temp.getSerdate()); //当前时间
				d2 = format.parse(temp.getUpdate_Date()); //开始时间
				int c = d1.compareTo(d2);
				if (c >= 0) {
					holder.sexbar_text.setText("立即投资");
					holder.sexbar_text.setTextColor(context.getResources()
							.getColor(R.color.new2016_bule));
				} else {
					holder.sexbar_text.setText("即将开始");
					holder.sexbar_text.setTextColor(context.getResources()
							.getColor(R.color.btn_light_red));
				}
			} catch (Exception e) {
			}


			holder.tv_term_title.setText("期限");

			holder.pb_schedule.setProgress(temp.getSchedule());
			holder.tv_loan_title.setText(temp.getTitle());
			holder.tv_transfer_rate.setText(StringUtil.doubleToString(temp
					.getAllowance_Rate()) + "%");
			holder.tv_amount_title.setText("融资金额(元)");

			holder.tv_term.setText(StringUtil.LoanTerm1(temp.getTerm()));
			if (temp.getTerm() >= 28) {
				holder.unit.setText("个月");
			} else {
				holder.unit.setText("天");
			}
			holder.tv_amount.setText(StringUtil.ToMoney(temp.getAmount()));

			// Hidden here; only the transfer layout shows the allowance-rate row.
			holder.ll_transfer_rate.setVisibility(View.GONE);

			// Shows the base rate, which is the total minus the extra rate: with rate 12 and extra
			// 2 this is 10. The try block below sets it again through StringUtil.doubleToString.
			holder.tv_rate.setText(temp.getRate() - temp.getSuperfluityRate()
					+ "");

			if (temp.getType() == 4) {

				holder.ll_transfer_rate.setVisibility(View.VISIBLE);
				holder.iv_type.setImageResource(R.drawable.pro12);
				holder.tv_amount_title.setText("转让金额(元)");
				holder.probar.setVisibility(View.GONE);
				holder.tv_term_title.setText("剩余期限");

			} else if (temp.getType() == 3) {
				// Type 3 replaces the term text with the raw term plus the day character and
				// forces the day unit, whatever the 28-day threshold chose above.
				holder.tv_term.setText(temp.getTerm() + "天");
				holder.unit.setText("天");
				holder.iv_type.setImageResource(R.drawable.pro9);

			} else if (temp.getType() == 0) {
				// Type 0 gets the car image only for project types 1 and 2; other type 0 rows keep
				// the layout's default image.
				if (temp.getProject_Type() == 1 || temp.getProject_Type() == 2) {

					holder.iv_type.setImageResource(R.drawable.new2016_img_car);

				}
			} else if (temp.getType() == 1) {
				holder.iv_type.setImageResource(R.drawable.new2016_img_house);

			} else if (temp.getType() == 6) {
				holder.iv_type.setImageResource(R.drawable.baoli);

			} else {
				// Every other type gets the default image first, and type 7 then replaces it with
				// the new-user image.
				holder.iv_type
						.setImageResource(R.drawable.new2016_img_dingcunbao);

				if (temp.getType() == 7) {
					holder.iv_type
							.setImageResource(R.drawable.new2016_img_newpeople);

				}
			}
			try {
				if (temp.getType() == 2) {
					holder.tv_rate.setText(StringUtil.doubleToString(temp
							.getRate() - temp.getSuperfluityRate()));

				} else {
					holder.tv_rate.setText(StringUtil.doubleToString(temp
							.getRate() - temp.getSuperfluityRate()));

				}
				// A nonzero extra rate is shown as "+" plus its formatted value and "%", so rate
				// 12 with extra 2 shows 10 beside +2. With no extra rate, or if formatting throws,
				// only "%" follows the rate.
				if (temp.getSuperfluityRate() != 0) {

					holder.ewairate.setText("+"
							+ StringUtil.doubleToString(temp
									.getSuperfluityRate()) + "%");

				} else {
					holder.ewairate.setText("%");
				}
			} catch (Exception e) {
				holder.ewairate.setText("%");
			}

			// Hidden first, so a row shows the icon only when one of the matches below succeeds. A
			// term text that parseInt cannot read throws before the icon is shown, so that row
			// keeps it hidden.
			holder.act_flagphone.setVisibility(View.GONE);
			try {
				// 判断是否拥有该活动图标显示
				if (getactflag != null) {
					final String pos = position + "";
					// The click listener is attached whenever a flag is set, even if the icon
					// stays hidden. It opens PublicMessDetailsActivity with the flag's icon URL as
					// the content extra.
					holder.act_flagphone
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									 Intent intent = new Intent(context, PublicMessDetailsActivity.class);  
	                                intent.putExtra("content", getactflag.getActIcoUrl());  
	                                context.startActivity(intent);  
								}
							});
					// ActProductType decides which rows qualify: -1 any row, 0 type 0 with project
					// type 1 or 2, 1 type 1 with a project type other than 1 or 2, and 2 type 2.
					// Within each, ActTermType 0 needs the trimmed term text to equal ActTerm
					// exactly, and 1 needs that text to parse to at least ActTerm.
					switch (getactflag.getActProductType()) {
					case -1:

						// 选定固定期限时“0”区间期限时“1”
						switch (getactflag.getActTermType()) {
						// 固定期限
						case 0:
							if (StringUtil.LoanTerm1(temp.getTerm()).trim()
									.equals(getactflag.getActTerm() + "")) {
								// On a match, the flag's bitmap is stored on the Invest item and
								// the position, as a string, is added to MyApplication.weizhi.
								// Each render of a matching row adds it again.
								list.get(position).setBitmap(
										getactflag.getBitmap());
								MyApplication.weizhi.add(pos);
								holder.act_flagphone.setVisibility(View.VISIBLE);
								holder.act_flagphone.setBackground(
										new BitmapDrawable(getactflag
												.getBitmap()));
								holder.act_flagphone.setVisibility(View.VISIBLE);
							}

							break;
						// 区间期限
						case 1:
							// Range check: with term text "12" and ActTerm 6, 12 >= 6 shows the
							// icon; with ActTerm 18 the icon stays hidden.
							if (Integer
									.parseInt(StringUtil.LoanTerm1(temp.getTerm())
											.trim()) >= getactflag.getActTerm()) {
								list.get(position).setBitmap(
										getactflag.getBitmap());
								MyApplication.weizhi.add(pos);
								holder.act_flagphone.setVisibility(View.VISIBLE);
								holder.act_flagphone.setBackground(
										new BitmapDrawable(getactflag
												.getBitmap()));
								holder.act_flagphone.setVisibility(View.VISIBLE);
							}

							break;

						}
						break;
					case 0:
						if (temp.getType() == 0
								&& (temp.getProject_Type() == 1 || temp
										.getProject_Type() == 2)) {
							// 选定固定期限时“0”区间期限时“1”
							switch (getactflag.getActTermType()) {
							// 固定期限
							case 0:
								if (StringUtil.LoanTerm1(temp.getTerm())
										.trim()
										.equals(getactflag.getActTerm() + "")) {
									list.get(position).setBitmap(
											getactflag.getBitmap());
									MyApplication.weizhi.add(pos);
									holder.act_flagphone
											.setBackground(new BitmapDrawable(
													getactflag.getBitmap()));
									holder.act_flagphone
											.setVisibility(View.VISIBLE);
								}

								break;
							// 区间期限
							case 1:
								if (Integer.parseInt(
										StringUtil.LoanTerm1(temp.getTerm())
												.trim()) >= getactflag
										.getActTerm()) {
									list.get(position).setBitmap(
											getactflag.getBitmap());
									MyApplication.weizhi.add(pos);
									holder.act_flagphone
											.setBackground(new BitmapDrawable(
													getactflag.getBitmap()));
									holder.act_flagphone
											.setVisibility(View.VISIBLE);
								}

								break;

							}
						}
						break;

					case 1:

						// Project types 1 and 2 are excluded here, the reverse of the condition in
						// case 0.
						if (temp.getType() == 1
								&& (temp.getProject_Type() != 1 && temp
										.getProject_Type() != 2)) {
							// 选定固定期限时“0”区间期限时“1”
							switch (getactflag.getActTermType()) {
							// 固定期限
							case 0:
								if (StringUtil.LoanTerm1(temp.getTerm())
										.trim()
										.equals(getactflag.getActTerm() + "")) {
									list.get(position).setBitmap(
											getactflag.getBitmap());
									MyApplication.weizhi.add(pos);
									holder.act_flagphone
											.setBackground(new BitmapDrawable(
													getactflag.getBitmap()));
									holder.act_flagphone
											.setVisibility(View.VISIBLE);
								}
								break;
							// 区间期限
							case 1:
								if (Integer.parseInt(StringUtil.LoanTerm1(
										temp.getTerm()).trim()) >= getactflag
										.getActTerm()) {
									list.get(position).setBitmap(
											getactflag.getBitmap());
									MyApplication.weizhi.add(pos);
									holder.act_flagphone
											.setBackground(new BitmapDrawable(
													getactflag.getBitmap()));
									holder.act_flagphone
											.setVisibility(View.VISIBLE);
								}
								break;
							}
						}
						break;

					case 2:

						if (temp.getType() == 2) {
							// 选定固定期限时“0”区间期限时“1”
							switch (getactflag.getActTermType()) {
							// 固定期限
							case 0:
								if (StringUtil.LoanTerm1(temp.getTerm())
										.trim()
										.equals(getactflag.getActTerm() + "")) {
									list.get(position).setBitmap(
											getactflag.getBitmap());
									MyApplication.weizhi.add(pos);
									holder.act_flagphone
											.setBackground(new BitmapDrawable(
													getactflag.getBitmap()));
									holder.act_flagphone
											.setVisibility(View.VISIBLE);
								}

								break;
							// 区间期限
							case 1:
								if (Integer.parseInt(StringUtil.LoanTerm1(
										temp.getTerm()).trim()) >= getactflag
										.getActTerm()) {
									list.get(position).setBitmap(
											getactflag.getBitmap());
									MyApplication.weizhi.add(pos);
									holder.act_flagphone
											.setBackground(new BitmapDrawable(
													getactflag.getBitmap()));
									holder.act_flagphone
											.setVisibility(View.VISIBLE);
								}

								break;

							}
						}
						break;
					}

				}

			} catch (Exception e) {
			}
		}
		return contentView;
	}
	/**
	 * Replaces the data without notifying the view; the caller must call notifyDataSetChanged for
	 * the rows to update.
	 */
	public void setList(List<Invest> list) {
		this.list = list;
	}

	public void setInterdate(String interdate) {
		this.interdate = interdate;
	}

	/**
	 * Also does not redraw, so rows drawn before the flag is set get no icon until they are
	 * rendered again.
	 */
	public void setACT_FLAG(GetActFlag getactflag) {
		this.getactflag = getactflag;
	}

	public List<Invest> getList() {
		return list;
	}

	/**
	 * One holder per inflated row. Each branch fills only the views its layout has, so the fields
	 * it does not use stay null.
	 */
	static class ViewHolder {
		TextView tv_loan_title, tv_rate, tv_term, tv_amount,
				tv_transfer_rate, ewairate;

		LinearLayout probar,
				ll_transfer_rate, ly_backgroud;

		HorizontalProgressBar pb_schedule;
		TextView tv_term_title, tv_amount_title, sexbar_text, unit;
		ImageView act_flagphone,iv_type;

	}

};
