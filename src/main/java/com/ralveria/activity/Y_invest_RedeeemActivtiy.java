/*
 * Runs the redeem screen. It shows the redeemable balance taken from the launching intent, a
 * CodeUtil captcha and fields for amount, trade password and captcha answer, then posts an
 * AddRansom request. The balance label and the amount limit both come from the ransomAmount field,
 * and the captcha image and its expected answer in code are always replaced together. ransom()
 * validates the input in a fixed order before anything is sent. Server result codes map to
 * specific toasts, and only a confirmed success returns RESULT_OK and closes the screen.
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

import java.math.BigDecimal;

public class Y_invest_RedeeemActivtiy extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView txt_all, txt_redeem_usetatal, forgetpsssword;
	private EditText txt_redeem_investmoney, password, auth_code;
	private ImageView img_auth_code;
	private Button bt_redeem;
	/**
	 * Redeemable limit read from the intent. It is boxed, so it must be set before ransom()
	 * compares against it.
	 */
	private Double ransomAmount;
	/**
	 * Expected captcha answer. Each refresh reads it right after createBitmap, so it matches the
	 * image shown.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_y_invest3);
		initivReabck(this);
		setTitle(this, "活期宝赎回");
		intiview();
		// setViewValue depends on the views found in intiview, so this order must hold.
		setViewValue();
	}

	@Override
	public void setViewValue() {
		Intent intent = getIntent();
		// A missing extra gives 0, which rejects every positive redemption. getExtras() must not
		// be null.
		ransomAmount = intent.getExtras()
				.getDouble("ransomAmount", 0);
		txt_redeem_usetatal.setText(StringUtil.ToMoney(ransomAmount));

		img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
		code = CodeUtil.getInstance().getCode();
	}

	private void intiview() {
		txt_redeem_usetatal = (TextView) findViewById(R.id.txt_s_user_money);

		txt_redeem_investmoney = (EditText) findViewById(R.id.edi_s_invest_money);
		txt_redeem_investmoney.setOnClickListener(this);
		password = (EditText) findViewById(R.id.edi_s_trader_password);
		password.setOnClickListener(this);
		auth_code = (EditText) findViewById(R.id.edi_s_auth_code);
		auth_code.setOnClickListener(this);
		img_auth_code = (ImageView) findViewById(R.id.imge_s_auth_code);
		img_auth_code.setOnClickListener(this);
		bt_redeem = (Button) findViewById(R.id.bt_s_my_redeem);
		bt_redeem.setOnClickListener(this);

		txt_all = (TextView) findViewById(R.id.txt_redeem_all);
		txt_all.setOnClickListener(this);
		forgetpsssword = (TextView) findViewById(R.id.txt_redeem_forget_password);
		forgetpsssword.setOnClickListener(this);

	}

	private void GetAvailAmount() {
		HttpDatas datas = new HttpDatas("https://api.lending-platform.example/Loan.aspx");
		datas.putParam("method", "GetAvailAmount");

		NetUtils.sendRequest(datas, this, getString(R.string.requesting),
				new HttpAsyncTask.TaskCallBack() {
					double depositAmount = 0;
					double ransomAmount = 0;

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(int result) {
						switch (result) {
						case 2000:
							ransomAmount = depositAmount;
							txt_redeem_usetatal.setText(StringUtil
									.ToMoney(ransomAmount));
							break;

						default:
							MyApplication.showResultToast(result,
									Y_invest_RedeeemActivtiy.this);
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
		case R.id.txt_redeem_all:
			// Fills in the full limit as Double text, for example "300.0", which ransom() parses
			// back exactly.
			txt_redeem_investmoney.setText(String.valueOf(ransomAmount));
			break;
		case R.id.txt_redeem_forget_password:
			Intent intent = new Intent(this, ForgetpwdActivity.class);
			// doType goes as a String and forget_type as an int; the receiving screen must read
			// each with that type.
			intent.putExtra("doType", "1");
			intent.putExtra("forget_type", 2);
			startActivity(intent);
			break;
		case R.id.imge_s_auth_code:
			img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
			code = CodeUtil.getInstance().getCode();
			break;
		case R.id.bt_s_my_redeem:
			ransom();
			break;
		default:
			break;
		}
	}

	/**
	 * Validates in order: amount present, trade password set on the account, amount numeric,
	 * amount within ransomAmount, password typed, captcha typed, captcha matching. Each failure
	 * shows one toast and stops the method.
	 */
	private void ransom() {
		String ransom_amt = txt_redeem_investmoney.getText().toString().trim();
		if (StringUtils.isEmpty(ransom_amt)) {
			Toast.makeText(getApplicationContext(), "请输入赎回金额",
					Toast.LENGTH_SHORT).show();
		} else {
			// This runs before parsing, so an account without a trade password gets this message
			// whatever the amount says.
			if (MyApplication.user.getIsTransferPwd() == 0) {
				Toast.makeText(getApplicationContext(), "该用户没有设置交易密码，请设置交易密码", Toast.LENGTH_SHORT).show();
			} else {
				double ransomSun;
				String ransomPlain;
				try {
					ransomSun = Double.parseDouble(ransom_amt);
					// BigDecimal.valueOf goes through Double.toString. So "100" becomes 100.0,
					// then stripTrailingZeros gives 1E+2 and toPlainString gives "100"; "12.50"
					// becomes "12.5". Any failure in either step lands in the catch.
					ransomPlain = BigDecimal.valueOf(ransomSun)
							.stripTrailingZeros().toPlainString();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "请正确输入赎回金额",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Equal amounts pass. With a limit of 300.0, "300" is accepted and "300.01" is
				// rejected.
				if (ransomSun > ransomAmount) {
					Toast.makeText(getApplicationContext(), "赎回金额不能大于可赎回余额",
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
							// The match is exact and case-sensitive. A mismatch draws a new image
							// and answer, so the old picture can't be tried again.
							if (!verification_code.equals(code)) {
								Toast.makeText(getApplicationContext(), "验证码不正确",
										Toast.LENGTH_SHORT).show();
								img_auth_code
										.setImageBitmap(CodeUtil.getInstance()
												.createBitmap());
								code = CodeUtil.getInstance().getCode();
							} else {
								HttpDatas datas = new HttpDatas(
										"https://api.lending-platform.example/Loan.aspx");
								datas.putParam("method", "AddRansom");
								datas.putParam("cid", "1");
								datas.putParam("type", "3");
								// The normalised text from above is sent, not the raw input and
								// not the double's default form.
								datas.putParam("amount",
										ransomPlain);
								// The trade password leaves the device as Md5Util's digest with
								// argument 16, not as typed.
								datas.putParam("password",
										Md5Util.md5Diagest(passWord, 16));
								
								NetUtils.sendRequest(datas, this,
										getString(R.string.requesting),
										new HttpAsyncTask.TaskCallBack() {
											String explain;
											// Becomes true only when the body carries code 2000
											// and its "explain" field reads without error.
											boolean isSuccess = false;
											double money;

											@Override
											public void beforeTask() {
											}

											@Override
											public void afterTask(int result) {
												switch (result) {
												case 2000:
													// With code 2000 but no "explain", isSuccess stays
													// false, so nothing is shown and the screen stays
													// open.
													if (isSuccess) {
														Toast.makeText(
																getApplicationContext(),
																"赎回成功",
																Toast.LENGTH_SHORT)
																.show();
														// RESULT_OK before finish() tells the caller the
														// redemption succeeded.
														Y_invest_RedeeemActivtiy.this
																.setResult(RESULT_OK);
														finish();
													}
													break;
												case 3023:
													Toast.makeText(
															getApplicationContext(),
															getString(R.string.trace_pwd_error),
															Toast.LENGTH_SHORT).show();
													break;
												case 4035:
													Toast.makeText(
															getApplicationContext(),
															getString(R.string.no_ransom_amt),
															Toast.LENGTH_SHORT).show();
													break;
												// Both 4036 and 4037 show the same
												// pass_day_ransom_amt message.
												case 4036:
													Toast.makeText(
															getApplicationContext(),
															getString(R.string.pass_day_ransom_amt),
															Toast.LENGTH_SHORT).show();
													break;
												case 4037:
													Toast.makeText(
															getApplicationContext(),
															getString(R.string.pass_day_ransom_amt),
															Toast.LENGTH_SHORT).show();
													break;
												// 5000 joins two string resources into one message,
												// the ransom label followed by the fail label.
												case 5000:
													Toast.makeText(
															getApplicationContext(),
															getString(R.string.ransom)
																	+ getString(R.string.fail),
															Toast.LENGTH_SHORT).show();
													break;
												default:
													showResulttoast(
															result,
															Y_invest_RedeeemActivtiy.this);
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
