/*
 * A screen for changing a user's trade password, where the change is gated by a verification code
 * sent by SMS or voice call. Clicking either code button runs the same password checks as
 * submitting. It then asks the server for a code, stores the returned code in vcode and starts a
 * once-per-second countdown on the clicked button. The handler below applies each countdown tick
 * to that button. Submitting re-checks the passwords and compares the typed code with vcode. It
 * then posts MD5 digests of the old and new passwords to the server and closes the screen when the
 * response reports success.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.MatchUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TradepwdActivity extends BaseActivity {
	/**
	 * Message codes for the handler: one countdown tick, and the end of the countdown.
	 */
	private static final int TIMECHANGE = 200;
	private static final int TIMERCOMPLETE = 300;
	private EditText etOldPwd, etNewPwd, etNewPwdConfirm;
	private Button btSubmit;
	private Button bt_sms, bt_voice;
	private String sBtSmsText, sBtVoiceText;
	private EditText etCheckCode;
	/**
	 * Code returned by the server in the last 2000 response to a code request; the typed code must
	 * equal it before submitting. It is reset to an empty string when a countdown ends.
	 */
	private String vcode;
	/**
	 * Set as soon as a code button passes validation, before the server answers, and never reset.
	 * Submitting only needs this flag, not a 2000 reply.
	 */
	private boolean codeRequested = false;
	private String phone;
	/**
	 * Whichever of bt_sms or bt_voice was clicked last; the handler writes countdown text onto it
	 * and restores sBtGetCodeText when the countdown ends.
	 */
	private Button bt_getcode;
	/**
	 * Shared by both code requests, so starting one countdown cancels the other; null when no
	 * countdown is scheduled.
	 */
	private Runnable timerRunnable;
	private String sBtGetCodeText;
	/**
	 * Runs on the main thread, so the countdown runnable reaches the button only through messages.
	 * A tick writes the remaining seconds; completion re-enables the button, restores its label,
	 * drops the runnable and clears vcode. After that, any non-empty typed code fails the equality
	 * check in UpdatePwd.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle;
			switch (msg.what) {

			case TIMECHANGE:
				bundle = msg.getData();
				int time = bundle.getInt("time");
				bt_getcode.setText(String.valueOf(time) + "秒");
				break;
			case TIMERCOMPLETE:
				bt_getcode.setClickable(true);
				bt_getcode.setText(sBtGetCodeText);
				handler.removeCallbacks(timerRunnable);
				timerRunnable = null;
				vcode = "";

				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradepwd);
		// initView must run before the intent and view hooks, since the later steps and click
		// handling rely on the fields it fills.
		initivReabck(this);
		setTitle(this, R.string.modify_tradepwd1);
		initView();
		getIntentValues();
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();
		etOldPwd = (EditText) findViewById(R.id.et_oldpwd);
		etNewPwd = (EditText) findViewById(R.id.et_newpwd);
		etNewPwdConfirm = (EditText) findViewById(R.id.et_newpwdconfirm);
		btSubmit = (Button) findViewById(R.id.bt_submit);
		btSubmit.setOnClickListener(this);
		// 短信验证码
		bt_sms = (Button) findViewById(R.id.bt_sms);
		bt_sms.setOnClickListener(this);
		// Labels captured here let one code button be restored when the other starts its
		// countdown.
		sBtSmsText = bt_sms.getText().toString();

		// 语音验证码
		bt_voice = (Button) findViewById(R.id.bt_voice);
		bt_voice.setOnClickListener(this);
		sBtVoiceText = bt_voice.getText().toString();

		// 验证码要输入的文本框
		etCheckCode = (EditText) findViewById(R.id.et_checkcode);
		// 控制验证码文本框输入框内容的类
		etCheckCode.addTextChangedListener(new captChaTextWatcher());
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
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit:
			UpdatePwd();
			break;
		case R.id.bt_sms:
			// Code buttons apply the same password checks as submit, so no code is requested until
			// the passwords pass them.
			if (!varify()) {
				return;
			}
			codeRequested = true;
			// Points the handler's countdown at this button and saves its current label for
			// restoring later.
			bt_getcode = bt_sms;
			sBtGetCodeText = bt_getcode.getText().toString();
			phone = MyApplication.user.getPhone();
			getSmsCaptcha(phone);
			break;
		case R.id.bt_voice:
			if (!varify()) {
				return;
			}
			codeRequested = true;
			bt_getcode = bt_voice;
			sBtGetCodeText = bt_getcode.getText().toString();
			phone = MyApplication.user.getPhone();
			getVoiceCaptcha(phone);
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Removes any pending tick so the runnable does not post to the handler or touch buttons
		// after the activity is gone.
		if (timerRunnable != null) {
			handler.removeCallbacks(timerRunnable);
			timerRunnable = null;
		}
		super.onDestroy();
	}

	private void getVoiceCaptcha(String phone) {
		// The phone comes from the logged-in user, not from an input field; if it fails the format
		// check, no request is made and submit is disabled instead.
		if (MatchUtil.isPhoneNum(phone)) {

			HttpDatas datas = new HttpDatas("https://api.app.example/User.aspx");
			datas.putParam("method", "GetPhoneVoice");
			datas.putParam("type", "2");
			datas.putParam("phoneNum", phone);
			NetUtils.sendRequest(datas, this, getString(R.string.requesting),
					new HttpAsyncTask.TaskCallBack() {
						// Filled by excueHttpResponse and read later by afterTask and the
						// countdown, which decrements validTime in place.
						int validTime = 0;
						String phoneCode = null;

						@Override
						public int excueHttpResponse(String strResponds) {
							// code stays 0 if the response cannot be parsed or lacks "code", so
							// afterTask falls through to showResulttoast.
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
								Toast.makeText(getApplicationContext(), getString(R.string.send_message), Toast.LENGTH_LONG).show();
								// Stores the server's code, disables this button, then cancels any
								// running SMS countdown and restores the SMS button's label before
								// starting a new countdown.
								vcode = phoneCode.toString().trim();
								bt_voice.setClickable(false);
								setButtonBackgroud(bt_voice);
								if (timerRunnable != null) {
									handler.removeCallbacks(timerRunnable);
									timerRunnable = null;
									bt_sms.setClickable(true);
									bt_sms.setText(sBtSmsText);
								}
								// Posted at once and then every 1000 ms. With validTime 3 the
								// button shows 2, 1 and 0 seconds, and the fourth run sends
								// TIMERCOMPLETE.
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
							case 3003:
								Toast.makeText(getApplicationContext(), getString(R.string.getCaptcha_too_many), Toast.LENGTH_SHORT).show();
								break;
							case 3014:
								Toast.makeText(getApplicationContext(), getString(R.string.getCaptcha_frequently),
										Toast.LENGTH_SHORT).show();
								break;
							default:
								showResulttoast(result, TradepwdActivity.this);
								break;
							}

						}
					});
		} else {
			// An empty phone gets its own message; any other value that fails the check gets the
			// format error.
			if ("".equals(phone)) {
				Toast.makeText(this, R.string.null_phone, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT).show();
			}
			btSubmit.setClickable(false);
			setButtonBackgroud(btSubmit);
		}

	}

	/**
	 * Same flow as getVoiceCaptcha, but it asks for the GetPhoneCode method and cancels a running
	 * voice countdown instead. It also maps 4040 to the same message as 3014.
	 */
	private void getSmsCaptcha(String phone) {
		if (MatchUtil.isPhoneNum(phone)) {
			HttpDatas datas = new HttpDatas("https://api.app.example/User.aspx");
			datas.putParam("method", "GetPhoneCode");
			datas.putParam("type", "2");
			datas.putParam("phoneNum", phone);

			NetUtils.sendRequest(datas, this, getString(R.string.requesting),
					new HttpAsyncTask.TaskCallBack() {
						int validTime = 0;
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
								Toast.makeText(getApplicationContext(), getString(R.string.send_message), Toast.LENGTH_LONG).show();
								// Unlike the voice path, the code is stored without trimming.
								vcode = phoneCode;
								bt_sms.setClickable(false);
								setButtonBackgroud(bt_sms);
								if (timerRunnable != null) {
									handler.removeCallbacks(timerRunnable);
									timerRunnable = null;
									bt_voice.setClickable(true);
									bt_voice.setText(sBtVoiceText);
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
							case 3003:
								Toast.makeText(getApplicationContext(), getString(R.string.getCaptcha_too_many), Toast.LENGTH_SHORT).show();
								break;
							case 3014:
								Toast.makeText(getApplicationContext(), getString(R.string.getCaptcha_frequently),
										Toast.LENGTH_SHORT).show();
								break;
							case 4040:
								Toast.makeText(getApplicationContext(), getString(R.string.getCaptcha_frequently),
										Toast.LENGTH_SHORT).show();
								break;

							default:
								showResulttoast(result, TradepwdActivity.this);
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
			btSubmit.setClickable(false);
			setButtonBackgroud(btSubmit);
		}

	}

	/**
	 * Checks the three fields in a fixed order and shows the toast for only the first failure. For
	 * example, if the old and new passwords are both "abc123" and that value passes
	 * isLicitPassword and the 6–20 length range, the equal-to-old check rejects it. Fields are
	 * trimmed first, so input of only spaces counts as empty.
	 */
	private boolean varify() {
		boolean returnValue = false;
		String oldPwd = etOldPwd.getText().toString().trim();
		String newPwd = etNewPwd.getText().toString().trim();
		String newPwdConfirm = etNewPwdConfirm.getText().toString().trim();
		if (oldPwd.equals("")) {
			Toast.makeText(this, getString(R.string.update_oldpwd), Toast.LENGTH_SHORT).show();
		} else if (newPwd.equals("")) {
			Toast.makeText(this, getString(R.string.update_newpwd), Toast.LENGTH_SHORT).show();
		} else if (newPwdConfirm.equals("")) {
			Toast.makeText(this, getString(R.string.update_newpwd), Toast.LENGTH_SHORT).show();
		} else if (!MatchUtil.isLicitPassword(newPwd)) {
			Toast.makeText(this, R.string.error_password, Toast.LENGTH_SHORT).show();
		} else if (newPwd.length() < 6 || newPwd.length() > 20) {
			Toast.makeText(this, getString(R.string.update_newpwd_length), Toast.LENGTH_SHORT).show();

		} else if (newPwd.equals(oldPwd)) {
			Toast.makeText(this, getString(R.string.update_newpwd_old), Toast.LENGTH_SHORT).show();

		} else if (!newPwd.equals(newPwdConfirm)) {
			Toast.makeText(this, getString(R.string.update_newpwdcomfirm), Toast.LENGTH_SHORT).show();
		} else {
			returnValue = true;
		}
		return returnValue;

	}

	private void UpdatePwd() {

		if (varify()) {
			String oldPwd = etOldPwd.getText().toString().trim();
			String newPwd = etNewPwd.getText().toString().trim();
			String newPwdConfirm = etNewPwdConfirm.getText().toString().trim();
			// A code must have been requested on this screen before the change is sent.
			if (codeRequested != true) {
				Toast.makeText(getApplicationContext(), "请获取验证码", Toast.LENGTH_SHORT).show();
			} else {
				if (oldPwd.equals("")) {
					Toast.makeText(this, getString(R.string.update_oldpwd), Toast.LENGTH_SHORT).show();
				} else if (newPwd.equals("")) {
					Toast.makeText(this, getString(R.string.update_newpwd), Toast.LENGTH_SHORT).show();
				} else if (newPwdConfirm.equals("")) {
					Toast.makeText(this, getString(R.string.update_newpwd), Toast.LENGTH_SHORT).show();
				} else if (!MatchUtil.isLicitPassword(newPwd)) {
					Toast.makeText(this, R.string.error_password, Toast.LENGTH_SHORT).show();
				} else if (newPwd.length() < 6 || newPwd.length() > 20) {
					Toast.makeText(this, getString(R.string.update_newpwd_length), Toast.LENGTH_SHORT).show();

				} else if (newPwd.equals(oldPwd)) {
					Toast.makeText(this, getString(R.string.update_newpwd_old), Toast.LENGTH_SHORT).show();

				} else if (!newPwd.equals(newPwdConfirm)) {
					Toast.makeText(this, getString(R.string.update_newpwdcomfirm), Toast.LENGTH_SHORT).show();
				} else {
					String verification_code = etCheckCode.getText().toString()
							.trim();
					// An empty code is rejected here, so an empty vcode after a countdown can
					// never match.
					if (verification_code.length() == 0) {
						Toast.makeText(getApplicationContext(), "请输入验证码",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						try {
							if (!verification_code.equals(vcode)) {
								Toast.makeText(getApplicationContext(),
										"验证码不正确", Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (Exception e) {
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.getCaptcha_frequently)
											+ " 稍后请重新获取",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Only the user id and 16-length MD5 digests of both passwords go to the
						// server; the typed code is checked only locally against vcode.
						HttpDatas datas = new HttpDatas("https://api.app.example/User.aspx");
						datas.putParam("method", "UpdatePwd");
						datas.putParam("UserId", MyApplication.user.getUserid());
						datas.putParam("orglPwd", Md5Util.md5Diagest(oldPwd,
								16));
						datas.putParam("currentPwd", Md5Util.md5Diagest(newPwd,
								16));
						datas.putParam("pwdType", "1");

						NetUtils.sendRequest(datas, this,
								getString(R.string.requesting),
								new HttpAsyncTask.TaskCallBack() {
									// Read only when code is 2000; if isSucceed is absent, the
									// JSONException leaves it false.
									boolean isSuccess = false;

									@Override
									public int excueHttpResponse(
											String respondsStr) {
										int code = 0;
										try {
											// Unlike the code requests, this parses with the
											// JSONObject constructor, so malformed text throws, is
											// caught, and returns code 0.
											JSONObject jsonObject = new JSONObject(
													respondsStr);
											code = jsonObject.getInt("code");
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

										switch (result) {
										case 2000:
											if (isSuccess) {
												Toast.makeText(
														getApplicationContext(),
														getString(R.string.update_pwd_success),
														Toast.LENGTH_SHORT)
														.show();
												// Closing the activity on success also runs
												// onDestroy, which cancels any countdown still
												// running.
												finish();
											} else {
												Toast.makeText(
														getApplicationContext(),
														getString(R.string.update_pwd_fail),
														Toast.LENGTH_SHORT)
														.show();
											}
											break;
										case 4030:
											Toast.makeText(
													getApplicationContext(),
													getString(R.string.OldPwdError),
													Toast.LENGTH_SHORT).show();
											break;

										case 5000:
											Toast.makeText(
													getApplicationContext(),
													getString(R.string.update_pwd_fail),
													Toast.LENGTH_SHORT).show();
											break;
										case 4032:
											Toast.makeText(
													getApplicationContext(),
													getString(R.string.TracePwdAndNewPwdError),
													Toast.LENGTH_SHORT).show();
											break;
										default:
											showResulttoast(result, TradepwdActivity.this);
											break;
										}

									}
								});

					}
				}
			}
		}
	}

	/**
	 * Keeps the code field to at most four characters with no trailing space. Deleting inside
	 * afterTextChanged triggers it again, so pasting "123456" is trimmed one character per pass to
	 * "1234". That final pass reaches the four-character branch and checks the phone.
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
			int leg = s.length();
			// A trailing space is removed before the length checks, so "12 " becomes "12".
			if (leg > 0 && s.charAt(leg - 1) == ' ') {
				s.delete(leg - 1, leg);
				leg = leg - 1;
			} else if (leg > 4) {
				s.delete(leg - 1, leg);
				leg = leg - 1;
			} else if (leg == 4) {
				// Reaching four characters only warns about a missing or badly formatted phone; it
				// does not compare the code or submit anything.
				phone = MyApplication.user.getPhone();
				if (!MatchUtil.isPhoneNum(phone)) {
					if ("".equals(phone)) {
						Toast.makeText(getApplicationContext(), R.string.null_phone,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), R.string.error_phone,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	}

	private void setButtonBackgroud(Button button) {
	}
}
