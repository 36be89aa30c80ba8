/*
 * A top-up screen. Each onResume refreshes the available balance and the bank card. In both
 * requests, excueHttpResponse parses the reply into a callback field and returns the code, and
 * afterTask acts on that code. bank and maskedCard, set by GetBankList, are required by both the
 * phone-change button and the submit button. Submit checks the amount first and then the card, and
 * starts PayActivity for result with the amount and the full card number.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.common.StringUtil;
import com.ralveria.entity.Bank;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserFund;
import com.ralveria.stub.pay.PayActivity;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.StringUtils;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Top-up through LianLian pay with the user's first bank card. The amount must be at least 100.
 * The pay screen answers with the activity result of REQUEST_PAY.
 */
public class LLPayforActivity extends BaseActivity {

	/**
	 * Request code checked in onActivityResult.
	 */
	private static final int REQUEST_PAY = 100;

	private EditText ipt_money;
	private TextView tv_availbal;
	private TextView bankcard;
	private EditText id_card_ed, name_ed;
	private Button submitBtn;
	private Button phonechangeBtn;
	private LinearLayout chongzhijilu;
	/** First card of GetBankList; null until it has loaded or when no card is bound. */
	private Bank bank;
	/** The card number of bank with its middle digits hidden. */
	private String maskedCard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_llpayfor);
		initivReabck(this);
		setTitle(this, R.string.title_activity_llpayfor);
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both run on every resume, so returning from the pay or phone-change screen shows the
		// current balance and card.
		GetUserFundInfo();
		GetBankList();
	}

	private void initview() {
		ipt_money = (EditText) findViewById(R.id.ipt_money);
		chongzhijilu = (LinearLayout) findViewById(R.id.chongzhijilu);
		chongzhijilu.setOnClickListener(this);
		tv_availbal = (TextView) findViewById(R.id.tv_shengyujine);
		bankcard = (TextView) findViewById(R.id.bankcard);
		submitBtn = (Button) findViewById(R.id.btn_submit_test);
		submitBtn.setOnClickListener(this);
		phonechangeBtn = (Button) findViewById(R.id.btn_submit_test_phonechage);
		phonechangeBtn.setText("修改预留手机号码");
		phonechangeBtn.setOnClickListener(this);

		id_card_ed = (EditText) findViewById(R.id.user_id);
		name_ed = (EditText) findViewById(R.id.user_name);
		// name and id number masked as on the JD pay screen
		String name = MyApplication.user.getUserName();
		String certNo = MyApplication.user.getCert_No();
		// Replaces the first character with "*", e.g. "ABC" becomes "*BC".
		name_ed.setText("*" + name.substring(1, name.length()));
		// An ID longer than 8 characters has its last four replaced by "****", e.g. 18 characters
		// show the first 14 and then "****"; 8 or fewer show in full.
		id_card_ed.setText(certNo.length() > 8 ? certNo.substring(0, certNo.length() - 4) + "****" : certNo);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The network check comes before every button, including the recharge record.
		if (!CheckNetwork()) {
			Toast.makeText(getApplicationContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {
		case R.id.chongzhijilu:
			startActivity(new Intent(this, payrecodeActivity.class));
			break;
		case R.id.btn_submit_test_phonechage:
			// No card has loaded, or the user has none.
			if (bank == null) {
				Toast.makeText(this, R.string.please_add_bank_card, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent phoneIntent = new Intent(this, LLPayforPhoneChangeActivity.class);
			// The masked number is for display; the full number goes as "bankcardtrue".
			phoneIntent.putExtra("bankcard", maskedCard);
			phoneIntent.putExtra("bankcardtrue", bank.getCard_No());
			startActivity(phoneIntent);
			break;
		case R.id.btn_submit_test:
			String moneyText = ipt_money.getText().toString().trim();
			double money = 0;
			try {
				// Empty or unparsable text leaves money at 0, which fails the minimum below.
				money = StringUtils.isEmpty(moneyText) ? 0 : Double.parseDouble(moneyText);
			} catch (NumberFormatException e) {
			}
			// Example: "99.99" is rejected and "100" passes.
			if (money < 100) {
				Toast.makeText(getApplicationContext(), "请输入有效金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// The amount is checked before the card, so an invalid amount shows its toast even
			// without a card.
			if (bank == null) {
				Toast.makeText(this, R.string.please_add_bank_card, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent payIntent = new Intent(this, PayActivity.class);
			payIntent.putExtra("money", money);
			payIntent.putExtra("card_no", bank.getCard_No());
			// The outcome arrives in onActivityResult with REQUEST_PAY.
			startActivityForResult(payIntent, REQUEST_PAY);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAY) {
			// Unlike the JD screen, this screen stays open; onResume follows the result and
			// reloads the balance.
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, R.string.recharge_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void GetUserFundInfo() {
		HttpDatas datas = new HttpDatas("https://api.invest.example/User.aspx");
		datas.putParam("method", "GetUserFundInfo");
		NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
			UserFund item;

			@Override
			public int excueHttpResponse(String respondsStr) {
				// Stays 0 when the reply is not valid JSON, which leads afterTask to the default
				// toast.
				int code = 0;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					code = jsonObject.getInt("code");
					if (code == 2000) {
						// item is set only for code 2000, the only case in which afterTask reads
						// it.
						item = JSONUtil.jsonObject2Bean(jsonObject, UserFund.class);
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
					tv_availbal.setText(StringUtil.ToMoney(item.getAvailbal()));
					break;
				default:
					MyApplication.showResultToast(result, LLPayforActivity.this);
					break;
				}
			}
		});
	}

	/** The card shown and paid with is the first of all the user's cards. */
	private void GetBankList() {
		HttpDatas datas = new HttpDatas("https://api.invest.example/User.aspx");
		datas.putParam("method", "GetBankList");
		datas.putParam("state", "-1");
		NetUtils.sendRequest(datas, this, getString(R.string.loading), new HttpAsyncTask.TaskCallBack() {
			ArrayList<Bank> list;

			@Override
			public int excueHttpResponse(String respondsStr) {
				int code = 0;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					code = jsonObject.getInt("code");
					if (code == 2000) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// list is set only for code 2000.
						list = JSONUtil.jsonArray2ArrayList(jsonArray, Bank.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// If the JSON fails after code 2000 was read, e.g. "data" is missing,
					// resetting to 0 keeps afterTask from reading a null list.
					code = 0;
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
					// Only the first card is used.
					if (list.size() > 0) {
						bank = list.get(0);
						String cardNo = bank.getCard_No();
						// A number longer than 8 characters shows its first four, " **** ", then
						// its last four; 8 or fewer show in full.
						maskedCard = cardNo.length() > 8
								? cardNo.substring(0, 4) + " **** " + cardNo.substring(cardNo.length() - 4) : cardNo;
						bankcard.setText(bank.getBank_Name() + " " + maskedCard);
					} else {
						// Clears a card kept from an earlier load once the list comes back empty.
						bank = null;
						bankcard.setText(R.string.please_add_bank_card);
					}
					break;
				default:
					// On an error code, bank keeps its earlier value.
					MyApplication.showResultToast(result, LLPayforActivity.this);
					break;
				}
			}
		});
	}
}
