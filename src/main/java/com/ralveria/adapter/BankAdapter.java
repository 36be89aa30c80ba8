/*
 * Binds the user's bank cards to list rows with masked card numbers and audit or default labels,
 * and handles the delete icon on each row. Tapping the icon either sends the user to set a trade
 * password or opens BankEditActivity with the card's details. verify_method checks a trade
 * password against the server and, on success, opens the editor for the card stored in
 * bank_activity by the last tap. DeleteBank asks the server to remove a card and drops it from the
 * shared list on success.
 */
package com.ralveria.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.activity.BankEditActivity;
import com.ralveria.activity.MyApplication;
import com.ralveria.activity.R;
import com.ralveria.activity.SetTradepwdActivity;
import com.ralveria.entity.Bank;
import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡列表适配器
 *
 */
public class BankAdapter extends BaseAdapter {
	private Context context;
	private List<Bank> list;// 数据源
	/**
	 * Overwritten on every getView call, so it holds the most recently bound row, not a tapped
	 * one; getBank returns it.
	 */
	private Bank bank;
	private ButtonRespond respond;
	private EditText text;
	/**
	 * Set true only by a successful verify_method call and reset to false by every getView call.
	 */
	private boolean verify_myself;
	private LayoutInflater inflater;
	/**
	 * The card chosen by the last tap on a delete icon; verify_method reads it, so a tap must come
	 * before a verify call.
	 */
	private Bank bank_activity;

