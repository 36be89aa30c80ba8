/*
 * Changes the phone number reserved for a bank card in two steps. Requesting an SMS code sends the
 * card number from the intent extra "bankcardtrue" and the new phone number, then starts a
 * 120-second countdown on the code button. Submitting sends the entered code and closes the screen
 * on success. The countdown runnable posts messages to a main-thread Handler, which updates the
 * label and, at zero, unlocks the phone field, restores the button and clears `checkvode`.
 * `checkvode` gates submission, so a new code must be requested after each countdown ends.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.entity.Bank;
import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.MatchUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;


public class LLPayforPhoneChangeActivity extends BaseActivity {
	
 
	
	EditText ipt_money_ed,id_card_ed,name_ed;

	/**
	 * Shown in the card field; `bankcardture` is the value sent as CardNo.
	 */
	private String cardno;
	private String bankcardture;
	private Bank bank;
	
	private static final int TIMECHANGE = 200;
	private static final int TIMERCOMPLETE = 300;
	private Button bt_getcode;
	private Runnable timerRunnable;
	private String sBtGetCodeText;
	private String phonenumber="";
	private EditText phonecode;
	private EditText phone;
	/**
	 * Seconds left on the countdown, reset to 120 when it runs out.
	 */
	int validTime = 120;
	private Button submitBtn;
    private TextView tv_availbal;
    private Button but_ss;
	private EditText bankcard;
	/**
	 * True from a code request until the countdown completes; submit refuses while it is false.
	 */
	boolean checkvode=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_llpayfor_phonechange);
		initivReabck(this);
		setTitle(this, "修改预留手机号码");
		
		initview();

		
	}
	@Override
	protected void onResume() {
		super.onResume();
		setViewValue();
	}
	@Override
	protected void onDestroy() {
		// Drops pending timer posts and messages so the runnable stops rescheduling itself after
		// the screen is gone.
		handler.removeCallbacksAndMessages(null);
		timerRunnable = null;
		super.onDestroy();
	}
	private void initview() {
		
		submitBtn = (Button) findViewById(R.id.changephone_submit_test);
		but_ss=(Button) findViewById(R.id.bt_sms);
		but_ss.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		bankcard=(EditText) findViewById(R.id.phonecheng_bankcard);
		phone=(EditText) findViewById(R.id.user_new_phone);
		phonecode=(EditText)findViewById(R.id.et_verify_code);
		Intent intent = getIntent();
		Bundle bundle =intent.getExtras();
		// The launching intent must carry extras with "bankcard" and "bankcardtrue"; without
		// extras, getExtras returns null here.
		cardno=bundle.getString("bankcard");
		bankcardture=bundle.getString("bankcardtrue");
		bankcard.setText(cardno);
	}

	@Override
	protected void getIntentValues() {
		super.getIntentValues();
	}

	

	
	@Override
	protected void setViewValue() {
		super.setViewValue();
	}
	
	
	

	@Override
	public void onClick (View v) {  
	  super.onClick(v);
	   	switch (v.getId()) {
		case R.id.bt_sms:
			bt_getcode=but_ss;
			// Keeps the original label so TIMERCOMPLETE can restore it.
			sBtGetCodeText = bt_getcode.getText().toString();
			getphonecode();	
			break;

		case R.id.changephone_submit_test:
			if (checkvode) {
				AcceptUpdateMobile();
			}else {
				Toast.makeText(getApplicationContext(), "请先获取验证码", Toast.LENGTH_SHORT).show();
			}
			
			break;
			}
	}
   private void getphonecode() {
	phonenumber = phone.getText().toString().trim();
	if (phonenumber.equals("")) {
		Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		return ;
	}else if(!MatchUtil.isPhoneNum(phonenumber)){
		Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT).show();
		return ;
	}else{
		// The button stays unclickable, and submission is allowed, from now until the countdown
		// ends, whatever the server replies.
		bt_getcode.setClickable(false);		
		checkvode=true;
		ApplyUpdateMobile();
		// Cancels any earlier countdown so only one runnable is ever posting.
		if (timerRunnable != null) {
			handler.removeCallbacks(timerRunnable);
			timerRunnable = null;
		}
		// counts down once a second on the code button
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				// The first run is immediate: 120 becomes 119 and shows "119秒". After 119 more
				// one-second posts it reaches 0, sends TIMERCOMPLETE and does not repost.
				validTime--;
				Message msg = handler.obtainMessage();
				if (validTime <= 0) {
					validTime = 120;
					msg.what = TIMERCOMPLETE;
					msg.sendToTarget();
					return;
				}
				msg.what = TIMECHANGE;
				Bundle bundle = new Bundle();
				bundle.putInt("time", validTime);
				msg.setData(bundle);
				msg.sendToTarget();
				handler.postDelayed(timerRunnable, 1000);
			}
		};
		handler.post(timerRunnable);
	}
}
		private void ApplyUpdateMobile() {
			HttpDatas datas = new HttpDatas("https://api.invest.example/User.aspx");
			datas.putParam("method", "ApplyUpdateMobile");
			datas.putParam("CardNo", bankcardture);
			datas.putParam("Mobile", phone.getText().toString().trim());
			NetUtils.sendRequest(datas, new HttpAsyncTask.TaskCallBack() {
				// Default text shown when the reply has no readable msg.
				String mesg="失败";
				@Override
				public int excueHttpResponse(String respondsStr) {
					int code=0;
					try {
						JSONObject jsonObject = new JSONObject(respondsStr);
						code = jsonObject.getInt("code");
						mesg= jsonObject.getString("msg");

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
					// Success needs no UI change because the countdown is already running; other
					// codes show the server message in a dialog.
					switch (result) {
					case 2000:
						
						break;
					default:
						dailong(LLPayforPhoneChangeActivity.this, mesg);
						break;
					}
					
				}
			});
		
		};
		/**
		 * Created with the activity on the main thread, so its messages run on the UI thread and
		 * can touch the views; bt_getcode is set by the click that starts the timer.
		 */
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
					phone.setEnabled(true);
					phone.setFocusable(true);
					checkvode=false;
					bt_getcode.setClickable(true);
					bt_getcode.setText(sBtGetCodeText);
					handler.removeCallbacks(timerRunnable);
					timerRunnable = null;
					break;
				}
			};
		};
		private void AcceptUpdateMobile() {
			if (phonecode.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return ;
			} 
			
			// Only the verify code is sent below; the card and phone number went with the earlier
			// code request.
			phonenumber = phone.getText().toString().trim();
			if (phonenumber.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return ;
			}else{
				// The phone field stays locked after this request and is unlocked only by
				// TIMERCOMPLETE.
				phone.setEnabled(false);
				phone.setFocusable(false);
				HttpDatas datas = new HttpDatas("https://api.invest.example/User.aspx");
				datas.putParam("method", "AcceptUpdateMobile");
				datas.putParam("verifyCode", phonecode.getText().toString().trim());
				NetUtils.sendRequest(datas, new HttpAsyncTask.TaskCallBack() {
					String mesg="失败";
					@Override
					public int excueHttpResponse(String respondsStr) {
						int code=0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
							mesg= jsonObject.getString("msg");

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
							 Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
							 // Closes the screen after a successful change.
							 finish();
							break;
						default:
							dailong(LLPayforPhoneChangeActivity.this, mesg);
							break;
						}
						
					}
				});
			
				
			}
		}
}
