/*
 * Shows and submits the user's real-name verification. On creation it reads an entry flag from the
 * launching intent, then fills the name and ID-number fields from the shared MyApplication.user
 * according to its authentication state. When the state is neither of the two review states, the
 * fields stay editable and the submit button runs RealAuth, which checks the input locally and
 * posts it to the user endpoint; its callback writes the accepted values back into
 * MyApplication.user. The back arrow and the hardware back key both consult the same flag, sending
 * the user to MainActivity when it is 1.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.IDCardUtil;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 *
 */
public class RealnameActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText et_username, et_cert_no;
	private LinearLayout ll_state, ll_auditing;
	private TextView ivReback;
	private Button bt_submit;
	/**
	 * Entry flag read from the "fist" extra; 1 makes both back paths open MainActivity instead of
	 * the default back handling, and it stays 0 when the extra is absent.
	 */
	private int type;
	MyApplication myapplication;
	/**
	 * Set to true only when GetAuthInfo receives code 2000.
	 */
	private boolean isRealName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realname);
		// Order matters: setViewValue uses the views found in initView, and type must be read
		// before any click arrives.
		initView();
		getIntentValues();
		setViewValue();
		setTitle(this, "实名认证");
	}

	public void initView() {
		super.initView();
		et_username = (EditText) findViewById(R.id.et_username);
		et_cert_no = (EditText) findViewById(R.id.et_cert_no);
		ll_state = (LinearLayout) findViewById(R.id.ll_state);
		ll_auditing = (LinearLayout) findViewById(R.id.ll_auditing);

		
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		ivReback = (TextView) findViewById(R.id.iv_reback);
		ivReback.setOnClickListener(this);
		// Any failure reading the extra, including an intent without extras, is swallowed, leaving
		// type at its default of 0.
		try {
			Intent intent = getIntent();
			type = intent.getExtras().getInt("fist");
		} catch (Exception e) {
		}

	}

	public void getIntentValues() {
		super.getIntentValues();
	}

	public void setViewValue() {
		super.setViewValue();
		// Reads the process-wide user object, so it must already be populated; the masking below
		// assumes a non-empty name and an ID number of at least four characters.
		UserInfo user = MyApplication.user;
		if (user.getAuthenticationState() == 2004) {//审核通过
			// Masks the stored values for display: the name keeps its first character plus "**",
			// and an 18-character ID keeps 4 leading and 4 trailing characters around "****",
			// giving 12 characters.
			et_username.setText(user.getUserName().substring(0, 1) + "**");
			et_cert_no.setText(user.getCert_No().substring(0, 4) + "****"
					+ user.getCert_No().substring(user.getCert_No().length()-4));
			// Locking both fields and hiding the submit button prevents resubmission while a
			// verified or pending state is stored; only the matching status panel is shown.
			et_username.setEnabled(false);
			et_cert_no.setEnabled(false);
			bt_submit.setVisibility(View.GONE);
			ll_state.setVisibility(View.VISIBLE);
			ll_auditing.setVisibility(View.GONE);
		} else if (user.getAuthenticationState() == 4009) {//审核中
			et_username.setText(user.getUserName().substring(0, 1) + "**");
			et_cert_no.setText(user.getCert_No().substring(0, 4) + "****"
					+ user.getCert_No().substring(user.getCert_No().length()-4));
			et_username.setEnabled(false);
			et_cert_no.setEnabled(false);
			bt_submit.setVisibility(View.GONE);
			ll_state.setVisibility(View.GONE);
			ll_auditing.setVisibility(View.VISIBLE);
		} else {
			// Any other state leaves the form editable with the submit button visible and both
			// status panels hidden.
			et_username.setEnabled(true);
			et_cert_no.setEnabled(true);
			bt_submit.setVisibility(View.VISIBLE);
			ll_state.setVisibility(View.GONE);
			ll_auditing.setVisibility(View.GONE);
		}

	}

	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.bt_submit:
			RealAuth();
			break;
		case R.id.iv_reback:
			// With type 1 the arrow sets MainActivity's page selector to 2 and opens MainActivity;
			// otherwise the base class handles it.
			if(type==1){
				((MyApplication) getApplication()).mainActivitySelectPage = 2;
				intent = new Intent(RealnameActivity.this, MainActivity.class);
				startActivity(intent);
			}else{
				initivReabck(this);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) is intercepted; with type 1 it mirrors
		// the back arrow and returns true so the default back action is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(type==1){
				((MyApplication) getApplication()).mainActivitySelectPage = 2;
				Intent intent = new Intent(RealnameActivity.this, MainActivity.class);
				startActivity(intent);
			return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
			
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 获取用户实名认真情况
	 */
	private void GetAuthInfo() {
		HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
		datas.putParam("method", "GetAuthInfo");

		NetUtils.sendRequest(datas, this, getString(R.string.requesting),
				new HttpAsyncTask.TaskCallBack() {
					// Kept as callback fields because excueHttpResponse parses them from the
					// response and afterTask later displays them.
					String idCardNum, name;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int result = 0;
						try {
							JSONObject jsonObject;
							jsonObject = new JSONObject(respondsStr);
							// A parse failure leaves result at 0, which afterTask passes to
							// showResulttoast.
							result = jsonObject.getInt("code");
							if (result == 2000) {
								idCardNum = jsonObject.getString("idCardNum");
								name = jsonObject.getString("name");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return result;
					}

					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(int result) {
						switch (result) {
						case 2000:
							// Applies the same masking as setViewValue to the server values before
							// marking isRealName.
							et_username.setText((name.substring(0, 1) + "**"));
							et_cert_no
									.setText(idCardNum.substring(0, 4)
											+ "****"
											+ idCardNum.substring(idCardNum.length()-4));
							isRealName = true;
							break;
						default:
							RealnameActivity.showResulttoast(result,
									RealnameActivity.this);
							break;
						}
					}
				});
	}

	/**
	 * 实名认证提交信息
	 */
	private void RealAuth() {
		// Checks run in order and stop at the first failure: empty name, empty ID number, then the
		// IDCardUtil format check; only input passing all three is sent.
		String username = et_username.getText().toString().trim();
		String certno = et_cert_no.getText().toString().trim();
		if (username.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入真实姓名！",
					Toast.LENGTH_SHORT).show();
		} else if (certno.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入身份证号！",
					Toast.LENGTH_SHORT).show();
		} else if (!IDCardUtil.isIDCard(certno)) {
			Toast.makeText(getApplicationContext(), "身份证格式错误",
					Toast.LENGTH_SHORT).show();
		} else {
			HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
			datas.putParam("method", "AddRealNameAuth");
			datas.putParam("realName", username);
			datas.putParam("cardNo", certno);
			
			NetUtils.sendRequest(datas, this, getString(R.string.requesting),
					new HttpAsyncTask.TaskCallBack() {
						// Carries the raw "code" string from excueHttpResponse to afterTask; it
						// stays null when the response is not JSON or lacks "code".
						String ret;

						@Override
						public void beforeTask() {

						}

						@Override
						public int excueHttpResponse(String respondsStr) {
							int result = 0;
							try {
								JSONObject jsonObject;
								jsonObject = new JSONObject(respondsStr);
								// The code field is read as text: one specific success message
								// maps to 2000, and anything else, including numeric codes sent as
								// strings, yields 0 and is sorted out in afterTask by its text.
								ret = jsonObject.getString("code");
								if (ret.equals("实名认证成功")) {
									result = 2000;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return result;
						}

						@Override
						public void afterTask(int result) {
							switch (result) {
							case 2000:
								if (ret.equals("实名认证成功")) {
									UserInfo user = MyApplication.user;
									// Writes the submitted, unmasked values into the shared user
									// and sets state 2004, so a later setViewValue shows the
									// locked, masked form.
									user.setUserName(et_username.getText().toString().trim());
									user.setCert_No(et_cert_no.getText().toString().trim());
									user.setAuthenticationState(2004);
									// If MoreSafecenterActivity is not recorded as a previous
									// activity, MainActivity is opened on page 3 before finishing;
									// otherwise finishing alone returns to the earlier screen.
									if (!MyApplication.getPrevActivity("MoreSafecenterActivity")) {
										((MyApplication) getApplication()).mainActivitySelectPage = 3;
										Intent intent = new Intent(
												getApplicationContext(),
												MainActivity.class);
										startActivity(intent);
										finish();
									} else {
										finish();
									}
								}
								break;
							default:
								// A null ret means parsing failed, so the generic toast for result
								// 0 is shown; the known numeric strings are forwarded to
								// showResulttoast as ints.
								if (ret == null) {
									RealnameActivity.showResulttoast(result,
											RealnameActivity.this);
								} else if (ret.equals("4005")) {
									RealnameActivity.showResulttoast(
											4005,
											RealnameActivity.this);
								} else if (ret.equals("5000")) {
									RealnameActivity.showResulttoast(
											5000,
											RealnameActivity.this);
								} else if (ret.equals("4001")) {
									RealnameActivity.showResulttoast(
											4001,
											RealnameActivity.this);
								} else if (ret.equals("请求实名认证次数超过3次，请等待系统审核")) {
									// The attempt-limit message moves the shared user to state
									// 4009, so reopening this screen shows the locked under-review
									// view, and the message itself is shown.
									MyApplication.user.setAuthenticationState(4009);
									Toast.makeText(getApplicationContext(), ret,
											Toast.LENGTH_SHORT).show();
								} else {
									// Any other server text is shown verbatim.
									Toast.makeText(getApplicationContext(), ret,
											Toast.LENGTH_SHORT).show();
								}

								break;
							}
						}
					});
		}
	}
}
