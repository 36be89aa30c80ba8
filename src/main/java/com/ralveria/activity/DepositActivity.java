/*
 * Lets the user move part of their available balance into an investment. On start it requests the
 * available amount from the server and shows a locally generated captcha image. Clicks go to
 * recharge, fill in the full balance, open password recovery, redraw the captcha, or submit.
 * Submission validates the input locally in a fixed order and then posts an AddDeposit request; on
 * success it opens RecommendActivity and closes. Two fields are shared across these paths:
 * availbal, written only by the balance callback, and code, the captcha text that is replaced each
 * time the image is redrawn.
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

import com.ralveria.common.StringUtil;
import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.CodeUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.StringUtils;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositActivity extends BaseActivity{

	private TextView tv_availbal;//账户可用余额
	private LinearLayout ll_recharge;//充值
	private EditText et_invest_amount;//投资金额
	private TextView tv_best_invest;//最佳投资
	private EditText et_trade_pwd;//交易密码
	private TextView tv_forget_pwd;//忘记密码
	private EditText et_verification_code;//验证码
	private ImageView iv_code;//验证码图片
	private Button bt_deposit;//存入
	/**
	 * Text of the captcha currently on screen, compared with the user's input in deposit(); every
	 * redraw here calls createBitmap and then getCode, so the image and this text change together.
	 */
	private String code=null;
	
	/**
	 * Stays null until the balance request succeeds; while it is null the fill-in click does
	 * nothing and deposit() rejects any amount with the over-balance message.
	 */
	private Double availbal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit);
		initivReabck(this);
		setTitle(this, R.string.deposit_invest);
		// initView must run before setViewValue, which draws into iv_code and fills tv_availbal in
		// its callback.
		initView();
		getIntentValues();
		setViewValue();
	}


	@Override
	public void initView() {
		super.initView();
		//账户可用余额
		tv_availbal = (TextView) findViewById(R.id.tv_availbal);
		//充值
		ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);
		ll_recharge.setOnClickListener(this);
		//投资金额
		et_invest_amount = (EditText) findViewById(R.id.et_invest_amount);
		//最佳投资
		tv_best_invest = (TextView) findViewById(R.id.tv_best_invest);
		tv_best_invest.setOnClickListener(this);
		//交易密码
		et_trade_pwd = (EditText) findViewById(R.id.et_trade_pwd);
		//忘记密码
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);
		//验证码
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		//验证码图片
		iv_code = (ImageView) findViewById(R.id.iv_code);
		iv_code.setOnClickListener(this);
		//存入
		bt_deposit = (Button) findViewById(R.id.bt_deposit);
		bt_deposit.setOnClickListener(this);
	}


	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}


	@Override
	public void setViewValue() {
		super.setViewValue();
		GetAvailAmount();
		iv_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
		code = CodeUtil.getInstance().getCode();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_recharge:
			startActivity(new Intent(this,RechargeActivity.class));
			break;
		case R.id.tv_best_invest:
			// Writes the raw double rather than the ToMoney form, e.g. a balance of 1250.5 fills
			// in "1250.5".
			if(availbal != null) et_invest_amount.setText(String.valueOf(availbal));
			break;
		case R.id.tv_forget_pwd:
			Intent i = new Intent(this,ForgetpwdActivity.class);
			i.putExtra("doType", "1");
			i.putExtra("forget_type", 2);
			startActivity(i);
			break;
		case R.id.iv_code:
			iv_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
			code = CodeUtil.getInstance().getCode();
			break;
		case R.id.bt_deposit:
			deposit();
			break;
		default:
			break;
		}
	}
	
	private void GetAvailAmount(){
		HttpDatas httpDatas = new HttpDatas("https://api.platform.example/Loan.aspx");
		httpDatas.putParam("method", "GetAvailAmount");
		NetUtils.sendRequest(httpDatas, this, getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
			// Callback fields carry the parsed amounts from excueHttpResponse over to afterTask.
			double depositAmount = 0.00d;
			double ransomAmount = 0.00d;

			@Override
			public void beforeTask() {
				
			}
			@Override
			public int excueHttpResponse(String respondsStr) {
				// No "code" key is read here: success means only that both amounts parsed. If the
				// JSON or either key fails, 160 is returned and passed to showResultToast.
				int code = 160;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					depositAmount = jsonObject.getDouble("depositAmount");//账户可用余额
					ransomAmount = jsonObject.getDouble("ransomAmount");
					code = 2000;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return code;
			}
			@Override
			public void afterTask(int result) {
				switch (result) {
				case 2000:
					availbal = depositAmount;
					tv_availbal.setText(StringUtil.ToMoney(availbal));
					break;
				default:
					MyApplication.showResultToast(result, DepositActivity.this);
					break;
				}
			}
			
		});
	}
	
	/**
	 * Checks run in this order, and each failure shows a toast and returns: amount present, trade
	 * password set on the account, amount parses to a positive number, amount within availbal,
	 * password entered, captcha entered and matching.
	 */
	private void deposit(){
		//投资金额
		String invertSumStr = et_invest_amount.getText().toString().trim();
		//投资金额判断
		if(StringUtils.isEmpty(invertSumStr)){
			Toast.makeText(getApplicationContext(), "请输入投资金额", Toast.LENGTH_SHORT).show();
			return;
		}
		//判断用户是否已经设置交易密码
		if(MyApplication.user.getIsTransferPwd() == 0){
			Toast.makeText(getApplicationContext(), "该用户没有设置交易密码，请设置交易密码", Toast.LENGTH_SHORT).show();
			return;
		}
		double invertSun = 0.0;
		try{
			// Non-numeric text such as "abc" throws and is caught below; "0" or "-5" parse but
			// fail the positive check.
			invertSun = Double.parseDouble(invertSumStr);
			if(invertSun <= 0){
				Toast.makeText(getApplicationContext(), "请正确输入投资金额", Toast.LENGTH_SHORT).show();
				return;
			}
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), "请正确输入投资金额", Toast.LENGTH_SHORT).show();
			return;
		}
		//判断投资金额是否大于可用余额
		if(availbal == null || invertSun > availbal){
			Toast.makeText(getApplicationContext(), "投资金额不能大于可用余额", Toast.LENGTH_SHORT).show();
			return;
		}
		//交易密码判断
		String passWord = et_trade_pwd.getText().toString().trim();
		if(passWord.length() == 0 ){
			Toast.makeText(getApplicationContext(), "请输入交易密码", Toast.LENGTH_SHORT).show();
			return;
		}
		//验证码判断
		String verification_code = et_verification_code.getText().toString().trim();
		if(verification_code.length() == 0 ){
			Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}else if(!code.equals(verification_code)){
			Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
			iv_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
			code = CodeUtil.getInstance().getCode();
			return;
		}
		
		HttpDatas httpDatas = new HttpDatas("https://api.platform.example/Loan.aspx");
		httpDatas.putParam("method", "AddDeposit");
		httpDatas.putParam("cid", "1");
		httpDatas.putParam("type", "3");
		// Sent in Java double form, so a typed "100" goes out as "100.0".
		httpDatas.putParam("amount", String.valueOf(invertSun));
		// The trade password is sent only as the result of Md5Util.md5Diagest with length argument
		// 16, never as typed.
		httpDatas.putParam("password", Md5Util.md5Diagest(passWord, 16));
		NetUtils.sendRequest(httpDatas, this, getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
			String explain;
			boolean isSuccess = false;

			@Override
			public void beforeTask() {
			}
			@Override
			public int excueHttpResponse(String respondsStr) {
				// Stays 0 if the body is not valid JSON or lacks "code", which sends afterTask to
				// the default branch.
				int code = 0;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					code = jsonObject.getInt("code");
					if(code == 2000){
						// If "explain" is missing, this throws after code is already 2000, so 2000
						// is returned with isSuccess false and afterTask shows nothing.
						explain = jsonObject.getString("explain");
						isSuccess = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return code;
			}
			@Override
			public void afterTask(int result) {
				switch (result) {
				case 2000:
					if(isSuccess){
						Toast.makeText(getApplicationContext(), "投资成功", Toast.LENGTH_SHORT).show();
						// The result is set before finish so the launching screen receives
						// RESULT_OK.
						DepositActivity.this.setResult(RESULT_OK);
						DepositActivity.this.startActivity(new Intent(DepositActivity.this,RecommendActivity.class));
						DepositActivity.this.finish();
					}
					break;
				case 3012:
					Toast.makeText(getApplicationContext(), getString(R.string.AvailBalLack), Toast.LENGTH_SHORT).show();
					break;
				case 3023:
					Toast.makeText(getApplicationContext(), getString(R.string.trace_pwd_error), Toast.LENGTH_SHORT).show();
					break;
				case 5000:
					Toast.makeText(getApplicationContext(), getString(R.string.invest)+getString(R.string.fail), Toast.LENGTH_SHORT).show();
					break;
				default:
					// Any other code, including 0 from a parse failure, goes to the base class's
					// result toast.
					showResulttoast(result, DepositActivity.this);
					break;
				}
			}
			
		});
		
	}
	
}
