/*
 * Second step of resetting the gesture password: it sends an SMS code to the phone number passed
 * in, counts down that code's lifetime on the button, and opens SetHandpwdActivity once the typed
 * code matches. The request callback stores the server's code in vcode and starts a self-reposting
 * Runnable. Each tick sends TIMECHANGE to the Handler. When time runs out it sends TIMERCOMPLETE,
 * which restores the button and clears vcode. Both fields must be set from the bt_sms click before
 * any message arrives, because the Handler writes through bt_getcode and sBtGetCodeText.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChZh_handwordActivity extends BaseActivity {

	private static final int TIMECHANGE = 200;
	private static final int TIMERCOMPLETE = 300;

	private EditText etPhone, et_checkcode;
	private Button btSubmit;
	private TextView usrphone, tv_oper_info, phonemess;
	private Button bt_getcode, bt_sms, bt_smibut_change;
	private String sBtGetCodeText;

	/**
	 * vcode starts empty and goes back to empty when the countdown ends; because empty input is
	 * rejected first, an expired code can never match.
	 */
	private String phone = "", phone_next = "";
	private String doType = "0";
	private String vcode = "";

	private Runnable timerRunnable;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// 处理消息
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMECHANGE:
				// The seconds come from the Bundle that the countdown Runnable attaches to each
				// message.
				int time = msg.getData().getInt("time");
				bt_getcode.setText(time + "秒");
				break;
			case TIMERCOMPLETE:
				bt_getcode.setClickable(true);
				bt_getcode.setEnabled(true);
				setButtonBackgroud(bt_getcode);
				bt_getcode.setText(sBtGetCodeText);
				// Clearing vcode here makes the submitted code invalid once its valid time has run
				// out.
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
		setContentView(R.layout.chzhi_handword);
		initivReabck_ChZhi_handword(this);
		setTitle(this, "重置手势密码");
		initView();
		getIntentValues();
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();

		Intent intent = getIntent();
		// The phone extra is required; the first step always supplies it.
		phone = intent.getExtras().getString("phone");
		etPhone = (EditText) findViewById(R.id.code_number);

		phonemess = (TextView) findViewById(R.id.phone_mess);
		usrphone = (TextView) findViewById(R.id.usephone);

		bt_sms = (Button) findViewById(R.id.bt_sms);
		bt_sms.setOnClickListener(this);

		btSubmit = (Button) findViewById(R.id.bt_submit);
		btSubmit.setOnClickListener(this);
		// Masks the number as its first two characters, four asterisks and its last three, e.g.
		// 13812345678 becomes 13****678; this assumes at least three characters.
		usrphone.setText(phone.trim().substring(0, 2) + "****"
				+ phone.trim().substring(phone.trim().length() - 3));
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
		String codenumber;
		switch (v.getId()) {

		case R.id.bt_submit:
			codenumber = etPhone.getText().toString().trim();
			if (codenumber.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			} else if (codenumber.equals(vcode)) {
				Intent intent = new Intent(this, SetHandpwdActivity.class);
				intent.putExtra("type", "重置手势");
				startActivity(intent);
				// Stops the countdown so no further ticks update this activity after it finishes.
				handler.removeCallbacksAndMessages(null);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_sms:
			// bt_getcode points at bt_sms, and its current label is saved so TIMERCOMPLETE can
			// restore it.
			bt_getcode = bt_sms;
			sBtGetCodeText = bt_getcode.getText().toString();
			phone_next = phone.trim();
			getSmsCaptcha(phone_next);
			break;
		}
	}

	// 获取短信验证码信息
	private void getSmsCaptcha(final String phone) {
		HttpDatas httpDatas = new HttpDatas("https://api.service.example/User.aspx");
		httpDatas.putParam("method", "GetPhoneCode");
		httpDatas.putParam("type", "2");
		httpDatas.putParam("phoneNum", phone);
		NetUtils.sendRequest(httpDatas, this, getString(R.string.requesting),
				new HttpAsyncTask.TaskCallBack() {
					// validTime and phoneCode are filled by excueHttpResponse only on code 2000,
					// and afterTask reads them.
					int validTime = 0;
					String phoneCode = null;

					@Override
					public void beforeTask() {
					}

					@Override
					public int excueHttpResponse(String strResponds) {
						JSONObject jsonObject = JSONUtil
								.instaceJsonObject(strResponds);
						int code = 0;
						// If the response cannot be turned into a JSON object, code stays 0 and
						// afterTask falls to the default toast.
						if (jsonObject != null) {
							try {
								code = jsonObject.getInt("code");
								switch (code) {
								case 2000:
									validTime = jsonObject.getInt("validTime");
									phoneCode = jsonObject
											.getString("phoneCode");
									break;
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						return code;
					}

					@Override
					public void afterTask(int result) {
						switch (result) {
						case 2000:
							Toast.makeText(getApplicationContext(),
									getString(R.string.send_message),
									Toast.LENGTH_LONG).show();
							vcode = phoneCode.toString().trim();
							// The button stays unclickable until TIMERCOMPLETE re-enables it
							// through bt_getcode.
							bt_sms.setClickable(false);
							phonemess.setVisibility(View.VISIBLE);
							setButtonBackgroud(bt_sms);
							// 用于当用户重新获取验证码时移除前一个线程
							if (timerRunnable != null) {
								handler.removeCallbacks(timerRunnable);
								timerRunnable = null;
							}

							// 创建一个按验证码有效时间倒计时的线程
							timerRunnable = new Runnable() {
								@Override
								public void run() {
									if (validTime > 0) {
										validTime--;
										Message msg = handler.obtainMessage();
										msg.what = TIMECHANGE;
										Bundle bundle = new Bundle();
										bundle.putInt("time", validTime);
										msg.setData(bundle);
										msg.sendToTarget();
										handler.postDelayed(timerRunnable, 1000);
									} else {
										handler.sendEmptyMessage(TIMERCOMPLETE);
									}
								}
							};
							handler.post(timerRunnable);
							break;
						// Codes 3003 and 3014 have their own messages; every other non-2000 code
						// goes to the shared result toast.
						case 3003:
							Toast.makeText(getApplicationContext(),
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
							showResulttoast(result, ChZh_handwordActivity.this);
							break;
						}
					}
				});
	}

	private void setButtonBackgroud(Button button) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		initivReabck_ChZhi_handword(this);
		return super.onKeyDown(keyCode, event);
	}

}
