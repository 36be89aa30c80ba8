/*
 * Lists Tender records in tender_item rows, each showing a masked login id, the valid tender
 * amount as money followed by 元, and the insert date. Row views are cached in a static ViewHolder
 * kept in the view tag. setTenderList replaces the data without redrawing.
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
import com.ralveria.entity.Tender;

import java.util.List;

public class TenderAdapter extends BaseAdapter {

	private List<Tender> tenderList;
	private Context context;

	public TenderAdapter(List<Tender> tenderList, Context context) {
		super();
		this.tenderList = tenderList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return tenderList == null ? 0 : tenderList.size();
	}

	@Override
	public Object getItem(int position) {
		return tenderList == null ? null : tenderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no view to reuse; otherwise the holder comes
		// from the tag, so every bind must set all three fields.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tender_item, null);
			holder = new ViewHolder();
			holder.tv_login_id = (TextView) convertView
					.findViewById(R.id.tv_login_id);
			holder.tv_tender_valid_amount = (TextView) convertView
					.findViewById(R.id.tv_tender_valid_amount);
			holder.tv_insert_date = (TextView) convertView
					.findViewById(R.id.tv_insert_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Tender tender = tenderList.get(position);
		
		// The login id is masked as its first character, a star and its last character, e.g. alice
		// becomes a*e and a one-character id x becomes x*x. The id must not be empty, or substring
		// throws.
		holder.tv_login_id.setText(new StringBuilder()
				.append(tender.getLogin_ID().substring(0, 1)).append("*")
				.append(tender.getLogin_ID().substring(tender.getLogin_ID().length() - 1,tender.getLogin_ID().length()))
				.toString());
		holder.tv_tender_valid_amount.setText(StringUtil
				.ToMoney(tender.getTender_Valid_Amount()) + "元");
		holder.tv_insert_date.setText(tender.getInsert_Date());
		return convertView;
	}

	public void setTenderList(List<Tender> tenderList) {
		this.tenderList = tenderList;
	}

	static class ViewHolder {
		TextView tv_login_id;
		TextView tv_tender_valid_amount;
		TextView tv_insert_date;
	}

}
