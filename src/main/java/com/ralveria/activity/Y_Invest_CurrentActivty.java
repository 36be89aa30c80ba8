/*
 * Shows the 活期宝 screen: summary figures from GetDepositInfo and, when MyApplication.user is set,
 * the user's own figures from GetUserDeposit. Both requests go out from initView1 during onCreate,
 * and their callbacks write the parsed strings straight into text views. The transfer-in and
 * transfer-out buttons set type to 0 or 1 and call ToAction, which fetches the available amounts
 * and opens the invest or redeem screen with the matching amount as an extra. The records row
 * opens the details screen, and the back view finishes the activity.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserFund;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Y_Invest_CurrentActivty extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {// 投资记录活期宝界面

	private TextView tv_bal;
	private TextView tv_availbal;
	private TextView tv_freeze_amt;
	private TextView tv_freeze_amt1;
	private TextView tv_availbal1;
	private Button bt_invest_current1;// 转入
	private Button bt_invest_current2;// 转出
	private LinearLayout ly_invest_current1;
	private TextView ivReback;
	private UserFund userfund;// 资金数据

	/**
	 * Set by onClick just before ToAction and read again in its callback.
	 */
	private int type; // 0为转入，1为赎回
	private TextView people;
	private TextView income;
	private TextView t1;
	private TextView t2;
	private TextView t3;
	private TextView t4;
	private TextView zuotian;
	private TextView chakan;

	/**
	 * GetDepositInfo does not write this field; its callback declares its own count string, which
	 * shadows it.
	 */
	private int count = 0;

	private LinearLayout ly_1;
	private LinearLayout ly_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_y_invest);
		initivReabck(this);
		setTitle(this, "活期宝");
		// Runs after initView1, so both data requests have already been sent before the login
		// check.
		initView1(); // 对控件进行加载
		// setViewValue1 sends a logged-out user to the login screen.
		setViewValue1(); // 设置值
	}

	private void setViewValue1() {
		MyApplication.NoLogin(this);
	}

	// 加载控件并请求数据
	private void initView1() {
		bt_invest_current1 = (Button) findViewById(R.id.bt_my_investCurrent1); // 转入
		bt_invest_current1.setOnClickListener(this);
		bt_invest_current2 = (Button) findViewById(R.id.bt_my_investCurrent2); // 转出
		bt_invest_current2.setOnClickListener(this);
		
		ly_invest_current1 = (LinearLayout) findViewById(R.id.ly_invest_inversCurrent);
		ly_invest_current1.setOnClickListener(this);

		ivReback = (TextView) findViewById(R.id.iv_reback);
		ivReback.setOnClickListener(this);

		ly_1 = (LinearLayout) findViewById(R.id.ly1);
		ly_1.setOnClickListener(this);
		ly_2 = (LinearLayout) findViewById(R.id.ly2);
		ly_2.setOnClickListener(this);

		tv_bal = (TextView) findViewById(R.id.txt_total);// 总额
		tv_availbal = (TextView) findViewById(R.id.txt_usermoney);// 可用余额
		tv_freeze_amt = (TextView) findViewById(R.id.txt_unuse_money);// 待收金额

		tv_availbal1 = (TextView) findViewById(R.id.txt_usermoney1);// 昨日收益
		tv_freeze_amt1 = (TextView) findViewById(R.id.txt_unuse_money1);// 累计收益

		// 下方信息
		income = (TextView) findViewById(R.id.txt_income);
		people = (TextView) findViewById(R.id.txt_people);

		// 右边边信息
		t1 = (TextView) findViewById(R.id.ly_txt3);
		t2 = (TextView) findViewById(R.id.ly_txt4);
		t3 = (TextView) findViewById(R.id.ly_txt5);
		t4 = (TextView) findViewById(R.id.ly_txt6);

		zuotian = (TextView) findViewById(R.id.ly_txt1);
		chakan = (TextView) findViewById(R.id.ly_txt2);

		// The summary request needs no user; the personal request is sent only while
		// MyApplication.user is non-null, or else the five personal views keep what the layout
		// sets.
		GetDepositInfo(); // 获取首页信息
		if (MyApplication.user != null) {// 如果user不为空则登录--查询个人的活期宝的信息
			GetUserDeposit();
		}

	}

	private void GetDepositInfo() {
		HttpDatas datas = new HttpDatas("https://api.platform.example/Loan.aspx");
		datas.putParam("method", "GetDepositInfo");
		NetUtils.sendRequest(datas, this, getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
			Double money;
			// These default to "0" and change only on a successful parse.
			String totalamount = "0";
			String count = "0";

			@Override
			public int excueHttpResponse(String respondsStr) {
				int code = 0;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					
					totalamount = jsonObject.getString("totalamount");
			        System.out.println(totalamount);
					
					
					count = jsonObject.getString("count");
					// The server's own code field is not read: any body holding both fields counts
					// as 2000, and a JSON error leaves 0 for the toast.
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

					income.setText(totalamount);
					people.setText(count);

					break;
				default:
					MyApplication.showResultToast(result, Y_Invest_CurrentActivty.this);
					break;
				}
			}
		});
	}

	private void GetUserDeposit() {
		HttpDatas datas = new HttpDatas("https://api.platform.example/Loan.aspx");
		datas.putParam("method", "GetUserDeposit");
		NetUtils.sendRequest(datas, this, getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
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
					// Each value is read as a string and shown as-is; one missing field aborts the
					// parse, code stays 0 and none of the five views change.
					dayInterest = jsonObject.getString("dayInterest"); // 总额
					Principal = jsonObject.getString("Principal");// 可用余额
					Interest = jsonObject.getString("Interest");// 待收金额
					depositearn = jsonObject.getString("depositearn");// 累计收益
					amount = jsonObject.getString("amount"); // 昨日收益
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
				switch (result) { // 判断操作结果
				case 2000:
					// dayInterest goes to txt_total, Principal to txt_usermoney, Interest to
					// txt_unuse_money, amount to txt_usermoney1 and depositearn to
					// txt_unuse_money1.
					tv_bal.setText(dayInterest);
					tv_availbal.setText(Principal);
					tv_freeze_amt.setText(Interest);

					tv_availbal1.setText(amount);
					tv_freeze_amt1.setText(depositearn);

					break;
				default:
					MyApplication.showResultToast(result, Y_Invest_CurrentActivty.this);
					break;
				}
			}
		});
	}

	// 到操作界面
	private void ToAction() {
		HttpDatas datas = new HttpDatas("https://api.platform.example/Loan.aspx");
		datas.putParam("method", "GetAvailAmount");
		NetUtils.sendRequest(datas, this, getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
			double depositAmount = 0;
			double ransomAmount = 0;

			@Override
			public int excueHttpResponse(String respondsStr) {
				int code = 0;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					depositAmount = jsonObject.getDouble("depositAmount"); // 获得可转入的金额
					ransomAmount = jsonObject.getDouble("ransomAmount"); // 获得可赎回的金额
					code = 2000;
				} catch (JSONException e) {
					// Unlike the other two requests, a parse failure here reports 160 rather than
					// 0 to showResultToast.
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
					// type is read when the response arrives, not when the request was sent, so
					// the latest button press decides which screen opens; any value other than 0
					// or 1 opens nothing.
					if (type == 0) { // 跳转界面
						Intent depositIntent = new Intent(Y_Invest_CurrentActivty.this,
								Y_invest_InvestActivtiy.class);
						// Sent as a double extra under "availbal", while the redeem screen gets
						// its amount under "ransomAmount".
						depositIntent.putExtra("availbal", depositAmount); // 传递可投的金额
						startActivity(depositIntent);
					}

					if (type == 1) { // 跳转界面
						Intent recommendIntent = new Intent(Y_Invest_CurrentActivty.this,
								Y_invest_RedeeemActivtiy.class);
						recommendIntent.putExtra("ransomAmount", ransomAmount);
						startActivity(recommendIntent);
					}
					break;
				default:
					MyApplication.showResultToast(result, Y_Invest_CurrentActivty.this); // 如果出错输出错误信息
					break;
				}

			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onClick(View v) {
		// Clicks from registered views without a case here, such as ly1 and ly2, do nothing.
		switch (v.getId()) {
		case R.id.iv_reback:
			finish();
			break;
		case R.id.ly_invest_inversCurrent: // 活期宝投资记录界面
			Intent intent = new Intent(this, Y_invest_DetailsActivtiy.class);
			startActivity(intent);
			break;
		case R.id.bt_my_investCurrent1:
			// 转入
			type = 0;
			ToAction();
			break;
		case R.id.bt_my_investCurrent2:
			// 转出
			type = 1;
			ToAction();
			break;
		}
	}

}
