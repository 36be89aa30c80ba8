/*
 * Shows one row per SmsSetting with a check box that is checked when its id is in setList, a
 * private copy of the ids passed in. Toggling a box updates setList, joins the whole set into a
 * comma-separated id string and sends it as an UpdateSmsSetting request through NetUtils. The
 * response code decides the outcome. A code of 2000 keeps the change and shows a success toast.
 * Any other code shows a failure toast and rolls back both setList and the check box.
 */
package com.ralveria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.activity.R;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.SmsSetting;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsSettingAdapter extends BaseAdapter {
	private List<SmsSetting> list;
	private List<String> setList;
	private LayoutInflater inflater;

	public SmsSettingAdapter(List<SmsSetting> pList, List<String> slist,
			Context context) {
		this.list = pList;
		// Copying slist means changes made here do not touch the caller's list.
		setList = new ArrayList<String>(slist);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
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
		Holder itemHolder = null;
		if (convertView == null) {
			itemHolder = new Holder();
			convertView = inflater.inflate(R.layout.sms_setting_item, null);
			itemHolder.tv_sms_title = (TextView) convertView
					.findViewById(R.id.tv_sms_title);
			itemHolder.cb_setting = (CheckBox) convertView
					.findViewById(R.id.cb_setting);
			itemHolder.tv_msgid = (TextView) convertView
					.findViewById(R.id.tv_msgid);
			convertView.setTag(itemHolder);
		} else
			itemHolder = (Holder) convertView.getTag();

		SmsSetting item = list.get(position);
		itemHolder.tv_sms_title.setText(item.getTitle());
		itemHolder.tv_msgid.setText(item.getId());
		// The listener is cleared before setChecked so that binding a recycled row does not fire
		// the previous row's listener and send a request.
		itemHolder.cb_setting.setOnCheckedChangeListener(null);
		itemHolder.cb_setting.setChecked(setList.contains(item.getId()));
		final Holder currentHolder = itemHolder;
		itemHolder.cb_setting
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final CompoundButton buttonView,
							final boolean isChecked) {
						// On uncheck the id is removed from setList if it is there.
						final String smsId = currentHolder.tv_msgid.getText().toString().trim();
						// self keeps a reference to this listener so it can be reattached after
						// the rollback below.
						final CompoundButton.OnCheckedChangeListener self = this;
						if(isChecked)
							setList.add(smsId);
						else
							setList.remove(smsId);
						// 将选中的短信id用逗号拼接
						String smsIds = "";
						// Empty ids are skipped and each kept id gets a leading comma, e.g. ids 3,
						// empty, 7 give ",3,7", which the next step trims to "3,7". An empty set
						// sends an empty string.
						for(String s:setList.toArray(new String[0])){
							if(!s.equals(""))
								smsIds += "," + s;
						}
						if(smsIds.indexOf(",")==0)
							smsIds = smsIds.substring(1);
                        HttpDatas d = new HttpDatas("https://api.platform.example/User.aspx");
                        d.putParam("method", "UpdateSmsSetting");
                        d.putParam("smsId", smsIds);
                        NetUtils.sendRequest(d, inflater.getContext(), inflater.getContext().getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
							
							@Override
							public void beforeTask() {
								
							}
							
							@Override
							public int excueHttpResponse(String respondsStr) {
								int re=0;
								try {
									// A body that is not JSON or has no code field leaves re at 0,
									// which afterTask treats as a failure.
									re=new JSONObject(respondsStr).getInt("code");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								return re;
								
							}
							
							@Override
							public void afterTask(int tResult) {
								switch (tResult) {
								case 2000:
									Toast.makeText(inflater.getContext(), R.string.update_pwd_success, Toast.LENGTH_SHORT).show();
									
									break;

								// Any result other than 2000 undoes the local change: a check
								// removes the id again, and an uncheck adds it back.
								default:
									Toast.makeText(inflater.getContext(), R.string.update_pwd_fail, Toast.LENGTH_SHORT).show();
									if(isChecked)
										setList.remove(setList.indexOf(smsId));
									else
										setList.add(smsId);
									// The listener is off while the box is set back, so it sends nothing.
									buttonView.setOnCheckedChangeListener(null);
									buttonView.setChecked(isChecked?false:true);
									buttonView.setOnCheckedChangeListener(self);
									break;
								}
							}
						});
					}
				});
		return convertView;

	}

	class Holder {
		private CheckBox cb_setting;
		private TextView tv_sms_title;
		private TextView tv_msgid;
	}
}