	public BankAdapter(List<Bank> pList, Context context) {
		list = pList;
		this.context = context;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bank_item, null);
			holder.tv_bank_name = (TextView) convertView
					.findViewById(R.id.tv_bank_name);
			holder.tv_card_no = (TextView) convertView
					.findViewById(R.id.tv_card_no);
			holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
			holder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		bank = list.get(position);
		holder.tv_bank_name.setText(bank.getBank_Name());
		// Cards longer than 8 characters show the first and last four, e.g. "6222021234567890"
		// becomes "6222 **** **** 7890"; shorter ones are shown whole.
		holder.tv_card_no
				.setText(bank.getCard_No().length() > 8 ? bank.getCard_No()
						.substring(0, 4)
						+ " **** **** "
						+ bank.getCard_No().substring(
								bank.getCard_No().length() - 4) : bank
						.getCard_No());
		// Audit state 0 means under review and hides the default label; otherwise a Default_Flag
		// of 0 marks the default card.
		if (bank.getAudit_State() == 0) {
			holder.tv_state.setText(R.string.auditing); // 审核中
		} else {
			holder.tv_state.setText(bank.getDefault_Flag() == 0 ? "(默认)" : "");// 默认
			if (bank.getDefault_Flag() == 0) {
			}
		}
		verify_myself = false;
		holder.iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires a logged-in MyApplication.user; with no trade password set (0) the user
				// is offered SetTradepwdActivity and nothing else happens.
				if (MyApplication.user.getIsTransferPwd() == 0) {
					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							context);
					builder1.setMessage("未设置交易密码，请先设置交易密码");
					builder1.setPositiveButton("是",
							new DialogInterface.OnClickListener() {

								Intent intent;
								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									context.startActivity(new Intent(context,
											SetTradepwdActivity.class));
								}
							});
					builder1.setNegativeButton("否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder1.setCancelable(false);
					builder1.show();
					return;
				} else if (verify_myself) {
					int number = list.size() - 1;
				} else {
					// position is captured as final, so the tap reads the card at that position
					// when clicked, not the one in the shared bank field.
					bank_activity = list.get(position);
					Intent intent = new Intent(context,
							BankEditActivity.class);
					intent.putExtra("bank_name",
							bank_activity.getBank_Name());
					intent.putExtra("bank_no",
							bank_activity.getCard_No());
					intent.putExtra("bank_id",
							bank_activity.getCard_ID());
					intent.putExtra("people_name",
							bank_activity.getName());
					intent.putExtra("bank_place",
							bank_activity.getOpen_Bank_Name());
					intent.putExtra("Province",
							bank_activity.getProvince());
					intent.putExtra("City", bank_activity.getCity());
					// number passes the total card count and state the default flag to the editor.
					intent.putExtra("number", list.size());
					intent.putExtra("state", bank_activity.getDefault_Flag());
					context.startActivity(intent);
				}

			}
		});
		return convertView;
	}

	public interface ButtonRespond {
		public void delRespond();
	}
	
	public Bank getBank(){
		return bank;
	}

	public void verify_method(String string) {
		HttpDatas httpDatas = new HttpDatas("https://api.lender.example/User.aspx");
		httpDatas.putParam("method", "IfTradersPasswordUser");
		// The plain password is not sent; only the Md5Util.md5Diagest result with length argument
		// 16 goes out as tradersPassword.
		String model_tradepwd = Md5Util.md5Diagest(string, 16);
		httpDatas.putParam("tradersPassword", model_tradepwd);// 交易密码
		NetUtils.sendRequest(httpDatas, context,
				context.getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {
					}

					@Override
					public int excueHttpResponse(String responsStr) {
						try {
							JSONObject jsonObject = new JSONObject(responsStr);
							// A response that is not valid JSON or lacks code yields 0, which
							// afterTask handles through the default branch.
							return jsonObject.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return 0;
					}

					@Override
					public void afterTask(int result) {
						switch (result) {
						// 2000 is success; the editor opens for bank_activity, skipped when the
						// list is empty.
						case 2000:
							verify_myself = true;
							if (list.isEmpty()) {

							} else {

								Intent intent = new Intent(context,
										BankEditActivity.class);
								intent.putExtra("bank_name",
										bank_activity.getBank_Name());
								intent.putExtra("bank_no",
										bank_activity.getCard_No());
								intent.putExtra("bank_id",
										bank_activity.getCard_ID());
								intent.putExtra("people_name",
										bank_activity.getName());
								intent.putExtra("bank_place",
										bank_activity.getOpen_Bank_Name());
								intent.putExtra("Province",
										bank_activity.getProvince());
								intent.putExtra("City", bank_activity.getCity());
								intent.putExtra("number", list.size());
								intent.putExtra("state", bank_activity.getDefault_Flag());
								context.startActivity(intent);
							}
							break;
						// 3023 signals a wrong trade password and leaves verify_myself unchanged.
						case 3023:
							Toast.makeText(context,"输入密码错误",Toast.LENGTH_SHORT).show();
							break;
						default:
							MyApplication.showResultToast(result, context);
							verify_myself = false;
						}
					}

				});
	}

	/***************************************** class *************************************************/
	class Holder {

		private TextView tv_bank_name;
		private TextView tv_card_no;
		private TextView tv_state;
		private ImageView iv_del;
	};

	/*************************************** 删除银行卡 ******************************************/
	public void DeleteBank(final Bank bank) {
		HttpDatas httpDatas = new HttpDatas("https://api.lender.example/User.aspx");
		httpDatas.putParam("method", "DeleteBank");
		httpDatas.putParam("cardId", bank.getCard_ID());
		// The server result code decides the outcome: 2000 removes the card locally, and any other
		// code, including 0 for an unparsable reply, goes to showResultToast.
		NetUtils.sendRequest(httpDatas, context,
				context.getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
					@Override
					public void beforeTask() {

					}

					@Override
					public int excueHttpResponse(String responsStr) {
						try {
							JSONObject jsonObject = new JSONObject(responsStr);
							return jsonObject.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return 0;
					}

					@Override
					public void afterTask(int result) {
						switch (result) {
						case 2000: {
							Toast.makeText(context,
									context.getString(R.string.del_ok),
									Toast.LENGTH_SHORT).show();
							// List.remove uses equals to find the entry; the list is the same
							// object passed to the constructor, so the caller sees the removal
							// too.
							list.remove(bank);
							notifyDataSetChanged();
							break;
						}
						default:
							MyApplication.showResultToast(result, context);
							break;
						}
					}
				});
	};
};
