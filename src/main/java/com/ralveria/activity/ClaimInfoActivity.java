/*
 * Shows the details of one debt-transfer listing and lets a logged-in user go on to accept it.
 * onCreate binds the views, reads the loan and transfer ids from the launching intent, then
 * setViewValue starts GetTransfer. Its success callback fills the views from the ClaimSummary kept
 * in `detail` and leaves the submit button enabled only while the state is 0. It then chains
 * GetUserFundInfo (when a user is cached) and GetProject (unless the product type is 2). Each
 * request goes through NetUtils.sendRequest with a TaskCallBack: excueHttpResponse parses the JSON
 * and returns its "code", and afterTask acts on 2000 or shows an error toast. onActivityResult
 * with result code 20 sends the Transfer request and adjusts the cached user balances.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.adapter.TenderAdapter;
import com.ralveria.common.StringUtil;
import com.ralveria.control.XListView;
import com.ralveria.entity.ClaimSummary;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.ProjectInfo;
import com.ralveria.entity.Tender;
import com.ralveria.entity.UserFund;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.StringUtils;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView listener so that onRefresh and onLoadMore drive paging of the tender
 * list through GetTenderList.
 */
public class ClaimInfoActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private Button bt_submit;
	private ArrayList<Tender> eList;
	private TenderAdapter adapter;
	private TextView tv_loan_title;
	private TextView tv_rate;
	private TextView tv_term;
	private TextView tv_transfer_rate;
	private TextView tv_amount;
	private TextView tv_transfer_amt;
	private TextView tv_term_title;
	private String loanid;
	private String transferid;
	private TextView tv_login_id;
	private TextView tv_claim_principal;
	private TextView receipting_interest;
	private TextView tv_amount_title;
	/**
	 * Null until GetTransfer succeeds; the project-detail click returns early while it is null,
	 * and the submit button stays disabled until then.
	 */
	ClaimSummary detail;
	/**
	 * Static, so these values are shared by every instance of this activity. pageIndex holds the
	 * last page that loaded successfully, and count holds the record total from the last list
	 * response.
	 */
	private static int pageSize = 10, count = 0, pageIndex = 1;
	private static int refreshCnt = 0;
	/**
	 * Read from the "type" extra; Bundle.getInt yields 0 when the key is absent.
	 */
	private int type;
	private Handler mHandler;
	private TextView unit;
	private int start = 0;

	/**
	 * Fixed texts handed to Y_projectinfor when the product type is 2.
	 */
	private String guarantee_user = "分散投资担保";
	private String min_invest_amt = "投资50元整倍数";
	private String allowance = "有";
	private String repayed_way;
	private LinearLayout project;
	private LinearLayout investlist;
	private LinearLayout plan;
	private TextView ewairate;
	/**
	 * xiangmuinfo is filled by GetProject; zhuangrang_title is set from the loan name and passed
	 * on to the transfer screen.
	 */
	String xiangmuinfo, zhuangrang_title;
	private UserFund userfund;

	UserInfo userInfo;
	private ImageView jisuanqi;
	private ImageView iv_type;
	/**
	 * Decimal text of the transfer state, set at the end of a successful GetTransfer; list or plan
	 * screens opened before then receive null.
	 */
	String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run before setViewValue, because GetTransfer's callback writes into the
		// views bound there.
		setContentView(R.layout.activtiy_y_product_details2);
		initivReabck(this);
		setTitle(this, "债权详情");
		initView();
		getIntentValues();
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();
		jisuanqi = (ImageView) findViewById(R.id.img_jiquanqi_zhuangrang);
		jisuanqi.setOnClickListener(this);
		iv_type = (ImageView) findViewById(R.id.iv_type);
		iv_type.setVisibility(View.INVISIBLE);
		project = (LinearLayout) findViewById(R.id.project_detail);
		project.setOnClickListener(this);
		investlist = (LinearLayout) findViewById(R.id.invest_user_list);
		investlist.setOnClickListener(this);
		ewairate = (TextView) findViewById(R.id.ev_rate);
		tv_amount_title = (TextView) findViewById(R.id.tv_amount_title);
		huankuanfangshi = (TextView) findViewById(R.id.new2016_huankuanway_zhuang);
		unit = (TextView) findViewById(R.id.unit);
		tv_term_title = (TextView) findViewById(R.id.tv_term_title);
		tv_loan_title = (TextView) findViewById(R.id.tv_loan_title);
		tv_rate = (TextView) findViewById(R.id.tv_rate);
		tv_rate.setTextColor(getResources().getColor(R.color.new2016_red));
		tv_term = (TextView) findViewById(R.id.tv_term);
		tv_transfer_rate = (TextView) findViewById(R.id.tv_transfer_rate);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_claim_principal = (TextView) findViewById(R.id.tv_claim_principal1);
		tv_login_id = (TextView) findViewById(R.id.tv_login_id1);
		receipting_interest = (TextView) findViewById(R.id.receipting_interest1);
		tv_transfer_amt = (TextView) findViewById(R.id.tv_transfer_amt1);
		bt_submit = (Button) findViewById(R.id.bt_submit1);
		// Kept disabled until the transfer details arrive; the GetTransfer success branch enables
		// it.
		bt_submit.setEnabled(false);
		bt_submit.setOnClickListener(this);

		// Starts as an empty list, so GetTenderList takes its clear-and-append branch instead of
		// replacing the reference.
		eList = new ArrayList<Tender>();
		adapter = new TenderAdapter(eList, this);
	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();
		plan = (LinearLayout) findViewById(R.id.plan);
		plan.setOnClickListener(this);
		Intent intent = getIntent();
		// The launching intent must carry extras; without them b is null and the next line throws.
		Bundle b = intent.getExtras();
		// loanid and transferid are sent as parameters by the transfer, detail and tender-list
		// requests.
		loanid = b.getString("loanid");
		transferid = b.getString("transferid");
		type = b.getInt("type");
		b.getString("where");
	}

	@Override
	public void setViewValue() {
		userInfo = MyApplication.user;

		GetTransfer();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The investor-list and plan screens both receive the loan id and the current state text.
		case R.id.invest_user_list:
			Intent intent2 = new Intent(this, Y_investlistctivtiy.class);
			intent2.putExtra("id", loanid);
			intent2.putExtra("state", state);
			startActivity(intent2);
			break;
		case R.id.plan:
			Intent intent1 = new Intent(this, Y_palyactivtiy.class);
			intent1.putExtra("id", loanid);
			intent1.putExtra("state", state);
			startActivity(intent1);
			break;

		// Chooses the project screen by product type: 6 passes the project id, 2 passes the
		// locally held texts, and any other type passes the loan id.
		case R.id.project_detail:
			if (detail == null) {
				break;
			}
			Intent intent = null;
			int type = this.type;
			if (detail.getProduct_Type() == 6) {
				intent = new Intent(this, Y_projectinfor_new_procuct1_7.class);
				intent.putExtra("id", detail.getProject_ID());
			} else if (detail.getProduct_Type() == 2) {
				intent = new Intent(this, Y_projectinfor.class);
				intent.putExtra("xiangmuinfo", xiangmuinfo);
				intent.putExtra("user", guarantee_user);
				intent.putExtra("money", min_invest_amt);
				intent.putExtra("allow", allowance);
				intent.putExtra("way", repayed_way);
				intent.putExtra("type", detail.getProduct_Type());
			} else {
				intent = new Intent(this, Y_projectinfor_new.class);
				intent.putExtra("id", loanid);
			}
			startActivity(intent);
			break;

		case R.id.img_jiquanqi_zhuangrang:
			Intent intent3 = new Intent(this, CounterActivity.class);
			startActivity(intent3);
			break;

		case R.id.bt_submit1:
			// Continues only when MyApplication.NoLogin returns true.
			if (MyApplication.NoLogin(ClaimInfoActivity.this)) {
				// The amounts are copied as the formatted text shown on screen, not as raw
				// numbers.
				trancefermoney = tv_transfer_amt.getText().toString();
				rete_money = receipting_interest.getText().toString();
				Intent intent4 = new Intent(this, Y_transferactivtiy.class);
				intent4.putExtra("transferid", transferid);
				intent4.putExtra("zhuangrang_title", zhuangrang_title);
				intent4.putExtra("id", loanid);
				intent4.putExtra("detail", detail);
				intent4.putExtra("trancefermoney", trancefermoney);
				intent4.putExtra("rete_money", rete_money);
				Bundle b = new Bundle();
				// putSerializable requires ClaimSummary to implement Serializable.
				b.putSerializable("detail", detail);
				intent4.putExtras(b);
				startActivity(intent4);
			}
			break;

		}
	}

	/**
	 * Refuses the user's own listing and any amount above the available balance; otherwise it
	 * opens TradeActivity with request code 100 to collect the trade password. Relies on userInfo,
	 * detail and userfund all being loaded.
	 */
	private void Transfer() {
		if (userInfo.getAccount().equals(detail.getUsername())) {
			Toast.makeText(getApplicationContext(), "不能接受自己的转让", Toast.LENGTH_SHORT)
					.show();
		} else if (detail.getAmount() > userfund.getAvailbal()) {
			Toast.makeText(getApplicationContext(), "接受转让金额不能大于可用余额",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, TradeActivity.class);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, and 20 means a password was returned. The guards are
		// re-checked because the balance or the listing may have changed; for example, an amount
		// of 1000 against an available balance of 800 shows a toast and sends no request.
		if (20 == resultCode) {
			if (userInfo.getAccount().equals(detail.getUsername())) {
				Toast.makeText(getApplicationContext(), "不能接受自己的转让",
						Toast.LENGTH_SHORT).show();
			} else if (detail.getAmount() > userfund.getAvailbal()) {
				Toast.makeText(getApplicationContext(), "接受转让金额不能大于可用余额",
						Toast.LENGTH_SHORT).show();
			} else {
				String pwd = data.getExtras().getString("pwd");
				// An empty password only prompts for input and sends nothing.
				if (pwd.length() == 0) {
					Toast.makeText(getApplicationContext(), "请输入交易密码",
							Toast.LENGTH_SHORT).show();
				} else {
					HttpDatas httpd = new HttpDatas("https://api.lending.example/Loan.aspx");
					httpd.putParam("method", "Transfer");
					httpd.putParam("loanId", loanid);
					httpd.putParam("transferId", transferid);
					// The password passes through Md5Util.md5Diagest before it is placed in the
					// request.
					httpd.putParam("tradePassword", Md5Util.md5Diagest(pwd, 16));
					NetUtils.sendRequest(httpd, this,
							getString(R.string.requesting),
							new HttpAsyncTask.TaskCallBack() {
								double money;
								// Becomes true only when the code is 2000 and "isSucceed" is true;
								// a parse failure leaves it false.
								boolean isSuccess = false;

								@Override
								public int excueHttpResponse(
										String respondsStr) {
									// Stays 0 when the JSON cannot be parsed, and 0 falls to the
									// default toast branch.
									int code = 0;
									JSONObject jo;
									try {
										jo = new JSONObject(respondsStr);
										code = jo.getInt("code");
										if (code == 2000) {
											isSuccess = jo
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
										{
											// Runs on code 2000 whatever isSuccess holds. With
											// available A=1000, transfer balance T=300 and amount
											// v=800, A−T=700 is below 800, so T becomes
											// 800−700=100 and A becomes 200. Otherwise T drops by
											// v, and A always drops by v.
											double oldAvalBal = MyApplication
													.user.getAvailBal();
											double valid_amount = detail
													.getAmount();
											if (oldAvalBal
													- MyApplication.user
															.getTranBal() < valid_amount) {
												MyApplication
														.user
														.setTranBal(
																valid_amount
																		- (oldAvalBal
																				- MyApplication
																						.user
																						.getTranBal()));
											} else {
												MyApplication
														.user
														.setTranBal(
																MyApplication
																		.user
																		.getTranBal()
																		- valid_amount);
											}
											MyApplication.user
													.setAvailBal(
															oldAvalBal
																	- valid_amount);
											// The success toast and RESULT_OK are given only when
											// the server also reports isSucceed.
											if (isSuccess) {
												Toast.makeText(
														getApplicationContext(),
														"接受转让成功，有效接受转让金额为："
																+ valid_amount
																+ "元",
														Toast.LENGTH_SHORT)
														.show();
												setResult(RESULT_OK);
												onResume();
											}
										}
										break;
									// Codes 3023 to 3027 each get a specific message: wrong trade
									// password, amount above the receivable principal and
									// interest, already transferred, cancelled, or expired. Any
									// other code goes to showResulttoast.
									case 3023:
										Toast.makeText(getApplicationContext(),
												"交易密码错误", Toast.LENGTH_SHORT)
												.show();
										break;
									case 3024:
										Toast.makeText(getApplicationContext(),
												"接受转让失败，转让金额超出应收本息",
												Toast.LENGTH_SHORT).show();
										break;
									case 3025:
										Toast.makeText(getApplicationContext(),
												"接受转让失败，已转让",
												Toast.LENGTH_SHORT).show();
										break;
									case 3026:
										Toast.makeText(getApplicationContext(),
												"接受转让失败，转让已取消",
												Toast.LENGTH_SHORT).show();
										break;
									case 3027:
										Toast.makeText(getApplicationContext(),
												"接受转让失败，转让已过期",
												Toast.LENGTH_SHORT).show();
										break;
									default:
										showResulttoast(result, ClaimInfoActivity.this);
										break;
									}
								}
							});
				}
			}
		}
	}

	/**
	 * trancefermoney and rete_money hold the on-screen text captured when submit is clicked;
	 * huankuanfangshi shows the repayment method.
	 */
	private String trancefermoney;
	private TextView huankuanfangshi;
	private String rete_money;

	/**
	 * 获取转让详情
	 */
	private void GetTransfer() {
		HttpDatas httpd = new HttpDatas("https://api.lending.example/Loan.aspx");
		httpd.putParam("method", "GetTransfer");
		httpd.putParam("loanid", loanid);
		httpd.putParam("transferid", transferid);
		NetUtils.sendRequest(httpd, this, getString(R.string.requesting),
				new HttpAsyncTask.TaskCallBack() {
					ClaimSummary item;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						JSONObject jo;
						try {
							jo = new JSONObject(respondsStr);
							code = jo.getInt("code");
							// The whole top-level response object is mapped onto ClaimSummary by
							// JSONUtil.
							if (code == 2000) {
								item = JSONUtil
										.jsonObject2Bean(jo,
												ClaimSummary.class);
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
							// Assigned before the views are filled, so that clicks and
							// onActivityResult can read it.
							detail = item;
							bt_submit.setEnabled(true);
							tv_loan_title.setText(item.getLoanName());// 标题
							zhuangrang_title = item.getLoanName();
							tv_rate.setText(StringUtils.doubleFormatToStr(item
									.getInterestRate()));// 年化收益率
							tv_term.setText(StringUtil.LoanTerm1(item.getValid_Time()));// 期限
							// A valid time of 28 or more shows the months unit, and anything less
							// shows days; for example, 30 shows months and 15 shows days.
							if (item.getValid_Time() >= 28) {
								unit.setText("个月");
							} else {
								unit.setText("天");
							}
							tv_amount.setText(StringUtil.ToMoney(item.getMoney()));// 标的金额（元）

							tv_transfer_rate.setText(StringUtil.doubleToString(item
									.getTransfer_Allowance_Rate())
									+ "%");// 转让补贴率（%）
							// Masks the publisher name to its first and last characters around
							// "*": "abcde" becomes "a*e", and "x" becomes "x*x". An empty name
							// would throw here.
							tv_login_id.setText(detail.getUsername().substring(
									0, 1)
									+ "*"
									+ detail.getUsername().substring(
											detail.getUsername().length() - 1));// 发布人，只显示首尾字符

							tv_claim_principal.setText(StringUtil.ToMoney(item

									.getPrincipal()));
							receipting_interest.setText(StringUtil.ToMoney(item
									.getInterest()));
							// The repayment type must be non-null, or toString throws.
							repayed_way = item.getRepay_Type().toString();
							huankuanfangshi.setText("还款方式："
									+ item.getRepay_Type().toString());

							tv_transfer_amt.setText(StringUtil.ToMoney(item.getAmount()));// 转让金额
							tv_amount_title.setText("转让金额(元)");
							tv_term_title.setText("剩余期限");
							// A nonzero state disables the button and relabels it with the entry
							// at that index of R.array.transfer_state1, so the state must stay
							// within that array's length.
							if (item.getState() != 0) {
								bt_submit.setEnabled(false);
								bt_submit
										.setText(getResources()
												.getStringArray(R.array.transfer_state1)[item
														.getState()]);
							}
							// Without a cached user, userfund stays null.
							if (userInfo != null) {
								GetUserFundInfo();
							}
							// Project information is fetched for every product type except 2.
							if (item.getProduct_Type() != 2) {
								GetProject(item.getProject_ID());

							}
							state = String.valueOf(item.getState());
							break;
						default:
							MyApplication.showResultToast(result,
									ClaimInfoActivity.this);
							break;
						}
					}
				});
	}

	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				getString(R.string.refresh_date_format));
		sDateFormat.format(new Date());

	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Records the incremented refresh count in start, then reloads page 1, which
				// clears the list in the callback.
				start = ++refreshCnt;

				GetTenderList(1, pageSize, state);

				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Asks for the page after the last one that loaded successfully. With pageIndex 2,
				// page 3 is requested and pageIndex becomes 3 only on success, so a failed load
				// retries the same page.
				GetTenderList(pageIndex + 1, pageSize, state);

				onLoad();
			}
		}, 2000);
	}

	/**
	 * pIndex is final because the callback reads it to decide between clearing and appending.
	 */
	private void GetTenderList(final int pIndex, int pageSize, String state) {
		HttpDatas httpd = new HttpDatas("https://api.lending.example/Loan.aspx");
		httpd.putParam("method", "GetTenderList");
		httpd.putParam("loanId", loanid);
		httpd.putParam("transferId", transferid);
		httpd.putParam("pageIndex", String.valueOf(pIndex));
		httpd.putParam("pageSize", String.valueOf(pageSize));
		NetUtils.sendRequest(httpd, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					ArrayList<Tender> list;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						JSONObject jo;
						try {
							jo = new JSONObject(respondsStr);
							code = jo.getInt("code");
							if (code == 2000) {
								JSONArray jsonArray = jo.getJSONArray("data");
								list = JSONUtil.jsonArray2ArrayList(jsonArray,
										Tender.class);

								// 记录的个数
								count = jo.getInt("count");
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
							// In this branch the list reference is replaced and pageIndex is left
							// unchanged.
							if (eList == null) {
								eList = list;
							} else {
								// Page 1 clears the old rows, so a refresh replaces the list
								// rather than appending duplicates.
								if (pIndex == 1) {
									eList.clear();
								}
								eList.addAll(list);
								pageIndex = pIndex;
							}
							notifiAdapterChange(eList);
							break;
						default:
							MyApplication.showResultToast(result,
									ClaimInfoActivity.this);
							break;
						}
					}
				});
	}

	/**
	 * Builds an adapter if none exists, or otherwise swaps in the list and notifies it; initView
	 * already creates one, so the second path is the usual one.
	 */
	private void notifiAdapterChange(List list) {
		if (adapter == null) {
			adapter = new TenderAdapter(list, this);
		} else {
			adapter.setTenderList(list);
			adapter.notifyDataSetChanged();
		}
		if (list != null) {
			list.size();
		}
	}

	/* 获取用户资金信息 */
	private void GetUserFundInfo() {
		HttpDatas httpd = new HttpDatas("https://api.lending.example/User.aspx");
		httpd.putParam("method", "GetUserFundInfo");
		NetUtils.sendRequest(httpd, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
					UserFund item;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						JSONObject jo;
						try {
							jo = new JSONObject(respondsStr);
							code = jo.getInt("code");
							if (code == 2000) {
								item = JSONUtil.jsonObject2Bean(jo,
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
							// Read by the available-balance checks in Transfer and
							// onActivityResult.
							userfund = item;
							break;
						default:
							MyApplication.showResultToast(result,
									ClaimInfoActivity.this);
							break;
						}
					}
				});
	}

	/**
	 * 获取项目信息
	 * 
	 * @param projectID
	 */
	private void GetProject(String projectID) {
		HttpDatas httpd = new HttpDatas("https://api.lending.example/Project.aspx");
		httpd.putParam("method", "GetProject");
		httpd.putParam("projectID", projectID);
		NetUtils.sendRequest(httpd, this, getString(R.string.requesting),
				new HttpAsyncTask.TaskCallBack() {

					ProjectInfo info;

					@Override
					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						JSONObject jo;
						try {
							jo = new JSONObject(respondsStr);
							code = jo.getInt("code");
							if (code == 2000) {
								info = JSONUtil.jsonObject2Bean(jo,
										ProjectInfo.class);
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
							// Kept for the product-detail screen opened from the project-detail
							// click.
							xiangmuinfo = info.getProject_Introduction();
							break;
						default:
							showResulttoast(result, ClaimInfoActivity.this);
							break;
						}
					}
				});
	}
}
