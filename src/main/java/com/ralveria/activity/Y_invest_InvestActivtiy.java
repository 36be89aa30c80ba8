/*
 * Runs the invest screen. It shows an available balance, a captcha drawn by CodeUtil and fields
 * for amount, trade password and captcha answer, then posts an AddDeposit request. The balance
 * starts from the launching intent and is replaced when the GetAvailAmount request succeeds. The
 * captcha answer is kept in the code field and is always redrawn together with its image. The
 * deposit button runs a chain of checks that stops with one toast at the first failure, and only a
 * confirmed server success closes the screen with RESULT_OK.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.common.StringUtil;
import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.CodeUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.StringUtils;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Y_invest_InvestActivtiy extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView txt_all, txt_invest_usetatal, forgetpsssword;
	private EditText txt_invest_investmoney, password, auth_code;
	private ImageView img_auth_code;
	private Button bt_invest_deposit;
	/**
	 * Upper limit for the amount typed by the user. It is seeded from the intent extra and later
	 * overwritten by the server's depositAmount. It is boxed, so it must hold a value before
	 * deposit() compares against it.
	 */
	private Double availbal;
	/**
	 * Expected captcha answer. Every refresh site reads it right after createBitmap, so it stays
	 * paired with the image on screen.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_y_invest2);
		initivReabck(this);
		getIntentValues();
		setTitle(this, "活期宝投资");
		// intiview must come before setViewValue, because setViewValue draws into img_auth_code
		// and the balance callback writes to txt_invest_usetatal; run in the other order, those
		// views would still be null.
		intiview();
		setViewValue();
	}

	@Override
	public void setViewValue() {
		Intent intent = getIntent();
		// If the extra is missing, the limit becomes 0 and every positive amount is rejected until
		// the request below succeeds. getExtras() itself must not be null here.
		availbal = intent.getExtras().getDouble("availbal", 0);
		GetAvailAmount();
		img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
		code = CodeUtil.getInstance().getCode();

	}

	private void intiview() {
		txt_invest_usetatal = (TextView) findViewById(R.id.txt_user_money);
		txt_invest_investmoney = (EditText) findViewById(R.id.edi_invest_money);
		txt_invest_investmoney.setOnClickListener(this);
		password = (EditText) findViewById(R.id.edi_trader_password);
		password.setOnClickListener(this);
		auth_code = (EditText) findViewById(R.id.edi_auth_code);
		auth_code.setOnClickListener(this);
		img_auth_code = (ImageView) findViewById(R.id.imge_auth_code);
		img_auth_code.setOnClickListener(this);
		bt_invest_deposit = (Button) findViewById(R.id.bt_instant_invest);
		bt_invest_deposit.setOnClickListener(this);

		txt_all = (TextView) findViewById(R.id.txt_all);
		txt_all.setOnClickListener(this);
		forgetpsssword = (TextView) findViewById(R.id.txt_forget_password);
		forgetpsssword.setOnClickListener(this);

	}

	private void GetAvailAmount() {
		HttpDatas datas = new HttpDatas("https://api.lending-platform.example/Loan.aspx");
		datas.putParam("method", "GetAvailAmount");

		NetUtils.sendRequest(datas, this, getString(R.string.requesting),
				new HttpAsyncTask.TaskCallBack() {
					// These fields carry the parsed amounts from excueHttpResponse to afterTask
					// within the same callback object.
					double depositAmount = 0;
					double ransomAmount = 0;

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(int result) {
						switch (result) {
						case 2000:
							// The outer limit takes the response's depositAmount. For example,
							// {"depositAmount":250.5,...} makes the limit 250.5 and the label
							// shows ToMoney(250.5).
							availbal = depositAmount;
							txt_invest_usetatal.setText(StringUtil
									.ToMoney(availbal));
							break;

						default:
							MyApplication.showResultToast(result,
									Y_invest_InvestActivtiy.this);
							break;
						}
					}

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							depositAmount = jsonObject.getDouble("depositAmount");
							ransomAmount = jsonObject.getDouble("ransomAmount");
							// 2000 is the value afterTask treats as success. 160 is returned for a
							// body that is not JSON or lacks either amount key, and it falls
							// through to the generic result toast.
							code = 2000;
						} catch (JSONException e) {
							// unparseable response
							code = 160;
							e.printStackTrace();
						}
						return code;
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imge_auth_code:
			img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
			code = CodeUtil.getInstance().getCode();
			break;
		case R.id.txt_all:
			// Copies the limit verbatim, so a balance of 1500.0 fills the field with "1500.0",
			// which deposit() parses back to the same value.
			txt_invest_investmoney.setText(String.valueOf(availbal));
			break;
		case R.id.txt_forget_password:
			Intent intent = new Intent(this, ForgetpwdActivity.class);
			// doType goes as a String and forget_type as an int, so the receiving screen has to
			// read each with the matching type.
			intent.putExtra("doType", "1");
			intent.putExtra("forget_type", 2);
			startActivity(intent);
			break;
		case R.id.bt_instant_invest:
			deposit();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order: amount present, trade password set on the account, amount
	 * numeric, amount not above availbal, password typed, captcha typed, captcha matching. The
	 * request is built only when all of them pass.
	 */
	private void deposit() {
		String invertSumStr = txt_invest_investmoney.getText().toString()
				.trim();
		if (StringUtils.isEmpty(invertSumStr)) {
			Toast.makeText(getApplicationContext(), "请输入投资金额",
					Toast.LENGTH_SHORT).show();
		} else {
			// This runs before the amount is parsed, so a user without a trade password sees this
			// toast even when the amount is malformed.
			if (MyApplication.user.getIsTransferPwd() == 0) {
				Toast.makeText(getApplicationContext(), "该用户没有设置交易密码，请设置交易密码", Toast.LENGTH_SHORT).show();
			} else {
				double invertSun;
				try {
					invertSun = Double.parseDouble(invertSumStr);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "请正确输入投资金额",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Equality is allowed. With availbal 100.0, input "150" is rejected and "100" goes
				// on.
				if (invertSun > availbal) {
					Toast.makeText(getApplicationContext(), "投资金额不能大于可用余额",
							Toast.LENGTH_SHORT).show();
				} else {
					String passWord = password.getText().toString().trim();
					if (passWord.length() == 0) {
						Toast.makeText(getApplicationContext(), "请输入交易密码",
								Toast.LENGTH_SHORT).show();
					} else {
						String verification_code = auth_code.getText()
								.toString().trim();
						if (verification_code.length() == 0) {
							Toast.makeText(getApplicationContext(), "请输入验证码",
									Toast.LENGTH_SHORT).show();
						} else {
							// The match is exact and case-sensitive. A wrong answer also draws a
							// new image and code, so the same guess can't be retried against the
							// old picture.
							if (!code.equals(verification_code)) {
								Toast.makeText(getApplicationContext(), "验证码不正确",
										Toast.LENGTH_SHORT).show();
								img_auth_code
										.setImageBitmap(CodeUtil.getInstance()
												.createBitmap());
								code = CodeUtil.getInstance().getCode();
							} else {
								HttpDatas datas = new HttpDatas(
										"https://api.lending-platform.example/Loan.aspx");
								datas.putParam("method", "AddDeposit");
								datas.putParam("cid", "1");
								datas.putParam("type", "3");
								// The parsed double is turned back into text, so input "100" is
								// sent as "100.0".
								datas.putParam("amount",
										String.valueOf(invertSun));
								// The trade password is sent as Md5Util's digest with argument 16,
								// not as typed.
								datas.putParam("password",
										Md5Util.md5Diagest(passWord, 16));
								NetUtils.sendRequest(datas, this,
										getString(R.string.requesting),
										new HttpAsyncTask.TaskCallBack() {
											String explain;
											// Becomes true only when the body has code 2000 and
											// "explain" is read without error.
											boolean isSuccess = false;

											@Override
											public void beforeTask() {
											}

											@Override
											public void afterTask(int result) {
												switch (result) {
												case 2000:
													// A body with code 2000 but no "explain" leaves
													// isSuccess false, so this branch shows nothing and
													// the screen stays open.
													if (isSuccess) {
														Toast.makeText(
																getApplicationContext(),
																"投资成功",
																Toast.LENGTH_SHORT)
																.show();
														// Setting RESULT_OK before finish() lets the calling
														// screen know the deposit went through.
														Y_invest_InvestActivtiy.this
																.setResult(RESULT_OK);
														finish();
													}
													break;
												case 3012:
													Toast.makeText(
															getApplicationContext(),
															getString(R.string.AvailBalLack),
															Toast.LENGTH_SHORT).show();
													break;
												case 3023:
													Toast.makeText(
															getApplicationContext(),
															getString(R.string.trace_pwd_error),
															Toast.LENGTH_SHORT).show();
													break;
												case 5000:
													Toast.makeText(
															getApplicationContext(),
															getString(R.string.invest)
																	+ getString(R.string.fail),
															Toast.LENGTH_SHORT).show();
													break;
												default:
													showResulttoast(
															result,
															Y_invest_InvestActivtiy.this);
													break;
												}
											}

											@Override
											public int excueHttpResponse(
													String respondsStr) {
												// Stays 0 when the body is not JSON or has no "code"
												// key, which sends afterTask to its default toast.
												int code = 0;
												try {
													JSONObject jsonObject = new JSONObject(
															respondsStr);
													code = jsonObject
															.getInt("code");
													if (code == 2000) {
														explain = jsonObject
																.getString("explain");
														isSuccess = true;
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												return code;
											}

										});
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

}
