/*
 * Runs a four-step phone sign-up in a single screen, where the visible one of the layouts zhuce01
 * to zhuce04 marks the current step. Step one asks the server for an SMS or voice captcha,
 * compares the typed code locally with the code the server returned, then registers and logs in.
 * Step two submits a real name and ID number, step three loads banks from the server and provinces
 * and cities from CityDB to add a bank card, and step four leads to LoginActivity. Each request
 * goes through NetUtils.sendRequest with a TaskCallBack, whose excueHttpResponse turns the
 * response into an int code that afterTask then switches on. bt_getcode, sBtGetCodeText,
 * timerRunnable and handler are shared to drive a single captcha countdown, and phone carries the
 * number from the code request to registration.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.db.CityDB;
import com.ralveria.entity.Dict;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.DESUtil;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.MatchUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.StringUtils;
import com.ralveria.utils.net.HttpAsyncTask.TaskCallBack;
import com.ralveria.utils.net.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity1 extends BaseActivity {

	private TextView ivReback;
	private Button bt_getcode;

	private EditText etPhoneNum, etCheckCode, etPassWord, etPassWord_true,
			et_aseo;
	private Button bt_sms, bt_voice, bt_register;
	private CheckBox cbAccepted;
	private TextView tvProtocolOfOrong;
	private LinearLayout ll_invite;
	/**
	 * The label of the active captcha button, saved before the countdown overwrites it, so it can
	 * be restored when the countdown ends or the user switches to the other button.
	 */
	private String sBtGetCodeText;
	/**
	 * Captcha text from a successful code response, kept for the local comparison in
	 * doRegisterAndLogin; it stays null until a request returns 2000.
	 */
	private String vcode;

	/**
	 * Message codes read by handler: TIMECHANGE carries the remaining seconds under the bundle key
	 * "time", and TIMERCOMPLETE restores the button.
	 */
	private static final int TIMECHANGE = 200;
	private static final int TIMERCOMPLETE = 300;

	private Button bt_submit, bt_submit_bank, bt_submit_zhuce04;
	private boolean isRealName;
	/**
	 * Filled by the login callback from a 2000 or 4011 response, and also placed in
	 * MyApplication.user.
	 */
	UserInfo userInfo;

	private LinearLayout zhuce01, zhuce02, zhuce03,zhuce04;// 当前步骤

	// 注册二个字段
	private EditText et_username, et_cert_no;
	// 银行信息
	private TextView tv_username;//用户姓名
	private EditText et_bankcard_no;//银行帐号
	private EditText et_open_bank_name;//支行名称
	/**
	 * The same list shown in sp_bank, placeholder included, so a spinner position can index it
	 * directly.
	 */
	ArrayList<Dict> dicts;//银行名称
	private Spinner sp_bank;
	private Spinner sp_province;
	private Spinner sp_city;

	 /**
	  * Row counts last read from CityDB; AddBank checks cityCount to decide whether a city has to
	  * be picked.
	  */
	 int provinceCount=0;
	 int cityCount=0;
	 
	/** 省 */
	String provinces[][];
	 
	/** 市 */
	String citys[][];
	// 是否已请求验证码
	boolean tongyi = false;
	
	/**
	 * Number captured by a code request or by the captcha watcher; registration sends this value
	 * and does not re-read the field.
	 */
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout has to be set before initView runs findViewById; setViewValue then shows only
		// step one.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);

		initivReabck(this);
		setTitle(this, "注册流程");
		initView();
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();
		zhuce01 = (LinearLayout) findViewById(R.id.zhuce01);
		zhuce02 = (LinearLayout) findViewById(R.id.zhuce02);
		zhuce03 = (LinearLayout) findViewById(R.id.zhuce03);
		zhuce04 = (LinearLayout) findViewById(R.id.zhuce04);
		bt_submit_zhuce04 = (Button) findViewById(R.id.bt_submit_zhuce04);
		bt_submit_zhuce04.setOnClickListener(this);
		
		tv_username = (TextView) findViewById(R.id.tv_username);
		et_bankcard_no = (EditText) findViewById(R.id.et_bankcard_no);
		et_open_bank_name = (EditText) findViewById(R.id.et_open_bank_name);
		sp_bank = (Spinner) findViewById(R.id.sp_bank);
		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		bt_submit = (Button) findViewById(R.id.bt_submit_bank);
		bt_submit.setOnClickListener(this);

		et_username = (EditText) findViewById(R.id.et_username);
		et_cert_no = (EditText) findViewById(R.id.et_cert_no);
		// bt_submit is reassigned here, but the bank button already has its listener, so both
		// buttons still reach onClick and are told apart by id.
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);

		ivReback = (TextView) findViewById(R.id.iv_reback);
		ivReback.setOnClickListener(this);

		etPhoneNum = (EditText) findViewById(R.id.et_phonenum);

		bt_sms = (Button) findViewById(R.id.bt_sms);
		bt_sms.setOnClickListener(this);
		bt_voice = (Button) findViewById(R.id.bt_voice);
		bt_voice.setOnClickListener(this);

		etCheckCode = (EditText) findViewById(R.id.et_checkcode);
		etCheckCode.addTextChangedListener(new captChaTextWatcher());

		tvProtocolOfOrong = (TextView) findViewById(R.id.tv_protocol_of_orong);
		tvProtocolOfOrong.setOnClickListener(this);

		etPassWord = (EditText) findViewById(R.id.et_login_paw);
		etPassWord_true = (EditText) findViewById(R.id.et_login_paw_true);
		et_aseo = (EditText) findViewById(R.id.et_aseo);
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(this);

		// 提供注册按钮的OnCheckedChangeListener
		cbAccepted = (CheckBox) findViewById(R.id.cb_accepted);
		// The listener only acts after a code was requested. It makes register clickable when the
		// box is checked, exactly four code characters are typed and the active code button is
		// disabled, which is the case only while a countdown runs. bt_getcode is set in the same
		// click that sets tongyi, so it is non-null here.
		try {
		cbAccepted
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {	
						if(tongyi){
						bt_register
								.setClickable(isChecked
										&& etCheckCode.getText().toString()
												.trim().length() == 4
										&& !bt_getcode.isClickable());
						setButtonBackgroud(bt_register);
					}
				}});
				}catch(Exception e2){
		    		Toast.makeText(RegisterActivity1.this, getString(R.string.oring), Toast.LENGTH_SHORT).show();
		    	}
		ll_invite = (LinearLayout) findViewById(R.id.ll_invite);

		TelephonyManager mTelephonyMgr;
		// 读取本机号码，去掉国家区号
		mTelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null, which setText shows as empty. A "+86" or "86" prefix is
		// cut off, so "+86" followed by eleven digits leaves just the eleven digits.
		String telephone = mTelephonyMgr.getLine1Number();
		if (telephone != null) {
			if (telephone.startsWith("+86"))
				telephone = telephone.substring(3);
			else if (telephone.startsWith("86"))
				telephone = telephone.substring(2);
		}
		etPhoneNum.setText(telephone);
	}

	@Override
	public void setViewValue() {
		zhuce01.setVisibility(View.VISIBLE);
		zhuce02.setVisibility(View.GONE);
		zhuce03.setVisibility(View.GONE);
		zhuce04.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both captcha cases set tongyi, stop any countdown on the other button, then make this
		// button bt_getcode and save its label before the request starts a new countdown that
		// rewrites it.
		switch (v.getId()) {
		// 注册-提交
		case R.id.bt_submit:
			RealAuth();
			break;
		// 获取短信验证码
		case R.id.bt_sms:
			tongyi = true;
			resetGetCodeButton(bt_sms);
			bt_getcode = bt_sms;
			sBtGetCodeText = bt_getcode.getText().toString();
			phone = etPhoneNum.getText().toString().trim();
			getSmsCaptcha(phone);
			break;
		// 获取语音验证码
		case R.id.bt_voice:
			tongyi = true;
			resetGetCodeButton(bt_voice);
			bt_getcode = bt_voice;
			sBtGetCodeText = bt_getcode.getText().toString();
			phone = etPhoneNum.getText().toString().trim();
			getVoiceCaptcha(phone);
			break;
		// 服务协议
		case R.id.tv_protocol_of_orong:
			startActivity(new Intent(this, ProtocolActivity.class));
			break;
		case R.id.bt_register:
			doRegisterAndLogin();
			break;
		case R.id.bt_submit_bank:
			AddBank();
			break;
		case R.id.bt_submit_zhuce04:
			// Step four ends the flow by opening the login screen and closing this one.
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Acts only when switching to a different button while a countdown runs. For example, tapping
	 * voice at 42 seconds into an SMS countdown cancels that timer and gives the SMS button back
	 * its label and clickability, so only one timer ever writes to bt_getcode.
	 */
	private void resetGetCodeButton(Button next) {
		if (bt_getcode != null && bt_getcode != next && timerRunnable != null) {
			handler.removeCallbacks(timerRunnable);
			timerRunnable = null;
			bt_getcode.setClickable(true);
			setButtonBackgroud(bt_getcode);
			bt_getcode.setText(sBtGetCodeText);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the pending runnable stops the countdown from posting more updates to the
		// views after the activity is gone.
		if(timerRunnable!=null){
			handler.removeCallbacks(timerRunnable);
			timerRunnable=null;
		}
		super.onDestroy();
	}

	private void getVoiceCaptcha(String phone) {
		// The number must pass MatchUtil.isPhoneNum before anything is sent. The server's reply
		// sets validTime and phoneCode on 2000, or loginName on 3001, in the callback's own
		// fields, which afterTask then reads.
		if (MatchUtil.isPhoneNum(phone)) {
			HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
			datas.putParam("method", "GetVoiceCode");
			datas.putParam("phoneNum", phone);
			NetUtils.sendRequest(datas, this, getString(R.string.requesting),
					new TaskCallBack() {
						
						// Seconds of code validity from the response; the countdown runnable
						// counts this field down in place.
						int validTime = 0;
						String loginName = null;
						String phoneCode = null;

						@Override
						public int excueHttpResponse(String strResponds) {
							// code stays 0 when the response cannot be parsed or has no code, and
							// 0 falls to the default branch and its generic toast.
							int code = 0;
							JSONObject jsonObject = JSONUtil
									.instaceJsonObject(strResponds);
							if (jsonObject != null) {
								try {
									code = jsonObject.getInt("code");
									if (code == 2000) {
										validTime = jsonObject
												.getInt("validTime");
										phoneCode = jsonObject
												.getString("phoneCode");

									}

									else if (code == 3001){

										loginName = jsonObject
												.getString("loginname");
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
										getString(R.string.send_message),
										Toast.LENGTH_LONG).show();
								// Keeps the server's code for the local check at registration
								// time.
								vcode = (phoneCode.toString().trim());
								// Disabling the button marks a code as sent; the checkbox listener
								// uses that as one of its conditions.
								bt_voice.setClickable(false);
								setButtonBackgroud(bt_voice);
								// Any earlier countdown is cancelled first, so only one runnable
								// reschedules itself at a time.
								if (timerRunnable != null) {
									handler.removeCallbacks(timerRunnable);
									timerRunnable = null;
								}
								// Each run decrements validTime, posts TIMECHANGE with the new
								// value and reschedules itself one second later; at zero it sends
								// TIMERCOMPLETE instead. With validTime 60, the first run shows
								// "59秒", later runs go down to "0秒", and the next run resets the
								// button, about sixty seconds after the start.
								timerRunnable = new Runnable() {

									@Override
									public void run() {
										if (validTime > 0) {
											validTime--;
											Message msg = handler
													.obtainMessage();
											msg.what = TIMECHANGE;
											Bundle bundle = new Bundle();
											bundle.putInt("time", validTime);
											msg.setData(bundle);
											msg.sendToTarget();
											handler.postDelayed(timerRunnable,
													1000);
										} else {
											handler.sendEmptyMessage(TIMERCOMPLETE);
										}

									}
								};
								handler.post(timerRunnable);
								break;
							case 3001:
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.phone_has_register),
										Toast.LENGTH_SHORT).show();
								// Passes the existing account name back as result 3001; in this
								// voice path the activity stays open afterward.
								mySetResult(
										3001,
										loginName);
								break;

							case 3003:
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.getCaptcha_too_many),
										Toast.LENGTH_SHORT).show();
								break;

							case 3014:
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.getCaptcha_frequently),
										Toast.LENGTH_SHORT).show();
								break;

							default:
								showResulttoast(result, RegisterActivity1.this);
								break;
							}
						}
					});
		} else {
			// An empty number and a malformed number get different messages, and register is made
			// unclickable.
			if ("".equals(phone)) {
				Toast.makeText(this, R.string.null_phone, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT)
						.show();
			}
			bt_register.setClickable(false);
			setButtonBackgroud(bt_register);
		}
	}

	private void getSmsCaptcha(String phone) {
		// Same flow as the voice request but with method GetRegisterCode; on 3001 it also
		// finishes, so the caller receives the result at once.
		if (MatchUtil.isPhoneNum(phone)) {
			HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
			datas.putParam("method", "GetRegisterCode");
			datas.putParam("phoneNum", phone);
			NetUtils.sendRequest(datas, this, getString(R.string.requesting),
					new TaskCallBack() {

						
						int validTime = 0;
						String loginName = null;
						String phoneCode = null;

						@Override
						public int excueHttpResponse(String strResponds) {
							int code = 0;
							JSONObject jsonObject = JSONUtil
									.instaceJsonObject(strResponds);
							if (jsonObject != null) {
								try {
									code = jsonObject.getInt("code");
									if (code == 2000) {
										validTime = jsonObject
												.getInt("validTime");
										phoneCode = jsonObject
												.getString("phoneCode");

									}

									else if (code == 3001){

										loginName = jsonObject
												.getString("loginname");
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
										getString(R.string.send_message),
										Toast.LENGTH_LONG).show();
								vcode = (phoneCode.toString().trim());
								bt_sms.setClickable(false);
								setButtonBackgroud(bt_sms);
								if (timerRunnable != null) {
									handler.removeCallbacks(timerRunnable);
									timerRunnable = null;
								}
								timerRunnable = new Runnable() {

									@Override
									public void run() {
										if (validTime > 0) {
											validTime--;
											Message msg = handler
													.obtainMessage();
											msg.what = TIMECHANGE;
											Bundle bundle = new Bundle();
											bundle.putInt("time", validTime);
											msg.setData(bundle);
											msg.sendToTarget();
											handler.postDelayed(timerRunnable,
													1000);
										} else {
											handler.sendEmptyMessage(TIMERCOMPLETE);
										}

									}
								};
								handler.post(timerRunnable);
								break;
							case 3001:
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.phone_has_register),
										Toast.LENGTH_SHORT).show();
								mySetResult(
										3001,
										loginName);
								// Finishing delivers the 3001 result and account name to the
								// activity that started this one.
								finish();
								break;

							case 3003:
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.getCaptcha_too_many),
										Toast.LENGTH_SHORT).show();
								break;

							case 3014:
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.getCaptcha_frequently),
										Toast.LENGTH_SHORT).show();
								break;
							default:

								showResulttoast(result, RegisterActivity1.this);
								break;
							}
						}
					});
		} else {
			if ("".equals(phone)) {
				Toast.makeText(this, R.string.null_phone, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT)
						.show();
			}
			bt_register.setClickable(false);
			setButtonBackgroud(bt_register);
		}
	}

	

	private void doCheckCaptcha(String captcha) {
		if (captcha != null && !"".equals(captcha)) {
			HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
			datas.putParam("method", "VerifyRegisterCode");
			datas.putParam("phoneNum", phone);
			datas.putParam("phoneCode", captcha);
			NetUtils.sendRequest(datas, this, getString(R.string.checking_captcha),
					new TaskCallBack() {
						@Override
						public int excueHttpResponse(String strResponds) {
							int code = 0;
							try {
								JSONObject jsonObject = new JSONObject(
										strResponds);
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
							case 2000:
								break;
							case 3004:
								Toast.makeText(getApplicationContext(),
										"该验证码已过期，请从新获取",
										Toast.LENGTH_SHORT).show();
								break;
							case 3005:
								Toast.makeText(getApplicationContext(),
										"验证码错误，请从新输入",
										Toast.LENGTH_SHORT).show();
								etCheckCode.setText(null);
								break;
							default:
								showResulttoast(result, RegisterActivity1.this);
								break;
							}
						}
					});
		} else {
			Toast.makeText(this, R.string.null_captcha, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Returns the server's loginname under the "Account" extra along with the given result code.
	 */
	protected void mySetResult(int resultCode, String loginName) {
		Intent data = new Intent();
		data.putExtra("Account", loginName);
		setResult(resultCode, data);
	}

	private void doRegisterAndLogin() {
		// Checks run in order and the first failure only shows a toast: phone, password present,
		// length 6 to 20, confirmation present and equal, phone format, MatchUtil.isLicitPassword,
		// then the agreement box. A five-character password such as "abc12" stops at the length
		// check.
		String loginPasWord = etPassWord.getText().toString().trim();
		String loginpasword_true = etPassWord_true.getText().toString().trim();
		if (phone.equals("")) {
			Toast.makeText(this, R.string.null_phone, Toast.LENGTH_SHORT)
					.show();
		}
		else if ("".equals(loginPasWord)) {
			Toast.makeText(this, R.string.null_password, Toast.LENGTH_SHORT)
					.show();
		} else if (loginPasWord.length() < 6
				|| loginPasWord.length() > 20) {
			Toast.makeText(this, R.string.short_password, Toast.LENGTH_SHORT)
					.show();
		} else if ("".equals(loginpasword_true)) {
			Toast.makeText(this, R.string.null_password_true,
					Toast.LENGTH_SHORT).show();
		} else if (!loginpasword_true.equals(loginPasWord)) {
			Toast.makeText(this, getString(R.string.update_newpwdcomfirm1),
					Toast.LENGTH_SHORT).show();
		} else if (!MatchUtil.isPhoneNum(phone)) {
			Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT)
					.show();
		}
		else if (!MatchUtil.isLicitPassword(loginPasWord)) {
			Toast.makeText(this, R.string.error_password, Toast.LENGTH_SHORT)
					.show();
		} else if (!cbAccepted.isChecked()) {
			Toast.makeText(this, "未同意示例平台服务协议", Toast.LENGTH_SHORT)
					.show();
		} else {
			String verification_code = etCheckCode.getText().toString().trim();
			if (verification_code.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入验证码",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					// The code is compared locally with vcode. If no code was fetched, vcode is
					// null and the call throws, which the catch turns into a prompt to get a code.
					if (!vcode.equals(verification_code)) {
						Toast.makeText(getApplicationContext(), "验证码不正确",
								Toast.LENGTH_SHORT).show();

						return;
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "请获取验证码",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The phone number is sent as both username and phoneNum.
				requestRegister(phone, loginPasWord);
			}
		}
	}

	private void requestRegister(final String username, final String loginPasWord) {
		HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
		datas.putParam("method", "Register");
		datas.putParam("phoneNum", phone);
		datas.putParam("loginName", username);
		datas.putParam("pway", "");
		// The password is sent hashed by Md5Util; the invite code goes as promoterID only when
		// that field is non-empty.
		datas.putParam("logPwd", Md5Util.md5Diagest(loginPasWord, 16));
		if (!StringUtils.isEmpty(et_aseo.getText().toString())) {
			datas.putParam("promoterID", et_aseo.getText().toString());
		}
		NetUtils.sendRequest(datas, this, getString(R.string.registering),
				new TaskCallBack() {
					// Filled by excueHttpResponse: info on 2000 and loginName on 3001, for
					// afterTask to use.
					String loginName = null;
					UserInfo info;

					@Override
					public int excueHttpResponse(String strResponds) {
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(strResponds);
							code = jsonObject.getInt("code");
							if (code == 2000) {
								info = JSONUtil.jsonObject2Bean(jsonObject,
										UserInfo.class);
							}

							else if (code == 3001) {
								loginName = jsonObject.getString("loginname");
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
							// Success moves the screen from step one to step two.
							zhuce01.setVisibility(View.GONE);
							zhuce02.setVisibility(View.VISIBLE);
							// Saves the user name and the DES-encrypted password into the
							// preferences read by LoginActivity. The clear() after commit does not
							// change the saved values, since this editor is not committed again.
							SharedPreferences sp = LoginActivity.getOrSharedPrefences(RegisterActivity1.this);
							SharedPreferences.Editor edit = sp.edit();
							edit.putBoolean("isSavepassword", true);
							edit.putString("userName", username);
							edit.putString("passWord",
									DESUtil.encryption(loginPasWord, "DES_KEY_PLACEHOLDER"));
							edit.commit();
							edit.clear();
							Toast.makeText(getApplicationContext(),
									getString(R.string.registerSuccess),
									Toast.LENGTH_SHORT).show();
							// The user from the register response is set first; the login that
							// follows may replace it with the login response.
							MyApplication.user = info;
							doLongin(username, loginPasWord);

							break;
						// Both codes are treated as an existing account: 3001 and the login name
						// go back to the caller and the activity closes.
						case 3001:
						case 3006:
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.phone_has_register),
									Toast.LENGTH_SHORT).show();
							mySetResult(
									3001,
									loginName);
							finish();
							break;

						default:
							showResulttoast(result, RegisterActivity1.this);
							break;
						}
					}
				});

	}

	/**
	 * Back always closes the screen, whatever step is showing.
	 */
	private void reback() {
		finish();
	}

	@Override
	public void onBackPressed() {
		reback();
	}

	private void setButtonBackgroud(Button button) {
	}

	/**
	 * 验证码输入框的TextWatcher
	 */
	class captChaTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Deleting inside afterTextChanged fires the watcher again on the shorter text. A
			// trailing space is removed, and text over four characters loses its last character,
			// so typing "12345" leaves "1234". At exactly four characters with the agreement
			// checked, phone is refreshed from the field and a toast shows if it is empty or
			// malformed.
			int length = s.length();
			if (length > 0 && s.charAt(length - 1) == ' ') {
				s.delete(length - 1, length);
				length = length - 1;
			} else if (length > 4) {
				s.delete(length - 1, length);
				length = length - 1;
			} else if (length == 4 && cbAccepted.isChecked()) {

				phone = etPhoneNum.getText().toString().trim();
				if (!MatchUtil.isPhoneNum(phone)) {
					if ("".equals(phone)) {
						Toast.makeText(getApplicationContext(),
								R.string.null_phone, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(),
								R.string.error_phone, Toast.LENGTH_SHORT)
								.show();
					}
				}

			}

		}
	}

	
	/**
	 * The handler is created with the activity on the main thread, so the countdown touches
	 * bt_getcode there. bt_getcode is always set before a timer is created, so both cases can use
	 * it.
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
			case TIMERCOMPLETE:
				bt_getcode.setClickable(true);
				setButtonBackgroud(bt_getcode);
				bt_getcode.setText(sBtGetCodeText);
				handler.removeCallbacks(timerRunnable);
				timerRunnable = null;
				break;

			default:
				break;
			}
		}

	};

	/**
	 * The countdown currently running, or null when none is. It is shared by both captcha
	 * requests, resetGetCodeButton, handler and onDestroy.
	 */
	private Runnable timerRunnable;

	// ========================银行 begin
	private void RealAuth() {
		// 获取编辑框的文本
		String username = et_username.getText().toString().trim();
		String certno = et_cert_no.getText().toString().trim();
		// Validation order: name present and at most six characters, then an ID number of exactly
		// 18 characters that passes MatchUtil.isIdCard.
		if (username.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入真实姓名！",
					Toast.LENGTH_SHORT).show();
		} else if (username.length() > 6) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.input_realname), Toast.LENGTH_SHORT)
					.show();
		} else if (certno.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入身份证号！",
					Toast.LENGTH_SHORT).show();
		} else if (certno.length() != 18) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.IDNumber), Toast.LENGTH_SHORT).show();
		} else if (!MatchUtil.isIdCard(certno)) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.orng_IDNumber), Toast.LENGTH_SHORT)
					.show();
		} else {
			HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
			// 请求参数
			datas.putParam("method", "AddRealNameAuth");
			datas.putParam("realName", username);
			datas.putParam("cardNo", certno);
			// 发送请求
			NetUtils.sendRequest(datas, this, getString(R.string.requesting),
					new TaskCallBack() {
						// 定义一个变量 返回请求结果
						String ret;

						@Override
						public void beforeTask() {

						}

						@Override
						public int excueHttpResponse(String respondsStr) {

							int code = 0;
							try {
								JSONObject jo = new JSONObject(respondsStr);
								// Here "code" is read as a string. Only the fixed success message
								// maps to 2000; anything else leaves code at 0 and keeps the raw
								// text in ret for afterTask.
								this.ret = jo.getString("code");

								if (ret.equals("实名认证成功")) {
									code = 2000;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return code;
						}

						@Override
						public void afterTask(int result) {
							switch (result) {
							case 2000:
								// On success the shared user gets the entered name and ID and
								// state 2004, so MyApplication.user has to be set already by
								// registration or login. When the previous screen was
								// MoreSafecenterActivity the screen just closes; otherwise step
								// three loads banks and provinces and is shown.
								if (ret.equals("实名认证成功")) {
									UserInfo user = MyApplication.user;
									user.setUserName(et_username.getText()
											.toString().trim());
									user.setCert_No(et_cert_no.getText()
											.toString().trim());
									user.setAuthenticationState(2004);
									
									if(MyApplication.getPrevActivity("MoreSafecenterActivity")){
										finish();
									}else{
										tv_username.setText(user.getUserName());
										
										GetBanks();
										GetProvince();
										zhuce03.setVisibility(View.VISIBLE);
										zhuce02.setVisibility(View.GONE);
									}
								}
								break;
							default:
								// 根据返回码提示
								if (ret == null) {
									showResulttoast(result,
											RegisterActivity1.this);
								} else if (ret.equals("4005")) {
									showResulttoast(4005,
											RegisterActivity1.this);
								} else if (ret.equals("5000")) {
									showResulttoast(5000,
											RegisterActivity1.this);
								} else if (ret.equals("4001")) {
									showResulttoast(4001,
											RegisterActivity1.this);
								} else if (ret
										.equals("请求实名认证次数超过3次，请等待系统审核")) {
									MyApplication.user
											.setAuthenticationState(4009);
									Toast.makeText(
											getApplicationContext(),
											ret, Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(),
											ret, Toast.LENGTH_SHORT).show();
								}
								break;
							}
						}
					});
		}
	}

	private void GetBanks() {
		// The bank list comes from the server as Dict objects.
		HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
		datas.putParam("method", "GetBanks");
		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new TaskCallBack() {
					ArrayList<Dict> list;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						try {
							JSONObject jo = new JSONObject(respondsStr);
							code = jo.getInt("code");

							if (code == 2000) {
								JSONArray ja = jo.getJSONArray("data");
								// 解析
								this.list = JSONUtil
										.jsonArray2ArrayList(ja, Dict.class);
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
							// A placeholder goes in at index 0 so position 0 means nothing chosen.
							// With three banks returned the spinner holds four items, and position
							// 2 gives dicts.get(2), the second bank.
							Dict dict = new Dict();
							dict.setDict_Name("请选择");
							list.add(0, dict);
							dicts = list;
							ArrayAdapter<Dict> adapter = new ArrayAdapter<Dict>(
									RegisterActivity1.this,
									R.layout.simple_list_item, list);
							sp_bank.setAdapter(adapter);
							break;
						default:
							MyApplication.showResultToast(result,
									RegisterActivity1.this);
							break;
						}
					}
				});
	}

	private void GetProvince() {
		CityDB myDB = new CityDB(this);
		// Each row is read before moveToNext, so the cursor must come back positioned on its first
		// row.
		Cursor cProvinces = myDB.getProvinces();
		provinceCount=cProvinces.getCount();
		provinces = new String[provinceCount][2];
		for (int j = 0; j < provinceCount; j++) {
			provinces[j][0] = cProvinces.getString(0);
			provinces[j][1] = cProvinces.getString(1);
			cProvinces.moveToNext();
		}
		cProvinces.close();
		// The adapter list is the prompt followed by the province names, so spinner position p
		// corresponds to provinces[p - 1].
		sp_province.setAdapter(new ArrayAdapter<String>(RegisterActivity1.this,
				R.layout.simple_list_item, asList(provinces, provinceCount)));
		sp_province
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Picking the prompt shows a city list holding only the prompt; asList
						// with length 0 never reads citys, so a null citys is fine there.
						if (position > 0) {
							GetCity(provinces[position - 1][0]);
						} else {
							sp_city.setAdapter(new ArrayAdapter<String>(
									RegisterActivity1.this,
									R.layout.simple_list_item, asList(citys, 0)));
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Loads the cities of the given province id into citys and sp_city, with the same row reading
	 * as provinces.
	 */
	private void GetCity(String provinceid) {
		CityDB myDB = new CityDB(this);
		Cursor cCity = myDB.getCities(provinceid);
		cityCount = cCity.getCount();
		// citys is only reallocated when rows exist; with zero rows the spinner holds just the
		// prompt and cityCount 0 lets AddBank use its fallback city.
		if (cityCount != 0) {
			citys = new String[cityCount][2];
		}
		for (int j = 0; j < cityCount; j++) {
			citys[j][0] = cCity.getString(0);
			citys[j][1] = cCity.getString(1);
			cCity.moveToNext();
		}
		cCity.close();
		sp_city.setAdapter(new ArrayAdapter<String>(RegisterActivity1.this,
				R.layout.simple_list_item, asList(citys, cityCount)));
	}

	/**
	 * Builds the prompt followed by column 1 of the first len rows; rows whose name is null are
	 * left out.
	 */
	public List<String> asList(String[][] s, int len) {
		List<String> l = new ArrayList<String>();
		l.add(0, getString(R.string.please_select));
		for (int i = 0; i < len; i++) {
			if (s[i][1] != null) {
				l.add(s[i][1]);
			}
		}
		return l;
	}

	// ========================银行 end

	/**
	 * 添加银行
	 */
	private void AddBank() {

		// 取得输入框内姓名值
		String accname = tv_username.getText().toString().trim();
		// 银行账户
		String cardno = et_bankcard_no.getText().toString().trim();
		// 支行
		String openBankName = et_open_bank_name.getText().toString().trim();
		// 取银行名称
		String bankName;
		// 取省市名称
		String province, city;
		// The account name comes from the step-three label, which RealAuth filled with the
		// verified name.
		if (accname.equals("")) {
			Toast.makeText(this, getString(R.string.please_input_name),
					Toast.LENGTH_SHORT).show();
		} else if (sp_bank.getSelectedItemPosition() == 0) {
			Toast.makeText(
					this,
					getString(R.string.please_select)
							+ getString(R.string.open_account_bank),
					Toast.LENGTH_SHORT).show();
		} else {
			// Safe to index because position 0, the placeholder, was turned away just above.
			bankName = dicts.get(sp_bank.getSelectedItemPosition())
					.getDict_Name();
			// 校验银行卡
            if (cardno.equals("")) {
		    Toast.makeText(this,getString(R.string.please_input_card_no),
					Toast.LENGTH_SHORT).show();
			} else if (cardno.length() !=16 && cardno.length()!=19 && cardno.length()!=20) {
			Toast.makeText(this, getString(R.string.bank_account),
					Toast.LENGTH_SHORT).show();
			} else if (sp_province.getSelectedItemPosition() == 0) {
				Toast.makeText(
						this,
						getString(R.string.please_select)
								+ getString(R.string.open_account_province_city), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Province and city send names (column 1), not ids.
				province = provinces[sp_province.getSelectedItemPosition() - 1][1];
				// A city is required only when the chosen province has cities; otherwise the fixed
				// fallback string is sent as the city.
				if (cityCount > 0) {
					if (sp_city.getSelectedItemPosition() == 0) {
						Toast.makeText(
								this,
								getString(R.string.please_select)
										+ getString(R.string.city),
								Toast.LENGTH_SHORT).show();
						return;
					}
					city = citys[sp_city.getSelectedItemPosition() - 1][1];
				} else {
					city = "中国";
				}

				// The branch name must be present and at most 30 characters.
				if (openBankName.equals("")) {
				Toast.makeText(this, getString(R.string.please_input_open_bankname), Toast.LENGTH_SHORT).show();
			    } else if (openBankName.length() > 30) {
				Toast.makeText(this, getString(R.string.child_bankname), Toast.LENGTH_SHORT).show();
			     } else {
                     HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
                     // 请求参数
                     datas.putParam("method", "AddBank");
                     datas.putParam("accname", accname);
                     datas.putParam("cardno", cardno);
                     datas.putParam("bankName", bankName);
                     datas.putParam("openBankName", openBankName);
                     datas.putParam("province", province);
                     datas.putParam("city", city);
                     datas.putParam("userFlag", "1");
                     NetUtils.sendRequest(datas, this, getString(R.string.requesting),
					 new TaskCallBack() {
						// Set by excueHttpResponse when the code is 2000.
						boolean isSuccess=false;
							@Override
							public void beforeTask() {
							}

							@Override
							public int excueHttpResponse(String respondsStr) {
								int code=0;
								try {
									JSONObject jo = new JSONObject(respondsStr);
									code = jo.getInt("code");
									if(code==2000){
										isSuccess=true;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								return code;
							}

							@Override
							public void afterTask(int result) {
								switch (result) {
								case 2000:
									if(isSuccess){
									Toast.makeText(getApplicationContext(),
											getString(R.string.add_success),
											Toast.LENGTH_SHORT).show();
									// Success moves the screen from step three to step four.
									zhuce04.setVisibility(View.VISIBLE);
									zhuce03.setVisibility(View.GONE);
									}else{
										Toast.makeText(getApplicationContext(),
												getString(R.string.add_fail),
												Toast.LENGTH_SHORT).show();
									}
									break;
								case 4007:
									Toast.makeText(getApplicationContext(),
											getString(R.string.no_real_name),
											Toast.LENGTH_SHORT).show();
									break;
								case 5000:
									Toast.makeText(getApplicationContext(),
											getString(R.string.add_fail),
											Toast.LENGTH_SHORT).show();
									break;
								case 3016:
									Toast.makeText(
											getApplicationContext(),
											getString(R.string.bank_card_exist),
											Toast.LENGTH_SHORT).show();
									break;
								default:
									RegisterActivity1.showResulttoast(result,
											RegisterActivity1.this);
									break;
								}
							}
						});

			}
		}

	}
	}
	
	/**
	 * 登陆
	 * 
	 * @param username
	 * @param password
	 */
	private void doLongin(String username, String password) {
		// Logs in with the same hashed password right after registration succeeds.
		HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
		datas.putParam("method", "login");
		datas.putParam("username", username);
		datas.putParam("pwd", Md5Util.md5Diagest(password, 16));
		NetUtils.sendRequest(datas, this, getString(R.string.login_now), new TaskCallBack() {

			@Override
			public int excueHttpResponse(String strResponds) {
				int code = 0;
				// instaceJsonObject can give null here; then code stays 0, no user is parsed and
				// the default toast is shown.
				JSONObject jsonObject = JSONUtil.instaceJsonObject(strResponds);

				if (jsonObject != null) {
					try {
						code = jsonObject.getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				// Both 2000 and 4011 count as logged in, and the parsed user replaces
				// MyApplication.user.
				if (code == 2000 || code == 4011) {
					userInfo = JSONUtil.jsonObject2Bean(jsonObject, UserInfo.class);
					MyApplication.user=userInfo;
				}
				return code;
			}

			@Override
			public void beforeTask() {

			}

			@Override
			public void afterTask(int result) {
				switch (result) {

				// On 2000 nothing more happens, so the screen stays on step two.
				case 2000:
					break;
				case 4011:
					Toast.makeText(getApplicationContext(), getString(R.string.login_success), Toast.LENGTH_SHORT).show();
					// On 4011 MainActivity opens with the code passed as the string "4011"; this
					// screen stays open.
					Intent intent = new Intent(RegisterActivity1.this, MainActivity.class);
					intent.putExtra("code", result + "");
					startActivity(intent);
					break;
				// 4012 and 4004 only show their messages and leave the screen as it is.
				case 4012:
					Toast.makeText(getApplicationContext(), "融资方不能登录!", Toast.LENGTH_SHORT).show();
					break;
				case 4004:

					Toast.makeText(getApplicationContext(), getString(R.string.error_pw_or_user), Toast.LENGTH_SHORT).show();
					break;
				default:
					showResulttoast(result, RegisterActivity1.this);
					break;
				}
			}
		});
	}

}
