/*
 * Runs the second registration step for a phone number passed in by the starting activity: it asks
 * the server for an SMS or voice verification code, counts down until that code may be requested
 * again, checks the code the user types against the one the server returned, and then sends the
 * registration request. The two request callbacks share the handler, the timerRunnable and the
 * sms_agree/voice_agree flags, so only one code channel is active at a time. A captcha request
 * must succeed before registering, since doRegisterAndLogin compares the typed code with
 * vcode_phone, which only a successful request sets. Server reply codes select each outcome, and
 * some are passed back to the caller through setResult.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.DESUtil;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.MatchUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class NewRegister2Activity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {


	private EditText etCheckCode;
	private EditText etPassWord;
	private EditText et_aseo;
	private Button bt_sms, bt_voice;

	private CheckBox cbAccepted;
	private Button bt_register, bt_getcode;
	private EditText etPhoneNum;
	private EditText auth_code;
	private ImageView img_auth_code;

	/**
	 * One builder serves both wrong-code dialogs; each call to setPositiveButton replaces the
	 * previous listener before show().
	 */
	AlertDialog.Builder builder;

	/**
	 * Read once in initView from the "Phone" extra and used as both phoneNum and loginName in
	 * every request.
	 */
	private String phone;
	private String verification_code;
	private String phone_ture;
	private String code;
	/**
	 * Code returned by the server on a successful captcha request; it stays null until then, and
	 * doRegisterAndLogin compares the user's input against it.
	 */
	private String vcode_phone;

	/**
	 * Whichever flag is true blocks a request on the other channel; each is cleared when its
	 * request fails or its countdown finishes.
	 */
	boolean sms_agree = false;
	boolean voice_agree = false;
	boolean tongyi = false;
	/**
	 * Message codes for the countdown: TIMECHANGE carries the remaining seconds in a "time" extra,
	 * and TIMERCOMPLETE restores the button.
	 */
	private static final int TIMECHANGE = 200;
	private static final int TIMERCOMPLETE = 300;
	/**
	 * Button caption saved when a channel is chosen, so TIMERCOMPLETE can put it back after the
	 * seconds display.
	 */
	private String sBtGetCodeText;
	/**
	 * Count of wrong codes entered during this activity's lifetime; it is never reset here, and at
	 * 3 the user is sent back to RegisterActivity.
	 */
	private int number = 0;
	private ImageView ivReback;
	private ImageView tvProtocolOfOrong;
	private LinearLayout ll_invite;
	private ImageView tv_has_invite_code;
	/**
	 * Runs on the thread that created the activity, so the countdown messages can update
	 * bt_getcode, the button chosen in onClick.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMECHANGE:
				// Remaining seconds that the timerRunnable packed into the message, e.g. 59 shows
				// as "59秒".
				int time = msg.getData().getInt("time");
				bt_getcode.setText(time + "秒");

				break;
			case TIMERCOMPLETE:

				bt_getcode.setClickable(true);
				setButtonBackgroud(bt_getcode);
				bt_getcode.setText(sBtGetCodeText);

				// Stops further ticks and clears the field so the next successful request starts a
				// fresh runnable.
				handler.removeCallbacks(timerRunnable);
				timerRunnable = null;


				// Clearing both flags re-enables both channels, so a new code can be requested
				// after the wait.
				voice_agree = false;
				sms_agree = false;

				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new2016_register_next);

		initivReabck(this);
		setTitle(this, R.string.register);

		initView();

		setViewValue();
	}


	@Override
	public void initView() {
		super.initView();
		Intent intent = getIntent();

		// Precondition: the starting intent must carry extras, or getExtras() returns null and
		// this line throws.
		phone = intent.getExtras().getString("Phone");

		builder = new AlertDialog.Builder(this);

		bt_sms = ((Button) findViewById(R.id.bt_sms));
		bt_sms.setOnClickListener(this);
		bt_voice = ((Button) findViewById(R.id.bt_voice));
		bt_voice.setOnClickListener(this);




		etCheckCode = ((EditText) findViewById(R.id.et_checkcode));
		// Limits the code field to four characters with no trailing space; see captChaTextWatcher.
		etCheckCode.addTextChangedListener(new captChaTextWatcher());


		// The image with id tv_has_invite_code toggles the invite-code row ll_invite in onClick.
		tvProtocolOfOrong = ((ImageView) findViewById(R.id.tv_has_invite_code));
		tvProtocolOfOrong.setOnClickListener(this);


		etPassWord = ((EditText) findViewById(R.id.et_login_paw));

		et_aseo = (EditText) findViewById(R.id.et_aseo);

		bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(this);


		ll_invite = (LinearLayout) findViewById(R.id.ll_invite);

		//自动获取手机号码
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String telephone = tm.getLine1Number();
		if (telephone != null) {
			// Strips a China country prefix, e.g. "+8613800000000" becomes "13800000000".
			if (telephone.startsWith("+86")) {
				telephone = telephone.substring(3);
			} else if (telephone.startsWith("86")) {
				telephone = telephone.substring(2);
			}

		}

	}

	@Override
	public void setViewValue() {
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.bt_sms:

			if (!MatchUtil.isPhoneNum(phone)) {
				Toast.makeText(this, R.string.error_phone,
						Toast.LENGTH_SHORT).show();

			}else
			{

				// While a voice code countdown is running, an SMS tap does nothing.
				if (voice_agree) {


				} else {
					sms_agree = true;
					tongyi = true;
					// Makes the SMS button the target of the countdown text and saves its caption
					// before the request starts.
					bt_getcode = bt_sms;
					sBtGetCodeText = bt_getcode.getText().toString();
					getSmsCaptcha(phone);
				}
			}


			break;
		case R.id.bt_voice:


			if (!MatchUtil.isPhoneNum(phone)) {
				Toast.makeText(this, R.string.error_phone,
						Toast.LENGTH_SHORT).show();

			}else {


				// While an SMS code countdown is running, a voice tap does nothing.
				if (sms_agree) {


				} else {

					voice_agree = true;
					tongyi = true;
					bt_getcode = bt_voice;
					sBtGetCodeText = bt_getcode.getText().toString();
					getVoiceCaptcha(phone);

				}
			}

			break;

		case R.id.tv_has_invite_code:

			if(ll_invite.getVisibility() == View.GONE){

				ll_invite.setVisibility(View.VISIBLE);

			}else {

				ll_invite.setVisibility(View.GONE);
			}


			break;

		case R.id.bt_register:

			doRegisterAndLogin();

			break;

		default:
			break;
		}
	}

	/**
	 * 页面销毁时停止倒计时
	 */
	@Override
	protected void onDestroy() {
		// Removing pending callbacks stops the timerRunnable from posting to the handler after the
		// activity is gone.
		if (timerRunnable != null) {
			handler.removeCallbacks(timerRunnable);
			timerRunnable = null;
		}
		super.onDestroy();
	};

	/**
	 * 获取语音验证码
	 *
	 */
	private void getVoiceCaptcha(String phone) {
		if (MatchUtil.isPhoneNum(phone)) {
			HttpDatas httpDatas = new HttpDatas("https://api.app.example/User.aspx");
			httpDatas.putParam("method", "GetVoiceCode");

			httpDatas.putParam("phoneNum", phone);

			NetUtils.sendRequest(httpDatas, this,
					getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
						// excueHttpResponse stores parsed values in these fields, and afterTask
						// reads them; the int it returns picks the afterTask branch.
						int validTime = 0;
						String loginName = null;
						String phoneCode = null;

						@Override
						public int excueHttpResponse(String strResponds) {
							JSONObject jsonObject = JSONUtil
									.instaceJsonObject(strResponds);
							System.out.println(jsonObject + "99999999999999999999");
							// Stays 0 when the response isn't a JSON object or lacks "code", and 0
							// falls to the default branch in afterTask.
							int code = 0;
							if (jsonObject != null) {
								try {
									code = jsonObject.getInt("code");

									// 2000 means the code was sent, and 3001 means the number is
									// already registered, with the existing login name returned.
									if (code == 2000) {

										validTime = jsonObject.getInt("validTime");
										phoneCode = jsonObject
												.getString("phoneCode");
									} else if (code == 3001) {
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

								Toast.makeText(
										getApplicationContext(),
										getString(R.string.send_message),Toast.LENGTH_LONG).show();

								// Kept for the local comparison in doRegisterAndLogin.
								vcode_phone = phoneCode
										.toString().trim();


								bt_voice.setClickable(false);

								setButtonBackgroud(bt_voice);

								// 用handler或线程，开启计时器
								if (timerRunnable != null) {
									handler.removeCallbacks(timerRunnable);
									timerRunnable = null;
								}

								timerRunnable = new Runnable() {

									public void run() {


										// Each run lowers validTime by one and reposts itself a
										// second later; with validTime 60 the button shows 59 at
										// once, then 58 and so on, and the run after 0 is shown
										// sends TIMERCOMPLETE.
										if (validTime > 0) {
											validTime--;
											Message msg = handler
													.obtainMessage();
											msg.what = TIMECHANGE;
											Bundle b = new Bundle();
											b.putInt("time", validTime);
											msg.setData(b);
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
							case 3001:
								voice_agree = false;
								tongyi = false;

								Toast.makeText(
										getApplicationContext(),
										getString(R.string.phone_has_register),
										Toast.LENGTH_SHORT).show();
								// Hands the server code 3001 and the existing login name back to
								// the caller as the activity result.
								mySetResult(result, loginName);
								break;
							case 3003:

								voice_agree = false;
								tongyi = false;

								Toast.makeText(
										getApplicationContext(),
										getString(R.string.getCaptcha_too_many),
										Toast.LENGTH_SHORT).show();
								break;
							case 3014:

								voice_agree = false;
								tongyi = false;

								Toast.makeText(
										getApplicationContext(),
										getString(R.string.getCaptcha_frequently),
										Toast.LENGTH_SHORT).show();
								break;
							// Any other code, including 0 from a failed parse, clears the channel
							// flags so the user can try again.
							default:
								voice_agree = false;
								tongyi = false;

								showResulttoast(result, NewRegister2Activity.this);
								break;
							}
						}
					});
		} else {
			if ("".equals(phone)) {
				Toast.makeText(this, R.string.null_phone,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.error_phone,
						Toast.LENGTH_SHORT).show();
			}
			// An invalid number also disables the register button.
			bt_register.setClickable(false);
			setButtonBackgroud(bt_register);
		}
	}

	/**
	 * 获取手机验证码
	 *
	 */

	private void getSmsCaptcha(final String phone) {
		// Same flow as getVoiceCaptcha, but using the register-code method; the result drives the
		// SMS button and sms_agree.
		if (MatchUtil.isPhoneNum(phone)) {
			HttpDatas httpDatas = new HttpDatas("https://api.app.example/User.aspx");
			httpDatas.putParam("method", "GetRegisterCode");

			httpDatas.putParam("phoneNum", phone);

			NetUtils.sendRequest(httpDatas, this,
					getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
						int validTime = 0;
						String loginName = null;
						String phoneCode = null;

						@Override
						public int excueHttpResponse(String strResponds) {
							JSONObject jsonObject = JSONUtil
									.instaceJsonObject(strResponds);
							int code = 0;
							if (jsonObject != null) {
								try {
									code = jsonObject.getInt("code");

									if (code == 2000) {

										validTime = jsonObject.getInt("validTime");
										phoneCode = jsonObject
												.getString("phoneCode");
									} else if (code == 3001) {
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

								Toast.makeText(
										getApplicationContext(),
										getString(R.string.send_message),Toast.LENGTH_LONG).show();

								vcode_phone = phoneCode
										.toString().trim();


								bt_sms.setClickable(false);
								setButtonBackgroud(bt_sms);

								// 用handler或线程，开启计时器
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
											Bundle b = new Bundle();
											b.putInt("time", validTime);
											msg.setData(b);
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
							case 3001:
								sms_agree = false;
								tongyi = false;

								Toast.makeText(
										getApplicationContext(),
										getString(R.string.phone_has_register),
										Toast.LENGTH_SHORT).show();
								mySetResult(result, loginName);
								break;
							case 3003:
								sms_agree = false;
								tongyi = false;

								Toast.makeText(
										getApplicationContext(),
										getString(R.string.getCaptcha_too_many),
										Toast.LENGTH_SHORT).show();
								break;
							case 3014:
								sms_agree = false;
								tongyi = false;

								Toast.makeText(
										getApplicationContext(),
										getString(R.string.getCaptcha_frequently),
										Toast.LENGTH_SHORT).show();
								break;
							default:
								showResulttoast(result, NewRegister2Activity.this);
								sms_agree = false;
								tongyi = false;
								break;
							}
						}
					});
		} else {
			if ("".equals(phone)) {
				Toast.makeText(this, R.string.null_phone,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.error_phone,
						Toast.LENGTH_SHORT).show();
			}
			bt_register.setClickable(false);
			setButtonBackgroud(bt_register);
		}
	}

	private Runnable timerRunnable;

	/**
	 * 验证手机验证码
	 *
	 */
	private void doCheckCaptcha(String captcha) {
		// Null or empty input is rejected locally, without a network call.
		if (captcha == null || "".equals(captcha)) {
			Toast.makeText(this, R.string.null_captcha, Toast.LENGTH_SHORT)
			.show();
			return;
		}

		HttpDatas httpDatas = new HttpDatas("https://api.app.example/User.aspx");
		httpDatas.putParam("method", "VerifyRegisterCode");
		httpDatas.putParam("phoneNum", phone);
		httpDatas.putParam("", captcha);

		NetUtils.sendRequest(httpDatas, this,
				getString(R.string.checking_captcha), new HttpAsyncTask.TaskCallBack() {

					@Override
					public int excueHttpResponse(String strResponds) {
						// A response that fails to parse leaves code at 0, which the default
						// branch reports.
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(strResponds);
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
						// 2000 (code accepted) needs no action; 3005 also clears the input so the
						// user can retype.
						switch (result) {
						case 2000:
							break;
						case 3004:
							Toast.makeText(getApplicationContext(),
									"该验证码已过期，请从新获取", Toast.LENGTH_SHORT)
									.show();

							break;
						case 3005:
							Toast.makeText(getApplicationContext(),
									"验证码错误，请从新输入", Toast.LENGTH_SHORT).show();
							etCheckCode.setText(null);
							break;
						default:
							showResulttoast(result, NewRegister2Activity.this);
							break;
						}
					}
				});
	}

	/**
	 * Packs the login name under "Account" with the given result code; the activity isn't finished
	 * here.
	 */
	protected void mySetResult(int resultCode, String loginName) {
		Intent data = new Intent();
		data.putExtra("Account", loginName);
		setResult(resultCode, data);
	}

	/**
	 * 执行注册
	 */
	private void doRegisterAndLogin() {

		// Checks run in order (phone, then empty password, then length 6–20, then the password
		// rule), and only the first failure is shown.
		final String loginPasWord = etPassWord.getText().toString().trim();
		if (!MatchUtil.isPhoneNum(phone)) {

			Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT)
			.show();
		} else if ("".equals(loginPasWord)) {
			Toast.makeText(this, R.string.null_password, Toast.LENGTH_SHORT)
			.show();
		} else if (loginPasWord.length() < 6 || loginPasWord.length() > 20) {
			Toast.makeText(this, R.string.short_password, Toast.LENGTH_SHORT)
			.show();
		} else if (!MatchUtil.isLicitPassword(loginPasWord)) {
			Toast.makeText(this, R.string.error_password, Toast.LENGTH_SHORT)
			.show();
		} else {

			// The code is compared locally against vcode_phone; the server isn't asked to verify
			// it before registering.
			final String verification_code_phone = etCheckCode.getText()
					.toString().trim();

			try {

				if (vcode_phone.equals(null)) {
					Toast.makeText(getApplicationContext(), "请获取手机取验证码",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (verification_code_phone.length() == 0) {
					Toast.makeText(getApplicationContext(),
							"请输入手机验证码", Toast.LENGTH_SHORT).show();
					return;
				} else if (!vcode_phone.equals(verification_code_phone)) {

					// Example: the first mismatch sets number to 1 and shows "手机验证码错误1次"; the
					// third mismatch shows the restart dialog instead.
					number++;

					if (number >= 3) {

						builder.setMessage("手机验证码错误已达3次,请您重新注册!");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

							public void onClick(
									DialogInterface dialog,
									int which) {
								// Confirming the third-failure dialog reopens RegisterActivity and
								// closes this one.
								startActivity(new Intent(NewRegister2Activity.this,
										RegisterActivity.class));

								finish();


								return;
							}
						});

						builder.show();



						return;
					} else {

						// Clears the wrong code so the user can type a new one.
						etCheckCode.setText("");
						builder.setMessage("手机验证码错误" + number
								+ "次,错误3次之后将需要您重新注册!");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								return;
							}
						});
						builder.show();
						return;
					}
				}

			} catch (Exception e) {
				// vcode_phone is null until a captcha has been requested
				Toast.makeText(getApplicationContext(), "请获取手机取验证码",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Reached only when the phone and password are valid and the typed code equals
			// vcode_phone.
			requestRegister(phone, loginPasWord);

		}
	}

	/**
	 * 请求注册
	 *
	 */

	private void requestRegister(final String username,
			final String loginPasWord) {

		// Optional invite code from the invite row; an empty value leaves the "aseo" parameter out
		// of the request.
		String pid = et_aseo.getText().toString().trim();

		HttpDatas httpDatas = new HttpDatas("https://api.app.example/User.aspx");
		httpDatas.putParam("method", "Register");
		httpDatas.putParam("loginType", "3");

		httpDatas.putParam("phoneNum", phone);
		// Channel value taken from MyApplication.qudao.
		httpDatas.putParam("pway", MyApplication.qudao);

		System.out.println("FDFAGDFGEGFDAGEFDAEF" + MyApplication.qudao);


		httpDatas.putParam("loginName", username);
		// The password is sent as the Md5Util digest with length argument 16, not as typed.
		httpDatas.putParam("logPwd", Md5Util.md5Diagest(loginPasWord, 16));

		if (!pid.equals("")) {
			httpDatas.putParam("aseo", pid);
		}

		NetUtils.sendRequest(httpDatas, this,
				getString(R.string.registering), new HttpAsyncTask.TaskCallBack() {
					// The parsed user is kept here on 2000, and the existing login name on 3001,
					// for use in afterTask.
					UserInfo info = null;
					String loginName = null;

					@Override
					public int excueHttpResponse(String strResponds) {
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(strResponds);
							code = jsonObject.getInt("code");
							if (code == 2000) {
								info = JSONUtil.jsonObject2Bean(jsonObject,
										UserInfo.class);
							} else if (code == 3001) {
								loginName = jsonObject
										.getString("loginname");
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
							// Saves the username and the DESUtil-encrypted password with
							// isSavepassword true, so the login screen's preferences hold the new
							// account.
							SharedPreferences sp = LoginActivity
									.getOrSharedPrefences(NewRegister2Activity.this);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("isSavepassword", true);
							editor.putString("userName", username);
							editor.putString("passWord", DESUtil.encryption(
									loginPasWord, "DES_KEY_PLACEHOLDER"));
							editor.commit();
							editor.clear();

							Toast.makeText(getApplicationContext(),
									getString(R.string.registerSuccess),
									Toast.LENGTH_SHORT).show();
							// A 2000 reply makes the parsed UserInfo the global current user
							// before opening RealnameActivity with "fist" set to 1.
							MyApplication.user = info;

							Intent intent = new Intent(NewRegister2Activity.this,
									RealnameActivity.class);
							intent.putExtra("fist", 1);
							startActivity(intent);

							break;
						case 3001:
						// 3006 is treated like 3001: the caller receives result code 3001 with the
						// login name, and this activity closes.
						case 3006:
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.phone_has_register),
									Toast.LENGTH_SHORT).show();

							mySetResult(3001, loginName);
							finish();

							break;

						default:

							showResulttoast(result, NewRegister2Activity.this);
							break;
						}
					}
				});
	}

	/**
	 * Back simply finishes the activity, with no result set unless an earlier reply already set
	 * one.
	 */
	private void reback() {
		finish();
	}

	@Override
	public void onBackPressed() {
		reback();
	}


	@SuppressWarnings("deprecation")
	private void setButtonBackgroud(Button btn) {

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}


	/**
	 * 验证码输入监听
	 */
	class captChaTextWatcher implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			// Removes a trailing space or a fifth character; e.g. typing "12345" deletes the "5",
			// and the edit fires this method again on "1234", which is left unchanged.
			int c = s.length();
			if (c > 0 && s.charAt(c - 1) == ' ') {
				s.delete(c - 1, c--);
			} else if (c > 4) {
				s.delete(c - 1, c--);
			}
		}

	}

}
