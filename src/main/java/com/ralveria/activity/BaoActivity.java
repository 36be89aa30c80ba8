/*
 * Top-up screen. On each resume it requests the user's fund info and auth info from the server,
 * showing the available balance and filling the ID number and name fields from the replies.
 * onCreate puts the card number saved under "id_bankcard" into the card field. Submitting an
 * amount of at least 100 saves the field's current text under that key and then runs an
 * OrderService. The record entry passes the last fetched UserFund to payrecodeActivity.
 * onActivityResult handles request 100 with a message dialog and requestCodeBank by showing the
 * chosen bank name and saving its id through onSaveCode.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.common.StringUtil;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.PayFund;
import com.ralveria.entity.UserFund;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.StringUtils;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class BaoActivity extends BaseActivity {
	private PayFund payfund;
	private String username, userphone;
	private LinearLayout chongzhijilu;
	private UserFund userfund;
	private TextView bankcard;
	private EditText ipt_money;
	private TextView tv_availbal;
	private Button submitBtn;
	private String bankname;
	private String bank_card;
	View bank_name_layout;
	EditText ipt_money_ed;
	String value = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		initivReabck(this);
		setTitle(this,R.string.chongzhi);
		initview();
		// Holds null when nothing has been saved yet. initview must run before this, since it
		// assigns bank_card_ed.
		bank_card = getOrSharedPrefences(this).getString("id_bankcard", null);

		bank_card_ed.setText(bank_card);

	}

	 @Override
	 protected void onResume() {
	 super.onResume();
	 // Both requests run on every resume, and each one's afterTask overwrites userfund and the
	 // balance text, so whichever finishes later sets what is shown.
	 GetUserFundInfo();
	 GetUserrename();
	 }
	private void initview() {
		ipt_money = (EditText) findViewById(R.id.ipt_money);
		
		ipt_money.setOnClickListener(this);
		chongzhijilu = (LinearLayout) findViewById(R.id.chongzhijilu);
		chongzhijilu.setOnClickListener(this);
		tv_availbal = (TextView) findViewById(R.id.tv_shengyujine);
		// Bound to the same view id as bank_name below.
		bankcard = (TextView) findViewById(R.id.bank_name);
		bankcard.setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.btn_submit_test);
		submitBtn.setOnClickListener(this);

		bank_name = (TextView) findViewById(R.id.bank_name);
		id_card_ed = (EditText) findViewById(R.id.id_card);
		name_ed = (EditText) findViewById(R.id.name);
		bank_card_ed = (EditText) findViewById(R.id.bank_card);
		mobile_ed = (EditText) findViewById(R.id.mobile_ed);
	}

	@Override
	public void onClick(final View v) {


		super.onClick(v);
		// Every click is checked for network first. Without a network only the "当前网络不可用" toast
		// appears.
		if (CheckNetwork()){
		switch (v.getId()) {
		
		case R.id.chongzhijilu:
			Intent intent = new Intent(BaoActivity.this,
					payrecodeActivity.class); // 起跳
			Bundle c = new Bundle();
			// userfund is still null here if neither fetch has succeeded yet.
			c.putSerializable("userFund", userfund);
			intent.putExtras(c);
			startActivity(intent);

			break;
		case R.id.btn_submit_test:
			String guolv = ipt_money.getText().toString().trim();
			if (StringUtils.isEmpty(guolv)) {
				Toast.makeText(getApplicationContext(), "请输入有效金额",Toast.LENGTH_SHORT)
						.show();
			} else {

				Double money;
				// Text that does not parse becomes 0.0 and so fails the check below. For example,
				// "abc" and "99.5" both get the invalid-amount toast, while "100" passes.
				try {
					money = Double.parseDouble(guolv);
				} catch (NumberFormatException e) {
					money = 0.0;
				}
				if (money >= 100) {
					SharedPreferences sp = SetHandpwdActivity.getOrSharedPrefences(BaoActivity.this);
					// 创建一个保存数据的编辑器
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("id_bankcard", bank_card_ed.getText().toString());

					// commit writes synchronously, so the card number is stored before
					// OrderService starts.
					editor.commit();
			
				
					OrderService orderService = new OrderService(this);
			    	orderService.execute();

				} else {
					Toast.makeText(getApplicationContext(), "请输入有效金额",Toast.LENGTH_SHORT)
							.show();
				}

			}


			break;
		

		default:
			break;
		}
		}else{
			Toast.makeText(getApplicationContext(), "当前网络不可用",Toast.LENGTH_SHORT).show();
		}

	}

	private void GetUserFundInfo() {
		HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
		datas.putParam("method", "GetUserFundInfo");
		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {

					UserFund item;

					@Override
					public int excueHttpResponse(String respondsStr) {
						// Left at 0 when parsing fails, which sends afterTask to showResultToast
						// with 0.
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
							if (code == 2000) {
								// The whole reply object is mapped onto UserFund, and afterTask
								// reads its available balance from the result.
								item = JSONUtil.jsonObject2Bean(jsonObject,
										UserFund.class);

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
							userfund = item;
							tv_availbal.setText(StringUtil.ToMoney(item
									.getAvailbal()));
							break;

						default:
							MyApplication.showResultToast(result,
									BaoActivity.this);
							break;
						}
					}
				});
	}

	public static final int requestCodeBank = 1;
	/**
	 * 查询用户的实名信息
	 */
	EditText id_card_ed, name_ed, bank_card_ed,mobile_ed;
	TextView bank_name;
	private String id_card;

	/**
	 * Requests GetAuthInfo and maps the reply onto a UserFund as well. Besides the ID number and
	 * name, it therefore also replaces userfund and the balance text.
	 */
	private void GetUserrename() {

		HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");

		datas.putParam("method", "GetAuthInfo");
		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {

					UserFund item;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
							if (code == 2000) {
								item = JSONUtil.jsonObject2Bean(jsonObject,
										UserFund.class);
							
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
							userfund = item;
							tv_availbal.setText(StringUtil.ToMoney(item.getAvailbal()));
							id_card_ed.setText(item.getIdCardNum());
							name_ed.setText(item.getName());
							break;

						default:
							MyApplication.showResultToast(result,BaoActivity.this);
							break;
						 }
						}

					});
		}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no intent or no extras sets the message to "支付已被取消" before the dialog is
		// shown.
		if (requestCode==100) {
			String msg = "";
			if (data == null || data.getExtras() == null) {
				msg = "支付已被取消";
			}
			AlertDialog dialog = new AlertDialog(BaoActivity.this) {
				
			};
			dialog.setMessage(msg);
			dialog.show();
			
		}
		/** 选择银行卡回调 */
		else if (requestCode == BaoActivity.requestCodeBank) {
			// With no data returned, the bank name text and the saved bank id both stay as they
			// were.
			if (data != null) {
				// 获取银行名
				TextView city_name = (TextView) findViewById(R.id.bank_name);
				
				city_name.setText(data.getStringExtra("bank_name"));

				onSaveCode(getApplicationContext(),data.getStringExtra("bank_id"));
			}
		}
	}
	/**
	 * 存code
	 * 
	 * @param context
	 * @param flag
	 */
	public static void onSaveCode(final Context context, final String flag) {
		// Writes to a private preferences file named "bank_id" under a key of the same name,
		// replacing any earlier value. commit saves it synchronously.
		SharedPreferences fers = context.getSharedPreferences("bank_id",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edter = fers.edit();
		edter.putString("bank_id", flag);
		edter.commit();
	}

	/**
	 * 读取保存的code，不存在时返回null
	 * 
	 * @param context
	 * @return
	 */
	public static String onReadIsCode(final Context context) {
		// Reads the same file and key that onSaveCode writes, and returns null until something has
		// been saved.
		return context.getSharedPreferences("bank_id", Context.MODE_PRIVATE)
				.getString("bank_id", null);
	}
}
