/*
 * First step of resetting the gesture password: it reads a phone number, checks that it is
 * non-empty and well formed, and then opens the SMS-code step with that number. When number is 5
 * or more, it instead clears the user, wipes the gesture preferences and sends the user to login.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralveria.utils.MatchUtil;

public class ChZhi_handword_firstActivity extends BaseActivity {

	private EditText phone;
	private Button btSubmit;
	private int number = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chzhi_handword_frist);
		initivReabck_ChZhi_handword(this);
		setTitle(this, "重置手势密码");
		initView();
		getIntentValues();
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();

		phone = (EditText) findViewById(R.id.et_chongzhihandword_phone);
		btSubmit = (Button) findViewById(R.id.bt_chongzhihandword_first);
		btSubmit.setOnClickListener(this);
	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}

	@Override
	public void setViewValue() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		case R.id.bt_chongzhihandword_first:
			UpdatePwd();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void UpdatePwd() {
		String phonenumber = phone.getText().toString().trim();
		// An exception thrown during validation is swallowed and the flow continues as if the
		// number were valid.
		try {
			if (phonenumber.equals("")) {
				Toast.makeText(this, "请输入登录手机号", Toast.LENGTH_SHORT).show();
				return;
			} else if (!MatchUtil.isPhoneNum(phonenumber)) {
				Toast.makeText(this, R.string.error_phone, Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
		}
		// Sets MyApplication.user to null and clears every entry in the preferences that
		// SetHandpwdActivity provides, then opens LoginActivity.
		if (number >= 5) {
			MyApplication.user = null;

			SharedPreferences sp = SetHandpwdActivity
					.getOrSharedPrefences(ChZhi_handword_firstActivity.this);
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			// commit writes the cleared preferences synchronously, before login starts.
			editor.commit();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ChZh_handwordActivity.class);
			intent.putExtra("phone", phonenumber);
			startActivity(intent);
		}
		// Finishes in both branches, so pressing back from the next screen does not come back
		// here.
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		initivReabck_ChZhi_handword(this);
		return super.onKeyDown(keyCode, event);
	}

}
