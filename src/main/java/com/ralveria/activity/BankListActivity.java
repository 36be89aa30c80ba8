/*
 * Shows the user's bank cards in a list, with an add-card row and a hint that appear only when the
 * list is empty. The list is fetched again from the server on every resume. GetBankList posts a
 * GetBankList request through NetUtils. Its callback's excueHttpResponse parses the reply into a
 * list kept on the callback and returns the reply's code, and afterTask switches on that code to
 * fill the ListView or report the result. DeleteBank posts a DeleteBank request for one card and,
 * on code 2000, reloads the list.
 */
package com.ralveria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.adapter.BankAdapter;
import com.ralveria.entity.Bank;
import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankListActivity extends BaseActivity {
	private static int pageSize = 8;
	private static int count = 0;
	private static int pageIndex = 1;
	private ArrayList<Bank> bankist;
	private BankAdapter adapter;
	private ListView lv_list;
	private TextView tv_no_list,banktext;
	private LinearLayout ll_add_bank;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_list);
		initivReabck(this);
		setTitle(this,R.string.bank_card);
		initView();
		getIntentValues();
		setViewValue();
	}
	/**
	 * Acts only when the user's authentication state is anything other than 2004. "是" opens
	 * RealnameActivity, while "否" just dismisses the dialog.
	 */
	private void shiming() {
		if (MyApplication.user.getAuthenticationState() != 2004) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("未实名认证，请先实名认证");
			builder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						Intent intent;

						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(BankListActivity.this,RealnameActivity.class));

						}
					});
			builder.setNegativeButton("否",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			builder.show();
			builder.setCancelable(false);

		}
	}

	@Override
	public void initView() {
		super.initView();
		lv_list = (ListView) findViewById(R.id.lv_list);

		banktext = (TextView) findViewById(R.id.banktext);
		ll_add_bank = (LinearLayout) findViewById(R.id.ll_add_bank);
		// The activity itself is the click listener, so taps on the add row reach onClick below.
		ll_add_bank.setOnClickListener(this);
	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	public void setViewValue() {
		super.setViewValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate makes the list reload after the user comes back
		// from AddBankActivity.
		GetBankList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_add_bank:
			startActivity(new Intent(this, AddBankActivity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * Asks the server for the card list. The callback field list carries the parsed cards from
	 * excueHttpResponse over to afterTask.
	 */
	private void GetBankList()
	{
		HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
		datas.putParam("method", "GetBankList");
		datas.putParam("state", "-1");
		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
				ArrayList<Bank> list;
					@Override
					public int excueHttpResponse(String respondsStr) {
						// Stays 0 if the reply is not valid JSON or lacks an int "code", so
						// afterTask takes the default branch with 0.
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
							if (code == 2000) {
								// Starting from an empty list means a 2000 reply without a "data"
								// array still hands afterTask a non-null, empty list.
								list = new ArrayList<Bank>();
								JSONArray jsonArray = jsonObject.optJSONArray("data");
								if (jsonArray != null) {
		                         list = JSONUtil.jsonArray2ArrayList(jsonArray, Bank.class);
								}
							}
	
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return code;
					}

					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(int result) {
						switch (result) {
						case 2000:
							adapter=new BankAdapter(list,BankListActivity.this);
							// An empty list sets the user's bank-card flag to 0 and shows the add
							// row and its hint. Any card at all hides both.
							if(list.size()==0){
								MyApplication.user.setIsBankCard(0);
								ll_add_bank.setVisibility(View.VISIBLE);
								banktext.setVisibility(View.VISIBLE);
							}else{
								ll_add_bank.setVisibility(View.GONE);
								banktext.setVisibility(View.GONE);
							}
							lv_list.setAdapter(adapter);
							break;

						default:
							MyApplication.showResultToast(result,
									BankListActivity.this);
							break;
						}
					}
				});
	}
	/*
	 * 删除银行卡
	 */
	public void DeleteBank(String cardId) {
		// Sends cardId to the server as given. The reply's code decides between reloading, a
		// failure toast and the shared result toast.
		HttpDatas datas = new HttpDatas(
				"https://api.lending.example/User.aspx");
		datas.putParam("method", "DeleteBank");
		datas.putParam("cardId", cardId);
		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return code;
					}

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(int result) {
						switch (result) {
						// On 2000 the list is fetched again so the removed card disappears. A 5000
						// reply only shows the failure toast.
						case 2000:
							Toast.makeText(getApplicationContext(),
									getString(R.string.del_ok),Toast.LENGTH_SHORT)
									.show();
							GetBankList();
							break;
						case 5000:
							Toast.makeText(getApplicationContext(),
									getString(R.string.del_fail),Toast.LENGTH_SHORT)
									.show();
							break;

						default:
							MyApplication.showResultToast(result,
									BankListActivity.this);
							break;
						}
					}
				});
	}
	
}
