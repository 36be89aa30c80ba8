/*
 * Drives the deposit screen. On open it fetches the overall total amount and count. When
 * MyApplication.user is set it also fetches the user's own deposit figures; otherwise those fields
 * are filled with 0. The invest and ransom buttons share ToAction, which asks for the available
 * amounts and then opens DepositActivity or RansomActivity, with the type field recording which
 * button was pressed. Each callback parses into fields of its own anonymous class and marks
 * success with 2000, which afterTask checks before touching any view.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity {
	private TextView tv_last_day_interest;
	private TextView tv_total;
	private TextView tv_count;
	private TextView tv_deposit_total;
	private TextView tv_interest;
	private Button bt_invest;
	private Button bt_ransom;
	private ImageView ivReback;
	private LinearLayout ll_explain;
	private TextView tv_total_principal;
	private TextView tv_total_interest;
	/**
	 * 0 means invest and 1 means ransom. It is set just before ToAction so that afterTask knows
	 * which screen to open.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		initivReabck(this);
		setTitle(this, R.string.deposit);
		initView();
		setViewValue();
	}

	public void initView() {
		super.initView();
		bt_invest = (Button) findViewById(R.id.bt_invest);
		bt_invest.setOnClickListener(this);
		bt_ransom = (Button) findViewById(R.id.bt_ransom);
		bt_ransom.setOnClickListener(this);

		tv_last_day_interest = (TextView) findViewById(R.id.tv_last_day_interest);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_deposit_total = (TextView) findViewById(R.id.tv_deposit_total);
		tv_interest = (TextView) findViewById(R.id.tv_interest);
		ll_explain = (LinearLayout) findViewById(R.id.ll_explain);
		ll_explain.setOnClickListener(this);
		tv_total_principal = (TextView) findViewById(R.id.tv_total_principal);
		tv_total_interest = (TextView) findViewById(R.id.tv_total_interest);
	}

	public void getIntentValues() {
		super.getIntentValues();
	}

	public void setViewValue() {
		super.setViewValue();
		GetDepositInfo();
		// Without a logged-in user, the personal figures are filled with 0 locally instead of
		// being requested.
		if (MyApplication.user != null) {
			GetUserDeposit();
		} else {
			tv_last_day_interest.setText("0");
			tv_deposit_total.setText("0");
			tv_interest.setText("0");
			tv_total_principal.setText("0");
			tv_total_interest.setText("0");
		}
	}

	protected void onResume() {
		super.onResume();
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_explain:
			startActivity(new Intent(this, DepositExplainActivity.class));
			break;
		case R.id.bt_ransom:
			// ToAction runs only when MyApplication.NoLogin returns true for this activity.
			if (MyApplication.NoLogin(this)) {
				type = 1;
				ToAction();
			}
			break;
		case R.id.bt_invest:
			if (MyApplication.NoLogin(this)) {
				type = 0;
				ToAction();
			}
			break;
		default:
			break;
		}
	}

	/** 获取稳健投资主页信息 */
	private void GetDepositInfo() {
		HttpDatas datas = new HttpDatas("https://api.service.example/Loan.aspx");
		datas.putParam("method", "GetDepositInfo");
		NetUtils.sendRequest(datas, RecommendActivity.this,
				getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
					// These keep "0" until a full parse succeeds, and the views are written only
					// in that case.
					String totalamount = "0";
					String count = "0";

					@Override
					public int excueHttpResponse(String respondsStr) {

						// This response is not checked for a code field. Success simply means both
						// keys parse, and a JSONException leaves 0, which afterTask passes to
						// showResultToast.
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							totalamount = jsonObject.getString("totalamount");
							count = jsonObject.getString("count");
							code = 2000;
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
							tv_total.setText(totalamount);
							tv_count.setText(count);
							break;
						default:
							MyApplication
									.showResultToast(result, RecommendActivity.this);
							break;
						}
					}
				});
	}

	/** 获取稳健投资用户信息 */
	private void GetUserDeposit() {
		HttpDatas datas = new HttpDatas("https://api.service.example/Loan.aspx");
		datas.putParam("method", "GetUserDeposit");
		NetUtils.sendRequest(datas, RecommendActivity.this,
				getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
					// Every key must be present. One missing key raises JSONException, the code
					// stays 0, and no view is updated, not even for fields already read.
					String dayInterest = "0";
					String Principal = "0";
					String Interest = "0";
					String depositearn = "0";
					String amount = "0";

					@Override
					public int excueHttpResponse(String respondsStr) {

						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							dayInterest = jsonObject.getString("dayInterest");
							Principal = jsonObject.getString("Principal");
							Interest = jsonObject.getString("Interest");
							depositearn = jsonObject.getString("depositearn");
							amount = jsonObject.getString("amount");
							code = 2000;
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

							// Fields do not map to views by name: Principal fills
							// tv_deposit_total, amount fills tv_total_principal and depositearn
							// fills tv_total_interest.
							tv_last_day_interest.setText(dayInterest);
							tv_deposit_total.setText(Principal);
							tv_interest.setText(Interest);
							tv_total_principal.setText(amount);
							tv_total_interest.setText(depositearn);
							break;
						default:
							MyApplication
									.showResultToast(result, RecommendActivity.this);
							break;
						}
					}
				});
	}

	/** 稳健投资操作 */
	private void ToAction() {
		HttpDatas datas = new HttpDatas("https://api.service.example/Loan.aspx");
		datas.putParam("method", "GetAvailAmount");
		NetUtils.sendRequest(datas, RecommendActivity.this,
				getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
					// Both amounts are fetched on every call, but only the one matching type is
					// forwarded.
					double depositAmount = 0;
					double ransomAmount = 0;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							depositAmount = jsonObject
									.getDouble("depositAmount");
							ransomAmount = jsonObject.getDouble("ransomAmount");
							code = 2000;
						} catch (JSONException e) {
							// A parse failure here yields 160 rather than 0, and showResultToast
							// receives that value.
							code = 160;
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
							// type is read when the response arrives, not when the request was
							// sent.
							if (type == 0) {
								Intent depositIntent = new Intent(RecommendActivity.this,
										DepositActivity.class);
								// Sent as a double extra keyed availbal, while RansomActivity gets
								// its amount under ransomAmount.
								depositIntent.putExtra("availbal",
										depositAmount);
								startActivity(depositIntent);
							}
							if (type == 1) {
								Intent recommendIntent = new Intent(
										RecommendActivity.this,
										RansomActivity.class);
								recommendIntent.putExtra("ransomAmount",
										ransomAmount);
								startActivity(recommendIntent);
							}
							break;
						default:
							MyApplication
									.showResultToast(result, RecommendActivity.this);
							break;
						}
					}
				});
	}
}
