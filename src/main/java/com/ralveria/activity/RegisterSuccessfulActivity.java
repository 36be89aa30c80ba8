/*
 * Shows the registration confirmation screen under a fixed title. Its one handled button opens the
 * login screen and finishes this activity, so pressing back from login does not return here.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class RegisterSuccessfulActivity extends BaseActivity {

	private LinearLayout ll_auditing, ll_state;

	/** 手机号 */
	private EditText et_username;
	/** 提交按钮 */
	private Button bt_submit;
	/** 身份证 */
	private EditText et_cert_no;
	/** 用户姓名是否需要实名 */
	private boolean isRealName;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rigester_successful);
		initivReabck(this);
		initView();
		getIntentValues();
		setViewValue();
		setTitle(this, "注册流程");
	}

	@Override
	public void initView() {
		super.initView();
		bt_submit = (Button) findViewById(R.id.bt_submit);
		// Clicks reach onClick in this class, which first passes them to BaseActivity.onClick.
		bt_submit.setOnClickListener(this);
	

	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();

	}

	@Override
	public void setViewValue() {
		super.setViewValue();

	
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		

		case R.id.bt_submit:
		Intent in =new Intent(getApplicationContext(),LoginActivity.class);
		startActivity(in);
		// Finishing removes this confirmation from the back stack once login has started.
		finish();
			break;

		default:
			break;
		}
	}

	

}
