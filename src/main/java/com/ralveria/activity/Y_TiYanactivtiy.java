/*
 * Screen for investing in the product type passed in the launching intent. It reads the
 * puduct_type and id extras and fetches the user's fund info. It shows the balance that matches
 * the type and lets the user fill the largest whole amount, refresh an image code, open recharge
 * or password recovery, and submit. deposit() checks the entry against the balance text that the
 * fund-info callback set, then sends an ExperienceInvest request carrying a digest of the trade
 * password. A puduct_type of 0 uses the getExperienceAmount figures, and any other value uses
 * getIncreaseAmount.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserFund;
import com.ralveria.utils.CodeUtil;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.StringUtils;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Y_TiYanactivtiy extends BaseActivity {

	private TextView tv_availbal, tv_best_invest, textview, tv_forget_pwd;
	private LinearLayout ll_recharge;
	private EditText et_invest_amount, et_trade_pwd, et_verification_code;
	private Button bt_deposit;
	private ImageView iv_code;

	/**
	 * code holds the text read from CodeUtil each time a new image is drawn. puduct_type is the
	 * raw extra string and is parsed with Integer.parseInt wherever a branch depends on it.
	 */
	private String code, id, puduct_type, time;
	UserFund userfund;
	private Double zengzhi;
	private Double tiyan;
	/**
	 * These hold the whole-number parts of zengzhi and tiyan, set when the fund info arrives and
	 * used by the best-invest shortcut. They stay 0 until then.
	 */
	private int zengzhizhuan, tiyanzhuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tiyantouzi);
		initivReabck(Y_TiYanactivtiy.this);
		setTitle(Y_TiYanactivtiy.this, "立即投资");
		initView();
		// initView runs first because it both reads the extras and binds the views that
		// setViewValue later fills.
		getIntentValues();
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();

		// 获取activity传参

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// puduct_type must be a decimal integer string, because later branches pass it to
		// Integer.parseInt, which throws NumberFormatException otherwise. getExtras returns null
		// when the intent has none, so the extras are required.
		puduct_type = bundle.getString("puduct_type");
		id = bundle.getString("id");

		textview = (TextView) findViewById(R.id.texview);
		tv_availbal = (TextView) findViewById(R.id.tv_availbal);
		ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);
		ll_recharge.setOnClickListener(this);

		et_invest_amount = (EditText) findViewById(R.id.et_invest_amount);
		tv_best_invest = (TextView) findViewById(R.id.tv_best_invest);
		tv_best_invest.setOnClickListener(this);

		et_trade_pwd = (EditText) findViewById(R.id.et_trade_pwd);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);

		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		iv_code.setOnClickListener(this);

		bt_deposit = (Button) findViewById(R.id.bt_deposit);
		bt_deposit.setOnClickListener(this);

	}

	@Override
	public void setViewValue() {
		super.setViewValue();
		GetUserFundInfo();

		// createBitmap runs first and getCode is read afterwards, the same order used when iv_code
		// is tapped.
		iv_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
		code = CodeUtil.getInstance().getCode();
	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_recharge:
			// 跳转充值界面
			startActivity(new Intent(this, RechargeActivity.class));

			break;
		case R.id.tv_best_invest:
			// Fills the amount with the floored balance for the current type, so a type of 0 with
			// a balance of 99.6 fills 99. Before the fund info arrives it fills 0.
			if (Integer.parseInt(puduct_type) == 0) {
				et_invest_amount.setText(String.valueOf(tiyanzhuan));

			} else {
				et_invest_amount.setText(String.valueOf(zengzhizhuan));

			}

			break;
		case R.id.tv_forget_pwd:
			Intent i = new Intent(this, ForgetpwdActivity.class);
			i.putExtra("doType", "1");
			i.putExtra("forget_type", 2);
			startActivity(i);
			break;

		case R.id.iv_code:
			iv_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
			code = CodeUtil.getInstance().getCode();
			break;

		case R.id.bt_deposit:// 投资按钮
			deposit();
			break;

		default:
			break;
		}

	}

	/**
	 * Fetches fund info asynchronously. On code 2000 it stores both balances, computes their
	 * whole-number parts and shows the one matching puduct_type; any other code goes to the shared
	 * result toast.
	 */
	private void GetUserFundInfo() {
		HttpDatas http = new HttpDatas("https://api.lending-platform.example/User.aspx");
		http.putParam("method", "GetUserFundInfo");
		NetUtils.sendRequest(http, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					UserFund item;

					@Override
					public int excueHttpResponse(String respondsStr) {
						// code starts at 0, so a body that is not JSON or lacks an integer code
						// returns 0 rather than a success code.
						int code = 0;
						JSONObject obj;
						try {
							obj = new JSONObject(respondsStr);
							code = obj.getInt("code");
							if (code == 2000) {
								item = JSONUtil.jsonObject2Bean(obj,
										UserFund.class);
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
							userfund = item;
							tiyan = item.getExperienceAmount();// 体验
							zengzhi = item.getIncreaseAmount();// 增值
							// 取不超过余额的整数金额
							tiyanzhuan = (int) Math.round(tiyan);
							zengzhizhuan = (int) Math.round(zengzhi);
							if (tiyanzhuan > tiyan) {
								tiyanzhuan = tiyanzhuan - 1;
							}
							if (zengzhizhuan > zengzhi) {
								zengzhizhuan = zengzhizhuan - 1;
							}
							// The full double is shown, not the floored value, and deposit() later
							// parses this text as the upper limit.
							if (Integer.parseInt(puduct_type) == 0) {
								tv_availbal.setText((""+
										String.valueOf(tiyan)));
							} else {
								tv_availbal.setText((""+
										String.valueOf(zengzhi)));
							}
							break;
						default:
							MyApplication.showResultToast(result,
									Y_TiYanactivtiy.this);
							break;
						}

					}
				});
	}

	// 投资
	private void deposit() {
		// Checks run in a fixed order and stop at the first failure: a decimal point, an empty
		// amount, no trade password set on the account, a non-numeric or non-positive amount, an
		// amount above the shown balance, and finally an empty password field.
		String invertSumStr = et_invest_amount.getText().toString().trim();
		// The decimal-point test uses the untrimmed text, so an entry like 100.0 is refused before
		// parsing even though it is whole.
		if (et_invest_amount.getText().toString()
				.indexOf(String.valueOf('.')) != -1) {
			Toast.makeText(getApplicationContext(), "请输入不含小数的金额", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(invertSumStr)) {
			Toast.makeText(getApplicationContext(), "请输入投资金额", Toast.LENGTH_SHORT).show();
		} else if (MyApplication.user.getIsTransferPwd() == 0) {// 没有交易密码
			Toast.makeText(getApplicationContext(), "该用户没有设置交易密码，请设置交易密码", Toast.LENGTH_SHORT)
					.show();
		} else {
			double invertSun = 0d;
			try {
				invertSun = Double.parseDouble(invertSumStr);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "请正确输入投资金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// Zero and negative amounts are refused. Otherwise the limit is parsed back from
			// tv_availbal, so with 99.6 shown, 99 passes and 100 is refused.
			if (invertSun <= 0) {
				Toast.makeText(getApplicationContext(), "请正确输入投资金额", Toast.LENGTH_SHORT).show();
			} else if (invertSun > Double.parseDouble(tv_availbal.getText()
					.toString())) {
				Toast.makeText(getApplicationContext(), "投资金额不能大于可用余额", Toast.LENGTH_SHORT)
						.show();
			} else {
				String passWord = et_trade_pwd.getText().toString().trim();
				if (passWord.length() == 0) {
					Toast.makeText(getApplicationContext(), "请输入交易密码", Toast.LENGTH_SHORT)
							.show();
				} else {
					HttpDatas http = new HttpDatas("https://api.lending-platform.example/User.aspx");
					http.putParam("method", "ExperienceInvest");
					// tenderType is fixed at 2, and Type carries the raw puduct_type, the same
					// type the screen used to pick its balance.
					http.putParam("tenderType", "2");
					http.putParam("Type", puduct_type);
					http.putParam("Amount", String.valueOf(invertSun));
					// The password goes out only as the Md5Util.md5Diagest result with argument
					// 16, under the parameter name Passwrod as written.
					http.putParam("Passwrod",
							Md5Util.md5Diagest(passWord, 16));
					NetUtils.sendRequest(http, this,
							getString(R.string.requesting),
							new HttpAsyncTask.TaskCallBack() {
								boolean isSuccess = false;
								String explain;

								@Override
								public int excueHttpResponse(String respondsStr) {
									int code = 0;
									JSONObject obj;
									try {
										obj = new JSONObject(respondsStr);
										code = obj.getInt("code");
										if (code == 2000) {
											isSuccess = true;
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
									// Success needs both code 2000 and the isSuccess flag set
									// during parsing. It then sets RESULT_OK, opens MainActivity
									// and closes this screen. Codes 5000, 3012 and 3023 get their
									// own string-resource messages, and any other code goes to
									// showResulttoast.
									case 2000:
										if (isSuccess) {
											Toast.makeText(
													getApplicationContext(),
													"投资成功", Toast.LENGTH_SHORT).show();
											setResult(RESULT_OK);
											startActivity(new Intent(
													Y_TiYanactivtiy.this,
													MainActivity.class));
											finish();
										}

										break;
									case 5000:
										Toast.makeText(
												getApplicationContext(),
												getString(R.string.invest)
														+ getString(R.string.fail),
												Toast.LENGTH_SHORT).show();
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
									default:
										showResulttoast(result,
												Y_TiYanactivtiy.this);

										break;
									}

								}
							});

				}
			}
		}
	}
}
