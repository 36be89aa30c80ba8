/*
 * Runs a cash-withdrawal screen. It loads the withdrawable balance and the bound bank cards from
 * the remote User.aspx endpoint, asks the server for a counter fee for the typed amount, and sends
 * a Tixian request once the amount, card, trade password, verification code and fee quote all
 * check out. Shared fields tie these steps together: can_availbal bounds the amount, costFee and
 * feeAmount bind a fee quote to the exact amount text, and verify_code holds the code from the
 * last SMS or voice request until its countdown ends. A main-thread Handler drives that countdown
 * by re-posting timerRunnable once a second.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.adapter.BanksAdapter;
import com.ralveria.common.StringUtil;
import com.ralveria.entity.Bank;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.MatchUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashActivity extends BaseActivity {

	/**
	 * Cards from the latest successful GetBankList reply; the spinner adapter is built over this
	 * same list.
	 */
	private ArrayList<Bank> bankist;
	/**
	 * Set only when GetBankList returns a non-empty list; tixian_submint reads the selected Bank
	 * from it after varify has seen a non-zero spinner count.
	 */
	private BanksAdapter banks;
	private TextView tv_can_cash_amount, tv_phone,
			tv_cash_free, tv_costs;
	private Spinner sp_banks;
	private EditText et_cash_amount, et_tradepwd, et_verify_code;
	private Button bt_sms, bt_voice, bt_submit, bt_getcode;
	/**
	 * Withdrawable balance from GetCashAmount; it stays 0 until that reply arrives, so until then
	 * every positive amount fails the balance check.
	 */
	double can_availbal = 0;
	/**
	 * Fee quoted for feeAmount; -1 means no quote yet, and tixian_submint will not send while it
	 * is -1.
	 */
	double costFee = -1;
	/**
	 * Exact trimmed amount text the fee was quoted for; if "100" was quoted and the field now
	 * reads "100.0", submitting is refused until a new quote arrives.
	 */
	private String feeAmount = null;
	/**
	 * Code returned by the last successful SMS or voice request; TIMERCOMPLETE resets it to "",
	 * after which submitting asks for a new code.
	 */
	private String verify_code = "";
	UserInfo userInfo;

	private final static int TIMECHANGE = 200;
	private final static int TIMERCOMPLETE = 300;
	/**
	 * Label of the button that started the countdown, saved before the request so TIMERCOMPLETE
	 * can put it back.
	 */
	private String sBtGetCodeText;
	private String phone;
	private TextView tv_all;

	/**
	 * Runs on the main thread. TIMECHANGE writes the remaining seconds onto whichever button
	 * bt_getcode points at; TIMERCOMPLETE re-enables both code buttons, restores the label, drops
	 * the runnable and clears verify_code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMECHANGE:
				int time = msg.getData().getInt("time");
				bt_getcode.setText(String.valueOf(time) + "秒");
				break;
			case TIMERCOMPLETE:// 倒计时完成
				bt_getcode.setEnabled(true);
				bt_sms.setEnabled(true);
				bt_voice.setEnabled(true);
				bt_getcode.setText(sBtGetCodeText);
				handler.removeCallbacks(timerRunnable);
				timerRunnable = null;
				verify_code = "";
				break;
			default:
				break;
			}

		}
	};

	/**
	 * At most one countdown is kept here; each new one removes the previous callbacks first, and
	 * onDestroy removes it too.
	 */
	private Runnable timerRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash);
		// initView must run before setViewValue, because setViewValue writes into the views found
		// there.
		initivReabck(this);
		setTitle(this, R.string.tixian);
		initView();
		getIntentValues();
		setViewValue();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void initView() {
		super.initView();

		tv_can_cash_amount = (TextView) findViewById(R.id.tv_can_cash_amount);
		sp_banks = (Spinner) findViewById(R.id.sp_banks);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_cash_amount = (EditText) findViewById(R.id.et_cash_amount);
		// Requests a fee quote whenever the amount field loses focus, so a quote normally exists
		// by the time the user reaches submit.
		et_cash_amount
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!et_cash_amount.hasFocus()) {

							GetCounterFee();
						}
					}
				});
		et_tradepwd = (EditText) findViewById(R.id.et_tradepwd);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		bt_sms = (Button) findViewById(R.id.bt_sms);
		bt_sms.setOnClickListener(this);
		bt_voice = (Button) findViewById(R.id.bt_voice);
		bt_voice.setOnClickListener(this);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		tv_cash_free = (TextView) findViewById(R.id.tv_cash_free);
		tv_costs = (TextView) findViewById(R.id.tv_costs);
		bt_submit.requestFocus();
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_all.setOnClickListener(this);
	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	public void setViewValue() {
		super.setViewValue();
		// Without a logged-in user, the balance is never requested and can_availbal stays 0.
		userInfo = MyApplication.user;
		if (userInfo != null) {
			GetCashAmount();
			// Masks the phone to its first three and last four characters, e.g. "12345678901"
			// becomes "123****8901".
			tv_phone.setText(userInfo.getPhone().substring(0, 3) + "****"
					+ userInfo.getPhone().substring(userInfo.getPhone().length()-4, userInfo.getPhone().length()));
			tv_cash_free.setText("0" + getString(R.string.currency_unit));
			tv_costs.setText("0" + getString(R.string.currency_unit));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The card list is reloaded on every resume, so a card added in AddBankActivity or
		// BankListActivity shows up on return.
		GetBankList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit:
			tixian_submint();
			break;
		case R.id.tv_all:
			// Fills the field with the raw double, e.g. 2500.0 becomes "2500.0", then quotes the
			// fee at once because no focus change will occur.
			et_cash_amount.setText(String.valueOf(can_availbal));
			GetCounterFee();
			break;
		case R.id.bt_sms:
			// Codes are requested only after the whole form passes. bt_getcode records which
			// button will show the countdown, and sBtGetCodeText saves the label it gets back.
			if (varify()) {
				bt_getcode = bt_sms;
				sBtGetCodeText = bt_getcode.getText().toString();
				phone = MyApplication.user.getPhone();
				getSmsCaptcha(phone);
			}
			break;
		case R.id.bt_voice:
			if (varify()) {
				bt_getcode = bt_voice;
				sBtGetCodeText = bt_getcode.getText().toString();
				phone = MyApplication.user.getPhone();
				getVoiceCaptcha(phone);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the form in a fixed order and returns true only if every check passes, showing a
	 * message for the first failure. Text that does not parse as a number is treated as empty.
	 * Example: with balance 5000, "50" passes the balance check but fails the 100 to 500000 range.
	 */
	private boolean varify() {
		boolean z = false;
		String tracePwd = et_tradepwd.getText().toString().trim();
		String cash_amount = et_cash_amount.getText().toString().trim();
		et_verify_code.getText().toString().trim();
		if (!isAmount(cash_amount)) {
			cash_amount = "";
		}
		// With no cards in the spinner (adapter not yet set or list empty), offers AddBankActivity
		// and returns false whichever button is pressed.
		if (sp_banks.getCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("未绑定银行卡，请先绑定");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			Intent intent ;

			
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(CashActivity.this, AddBankActivity.class));
			}

		});
		
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {  
			  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
               
            }  
        });  
		
		builder.setCancelable(false);
		builder.show();
		}else {
		
		// Amount checks run before the card and password checks, so an amount error hides any
		// later problem.
		if (cash_amount.equals("")) {
			Toast.makeText(this, getString(R.string.tixian_amount),
					Toast.LENGTH_SHORT).show();
		} else if (Double.parseDouble(cash_amount) > can_availbal) {
			Toast.makeText(this, getString(R.string.no_trace_bal),
					Toast.LENGTH_SHORT).show();

		} else if (Double.parseDouble(cash_amount) < 100
				|| Double.parseDouble(cash_amount) > 500000) {
			Toast.makeText(this, getString(R.string.tixian_amount_limit),
					Toast.LENGTH_SHORT).show();
		} else if (sp_banks.getSelectedItemPosition() < 0) {
			Toast.makeText(this, getString(R.string.please_add_bank_card),
					Toast.LENGTH_SHORT).show();
			startActivity(new Intent(CashActivity.this, BankListActivity.class));

		} else if (tracePwd.equals("")) {
			Toast.makeText(this, getString(R.string.trace_pwd),
					Toast.LENGTH_SHORT).show();

		} else {
			z = true;

		}
		}
		return z;
	}

	/**
	 * True for any text Double.parseDouble accepts, including forms such as "1e3", which then
	 * counts as 1000.
	 */
	private static boolean isAmount(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Runs varify again, then requires a requested code, an entered code equal to it, and a fee
	 * quote for exactly the current amount text, before sending Tixian.
	 */
	private void tixian_submint() {
		if (varify()) {
			String tracePwd = et_tradepwd.getText().toString().trim();
			Bank bank = (Bank) banks.getItem(sp_banks.getSelectedItemPosition());
			String cash_amount = et_cash_amount.getText().toString().trim();
			String vcode = et_verify_code.getText().toString().trim();
			if (verify_code.equals("")) {
				Toast.makeText(this, "请获取验证码", Toast.LENGTH_SHORT).show();

			} else if (vcode.equals("")) {
				Toast.makeText(this, getString(R.string.input_verification_code),
						Toast.LENGTH_SHORT).show();

			} else if (!vcode.equals(verify_code)) {
				dailong(this, getString(R.string.verification_code_error));
			} else if (costFee == -1 || !cash_amount.equals(feeAmount)) {
				Toast.makeText(this, getString(R.string.costfee_get_error),
						Toast.LENGTH_SHORT).show();

			} else {
				// Disabling the button blocks a second submit while this request is pending;
				// afterTask re-enables it whatever the result.
				bt_submit.setEnabled(false);
				// 发送提现申请
				HttpDatas datas = new HttpDatas("https://api.service.example/User.aspx");
				datas.putParam("method", "Tixian");
				// The trade password is sent as the Md5Util.md5Diagest result with 16 as its
				// second argument, not as typed.
				datas.putParam("tpwd", Md5Util.md5Diagest(tracePwd, 16));
				datas.putParam("amount", cash_amount);
				datas.putParam("c", bank.getCard_No());
				datas.putParam("b", bank.getOpen_Bank_Name());
				datas.putParam("n", bank.getBank_Name());
				datas.putParam("counterFee", String.valueOf(costFee));

				NetUtils.sendRequest(datas, this,
						getString(R.string.requesting),
						new HttpAsyncTask.TaskCallBack() {
							// Default message shown by the default branch if the reply has no
							// usable msg.
							String mesg = "提现失败";
							boolean isSuccess = false;

							@Override
							public int excueHttpResponse(String respondsStr) {
								int code = 0;
								try {
									JSONObject jsonObject = new JSONObject(
											respondsStr);
									code = jsonObject.getInt("code");
									mesg = jsonObject.getString("msg");
									if (code == 2000) {
										isSuccess = jsonObject
												.getBoolean("isSucceed");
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
								bt_submit.setEnabled(true);
								switch (result) {
								case 2000:
									if (isSuccess) {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.tixian_success),
												Toast.LENGTH_SHORT).show();
										((MyApplication) getApplication()).mainActivitySelectPage = 2;
										Intent intent = new Intent(
												CashActivity.this,
												MainActivity.class);
										startActivity(intent);
										finish();
									} else {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.tixian_fail),
												Toast.LENGTH_SHORT).show();
									}

									break;

								default:
									dailong(CashActivity.this, mesg);
									break;
								}
							}
						});
			}
		}
	}

	/**
	 * Fetches the cards with state "1"; the dialogs below can send the user to BankListActivity or
	 * close this screen.
	 */
	private void GetBankList() {
		HttpDatas datas = new HttpDatas("https://api.service.example/User.aspx");
		datas.putParam("method", "GetBankList");
		datas.putParam("state", "1");
		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					ArrayList<Bank> list;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
							if (code == 2000) {
								// list is created empty first, so a 2000 reply with no data array
								// gives size 0 rather than null. For other codes list stays null,
								// but afterTask reads it only for 2000.
								list = new ArrayList<Bank>();
								JSONArray jsonArray = jsonObject
										.optJSONArray("data");

								if (jsonArray != null) {
									list = JSONUtil.jsonArray2ArrayList(jsonArray,
											Bank.class);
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
							bankist = list;
							// With no cards, "是" opens BankListActivity and closes this screen,
							// and "否" leaves the user here with an empty spinner.
							if (list.size() == 0) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										CashActivity.this);
								builder.setMessage("未绑定银行卡，请先绑定");
								builder.setPositiveButton(
										"是",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												startActivity(new Intent(
														CashActivity.this,
														BankListActivity.class));
												finish();
											}

										});

								builder.setNegativeButton(
										"否",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										});

								builder.setCancelable(false);
								builder.show();
							} else {
								banks = new BanksAdapter(CashActivity.this,
										bankist);
								sp_banks.setAdapter(banks);
								// Only the first card is checked for province, city and opening
								// bank. If any of them is null, the user must complete it or, with
								// "否", leave the screen.
								if (list.get(0).getProvince() == null
										|| list.get(0).getCity() == null
										|| list.get(0).getOpen_Bank_Name() == null) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											CashActivity.this);
									builder.setTitle("");
									builder.setMessage("您还未填写开户行，请先填写开户行");
									builder.setPositiveButton(
											"去，完善",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													startActivity(new Intent(
															CashActivity.this,
															BankListActivity.class));
												}
											});

									builder.setNegativeButton(
											"否",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											});

									builder.setCancelable(false);
									builder.show();
								}

							}
							break;

						default:
							// Any code other than 2000, including 0 from an unparseable body, goes
							// to MyApplication.showResultToast.
							MyApplication.showResultToast(result,
									CashActivity.this);
							break;

						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Removes the pending countdown so the Handler does not post more ticks to the views of a
		// destroyed activity.
		if (timerRunnable != null) {
			handler.removeCallbacks(timerRunnable);
			timerRunnable = null;
		}
		super.onDestroy();
	}

	/**
	 * Same countdown flow as getSmsCaptcha but with method GetPhoneVoice; unknown codes go to
	 * showResulttoast instead of a dialog. If MatchUtil rejects the phone, nothing is sent and
	 * submit is disabled.
	 */
	private void getVoiceCaptcha(String phone) {
		if (MatchUtil.isPhoneNum(phone)) {
			HttpDatas datas = new HttpDatas("https://api.service.example/User.aspx");
			datas.putParam("method", "GetPhoneVoice");
			datas.putParam("phoneNum", phone);

			NetUtils.sendRequest(datas, this, getString(R.string.requesting),
					new HttpAsyncTask.TaskCallBack() {
						// validTime is the countdown length in seconds from the reply; phoneCode
						// becomes verify_code on success.
						int validTime = 0;
						String loginName = null;
						String phoneCode = "";

						@Override
						public int excueHttpResponse(String strResponds) {
							JSONObject jsonObject = JSONUtil
									.instaceJsonObject(strResponds);
							int code = 0;
							// If JSONUtil.instaceJsonObject returns null, code stays 0 and
							// afterTask takes the default branch.
							if (null != jsonObject) {

								try {
									code = jsonObject.getInt("code");
									if (code == 2000) {
										validTime = jsonObject
												.getInt("validTime");
										phoneCode = jsonObject
												.getString("phoneCode");

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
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
								Toast.makeText(getApplicationContext(),
										getString(R.string.send_message), Toast.LENGTH_LONG)
										.show();
								verify_code = phoneCode;
								bt_voice.setEnabled(false);
								bt_sms.setEnabled(false);
								// Cancels any countdown still running, so two runnables never tick
								// at the same time.
								if (timerRunnable != null) {
									handler.removeCallbacks(timerRunnable);
									timerRunnable = null;
								}
								timerRunnable = new Runnable() {

									@Override
									public void run() {
										// Trace with validTime 60: the first run, posted at once,
										// shows 59; each later run a second apart shows one less,
										// down to 0. The run about 60 seconds in finds 0 and sends
										// TIMERCOMPLETE, which clears verify_code.
										if (validTime > 0) {
											--validTime;
											Message msg = handler
													.obtainMessage();
											msg.what = TIMECHANGE;
											Bundle bundle = new Bundle();
											bundle.putInt("time", validTime);
											msg.setData(bundle);
											msg.sendToTarget();
											handler.postDelayed(timerRunnable,
													1000l);
										} else {
											handler.sendEmptyMessage(TIMERCOMPLETE);
										}
									}
								};
								handler.post(timerRunnable);
								break;
							case 3003:
								dailong(CashActivity.this,
										getString(R.string.getCaptcha_too_many));
								break;
							case 3014:
								dailong(CashActivity.this,
										getString(R.string.getCaptcha_frequently));
								break;
							default:
								showResulttoast(result, CashActivity.this);
								break;
							}
						}
					});
		} else {
			bt_submit.setEnabled(false);
		}

	}

	/**
	 * Requests a code with method GetPhoneCode; 3003 and 3014 get their own dialogs, and other
	 * failure codes show the text from showResulttoastmessg in a dialog. If MatchUtil rejects the
	 * phone, nothing is sent and submit is disabled.
	 */
	private void getSmsCaptcha(String phone) {
		if (MatchUtil.isPhoneNum(phone)) {
			HttpDatas datas = new HttpDatas("https://api.service.example/User.aspx");
			datas.putParam("method", "GetPhoneCode");
			datas.putParam("phoneNum", phone);

			NetUtils.sendRequest(datas, this, getString(R.string.requesting),
					new HttpAsyncTask.TaskCallBack() {
						int validTime = 0;
						String loginName = null;
						String phoneCode = "";

						@Override
						public int excueHttpResponse(String strResponds) {
							JSONObject jsonObject = JSONUtil
									.instaceJsonObject(strResponds);
							int code = 0;
							if (null != jsonObject) {

								try {
									code = jsonObject.getInt("code");
									if (code == 2000) {
										validTime = jsonObject
												.getInt("validTime");
										phoneCode = jsonObject
												.getString("phoneCode");

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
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
								Toast.makeText(getApplicationContext(),
										getString(R.string.send_message), Toast.LENGTH_LONG)
										.show();
								bt_sms.setEnabled(false);
								bt_voice.setEnabled(false);
								// verify_code is set only on success, so a failed request leaves
								// any earlier code and countdown as they were.
								verify_code = phoneCode;
								if (timerRunnable != null) {
									handler.removeCallbacks(timerRunnable);
									timerRunnable = null;
								}
								timerRunnable = new Runnable() {

									@Override
									public void run() {
										if (validTime > 0) {
											--validTime;
											Message msg = handler
													.obtainMessage();
											msg.what = TIMECHANGE;
											Bundle bundle = new Bundle();
											bundle.putInt("time", validTime);
											msg.setData(bundle);
											msg.sendToTarget();
											handler.postDelayed(timerRunnable,
													1000l);
										} else {
											handler.sendEmptyMessage(TIMERCOMPLETE);
										}
									}
								};
								// Starts the first tick at once, so the button shows validTime
								// minus one straight away.
								handler.post(timerRunnable);
								break;
							case 3003:
								dailong(CashActivity.this,
										getString(R.string.getCaptcha_too_many));
								break;
							case 3014:
								dailong(CashActivity.this,
										getString(R.string.getCaptcha_frequently));
								break;
							default:
								dailong(CashActivity.this,
										showResulttoastmessg(result,
												CashActivity.this));
								break;
							}
						}
					});
		} else {
			bt_submit.setEnabled(false);
		}

	}

	/**
	 * 获取可提现余额 method=GetCashAmount
	 */
	private void GetCashAmount() {
		// On code 2000 only amount is applied, becoming both can_availbal and the formatted
		// balance label.
		HttpDatas datas = new HttpDatas("https://api.service.example/User.aspx");
		datas.putParam("method", "GetCashAmount");
		NetUtils.sendRequest(datas, this, getString(R.string.requesting),
				new HttpAsyncTask.TaskCallBack() {
					double counterFee = 0;
					double amount = 0;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
							if (code == 2000) {
								counterFee = jsonObject
										.getDouble("counterFee");
								amount = jsonObject.getDouble("amount");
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
							can_availbal = amount;
							tv_can_cash_amount.setText(StringUtil
									.ToMoney(amount)
									+ getString(R.string.currency_unit));

							break;

						default:
							MyApplication.showResultToast(result,
									CashActivity.this);
							break;
						}
					}
				});
	}

	/**
	 * 获取提现费用
	 */
	private void GetCounterFee() {
		// final so the callback records the exact text that was quoted, even if the field changes
		// before the reply arrives.
		final String cash_amount = et_cash_amount.getText().toString().trim();
		// These checks mirror the amount part of varify, so no quote is requested for an amount
		// that could not be submitted.
		if (cash_amount.equals("") || !isAmount(cash_amount)) {
			Toast.makeText(this, getString(R.string.tixian_amount),
					Toast.LENGTH_SHORT).show();
		} else if (Double.parseDouble(cash_amount) > can_availbal) {
			Toast.makeText(this, getString(R.string.no_trace_bal),
					Toast.LENGTH_SHORT).show();

		} else if (Double.parseDouble(cash_amount) < 100
				|| Double.parseDouble(cash_amount) > 500000) {
			Toast.makeText(this, getString(R.string.tixian_amount_limit),
					Toast.LENGTH_SHORT).show();
		} else {
			HttpDatas datas = new HttpDatas("https://api.service.example/User.aspx");
			datas.putParam("method", "GetCounterFee");
			datas.putParam("amount", cash_amount);

			// Uses the sendRequest overload without a progress message, so a focus change triggers
			// no loading prompt.
			NetUtils.sendRequest(datas, new HttpAsyncTask.TaskCallBack() {
				double counterFee = 0;

				@Override
				public int excueHttpResponse(String respondsStr) {
					int code = 0;
					try {
						JSONObject jsonObject = new JSONObject(respondsStr);
						code = jsonObject.getInt("code");
						if (code == 2000) {
							counterFee = jsonObject.getDouble("counterFee");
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
						// costFee and feeAmount are set together; tixian_submint sends only while
						// feeAmount equals the current field text.
						costFee = counterFee;
						feeAmount = cash_amount;
						tv_cash_free.setText(StringUtil.ToMoney(counterFee)
								+ getString(R.string.currency_unit));
						// Shows the amount plus the fee, e.g. "1000" with a fee of 2.5 passes
						// 1002.5 to StringUtil.ToMoney.
						tv_costs.setText(StringUtil.ToMoney((Double
								.parseDouble(cash_amount) + counterFee))
								+ getString(R.string.currency_unit));
						break;

					default:
						// On failure the previous costFee and feeAmount stay; a submit goes
						// through only if the field still matches the old quoted text.
						MyApplication.showResultToast(result, CashActivity.this);
						break;
					}
				}
			});
		}
	}
}
