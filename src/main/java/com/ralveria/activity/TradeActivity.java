/*
 * Collects a trade password and an image captcha, then hands the password back to the calling
 * activity as a result. setViewValue draws the first captcha and keeps its text in code. Tapping
 * the image or entering a wrong code draws a new one. Submitting checks, in order, that the user
 * has a trade password, that the password is not empty, that a code was typed and that it matches.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.utils.CodeUtil;

/**
 * 交易密码
 */
public class TradeActivity extends BaseActivity {

	private Button bt_submit, bt_cancel;
	private EditText et_trade_pwd, et_verification_code;
	private TextView tv_forget_pwd;
	private ImageView iv_code;
	/**
	 * Text of the captcha now on screen, compared with the typed code in submit.
	 */
	private String code;//验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade);
		initivReabck(this);
		initView();
		getIntentValues();
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();
		et_trade_pwd = (EditText) findViewById(R.id.et_trade_pwd);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		iv_code.setOnClickListener(this);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	public void setViewValue() {
		super.setViewValue();
		// The code is read right after a new bitmap is created; the same pair runs on every image
		// change so picture and code stay matched.
		iv_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
		code = CodeUtil.getInstance().getCode();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit:
			submit();
			break;
		case R.id.tv_forget_pwd:// 忘记交易密码
			Intent intent = new Intent(this, ForgetpwdActivity.class);
			intent.putExtra("doType", "1");
			intent.putExtra("forget_type", 2);
			startActivity(intent);
			break;
		case R.id.iv_code:// 验证码
			iv_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
			code = CodeUtil.getInstance().getCode();
			break;
		case R.id.bt_cancel:
			finish();
			break;

		default:
			break;
		}
	}

	private void submit() {
		// Trimmed, so an entry of only spaces counts as empty.
		String passWord = et_trade_pwd.getText().toString().trim();
		// Runs before the input is looked at, so a user whose flag is 0 gets this message even
		// with an empty field.
		if (MyApplication.user.getIsTransferPwd() == 0) {// 没有设置交易密码
			Toast.makeText(getApplicationContext(), "该用户没有设置交易密码，请设置交易密码",
					Toast.LENGTH_SHORT).show();
		} else if (passWord.length() == 0) {
			Toast.makeText(getApplicationContext(), "请输入交易密码",
					Toast.LENGTH_SHORT).show();
		} else {
			String verification_code = et_verification_code.getText().toString()
					.trim();
			if (verification_code.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入验证码",
						Toast.LENGTH_SHORT).show();
			} else if (!code.equals(verification_code)) {
				Toast.makeText(getApplicationContext(), "验证码不正确",
						Toast.LENGTH_SHORT).show();
				// String.equals makes the match exact and case-sensitive; after a miss a new
				// captcha replaces the old one, so the next try must match the new image.
				iv_code.setImageBitmap(CodeUtil.getInstance().createBitmap());
				code = CodeUtil.getInstance().getCode();
			} else {
				Intent intent = new Intent();
				intent.putExtra("pwd",passWord);
				// The caller receives result code 20 with the trimmed password in the "pwd" extra;
				// nothing is checked against the server here.
				setResult(20, intent);
				finish();
			}
		}
	}
}
