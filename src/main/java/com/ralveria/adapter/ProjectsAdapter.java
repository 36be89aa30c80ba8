/*
 * Feeds a list view with one row per loan summary, inflating the item layout once per recycled
 * view and caching its child views in a ViewHolder kept as the view tag. Each bind fills the
 * title, amount, term, rate and funding progress, picks a loan-type icon, and styles the action
 * button from the loan state. The list can be swapped through the setter, but the setter does not
 * notify, so the caller must call notifyDataSetChanged.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralveria.activity.R;
import com.ralveria.common.StringUtil;
import com.ralveria.entity.LoanSummary;

import java.util.List;

public class ProjectsAdapter extends BaseAdapter{
	/**
	 * May be null, in which case getCount reports zero rows and getItem returns null.
	 */
	private List<LoanSummary> projectList;
	private Context context;
	public ProjectsAdapter(List<LoanSummary> projectList,Context context)
	{
		this.projectList = projectList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return projectList==null?0:projectList.size();
	}

	@Override
	public Object getItem(int position) {
		return projectList==null?null:projectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children are looked up once. Otherwise the holder cached in the tag is reused.
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.projects_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_invest_title);
			holder.iv_loantype = (ImageView) convertView.findViewById(R.id.iv_loantype);
			holder.bt_invest = (Button) convertView.findViewById(R.id.bt_invest);	
			holder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
			holder.tv_deadline = (TextView) convertView.findViewById(R.id.tv_loan_term);
			holder.tv_sum = (TextView) convertView.findViewById(R.id.tv_loan_amount);
			holder.tv_progress = (TextView)convertView.findViewById(R.id.tv_progress);
			holder.pb_project_progress = (ProgressBar) convertView.findViewById(R.id.pb_project_progress);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		LoanSummary ls = projectList.get(position);
		holder.tv_title.setText(ls.getTitle());
		holder.tv_sum.setText(StringUtil.ToMoney(ls.getAmount())+"元");
		// The same progress value drives this label and the progress bar below. The resource
		// template formats it and a percent sign is appended.
		holder.tv_progress.setText(String.format(context.getString(R.string.schedule), ls.getAMTProgress())+"%");
		holder.tv_deadline.setText(StringUtil.LoanTerm(ls.getLoan_Term()));
		holder.tv_rate.setText(String.format(context.getString(R.string.interest_rate), ls.getRate())+"%");
  	  	switch (ls.getLoantype())
  		{
  			case 0:(holder.iv_loantype).setImageResource(R.drawable.xing);break;
  			case 1:(holder.iv_loantype).setImageResource(R.drawable.diya);break;
  			case 2:(holder.iv_loantype).setImageResource(R.drawable.dan);break;
  			// Unknown loan types clear the icon, so a recycled row does not keep the previous
  			// loan's image.
  			default:(holder.iv_loantype).setImageDrawable(null);break;
  		}
  		holder.pb_project_progress.setProgress(ls.getAMTProgress());
  		// The background is reset to gray first because a recycled row may still carry the orange
  		// background from a state 1 loan. Only state 1 sets orange again.
  		holder.bt_invest.setBackgroundResource(R.drawable.shape_gray_light);
  		switch(ls.getState())
  		{
  			case 1:holder.bt_invest.setBackgroundResource(R.drawable.shape_orange);holder.bt_invest.setText("立即认购");break;
  			case 2:holder.bt_invest.setText("已满标");break;
  			case 3:holder.bt_invest.setText("已满标");break;
  			case 4:holder.bt_invest.setText("已终止");break;
  			case 5:holder.bt_invest.setText("已终止");break;
  			case 6:holder.bt_invest.setText("已流标");break;
  			// State 7 splits on the refund state: 1 shows the completed label and any other value
  			// shows the repaying label.
  			case 7:
  				if(ls.getRefund_State()==1)
  					holder.bt_invest.setText("已完成");
  				else
  					holder.bt_invest.setText("还款中");
  				break;
  			case 8:holder.bt_invest.setText("已流标");break;
  		}
		return convertView;
	}
	public void setProjectList(List<LoanSummary> projectList) {
		this.projectList = projectList;
	}
	
	static class ViewHolder{
		TextView tv_title,tv_rate,tv_deadline,tv_sum,tv_progress;
		ImageView iv_loantype;
		ProgressBar pb_project_progress;
		Button bt_invest;
	}

}
