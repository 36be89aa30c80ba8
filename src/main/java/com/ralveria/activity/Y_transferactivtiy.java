/*
 * Lets the user accept a transferred claim. The launching Intent's extras supply the loan id,
 * transfer id, display amounts, title and the ClaimSummary, while a fund request fills userfund
 * and the available-balance text. On submit, Transfer checks the user's trade-password flag,
 * ownership, the loaded balance and the entered password, then posts the MD5 digest of the
 * password with both ids. A response with code 2000 and isSucceed true adjusts the shared
 * MyApplication.user balances, returns to MainActivity and closes this screen; other outcomes show
 * the server message.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.common.StringUtil;
import com.ralveria.entity.ClaimSummary;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserFund;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.CodeUtil;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Y_transferactivtiy extends BaseActivity implements
		 View.OnClickListener, AdapterView.OnItemClickListener {



	private static int pageSize = 10;
	private static int count = 0;
	private static int pageIndex = 1;
	private static int refreshCnt = 0;

	private TextView txt_trance_usetatal,txt_all,txt_invest_usetatal,rate_money,zhuangrnag_title,forgetpsssword;
	private EditText password,auth_code;
	private ImageView chongzhi;

	private Button bt_invest_deposit;
	private String transferid;
	private ImageView img_auth_code;//登录验证码
	/**
	 * Reassigned right after each createBitmap call, so it holds the text of the captcha image
	 * currently shown.
	 */
	private String code;// 生成的验证码 

	/**
	 * Stays null until GetUserFundInfo gets a 2000 response; while it is null, Transfer refuses to
	 * submit and sends a new balance request.
	 */
	private UserFund userfund;
	
	private String loanid;
	private Handler mHandler;
	private int start = 0;
	
	
	/**
	 * Deserialized from the "detail" extra in intiview; Transfer and the success handler read its
	 * username and amount without a null check, so the launching Intent must carry it.
	 */
	ClaimSummary detail;
	UserInfo userInfo;
	String state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局内容
		setContentView(R.layout.activtiy_y_product_details5);
		initivReabck(this);
		setTitle(this, "立即接收");
		// intiview must run first: it reads the extras Transfer needs and assigns
		// txt_invest_usetatal, which the balance callback started by setViewValue writes to.
		intiview();
		setViewValue();
		getIntentValues();
	}
	
	
	private void intiview(){

		rate_money=(TextView)findViewById(R.id.txt_rate_money);
		rate_money.setOnClickListener(this);
		
		txt_trance_usetatal=(TextView)findViewById(R.id.trancefer_howmanch);
		txt_invest_usetatal=(TextView)findViewById(R.id.transfer_allmoney);
		zhuangrnag_title=(TextView)findViewById(R.id.new2016_zhuangrang_title);
		
		password=(EditText)findViewById(R.id.edi_trader_password);
		password.setOnClickListener(this);
		auth_code=(EditText)findViewById(R.id.et_verification_code);
		auth_code.setOnClickListener(this);
		
        img_auth_code=(ImageView)findViewById(R.id.iv_code);//验证码
        img_auth_code.setOnClickListener(this);
        
		chongzhi=(ImageView)findViewById(R.id.new2016_chongzhi_text);//充值
		chongzhi.setOnClickListener(this);
		
		
		
		
		
		bt_invest_deposit=(Button)findViewById(R.id.bt_product);//提交
		bt_invest_deposit.setOnClickListener(this);
		forgetpsssword=(TextView)findViewById(R.id.txt_forget_password);
		forgetpsssword.setOnClickListener(this);
		
		Intent intent = getIntent();
		// getExtras() is used without a null check, so this screen must be started with a Bundle
		// carrying "id", "transferid" and the display strings.
		Bundle bundle = intent.getExtras();
		loanid=bundle.getString("id");
		
		// createBitmap is called before getCode, so the stored code pairs with the image just set.
		img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
        code = CodeUtil.getInstance().getCode();//这个是获取的验证码
		transferid=bundle.getString("transferid");
	    txt_trance_usetatal.setText(bundle.getString("trancefermoney"));
		
	    // A missing "rete_money" extra shows as the text null inside this sentence.
	    rate_money.setText("待收利息为"+bundle.getString("rete_money")+"元");
	    
	    detail =(ClaimSummary) intent.getSerializableExtra("detail");
	    
	    zhuangrnag_title.setText(bundle.getString("zhuangrang_title"));
	    
	    
	}
	
	@Override
	public void setViewValue() {
		
		// The balance request is asynchronous; userfund is filled only when its callback sees code
		// 2000.
		GetUserFundInfo();
		userInfo= MyApplication.user;
		
	}
	


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_code:
			img_auth_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
            code = CodeUtil.getInstance().getCode();
            break;
		case R.id.txt_forget_password:
			Intent forgetpassword=new Intent(this,ForgetpwdActivity.class);
			forgetpassword.putExtra("doType", "1");
			forgetpassword.putExtra("forget_type", 2);
			startActivity(forgetpassword);
			break;
		
		case R.id.bt_product://提交
			
			Transfer();
			break;
			
		case R.id.new2016_chongzhi_text:
			Intent intent=new Intent(this, LLPayforActivity.class);
			startActivity(intent);
			
			
			
			break;	
		}
	}
	
	
	private void Transfer() {
		// The checks run in order and stop at the first failure: a trade-password flag of 0,
		// accepting one's own transfer, no balance loaded yet, and an amount above the available
		// balance.
		if (userInfo.getIsTransferPwd() == 0) {
			Toast.makeText(getApplicationContext(), "该用户没有设置交易密码，请设置交易密码", Toast.LENGTH_SHORT).show();
			return;
		} else if (userInfo.getAccount().equals(detail.getUsername())) {
			Toast.makeText(getApplicationContext(), "不能接受自己的转让", Toast.LENGTH_SHORT).show();
			return;
		} else if (userfund == null) {
			Toast.makeText(getApplicationContext(), "正在获取可用余额，请稍后再试", Toast.LENGTH_SHORT).show();
			// Besides the toast a fresh balance request is sent, so a later tap can pass this
			// check once it arrives.
			GetUserFundInfo();
			return;
		} else if (detail.getAmount() > userfund.getAvailbal()) {
			Toast.makeText(getApplicationContext(), "接受转让金额不能大于可用余额", Toast.LENGTH_SHORT).show();
			return;
					
		} else {
			// Surrounding whitespace is trimmed, so a password of only spaces counts as empty.
			String passWord = password.getText().toString().trim();

			if (passWord.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入交易密码", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			HttpDatas datas = new HttpDatas("https://api.lending.example/Loan.aspx");
			datas.putParam("method", "Transfer");
			datas.putParam("loanId", loanid);
			datas.putParam("transferId", transferid);
			// The password is sent as the Md5Util digest with length argument 16 rather than as
			// typed.
			datas.putParam("tradePassword", Md5Util.md5Diagest(passWord, 16));

			NetUtils.sendRequest(datas, this, getString(R.string.requesting),
					new HttpAsyncTask.TaskCallBack() {

						double money;
						// Stays false unless the response has code 2000 and isSucceed true, so a
						// parse failure keeps afterTask off the success path.
						boolean isSuccess = false;
						String mesg = "";

						public int excueHttpResponse(String respondsStr) {
							// This local code shadows the activity's captcha field of the same
							// name and becomes the result passed to afterTask.
							int code = 0;
							try {
								JSONObject jsonObject = new JSONObject(
										respondsStr);
								code = jsonObject.getInt("code");
								mesg = jsonObject.getString("msg");
								if(code == 2000)
								{
									isSuccess =  jsonObject.getBoolean("isSucceed");
									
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
								// A 2000 response with isSucceed false only shows the server
								// message and keeps the screen open.
								if (!isSuccess) {
									Toast.makeText(getApplicationContext(), mesg,
											Toast.LENGTH_SHORT).show();
									break;
								}
								

								double oldAvalBal = MyApplication.user
										.getAvailBal();
								double valid_amount = detail.getAmount();
								// When the amount exceeds availBal minus tranBal, tranBal becomes
								// the difference, otherwise tranBal drops by the amount. Example:
								// availBal 1000, tranBal 300, amount 800 gives 700 < 800, so
								// tranBal becomes 100 and availBal below becomes 200.
								if (oldAvalBal - MyApplication.user.getTranBal() < valid_amount) {
									MyApplication.user.setTranBal(valid_amount
											- (oldAvalBal - MyApplication.user
													.getTranBal()));
								} else {
									MyApplication.user
											.setTranBal(MyApplication.user
													.getTranBal()
													- valid_amount);
								}

									MyApplication.user.setAvailBal(oldAvalBal
											- valid_amount);
									if (isSuccess) {
								Toast.makeText(
										getApplicationContext(),
										"接受转让成功，有效接受转让金额为：" + valid_amount + "元",
										Toast.LENGTH_SHORT).show();
								// The result is set before finish() so the calling activity
								// receives RESULT_OK.
								Y_transferactivtiy.this.setResult(RESULT_OK);
								onResume();
							}
									((MyApplication)getApplication()).mainActivitySelectPage=1;
									Intent intentsate = new Intent(Y_transferactivtiy.this, MainActivity.class);
									startActivity(intentsate);
									finish();

								break;
							// Other codes, including 0 from a JSON error, show mesg, which stays
							// empty if parsing failed before msg was read.
							default:
								Toast.makeText(getApplicationContext(), mesg,
										Toast.LENGTH_SHORT).show();
								break;
							}

						}
					});
		}
	}
	
	
	/** * 获取用户资产信息 */
	private void GetUserFundInfo(){
		
		HttpDatas datas = new HttpDatas("https://api.lending.example/User.aspx");
		datas.putParam("method", "GetUserFundInfo");

		NetUtils.sendRequest(datas, this, getString(R.string.loading),
				new HttpAsyncTask.TaskCallBack() {
			UserFund item;

					public int excueHttpResponse(String respondsStr) {
						int code = 0;
						try {
							JSONObject jsonObject = new JSONObject(respondsStr);
							code = jsonObject.getInt("code"); 
							// item is built only for code 2000, the same case in which afterTask
							// copies it into userfund.
							if (code == 2000) { 
								item = JSONUtil.jsonObject2Bean(jsonObject,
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
							userfund=item;
							txt_invest_usetatal.setText(StringUtil.ToMoney(item
									.getAvailbal())); 
							break;
						default:
							// For other codes userfund keeps its previous value, which is null on
							// the first load.
							MyApplication.showResultToast(result, Y_transferactivtiy.this);
							break;
						}
					}
				});
		
		
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	
	
	
	
}
