/*
 * Renders debt-transfer listings as rows showing title, amount in yuan, transfer rate, term,
 * interest rate, a loan-type icon and a state button. Views are recycled through a ViewHolder tag,
 * so getView resets the icon and button background it changes for each row. setProjectList only
 * swaps the data source without notifying the list.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveria.activity.R;
import com.ralveria.common.StringUtil;
import com.ralveria.entity.ClaimSummary;

import java.util.List;

/**
 * 债权转让列表的适配器
 * 
 * 
 */
public class ClaimAdapter extends BaseAdapter {

	private List<ClaimSummary> projectList;// 数据源
	private Context context;

	public ClaimAdapter(List<ClaimSummary> projectList, Context context) {
		this.projectList = projectList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return projectList == null ? 0 : projectList.size();
	}

	@Override
	public Object getItem(int position) {
		return projectList == null ? null : projectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.claims_item,
					null);
			holder = new ViewHolder();

			holder.tv_claim_title = (TextView) view
					.findViewById(R.id.tv_loan_title); // 标题
			holder.iv_claimtype = (ImageView) view.findViewById(R.id.iv_type); // 标的类型

			holder.tv_claim_amount = (TextView) view
					.findViewById(R.id.tv_amount); // 项目金额
			holder.tv_allowance_rate = (TextView) view.findViewById(R.id.tv_transfer_rate); // 转让比例
			holder.tv_claim_term = (TextView) view.findViewById(R.id.tv_term); // 项目期限
			holder.tv_claimrate = (TextView) view.findViewById(R.id.tv_rate); // 项目利率
			holder.bt_claim = (Button) view.findViewById(R.id.bt_invest); // 转让状态

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ClaimSummary project = projectList.get(position);

		holder.tv_claim_title .setText(project.getLoanName());

		// 转让金额
		holder.tv_claim_amount.setText(StringUtil.ToMoney(project.getMoney())+"元");
		
		// 转让比例
		holder.tv_allowance_rate.setText(project.getTransfer_Allowance_Rate()+"%");

		// 有效期限
		holder.tv_claim_term.setText(StringUtil.LoanTerm(project.getValid_Time()));

		// 投资利率
		holder.tv_claimrate.setText(String.format(
				context.getString(R.string.interest_rate),
				project.getInterestRate())+"%");// 投资利率

		// 0信用贷1抵押贷2担保
		switch (project.getLoantype()) {
		case 0:
			holder.iv_claimtype.setImageResource(R.drawable.xing); // 标的类型
			break;
		case 1:
			holder.iv_claimtype.setImageResource(R.drawable.diya); // 标的类型
			break;
		case 2:
			holder.iv_claimtype.setImageResource(R.drawable.dan); // 标的类型
			break;
		// Any other type clears the icon with resource 0 so a recycled row does not keep the
		// previous row's icon.
		default:
			holder.iv_claimtype.setImageResource(0); // 标的类型
			break;
		}
		
		// Reset to gray first because only state 0 sets orange; without this a recycled row that
		// had offered a transfer would keep its orange background for other states.
		holder.bt_claim.setBackgroundResource(R.drawable.shape_gray_light);

		switch (project.getState()) {
		// State 0 is the only one offering the transfer, shown with the orange background and
		// "接受转让".
		case 0:
			holder.bt_claim.setBackgroundResource(R.drawable.shape_orange); // 转让状态
			holder.bt_claim.setText("接受转让");
			break;
		case 1:
			holder.bt_claim.setText("已转让");
			break;
		case 2:
			holder.bt_claim.setText("已过期");
			break;
		case 3:
			holder.bt_claim.setText("已取消");
			break;
		case 4:
			holder.bt_claim.setText("审核失败");
			break;
		}
		

		return view;
	}

	public void setProjectList(List<ClaimSummary> projectList) {
		// Does not call notifyDataSetChanged, so callers must do so for the new list to appear.
		this.projectList = projectList;
	}

	/**
	 * Holds the row's widgets so findViewById runs once per inflated view.
	 */
	static class ViewHolder {
		TextView tv_claim_title;	//项目标题
		ImageView iv_claimtype;		//项目类型
		
		TextView tv_claim_amount;	//可供转让金额
		TextView tv_allowance_rate;	//转让比例
		TextView tv_claim_term;		//债权期限
		TextView tv_claimrate;		//项目利率
		Button bt_claim;			//项目状态
	}

}
