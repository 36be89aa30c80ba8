/*
 * Drives the first registration screen. It pre-fills the phone field from the device line number
 * and shows a locally generated image captcha. The register button checks the phone, the typed
 * captcha against the stored answer and the protocol checkbox, then passes the phone to
 * NewRegister2Activity and closes. Other methods send SMS or voice code requests, a code check and
 * the final registration through NetUtils.sendRequest, each with a TaskCallBack whose
 * excueHttpResponse turns the JSON reply into an integer code that afterTask then switches on. The
 * fields code, phone and vcode_phone carry state between these steps.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.CodeUtil;
import com.ralveria.utils.DESUtil;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.MatchUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private EditText etPhoneNum, etPassWord, etPassWord1,etCheckCode,auth_code;
	private Button bt_sms, bt_register,bt_getcode,bt_voice;
	/**
	 * Answer of the captcha image currently displayed; every place that calls createBitmap reads
	 * getCode right after it, so the image and this answer are always replaced together.
	 */
	private String code;
	
	private LinearLayout ll_invite;
	
	/**
	 * phone is written only by the register button and by captChaTextWatcher, and it is the number
	 * sent in requests; phone_ture is re-read from the field at submit time in doRegisterAndLogin.
	 */
	private String phone,sBtGetCodeText,phone_ture;
	
	private ImageView ivReback,img_auth_code;
	private TextView tvProtocolOfOrong,tv_has_invite_code;
	private CheckBox cbAccepted;
	
	/**
	 * These flags start false, and the shown code only ever writes false to them, whenever a
	 * captcha check or code request fails.
	 */
	boolean sms_agree = false;
	boolean voice_agree = false;
	boolean tongyi = false;
	private EditText et_aseo;
	private String verification_code;
	/**
	 * Holds the phoneCode value from a successful SMS or voice code reply; it stays null until
	 * such a reply arrives, and doRegisterAndLogin compares the user's entry against it.
	 */
	private String vcode_phone;
	
	 /**
	  * Incremented on every register button press, before any validation runs.
	  */
	 int numner = 0 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new2016_register_fist);
		initivReabck(this);
		setTitle(this, R.string.register);
		// initView must run first, because setViewValue draws into img_auth_code, which initView
		// looks up.
		initView();
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();
		
		img_auth_code = (ImageView) findViewById(R.id.imge_auth_code);
		img_auth_code.setOnClickListener(this);
		
		auth_code	 = (EditText) findViewById(R.id.edi_auth_code);
		auth_code.setOnClickListener(this);
		
		etPhoneNum = (EditText) findViewById(R.id.et_phonenum);
		
		tvProtocolOfOrong = (TextView) findViewById(R.id.tv_protocol_of_orong);
		tvProtocolOfOrong.setOnClickListener(this);
		
		bt_register = (Button) findViewById(R.id.bt_register_one);
		bt_register.setOnClickListener(this);
		
		cbAccepted = (CheckBox) findViewById(R.id.cb_accepted);
		try {
			// The listener body is empty; the checkbox state is read with isChecked at the moment
			// of submitting instead.
			cbAccepted
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
						}
					});
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.oring), Toast.LENGTH_SHORT).show();
		}
		
		// 预填本机号码，去掉国家区号
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// May return null, in which case prefix stripping is skipped and setText(null) leaves the
		// field empty.
		String telephone = tm.getLine1Number();
		if (telephone != null){
			// Example: "+86" followed by eleven digits becomes just the eleven digits after
			// substring(3); the bare "86" branch removes two characters instead.
			if (telephone.startsWith("+86")) {
				telephone = telephone.substring(3);
			}
			else if (telephone.startsWith("86")) {
				telephone = telephone.substring(2);
			}
		}
		etPhoneNum.setText(telephone);
	}
	
	@Override
	public void setViewValue() {
		// getCode is called after createBitmap so that code matches the image just drawn.
		img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap()); 
		code = CodeUtil.getInstance().getCode();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imge_auth_code:
			// Tapping the image draws a new captcha and replaces the stored answer.
			img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap()); 
			code	=CodeUtil.getInstance().getCode();
			break;
		case R.id.tv_protocol_of_orong:
			startActivity(new Intent(this, ProtocolActivity.class));
			break;
		case R.id.bt_register_one:   //注册按钮
			numner++;
			// Stored in the field so doRegisterAndLogin can later compare it with the number
			// present at submit time.
			phone =etPhoneNum.getText().toString().trim();
			//判断手机号是否正确
			if (phone.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (!MatchUtil.isPhoneNum(phone)) {
				Toast.makeText(this, R.string.error_phone,  Toast.LENGTH_SHORT).show();
			} else{
					verification_code = auth_code.getText().toString().trim();
				if (verification_code.length() == 0) {
					Toast.makeText(getApplicationContext(), "请输入图形验证码", Toast.LENGTH_SHORT).show();
					voice_agree = false;
					return;
				} else {
					// equals is case-sensitive, so typed letters must match the answer exactly; on
					// a mismatch a new image is drawn, so the failed one cannot be retried.
					if (!code.equals(verification_code)) {
						Toast.makeText(getApplicationContext(), "图形验证码不正确", Toast.LENGTH_SHORT).show();
						img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
						code = CodeUtil.getInstance().getCode();
						voice_agree = false;
						return;
					}
				}
				
				if (!cbAccepted.isChecked()) {
					Toast.makeText(this, "未同意示例平台服务协议", Toast.LENGTH_SHORT).show();
				} else {
					// Only the phone number is handed on; finish() removes this screen from the
					// back stack.
					Intent intent = new Intent(this, NewRegister2Activity.class);
					intent.putExtra("Phone", phone);
					startActivity(intent);
					finish();
				}
			}
				
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 语音验证码
	 */
	private void getVoiceCaptcha(String phone) {
		// Requests a voice code only after the number passes isPhoneNum and the image captcha
		// matches, the same checks used by the register button.
		if (MatchUtil.isPhoneNum(phone)) {
			verification_code = auth_code.getText().toString().trim();
			if (verification_code.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入图形验证码", Toast.LENGTH_SHORT).show();
				voice_agree = false;
				return;
			} else {
				if (!code.equals(verification_code)) {
					Toast.makeText(getApplicationContext(), "图形验证码不正确", Toast.LENGTH_SHORT).show();
					img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
					code = CodeUtil.getInstance().getCode();
					voice_agree = false;
					return;
				}
			}
			HttpDatas httpDatas = new HttpDatas("https://api.register-service.example/User.aspx");
			httpDatas.putParam("method", "GetVoiceCode");
			httpDatas.putParam("phoneNum", phone);
			NetUtils.sendRequest(httpDatas, this, getString(R.string.requesting),
					new HttpAsyncTask.TaskCallBack() {
						// Callback fields carry values parsed in excueHttpResponse over to
						// afterTask.
						int validTime = 0;
						String loginName = null;
						String phoneCode = null;

						@Override
						public int excueHttpResponse(String strResponds) {
							JSONObject jsonObject = JSONUtil
									.instaceJsonObject(strResponds);
							// This local shadows the captcha answer field code, which stays
							// untouched. It remains 0 when the reply is not JSON or has no integer
							// code, so afterTask falls to its default branch.
							int code = 0;
							if (jsonObject != null)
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

							return code;
						}

						@Override
						public void beforeTask() {

						}

						@Override
						public void afterTask(int result) {
							switch (result) {
								case 2000:// 发送成功
									Toast.makeText(getApplicationContext(),
											getString(R.string.send_message),
											Toast.LENGTH_LONG).show();
									// Keeps the server's code so doRegisterAndLogin can compare it
									// with what the user types.
									vcode_phone = phoneCode.toString().trim();
									bt_voice.setClickable(false);
									setButtonBackgroud(bt_voice);
									break;
								case 3001:
									voice_agree = false;
									tongyi = false;
									Toast.makeText(getApplicationContext(),
											getString(R.string.phone_has_register),
											Toast.LENGTH_SHORT).show();
									// Returns the existing account's login name to the calling
									// activity, with 3001 as the result code.
									mySetResult(result, loginName);
	
									break;
								case 3003:
									voice_agree = false;
									tongyi = false;
									Toast.makeText(getApplicationContext(),
											getString(R.string.getCaptcha_too_many),
											Toast.LENGTH_SHORT).show();
	
									break;
								case 3014:
									voice_agree = false;
									tongyi = false;
									Toast.makeText(getApplicationContext(),
											getString(R.string.getCaptcha_frequently),
											Toast.LENGTH_SHORT).show();
	
									break;
								default:
									voice_agree = false;
									tongyi = false;
									// Any other code, including 0 from an unparsable reply, is
									// reported by showResulttoast.
									showResulttoast(result,
											RegisterActivity.this);
									break;
							}
						}
					});
		} else {
		// Reached when the number fails isPhoneNum: an empty number gets null_phone, anything else
		// gets error_phone, and in both cases the register button is set unclickable.
		if ("".equals(phone)) {
			Toast.makeText(this, R.string.null_phone, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT).show();
		}
		bt_register.setClickable(false);
		setButtonBackgroud(bt_register);
		}
	}
	/** 获取验证码 */
	private void getSmsCaptcha(String phone) {
		// Same flow as getVoiceCaptcha, but it uses the GetRegisterCode method, disables bt_sms
		// and clears sms_agree.
		if (MatchUtil.isPhoneNum(phone)) {
			verification_code = auth_code.getText().toString().trim();
			if (verification_code.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入图形验证码", Toast.LENGTH_SHORT).show();
				sms_agree = false;
				return;
			} else {
				if (!code.equals(verification_code)) {
					Toast.makeText(getApplicationContext(), "图形验证码不正确", Toast.LENGTH_SHORT).show();
					img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
					code = CodeUtil.getInstance().getCode();
					sms_agree = false;
					return;
				}
			}
			HttpDatas httpDatas = new HttpDatas("https://api.register-service.example/User.aspx");
			httpDatas.putParam("method", "GetRegisterCode");
			httpDatas.putParam("phoneNum", phone);
			NetUtils.sendRequest(httpDatas, this, getString(R.string.requesting),
					new HttpAsyncTask.TaskCallBack() {
						int validTime = 0;
						String loginName = null;
						String phoneCode = null;

						@Override
						public int excueHttpResponse(String strResponds) {
							JSONObject jsonObject = JSONUtil.instaceJsonObject(strResponds);
							// As in the voice callback, this local shadows the captcha field and
							// stays 0 when the reply cannot be parsed.
							int code = 0;
							if (jsonObject != null) {
								try {
									code = jsonObject.getInt("code");
									if (code == 2000) {
										validTime = jsonObject.getInt("validTime");
										phoneCode = jsonObject.getString("phoneCode");
									} else if (code == 3001) {
										loginName = jsonObject.getString("loginname");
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
							case 2000: // 发送成功
								Toast.makeText(getApplicationContext(),
										getString(R.string.send_message),
										Toast.LENGTH_LONG).show();
								// Stores the returned phone code for the later comparison in
								// doRegisterAndLogin.
								vcode_phone = phoneCode.toString().trim();
								bt_sms.setClickable(false);
								setButtonBackgroud(bt_sms);
								break;
							case 3001:
								sms_agree = false;
								tongyi = false;
								Toast.makeText(getApplicationContext(),
										getString(R.string.phone_has_register),
										Toast.LENGTH_SHORT).show();
								mySetResult(result, loginName);
								break;
							case 3003:
								sms_agree = false;
								tongyi = false;
								Toast.makeText(getApplicationContext(),
										getString(R.string.getCaptcha_too_many),
										Toast.LENGTH_SHORT).show();
								break;
							case 3014:
								sms_agree = false;
								tongyi = false;
								Toast.makeText(getApplicationContext(),
										getString(R.string.getCaptcha_frequently),
										Toast.LENGTH_SHORT).show();
								break;
							default:
								showResulttoast(result, RegisterActivity.this);
								sms_agree = false;
								tongyi = false;
								break;
							}

						}
					});
		} else {
		if ("".equals(phone)) {
			Toast.makeText(this, R.string.null_phone, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this, R.string.error_phone,
					Toast.LENGTH_SHORT).show();
		}
		bt_register.setClickable(false);
		setButtonBackgroud(bt_register);
		}
	}
	
	private void  doCheckCaptcha(String captcha){
		// A null or empty code shows only null_captcha; otherwise it is sent with the number held
		// in phone.
		if (captcha != null && !"".equals(captcha)) {
			HttpDatas httpDatas = new HttpDatas("https://api.register-service.example/User.aspx");
			httpDatas.putParam("method", "VerifyRegisterCode");
			httpDatas.putParam("phoneNum", phone);
			httpDatas.putParam("", captcha);
			NetUtils.sendRequest(httpDatas, this,
					getString(R.string.checking_captcha),
					new HttpAsyncTask.TaskCallBack() {
						@Override
						public int excueHttpResponse(String strResponds) {
							int code = 0;
							try {
								// Parsed with new JSONObject directly, so malformed text throws
								// JSONException and code stays 0.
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
							switch (result) {
							// Success needs no action here.
							case 2000:
								break;
							case 3004:
								Toast.makeText(getApplicationContext(), "该验证码已过期，请从新获取", Toast.LENGTH_SHORT).show();
								break;
								case 3005:
								Toast.makeText(getApplicationContext(), "验证码错误，请从新输入", Toast.LENGTH_SHORT).show();
								// Only this code clears the phone code entry; an expired code
								// (3004) keeps the text.
								etCheckCode.setText(null);
								break;
							default:
								showResulttoast(result, RegisterActivity.this);
								break;
							}

						}
					});
		} else {
			Toast.makeText(this, R.string.null_captcha, Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/** 封装intent包 */
	protected void mySetResult(int resultCode, String loginName) {
		// The login name may be null if the reply lacked loginname, because code is assigned
		// before getString runs.
		Intent intent = new Intent();
		intent.putExtra("Account", loginName);
		setResult(resultCode, intent);
	}
	
	/**
	 * 注册并登陆
	 */
	private void doRegisterAndLogin() {
		// Checks run in this order: phone, password present, length 6 to 20, isLicitPassword,
		// confirmation present and equal, checkbox, image captcha, phone code, then phone_ture
		// against phone. The first check that fails shows its message and ends the method.
		phone_ture = etPhoneNum.getText().toString().trim();
		final String loginPasWord = etPassWord.getText().toString().trim();
		String loginPasWord1 = etPassWord1.getText().toString().trim();
		if (phone_ture.equals("")) {
			Toast.makeText(this, R.string.null_phone, Toast.LENGTH_SHORT).show();
		} else if (!MatchUtil.isPhoneNum(phone_ture)) {
			Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT).show();
		} else if ("".equals(loginPasWord)) {
			Toast.makeText(this, R.string.null_password, Toast.LENGTH_SHORT)
					.show();
		} // 密码长度须为6-20位
		else if (loginPasWord.length() < 6 || loginPasWord.length() > 20) {
			Toast.makeText(this, R.string.short_password, Toast.LENGTH_SHORT)
					.show();
		} else if (!MatchUtil.isLicitPassword(loginPasWord)) {
			Toast.makeText(this, R.string.error_password, Toast.LENGTH_SHORT)
					.show();
		} else if ("".equals(loginPasWord1)) {
			Toast.makeText(this, R.string.null_password1, Toast.LENGTH_SHORT)
					.show();
		} else if (!loginPasWord.equals(loginPasWord1)) {
			Toast.makeText(this, R.string.wrong_password1, Toast.LENGTH_SHORT)
					.show();
			// Only the confirmation field is cleared, so the first password is kept for retyping.
			etPassWord1.setText("");
		} else if (!cbAccepted.isChecked()) {
			Toast.makeText(this, "未同意示例平台服务协议", Toast.LENGTH_SHORT).show();
			return;
		} else {
			verification_code = auth_code.getText().toString().trim();
			if (verification_code.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入图形验证码", Toast.LENGTH_SHORT).show();
			} else {
				if (!code.equals(verification_code)) {
					Toast.makeText(getApplicationContext(), "图形验证码不正确", Toast.LENGTH_SHORT).show();
					img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
					code = CodeUtil.getInstance().getCode();
				}else{// 手机验证码
					String verification_code_phone = etCheckCode.getText().toString().trim();
					try {
						// A null vcode_phone ends up in the catch below, because calling equals on
						// null throws; for a non-null value equals(null) is false and execution
						// goes on to the length check.
						if (vcode_phone.equals(null)) { 
							Toast.makeText(getApplicationContext(), "请获取手机取验证码",
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							if (verification_code_phone.length() == 0) {
								Toast.makeText(getApplicationContext(), "请输入手机验证码",
										Toast.LENGTH_SHORT).show();
								return;
							} else {
								// The entered code must match the stored server code exactly after
								// trimming.
								if (!vcode_phone.equals(verification_code_phone)) {
									Toast.makeText(getApplicationContext(),
											"手机验证码不正确", Toast.LENGTH_SHORT).show(); 
									return;
								}
							}
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "请获取手机取验证码", Toast.LENGTH_SHORT).show();
						return;
					}
					// phone holds the number read on the register button press or by the watcher;
					// if the field was edited since then, registration is refused.
					if (!phone_ture.trim().equals(phone.trim())) {
						Toast.makeText(RegisterActivity.this, "两次手机号输入不一致", Toast.LENGTH_SHORT).show();
					}else{					
						requestRegister(phone_ture, loginPasWord);
					}
				}
			}
		}
	}

	private void requestRegister(final String username, final String loginPasWord) {
		// Optional: it is sent as the aseo parameter only when it is non-empty.
		String pid = et_aseo.getText().toString().trim();
		System.out.println(pid + "kekekekekekekekek");
		HttpDatas httpDatas = new HttpDatas("https://api.register-service.example/User.aspx");
		httpDatas.putParam("method", "Register");
		httpDatas.putParam("loginType", "3");
		httpDatas.putParam("pway", "");
		// phoneNum uses the field phone and loginName uses username; doRegisterAndLogin has
		// already checked that they are equal.
		httpDatas.putParam("phoneNum", phone);
		httpDatas.putParam("loginName", username);
		// The password is sent only as Md5Util.md5Diagest(..., 16), never as typed.
		httpDatas.putParam("logPwd", Md5Util.md5Diagest(loginPasWord, 16));
		if (!pid.equals("")) {
			httpDatas.putParam("aseo", pid);
		}
		NetUtils.sendRequest(httpDatas, this,
				getString(R.string.registering), new HttpAsyncTask.TaskCallBack() {
					UserInfo info;
					String loginName = null;
					@Override
					public int excueHttpResponse(String strResponds) {
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(strResponds);
							code = jsonObject.getInt("code");
							// On 2000 the whole reply object is mapped onto UserInfo for use in
							// afterTask.
							if (code == 2000) {
								info = JSONUtil.jsonObject2Bean(jsonObject,
										UserInfo.class);
							} else if (code == 3001) {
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
						case 2000:// 成功获取个人信息
							
							// Stores the username and the DES-encrypted password in the
							// preferences provided by LoginActivity, with isSavepassword set to
							// true.
							SharedPreferences sp = LoginActivity
									.getOrSharedPrefences(RegisterActivity.this);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("isSavepassword", true);
							editor.putString("userName", username);
							editor.putString("passWord",
									DESUtil.encryption(loginPasWord, "DES_KEY_PLACEHOLDER"));
							editor.commit();
							// clear() after commit only queues removals on this editor; no second
							// commit follows, so the saved values stay.
							editor.clear();

							Toast.makeText(getApplicationContext(),
									getString(R.string.registerSuccess),
									Toast.LENGTH_SHORT).show();
							// The parsed user is published in MyApplication.user before
							// RealnameActivity opens with extra fist = 1; this screen is not
							// finished on this path.
							MyApplication.user = info;
							Intent intent = new Intent(RegisterActivity.this,
									RealnameActivity.class);
							intent.putExtra("fist", 1);
							startActivity(intent);
							break;
						case 3001:
						// Both 3001 and 3006 return result code 3001 and close the screen; for
						// 3006 loginName stays null, because only 3001 reads it.
						case 3006:
							Toast.makeText(getApplicationContext(),
									getString(R.string.phone_has_register),
									Toast.LENGTH_SHORT).show();
							mySetResult(3001, loginName);
							finish();
							break;
						default:
							showResulttoast(result, RegisterActivity.this);
							break;
						}
					}
				});
	}

	private void reback() {
		this.finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back only finishes; a result exists only if mySetResult ran earlier.
		reback();
	}
	
	private void setButtonBackgroud(Button button) {
	}
	
	/**
	 * Filters a code field to at most four characters with no trailing space; at exactly four it
	 * checks the phone, but sends nothing.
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
			// Editing s here makes afterTextChanged run again on the shortened text. For example,
			// "ab1 " loses the space, and the repeat pass sees three characters.
			int count = s.length();
			if (count > 0 && s.charAt(count-1) == ' ') {
				s.delete(count-1, count);
				--count;
			} else if (count>4) {
				s.delete(count-1, count);
				--count;
			} else if (count == 4) {
				// Runs only when the protocol is accepted; it reads the field into phone and warns
				// when the number is empty or fails isPhoneNum.
				if (cbAccepted.isChecked()) {
					phone = etPhoneNum.getText().toString().trim();
					if (!MatchUtil.isPhoneNum(phone)) {
						if ("".equals(phone)) {
							Toast.makeText(getApplicationContext(),
									R.string.null_phone, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getApplicationContext(),
									R.string.error_phone, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			}
		}
	}
}
