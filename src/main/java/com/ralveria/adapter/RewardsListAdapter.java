/*
 * Binds Reward entries to rewards_list_item rows that show the title, amount, required amount, end
 * date and a state label. Views are cached in a static ViewHolder kept in each row's tag. The
 * state label comes from the state code and, for unredeemed rewards, from comparing the end date
 * with today. setFundList swaps the backing list without refreshing the view itself.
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
import com.ralveria.entity.Reward;
import com.ralveria.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RewardsListAdapter extends BaseAdapter {

	private List<Reward> rewardList;
	private Context context;

	public RewardsListAdapter(List<Reward> rewardList, Context context) {
		super();
		this.rewardList = rewardList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return rewardList == null ? 0 : rewardList.size();
	}

	@Override
	public Object getItem(int position) {
		return rewardList == null ? null : rewardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rewards_list_item, null);
			holder = new ViewHolder();
			holder.tv_reward_title = (TextView) convertView
					.findViewById(R.id.tv_reward_title);
			holder.tv_amount = (TextView) convertView
					.findViewById(R.id.tv_amount);
			holder.tv_require = (TextView) convertView
					.findViewById(R.id.tv_require);
			holder.tv_enddate = (TextView) convertView
					.findViewById(R.id.tv_enddate);
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Reward reward = rewardList.get(position);
		// The title goes through StringUtil.trimString with a limit of 7 before it is shown.
		holder.tv_reward_title.setText(StringUtil.trimString(
				reward.getTitle(), 7));
		holder.tv_amount.setText(" "
				+ StringUtils.doubleFormatToStr(reward.getR_Amount()) + "元");
		holder.tv_require.setText(" "
				+ StringUtils.doubleFormatToStr(reward.getRequire_amount())
				+ "元");
		// An empty end date is shown as 永久 rather than as a blank.
		holder.tv_enddate
				.setText("".equals(reward.getEnd_date()) ? "永久" : reward
						.getEnd_date());
		// State 1 sets 已兑换 and skips the date check; any other state starts as 未兑换 and may be
		// overwritten below.
		if (reward.getState() == 1) {
			holder.tv_state.setText("已兑换");
		} else {
			holder.tv_state.setText("未兑换");
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date endDate = df.parse(reward.getEnd_date());
				// Formatting today and parsing it back drops the time of day. An end date equal to
				// today is therefore not before nowDate and stays 未兑换; only earlier dates become
				// 已过期.
				Date nowDate = df.parse(df.format(new Date()));
				if (endDate.before(nowDate)) {
					holder.tv_state.setText("已过期");
				}
			} catch (ParseException e) {
				// An empty end date, or one not in yyyy-MM-dd form, makes parse throw, so the
				// label stays 未兑换.
				e.printStackTrace();
			}

		}
		return convertView;
	}

	/**
	 * Replaces the backing list only; the adapter must be told its data changed before the new
	 * rows appear.
	 */
	public void setFundList(List<Reward> rewardList) {
		this.rewardList = rewardList;
	}

	static class ViewHolder {
		TextView tv_reward_title;
		TextView tv_amount;
		TextView tv_require;
		TextView tv_enddate;
		TextView tv_state;
	}

}
