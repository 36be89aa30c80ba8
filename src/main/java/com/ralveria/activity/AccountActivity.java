/*
 * Shows the signed-in user's account summary and sends each tile or button on it to another
 * screen. initView binds the layout views and registers the activity as their click listener.
 * setViewValue runs from onCreate and again from onResume, and fires three requests through
 * NetUtils when MyApplication.NoLogin(this) is true. Each request callback parses the JSON reply
 * and, on code 2000, fills text views or stores a UserFund and enables a button. onClick reads the
 * UserFund values those callbacks stored, so the withdraw and recharge buttons stay disabled until
 * their request has succeeded.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.common.StringUtil;
import com.ralveria.entity.Bank;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserFund;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends BaseActivity{

	private TextView ivReback;
	private LinearLayout ll_recharge;
	private LinearLayout ll_tixian;
	private LinearLayout ll_save_to_deposit;
	private LinearLayout my_redeem;
	private LinearLayout my_curreet;
	private LinearLayout ll_tiyan_detail;
	private LinearLayout ll_userfund_detail;
	private LinearLayout ly_more_safe;
	private ImageView mess_imge;//消息提示图标
	private LinearLayout ly_more_redbao;
	private LinearLayout ly_more_blanckCard;
	private LinearLayout ll_userfund_detail_activity;
	private LinearLayout ll_receipt_plan;//回款明细
	private TextView tv_bal;//我的账户总金额
	private TextView tv_zuijin;//最近投资
	private TextView tv_availbal;//可用余额
	private TextView tv_receipting_amt;
	private TextView tv_repayment_amt;
	private TextView tiyan_amt;//体验金
private TextView myself_money;
private TextView win_money;
private TextView all_myself_win_money;
	private Button bt_withdraw;//提现按钮
	private Button bt_chongzhi;//充值按钮
	/**
	 * Fund summary stored by GetUserFundInfo's callback. It is null until that request succeeds,
	 * and the deposit and auto-invest clicks check for that.
	 */
	private UserFund userfund;
	/**
	 * Written only by GetBankList's callback, which keeps the first bank in the returned list.
	 */
	private Bank bank;
	
	private TextView tv_freeze_amt;//冻结
	/**
	 * Second UserFund, parsed from the GetAuthInfo reply. The recharge click reads its name, and
	 * it stays null until that reply returns 2000.
	 */
	private UserFund userfund1;
	/**
	 * Set to true on every recharge click and set to false when the account name is empty.
	 */
	boolean rename=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		setTitle(this, R.string.myaccount);

		// initView must run before setViewValue, because the request callbacks write to the views
		// that initView looks up.
		initView();
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();
		ivReback = (TextView) findViewById(R.id.iv_reback);
		// The back control is hidden on this screen.
		ivReback.setVisibility(View.INVISIBLE);
		mess_imge=(ImageView) findViewById(R.id.mess_less);
		mess_imge.setOnClickListener(this);
		tv_bal = (TextView) findViewById(R.id.tv_bal);
		tv_zuijin = (TextView) findViewById(R.id.tv_zuijin);
		tv_availbal = (TextView) findViewById(R.id.tv_availbal);
		tv_receipting_amt = (TextView) findViewById(R.id.tv_receipting_amt);
		tv_repayment_amt = (TextView) findViewById(R.id.tv_repayment_amt);

		ll_userfund_detail = (LinearLayout) findViewById(R.id.user_record);
		ll_userfund_detail.setOnClickListener(this);
		my_redeem=(LinearLayout)findViewById(R.id.my_redeem);
		my_redeem.setOnClickListener(this);
		my_curreet = (LinearLayout) findViewById(R.id.my_curreet);
		my_curreet.setOnClickListener(this);
		ll_save_to_deposit = (LinearLayout) findViewById(R.id.ll_save_to_deposit);
		ll_save_to_deposit.setOnClickListener(this);
		ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);
		ll_recharge.setOnClickListener(this);
		ll_tixian = (LinearLayout) findViewById(R.id.ll_tixian);
		ll_tixian.setOnClickListener(this);

		bt_withdraw = (Button) findViewById(R.id.bt_withdraw);
		// Starts disabled and is enabled only in the same step that stores userfund, so a withdraw
		// click cannot come before userfund is assigned.
		bt_withdraw.setEnabled(false);
		bt_withdraw.setOnClickListener(this);
		bt_chongzhi = (Button) findViewById(R.id.bt_chongzhi);
		// Starts disabled and is enabled only after userfund1 is assigned, so the recharge click
		// can call userfund1.getName() without a null check.
		bt_chongzhi.setEnabled(false);
		bt_chongzhi.setOnClickListener(this);

		tiyan_amt = (TextView) findViewById(R.id.tv_tiyan_amt);
		myself_money=(TextView) findViewById(R.id.myself_money);
		win_money=(TextView) findViewById(R.id.win_money);
		all_myself_win_money=(TextView) findViewById(R.id.tv_daishou);
		ly_more_blanckCard = (LinearLayout) findViewById(R.id.ly_more_blankCard);
		ly_more_blanckCard.setOnClickListener(this);
		ly_more_safe = (LinearLayout) findViewById(R.id.ly_more_safe);
		ly_more_safe.setOnClickListener(this);
		ly_more_redbao = (LinearLayout) findViewById(R.id.ly_more_redbao);
		ly_more_redbao.setOnClickListener(this);
		ll_userfund_detail_activity = (LinearLayout) findViewById(R.id.ll_userfund_detail_activity);
		ll_userfund_detail_activity.setOnClickListener(this);
		ll_receipt_plan = (LinearLayout) findViewById(R.id.ll_receipt_plan);
		ll_receipt_plan.setOnClickListener(this);
		ll_tiyan_detail = (LinearLayout) findViewById(R.id.ll_tiyan_detail);
		ll_tiyan_detail.setOnClickListener(this);
		// These four rows have no fields; they are looked up only to route their clicks.
		findViewById(R.id.ll_cander).setOnClickListener(this);
		findViewById(R.id.ll_my_current).setOnClickListener(this);
		findViewById(R.id.ll_rewards).setOnClickListener(this);
		findViewById(R.id.ll_anniversary).setOnClickListener(this);
		
		tv_freeze_amt = (TextView) findViewById(R.id.tv_freeze_amt);
		
	}

	@Override
	public void setViewValue() {
		super.setViewValue();
		// Requests go out only when MyApplication.NoLogin(this) returns true. Otherwise the views
		// keep their layout values and both buttons stay disabled.
		if (MyApplication.NoLogin(this)) {
			GetUserFundInfo();
			GetFundDetailList();
			GetUserrename();

		}
	}
 @Override
 protected  void  onResume() {
	    super.onResume();
	    // Android calls onResume after onCreate as well, so on first start setViewValue and its
	    // three requests run twice. On each later return to the screen they run once, which
	    // reloads the displayed data.
	    this.setViewValue();
	    }
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// No screen opens when CheckNetwork() returns false.
		if (CheckNetwork()) {
			Intent intent;
			switch (v.getId()) {
			case R.id.ll_tiyan_detail:
				// Some rows check MyApplication.NoLogin(this) again before opening; others open
				// without that check.
				if (MyApplication.NoLogin(this)) {
					startActivity(new Intent(this, UserTiYanActivity.class));
				}
				break;
			case R.id.ll_recharge:
				startActivity(new Intent(this, RechargeActivity.class));
				break;
			case R.id.my_redeem:
				startActivity(new Intent(this, MyRedeemActivity.class));
				break;
			case R.id.ll_receipt_plan:
				if (MyApplication.NoLogin(this)) {
					startActivity(new Intent(this, ReceiptPlanActivity.class));
				}
				break;
			case R.id.ll_cander:
				if (MyApplication.NoLogin(this)) {
					startActivity(new Intent(this, CannderActivity.class));
				}
				break;
			case R.id.ll_my_current:
				startActivity(new Intent(this, MyCurrentActivity.class));
				break;
			case R.id.ll_tixian:
				startActivity(new Intent(this, RechargeCashActivity.class));
				break;
			case R.id.ll_rewards:
				startActivity(new Intent(this, RewardsActivity.class));
				break;
			case R.id.ll_anniversary:
				startActivity(new Intent(this, AnniversaryListActivity.class));
				break;
			case R.id.ll_save_to_deposit:
				intent = new Intent(this, DepositActivity.class);
				// Deposit opens even when userfund is null, just without the availbal extra. The
				// auto-invest case below opens nothing in that case.
				if (userfund != null) intent.putExtra("availbal", userfund.getAvailbal());
				startActivity(intent);
				break;
			case R.id.my_curreet:
				intent = new Intent(this, AutoInvestActivity.class);
				if (userfund == null) break;
				intent.putExtra("availbal", userfund.getAvailbal());
				startActivity(intent);
				break;
				
			case R.id.user_record:
				startActivity(new Intent(this, MyInvestListActivity.class));
				break;
			case R.id.ll_userfund_detail_activity:
				if (MyApplication.NoLogin(this)) {
					startActivity(new Intent(this, UserFundDetailActivity.class));
				}
				break;
			case R.id.bt_withdraw://提现
				
				 intent = new Intent(this, CashActivity.class);
				 Bundle b = new Bundle();
					// The whole UserFund is passed as a Serializable under the key userFund, not
					// as separate fields.
					b.putSerializable("userFund", userfund);
					intent.putExtras(b);
				startActivity(intent);
				break;
			case R.id.ly_more_blankCard://银行卡
				if (MyApplication.NoLogin(this)) {
				   intent = new Intent(this, BankListActivity.class);
					startActivity(intent);
				}

				break;
			case R.id.ly_more_safe://安全设置
				intent = new Intent(this, MoreSafecenterActivity.class);
				startActivity(intent);
				break;
			case R.id.bt_chongzhi://充值
				
				rename = true;

				// Example: if the GetAuthInfo reply held an empty name, this shows the real-name
				// toast and the screen stays put. Any non-empty name opens LLPayforActivity.
				if (userfund1.getName().equals("")) {
					Toast.makeText(this, "未实名认证，请实名认证", Toast.LENGTH_SHORT)
							.show();
					rename = false;
					break;
				}
				if(rename){
					intent = new Intent(this, LLPayforActivity.class);
					startActivity(intent);
				}else{
					intent = new Intent(this, RealnameActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ly_more_redbao://我的红包
				 intent = new Intent(this, UserRedListDetailActivity.class);
				startActivity(intent);
				break;
			case R.id.mess_less:
				startActivity(new Intent(this, MyMessActivity.class));//我的消息
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 获取银行
	 */
	private void GetBankList() {
		HttpDatas httpDatas = new HttpDatas("https://api.p2p-service.example/User.aspx");
		httpDatas.putParam("method", "GetBankList");
		httpDatas.putParam("state", "-1");
		NetUtils.sendRequest(httpDatas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					ArrayList<Bank> list;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int resultCode = 0;
						try {
							JSONObject json = new JSONObject(respondsStr);
							resultCode = json.getInt("code");
							// The data array is mapped to Bank objects only when the reply code is
							// 2000; other codes leave list unset.
							if (resultCode == 2000) {
								JSONArray jsonArray = json
										.getJSONArray("data");
								list = JSONUtil
										.jsonArray2ArrayList(jsonArray,
												Bank.class);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return resultCode;
					}

					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(int resultcode) {
						switch (resultcode) {
						case 2000:
							// Only the first bank is kept; an empty array leaves bank as it was.
							if (list.size() > 0) {
								bank = list.get(0);
							}
							break;
						default:
							MyApplication.showResultToast(resultcode,
									AccountActivity.this);
							break;
						}
					}
				});

	}

	/**
	 * 获取用户资金信息
	 */
	private void GetUserFundInfo() {
		HttpDatas httpDatas = new HttpDatas("https://api.p2p-service.example/User.aspx");
		httpDatas.putParam("method", "GetUserFundInfo");
		NetUtils.sendRequest(httpDatas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {

					UserFund item;

					@Override
					public int excueHttpResponse(String respondsStr) {
						// code stays 0 if the body is not JSON or has no integer code. The
						// callback then falls to the default branch and shows the result toast for
						// 0.
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
							if (code == 2000) {
								item = JSONUtil.jsonObject2Bean(
										jsonObject, UserFund.class);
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
					public void afterTask(int resultcode) {
						switch (resultcode) {
						case 2000:
							// Enabling withdraw and storing userfund happen together, which is
							// what keeps the withdraw click's userfund non-null.
							bt_withdraw.setEnabled(true);
							userfund = item;
							tv_bal.setText(StringUtil.ToMoney(item.getBal()));
							tv_availbal.setText(StringUtil.ToMoney(item
									.getAvailbal()));
							tv_freeze_amt.setText(StringUtil.ToMoney(item
									.getFreezeAmt()));

							tv_receipting_amt.setText(StringUtil.ToMoney(item
									.getCashWithdrawa()));
							tv_repayment_amt.setText(StringUtil.ToMoney(item
									.getNoTranBal()));
							tiyan_amt.setText(StringUtil.ToMoney(item
									.getExperienceAmount()));
							myself_money.setText(StringUtil.ToMoney(item
									.getCollectPrincipal()));
							win_money.setText(StringUtil.ToMoney(item
									.getCollectInterest()));
							// This total is derived on the device from the principal and interest
							// getters; the reply is not read for it.
							all_myself_win_money.setText(StringUtil.ToMoney(item
									.getCollectPrincipal()+item
									.getCollectInterest()));
							

							// Example: with a receiptPlan of 0, the no-recent-investment text
							// shows whatever time holds. With 500 and a non-empty time, the label
							// reads 500 followed by 元, padding spaces and the time. A non-zero
							// plan with an empty time still gives the no-investment text.
							if (item.getReceiptPlan() == 0
									|| item.getTime().equals("")) {
								tv_zuijin.setText("抱歉，您最近没有投资");
							} else {
								tv_zuijin.setText(item.getReceiptPlan()
										+ "元       " + item.getTime());
							}
							

							break;
						default:
							MyApplication.showResultToast(resultcode,
									AccountActivity.this);
							break;
						}
					}
				});
	}

	/**
	 * 获取用户消息
	 */
	private void GetFundDetailList() {
		HttpDatas httpDatas = new HttpDatas("https://api.p2p-service.example/User.aspx");
		httpDatas.putParam("method", "IsThere");
		NetUtils.sendRequest(httpDatas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					int unreadnumber = 0;
					@Override
					public int excueHttpResponse(String respondsStr) {
						// Starts at 9, not 0, because 0 is a real reply code here that sets an
						// icon. A parse failure therefore ends in the error toast and leaves the
						// icon untouched.
						int code = 9;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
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
					public void afterTask(int resultcode) {
						switch (resultcode) {
						// Reply codes 0 and 1 pick between the two message-button backgrounds.
						// 2000 leaves the background unchanged, and every other code shows the
						// result toast.
						case 0:
							mess_imge.setBackgroundDrawable(getResources().getDrawable(R.drawable.message));
							break;
						case 1:
							mess_imge.setBackgroundDrawable(getResources().getDrawable(R.drawable.mess));
							break;

						case 2000:

							break;
						default:
							MyApplication.showResultToast(resultcode,
									AccountActivity.this);
							break;
						}
					}
				});
	}

	/**
	 * 获取我的账户的名字
	 */
	private void GetUserrename() {
		HttpDatas httpDatas = new HttpDatas("https://api.p2p-service.example/User.aspx");
		httpDatas.putParam("method", "GetAuthInfo");
		// This request passes an empty string where the other requests pass the loading text.
		NetUtils.sendRequest(httpDatas, this, "",
				new HttpAsyncTask.TaskCallBack() {
					UserFund item;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code");
							if (code == 2000) {
								item = JSONUtil.jsonObject2Bean(
										jsonObject, UserFund.class);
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
					public void afterTask(int resultcode) {
						switch (resultcode) {
						case 2000:
							// Only a 2000 reply stores userfund1 and enables recharge. Any other
							// code shows the result toast and leaves recharge disabled.
							userfund1 = item;
							bt_chongzhi.setEnabled(true);


							break;
						default:
							MyApplication.showResultToast(resultcode,
									AccountActivity.this);
							break;
						}
					}
				});
	}


}
