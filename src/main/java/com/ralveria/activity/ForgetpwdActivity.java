/*
 * Runs a multi-step password recovery screen in which a phone number, a locally drawn image
 * captcha and an SMS code unlock a reset panel for either the login or the transaction password.
 * The intent's forget_type picks the flow: 1 first asks the server whether the number exists and
 * then requests the SMS code, while other values request the code directly. The SMS reply carries
 * both the code, kept in vcode, and a validity time that a Handler-driven runnable counts down
 * once a second, clearing vcode when it ends. Submitting compares the typed code with vcode,
 * switches from forget01 to forget02 or forget03, and UpdatePwd then sends the reset request and
 * either shows forget04 or sends the user back to login.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.CodeUtil;
import com.ralveria.utils.DESUtil;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.MatchUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetpwdActivity extends BaseActivity {

	/**
	 * Number read at final submit by PwdOper; UpdatePwd later sends it as "mobile", so PwdOper
	 * must run before any reset request.
	 */
	private String phone = "";
	/**
	 * Number captured when the SMS code was requested; PwdOper requires it to equal phone, so
	 * editing the field after requesting a code blocks progress.
	 */
	private String phone_next = "";
	private EditText etPhone, auth_code;// 手机号文本框
	private Button btSubmit, bt_sms, bt_getcode;// 提交按钮
	private Button bt_smibut_change;
	private Button btSubmit_denglu, btSubmit_jiao;// 修改登录密码、交易密码按钮
	/**
	 * number counts submit taps made while a code is held; the fourth such tap closes the screen.
	 */
	private int type, number;
	private String doType = "0"; // doType 是当前操作线索
	/**
	 * Any value but 1 takes the transaction branch in onClick and PwdOper, while the title and
	 * phone prefill test for 2 explicitly; a missing extra reads as 0.
	 */
	private int forget_type; // forget_type 用来去分操作是登陆（1）还是交易
								// （2）
	private EditText et_checkcode;
	private ImageView img_auth_code;
	private TextView tv_oper_info;

	// 修改登录密码
	private EditText etNewPwd_deng;// 新密码文本框
	private EditText etNewPwdConfirm_deng;// 确认密码文本框

	// 修改交易密码
	private EditText etNewPwd_jiao;// 新密码文本框
	private EditText etNewPwdConfirm_jiao;// 确认密码文本框
	private LinearLayout forget01;
	private LinearLayout forget02;
	private LinearLayout forget03;
	private LinearLayout forget04;

	/**
	 * Handler message codes: TIMECHANGE carries the remaining seconds under the bundle key "time",
	 * and TIMERCOMPLETE restores the SMS button.
	 */
	private static final int TIMECHANGE = 200;
	private static final int TIMERCOMPLETE = 300;
	/**
	 * Text of the captcha bitmap currently shown, read from CodeUtil right after createBitmap;
	 * every regeneration must refresh it or comparisons use the old text.
	 */
	private String code_tupian;
	private String verification_code_tupian;
	private TextView pass_ruo_1;
	private TextView pass_ruo_2;
	private TextView pass_zhong_1;
	private TextView pass_zhong_2;
	private TextView pass_qiang_1;
	private TextView pass_qiang_2;

	/**
	 * Button label saved before the countdown overwrites it, so TIMERCOMPLETE can put it back.
	 */
	private String sBtGetCodeText;
	/**
	 * SMS code returned by the server. It is null until the first successful request, so length()
	 * and equals() throw there and the surrounding catch blocks show the "get a code first" toast;
	 * after the countdown it is emptied.
	 */
	private String vcode;

	/**
	 * At most one countdown runnable is kept; a new successful SMS request cancels the previous
	 * one before starting another.
	 */
	private Runnable timerRunnable;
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
				// Expiry re-enables the button, restores its label and empties vcode, so a late
				// submit with the old code falls into the "get a code" branch instead of PwdOper.
				bt_getcode.setClickable(true);
				bt_getcode.setEnabled(true);
				setButtonBackgroud(bt_getcode);
				bt_getcode.setText(sBtGetCodeText);
				handler.removeCallbacks(timerRunnable);
				timerRunnable = null;
				vcode = "";
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		initivReabck(this);

		setTitle(this, "找回登录密码");

		// initView must run before getIntentValues, which writes the user's phone into etPhone;
		// the title is replaced only once forget_type is known.
		initView();
		getIntentValues();// 首先确定接受的消息意向
		if (forget_type == 2) {
			setTitle(this, "找回交易密码");
		}
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();

		img_auth_code = (ImageView) findViewById(R.id.imge_auth_code);
		img_auth_code.setOnClickListener(this);
		auth_code = (EditText) findViewById(R.id.edi_auth_code);
		auth_code.setOnClickListener(this);
		et_checkcode = (EditText) findViewById(R.id.et_checkcode);

		etNewPwd_jiao = (EditText) findViewById(R.id.et_newpwd_jiao);
		etNewPwdConfirm_jiao = (EditText) findViewById(R.id.et_newpwdconfirm_jiao);

		etNewPwd_deng = (EditText) findViewById(R.id.et_newpwd);
		etNewPwdConfirm_deng = (EditText) findViewById(R.id.et_newpwdconfirm);

		forget01 = (LinearLayout) findViewById(R.id.forget01);
		forget02 = (LinearLayout) findViewById(R.id.forget02);
		forget03 = (LinearLayout) findViewById(R.id.forget03);
		forget04 = (LinearLayout) findViewById(R.id.forget04);

		pass_ruo_1 = (TextView) findViewById(R.id.pass_ruo_1);
		pass_ruo_2 = (TextView) findViewById(R.id.pass_ruo_2);

		pass_zhong_1 = (TextView) findViewById(R.id.pass_zhong_1);
		pass_zhong_2 = (TextView) findViewById(R.id.pass_zhong_2);
		pass_qiang_1 = (TextView) findViewById(R.id.pass_qiang_1);
		pass_qiang_2 = (TextView) findViewById(R.id.pass_qiang_2);

		btSubmit_denglu = (Button) findViewById(R.id.bt_submit_deng);
		bt_smibut_change = (Button) findViewById(R.id.bt_submit_change04);
		bt_smibut_change.setOnClickListener(this);
		btSubmit_denglu.setOnClickListener(this);
		btSubmit_jiao = (Button) findViewById(R.id.bt_submit_jiao);
		btSubmit_jiao.setOnClickListener(this);

		tv_oper_info = (TextView) findViewById(R.id.tv_oper_info);

		etPhone = (EditText) findViewById(R.id.et_phone_num);
		bt_sms = (Button) findViewById(R.id.bt_sms);
		bt_sms.setOnClickListener(this);
		btSubmit = (Button) findViewById(R.id.bt_submit);
		btSubmit.setOnClickListener(this);

		etNewPwd_deng.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		etNewPwd_jiao.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Highlights password strength labels, using the first row when type is 1 and the second
	 * otherwise. A password rejected by MatchUtil.isLicitPassword or shorter than 6 lights the
	 * weak label, 6 to 12 characters light the medium one and more than 12 the strong one; for
	 * example "abc12345" (length 8) lights medium. Labels are only ever highlighted here, never
	 * reset.
	 */
	private void changeViewColor(String edit, int type) {
		if (type == 1) {
			if (MatchUtil.isLicitPassword(edit)) {
				if (edit.length() >= 6) {
					if (edit.length() >= 6 & edit.length() <= 12) {
						pass_zhong_1
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.shape_light_blue));
						pass_zhong_1.setTextColor(getResources().getColor(
								R.color.white));
					} else if (edit.length() > 12) {

						pass_qiang_1
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.shape_light_blue));
						pass_qiang_1.setTextColor(getResources().getColor(
								R.color.white));
					}

				} else {
					pass_ruo_1
							.setBackgroundDrawable(( getResources()
									.getDrawable(R.drawable.shape_light_blue)));
					pass_ruo_1.setTextColor(getResources()
							.getColor( R.color.white));
				}

			} else {

				pass_ruo_1.setBackgroundDrawable((getResources().getDrawable(
						R.drawable.shape_light_blue)));
				pass_ruo_1
						.setTextColor(getResources().getColor(R.color.white));
			}

		} else {
			if (MatchUtil.isLicitPassword(edit)) {

				if (edit.length() >= 6) {
					if (edit.length() < 6) {
						pass_ruo_2
								.setBackgroundDrawable((getResources()
										.getDrawable(R.drawable.shape_light_blue)));
						pass_ruo_2.setTextColor(getResources().getColor(
								R.color.white));
					} else if (edit.length() >= 6 & edit.length() <= 12) {
						pass_zhong_2
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.shape_light_blue));
						pass_zhong_2.setTextColor(getResources().getColor(
								R.color.white));
					} else if (edit.length() > 12) {
						pass_qiang_2
								.setBackgroundDrawable(getResources()
										.getDrawable(
												R.drawable.shape_light_blue));
						pass_qiang_2.setTextColor(getResources().getColor(
								R.color.white));
					}
				} else {
					pass_ruo_2.setBackgroundDrawable((getResources().getDrawable(
							R.drawable.shape_light_blue)));
					pass_ruo_2
							.setTextColor(getResources().getColor(R.color.white));
				}
			} else {
				pass_ruo_2.setBackgroundDrawable((getResources().getDrawable(
						R.drawable.shape_light_blue)));
				pass_ruo_2
						.setTextColor(getResources().getColor(R.color.white));
			}

		}
	}

	/**
	 * 获得传递过来的值
	 */
	@Override
	public void getIntentValues() {
		super.getIntentValues();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Requires extras on the launching intent, since bundle is used without a null check.
		doType = bundle.getString("doType");
		forget_type = bundle.getInt("forget_type");
		if (forget_type == 2) {
			// For the transaction flow MyApplication.user must be set; a non-empty phone is filled
			// in and locked so the code goes to the account's own number.
			String myphone = MyApplication.user.getPhone();

			if (myphone.length() != 0) {
				etPhone.setText(myphone);
				etPhone.setFocusable(false);
			}

		}

	}

	/**
	 * 设置已有值
	 */
	@Override
	public void setViewValue() {
		super.setViewValue();
		// Draws a fresh captcha and stores its text, then shows only the first step panel.
		img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
		code_tupian = CodeUtil.getInstance().getCode();

		forget01.setVisibility(View.VISIBLE);
		forget02.setVisibility(View.GONE);
		forget03.setVisibility(View.GONE);
		forget04.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit:
			// Submit checks run in order: captcha text, then phone presence and format, then
			// whether an SMS code is held; a captcha mismatch also redraws the image so each wrong
			// guess faces a new code.
			verification_code_tupian = auth_code.getText().toString().trim();

			if (verification_code_tupian.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入图形验证码", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (!code_tupian.equals(verification_code_tupian)) {
					Toast.makeText(getApplicationContext(), "图形验证码不正确", Toast.LENGTH_SHORT)
							.show();
					img_auth_code.setImageBitmap(CodeUtil.getInstance()
							.createBitmap());
					code_tupian = CodeUtil.getInstance().getCode();
					return;
				}

				// 获取手机号
				phone = etPhone.getText().toString().trim();
				if (phone.equals("")) {
					// 手机号为空提示信息
					Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
					// 判断手机号是否合理
				} else if (!MatchUtil.isPhoneNum(phone)) {
					// 手机号不合理提示
					Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT).show();
				} else {
					try {
						if (vcode.length() != 0) {

							// The counter rises before PwdOper compares the code, so every tap
							// with a code held counts, right or wrong: taps 1 to 3 reach PwdOper
							// and the fourth finishes the activity.
							number = number + 1;
							if (number < 4) {
								PwdOper();
							} else {
								Toast.makeText(getApplicationContext(),
										"手机验证码3次输入不正确，关闭界面", Toast.LENGTH_SHORT).show();
								finish();
							}
						} else {
							Toast.makeText(this, "请获手机取验证码", Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {

						Toast.makeText(this, "请获手机取验证码", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.bt_sms:

			// The handler updates bt_getcode, so it is pointed at bt_sms before any countdown
			// starts.
			bt_getcode = bt_sms;
			sBtGetCodeText = bt_getcode.getText().toString();

			phone_next = etPhone.getText().toString().trim();
			// The login flow checks that the number exists before asking for a code; the other
			// flow goes straight to the SMS request.
			if (forget_type == 1) {
				PhoneIsBeing(phone_next);
			} else {
				getSmsCaptcha(phone_next);
			}

			break;
		case R.id.imge_auth_code:
			// Tapping the captcha image redraws it and replaces the expected text.
			img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
			code_tupian = CodeUtil.getInstance().getCode();

			break;
		case R.id.bt_submit_deng:

			// 0 selects the login fields and 1 the transaction fields; the same value is sent as
			// the request's "type".
			UpdatePwd(0);
			break;
		case R.id.bt_submit_jiao:

			UpdatePwd(1);
			break;
		case R.id.bt_submit_change04:
			finish();
			break;
		}

	}

	/**
	 * 请求手机号码的注册状态
	 * 
	 * @param phone
	 */
	private void PhoneIsBeing(final String phone) {
		// Format is checked locally before any request; failures pick the empty or the malformed
		// message.
		if (MatchUtil.isPhoneNum(phone)) {
			HttpDatas datas = new HttpDatas("https://api.service.example/User.aspx");
			datas.putParam("method", "MobileExsits");
			datas.putParam("mobile", phone);

			NetUtils.sendRequest(datas, this, this.getString(R.string.requesting),
					new HttpAsyncTask.TaskCallBack() {
						boolean isSuccess = false;

						@Override
						public int excueHttpResponse(String respondsStr) {
							JSONObject jsonObject;
							// code stays 0 when the response cannot be parsed, which ends in the
							// default showResulttoast branch.
							int code = 0;
							try {
								jsonObject = new JSONObject(respondsStr);
								code = jsonObject.getInt("code");
								switch (code) {
								case 3001:
									isSuccess = true;

									break;

								default:
									break;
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
							// Only 3001 continues to getSmsCaptcha with the same number; every
							// other code ends the flow with a toast.
							case 3001:

								getSmsCaptcha(phone);

								break;

							case 4030:
								Toast.makeText(getApplicationContext(),
										getString(R.string.OldPwdError), Toast.LENGTH_SHORT)
										.show();
								break;
							case 4031:
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.NewPwdAndTracePwdError),
										Toast.LENGTH_SHORT).show();
								break;

							case 5000:
								Toast.makeText(getApplicationContext(),
										getString(R.string.update_pwd_fail), Toast.LENGTH_SHORT)
										.show();
								break;
							case 2001:
								Toast.makeText(getApplicationContext(),
										getString(R.string.no_user), Toast.LENGTH_SHORT).show();
								break;
							default:
								showResulttoast(result, ForgetpwdActivity.this);
								break;
							}
						}
					});

		} else {
			if ("".equals(phone)) {
				Toast.makeText(this, R.string.null_phone, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * 获取短信验证码
	 * 
	 * @param phone
	 */
	private void getSmsCaptcha(final String phone) {

		System.out.println(phone + "}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}}");
		if (MatchUtil.isPhoneNum(phone)) {// 判断手机号是否合适
			// A valid number enables the submit button; an invalid one disables it in the else
			// branch below.
			btSubmit.setClickable(true);
			setButtonBackgroud(btSubmit);
			// The captcha is checked here as well because in the transaction flow this is the
			// first place it is compared, and a mismatch redraws it before any SMS is sent.
			verification_code_tupian = auth_code.getText().toString().trim();

			if (verification_code_tupian.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入图形验证码", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (!code_tupian.equals(verification_code_tupian)) {
					Toast.makeText(getApplicationContext(), "图形验证码不正确", Toast.LENGTH_SHORT)
							.show();
					img_auth_code.setImageBitmap(CodeUtil.getInstance()
							.createBitmap());
					code_tupian = CodeUtil.getInstance().getCode();
					return;
				}
				HttpDatas datas = new HttpDatas("https://api.service.example/User.aspx");
				datas.putParam("method", "GetPhoneCode");
				datas.putParam("type", "2");
				datas.putParam("phoneNum", phone);

				NetUtils.sendRequest(datas, this,
						getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {

							// Filled by excueHttpResponse from a 2000 reply and read by afterTask
							// for the same response; validTime seeds the countdown.
							int validTime = 0;
							String phoneCode = null;

							public int excueHttpResponse(String strResponds) {

								JSONObject jsonObject = JSONUtil
										.instaceJsonObject(strResponds);

								int code = 0;

								if (jsonObject != null) {
									try {

										code = jsonObject.getInt("code");

										switch (code) {

										// Only code 2000 carries validTime and phoneCode; other
										// codes leave them at 0 and null.
										case 2000:
											validTime = jsonObject
													.getInt("validTime");
											phoneCode = jsonObject
													.getString("phoneCode");
											break;
										default:
											break;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

								return code;

							}

							public void beforeTask() {

							}

							public void afterTask(int result) {
								switch (result) {
								// 服务器返回正确数据
								case 2000:

									Toast.makeText(
											getApplicationContext(),
											getString(R.string.send_message),
											Toast.LENGTH_LONG).show();

									// The received code becomes the value PwdOper compares
									// against, and the button stays unclickable until
									// TIMERCOMPLETE.
									vcode = phoneCode.toString().trim();
									bt_sms.setClickable(false);
									setButtonBackgroud(bt_sms);
									// Cancelling any running countdown prevents two runnables from
									// decrementing validTime and scheduling each other.
									if (timerRunnable != null) {
										handler.removeCallbacks(timerRunnable);
										timerRunnable = null;
									}
									// Each run lowers validTime, shows it and reschedules itself
									// one second later; at zero it sends TIMERCOMPLETE. With
									// validTime 60 the label shows 59 at once, reaches 0 about 59
									// seconds later, and the button is restored on the next run
									// about a second after that.
									timerRunnable = new Runnable() {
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
												handler.postDelayed(
														timerRunnable, 1000);
											} else {
												handler.sendEmptyMessage(TIMERCOMPLETE);
											}
										}
									};
									handler.post(timerRunnable);
									break;
								case 3014:
									Toast.makeText(
											getApplicationContext(),
											getString(R.string.getCaptcha_frequently),
											Toast.LENGTH_SHORT).show();
									break;

								case 3003:
									Toast.makeText(
											getApplicationContext(),
											getString(R.string.getCaptcha_too_many),
											Toast.LENGTH_SHORT).show();
									break;

								default:
									showResulttoast(result, ForgetpwdActivity.this);
									break;
								}
							}
						});
			}
		} else {
			if ("".equals(phone)) {
				Toast.makeText(this, R.string.null_phone, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT).show();
			}
			btSubmit.setClickable(false);
			setButtonBackgroud(btSubmit);
		}
	}

	@Override
	protected void onDestroy() {
		// Drops every pending countdown run and message so nothing reschedules or touches views
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		timerRunnable = null;
		super.onDestroy();
	}

	private void setButtonBackgroud(Button button) {
	}

	/**
	 * 进行手机验证
	 */
	private void PwdOper() {
		// Re-reads the number so the comparison with phone_next uses what is typed now.
		phone = etPhone.getText().toString().trim();
		String verification_code = et_checkcode.getText().toString().trim();
		if (verification_code.length() == 0) {
			Toast.makeText(getApplicationContext(), "手机请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// A null vcode, meaning no code was ever received, throws here and is turned into
				// the "get a code" toast.
				if (!vcode.equals(verification_code)) {
					Toast.makeText(getApplicationContext(), "手机验证码不正确", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} catch (Exception e) {

				Toast.makeText(getApplicationContext(), "请获取手机验证码", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The number must match the one the SMS was sent to, which ties the code to that
			// number.
			if (!phone.equals(phone_next)) {
				Toast.makeText(ForgetpwdActivity.this, "两次输入手机号码不一致", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Hides the verification panel and shows the login (forget02) or transaction
				// (forget03) reset panel, with its title.
				forget01.setVisibility(View.GONE);
				if (forget_type == 1) {
					setTitle(ForgetpwdActivity.this, "重置登录密码");

					forget02.setVisibility(View.VISIBLE);
				} else {
					setTitle(ForgetpwdActivity.this, "重置交易密码");

					forget03.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * 修改密码
	 * 
	 * @param type
	 *            0:login 1:jy
	 */
	private void UpdatePwd(int type) {

		// 获得填写的密码
		String newPwd = "";
		String newPwdConfirm = "";
		// type picks the field pair: 0 for login, anything else for transaction.
		if (type == 0) {
			newPwd = etNewPwd_deng.getText().toString().trim();
			newPwdConfirm = etNewPwdConfirm_deng.getText().toString().trim();
		} else {
			newPwd = etNewPwd_jiao.getText().toString().trim();
			newPwdConfirm = etNewPwdConfirm_jiao.getText().toString().trim();
		}
		// 空值提示
		if (newPwd.equals("")) {
			Toast.makeText(this, getString(R.string.update_newpwd), Toast.LENGTH_SHORT).show();
		} else if (newPwdConfirm.equals("")) {
			Toast.makeText(this, getString(R.string.update_newpwd), Toast.LENGTH_SHORT).show();
		} else {

			// 判断密码合适性
			if (!MatchUtil.isLicitPassword(newPwd)) {
				Toast.makeText(this, R.string.error_password, Toast.LENGTH_SHORT).show();
			} else if (newPwd.length() < 6 || newPwd.length() > 20) {
				Toast.makeText(this, getString(R.string.update_newpwd_length), Toast.LENGTH_SHORT).show();
			} else if (!newPwd.equals(newPwdConfirm)) {
				Toast.makeText(this, getString(R.string.update_newpwdcomfirm), Toast.LENGTH_SHORT).show();
			} else {
				HttpDatas datas = new HttpDatas("https://api.service.example/User.aspx");
				datas.putParam("method", "ResetPassword");
				// phone is the number PwdOper validated, so the reset targets the verified
				// account.
				datas.putParam("mobile", phone);
				// Only the Md5Util.md5Diagest result with length 16 is sent; the typed password is
				// kept in newPwdCopy for saving locally.
				datas.putParam("password", Md5Util.md5Diagest(newPwd, 16));
				datas.putParam("type", new StringBuilder().append(type)
						.toString());

				// Final copies let the callback use the password and the chosen type after this
				// method returns.
				final String newPwdCopy = newPwd;
				final int type_check = type;
				NetUtils.sendRequest(datas, ForgetpwdActivity.this,
						getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {

							boolean isSuccess = false;

							public int excueHttpResponse(String respondsStr) {
								JSONObject jsonObject;
								int code = 0;
								try {
									jsonObject = new JSONObject(respondsStr);
									code = jsonObject.getInt("code");
									switch (code) {

									case 2000:
										isSuccess = true;
										break;

									default:
										break;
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
							public void afterTask(int reslut) {

								switch (reslut) {
								case 2000:
									if (isSuccess) {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.update_pwd_success1),
												Toast.LENGTH_SHORT).show();

										forget02.setVisibility(View.GONE);
										forget03.setVisibility(View.GONE);
										// Transaction reset marks the user as having a transaction
										// password and shows forget04, whose button closes the
										// screen.
										if (type_check == 1) {
											forget04.setVisibility(View.VISIBLE);
											MyApplication.user
													.setIsTransferPwd(1);

										} else {
											// Login reset clears the in-memory user, saves the
											// DESUtil.encryption result under "passWord" and the
											// new password as typed under "passWord2", then opens
											// LoginActivity and closes this screen.
											MyApplication.user = null;
											SharedPreferences sp = LoginActivity
													.getOrSharedPrefences(ForgetpwdActivity.this);
											SharedPreferences.Editor editor = sp
													.edit();
											editor.putString(
													"passWord",
													DESUtil.encryption(
															newPwdCopy,
															"DES_KEY_PLACEHOLDER"));
											editor.putString("passWord2",
													newPwdCopy);
											// commit writes synchronously, so LoginActivity starts
											// with the new values already stored.
											editor.commit();
											Intent intent = new Intent(
													getApplicationContext(),
													LoginActivity.class);
											ForgetpwdActivity.this
													.startActivity(intent);
											ForgetpwdActivity.this.finish();
										}

									} else {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.update_pwd_fail),
												Toast.LENGTH_SHORT).show();
									}
									break;
								case 4030:
									Toast.makeText(
											getApplicationContext(),
											getString(R.string.OldPwdError),
											Toast.LENGTH_SHORT).show();
									break;
								case 4031:
									// 4031 uses a different message depending on whether the login
									// or the transaction password was being reset.
									if (type_check == 0) {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.NewPwdAndTracePwdError),
												Toast.LENGTH_SHORT).show();

									} else {
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.TracePwdAndNewPwdError),
												Toast.LENGTH_SHORT).show();

									}
									break;
								case 4032:

									Toast.makeText(
											getApplicationContext(),
											getString(R.string.TracePwdAndNewPwdError),
											Toast.LENGTH_SHORT).show();

									break;
								case 4042:
									Toast.makeText(getApplicationContext(),
											"新密码不能与旧密码相同", Toast.LENGTH_SHORT).show();

									break;
								case 5000:
									Toast.makeText(getApplicationContext(),
											getString(R.string.update_pwd_fail),
											Toast.LENGTH_SHORT).show();
									break;
								default:
									showResulttoast(reslut,
											ForgetpwdActivity.this);
									break;
								}

							}
						});
			}
		}

	}
}
