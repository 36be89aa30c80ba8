/*
 * Shows the recharge screen: it sets the layout, back arrow and title, and its init, intent and
 * view hooks only defer to BaseActivity.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.view.View;

/**
 * 充值
 *
 */
public class RechargeActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initivReabck(this);
		setTitle(this, R.string.recharge);

		initView();
		getIntentValues();
		setViewValue();
	}

	public void initView() {
		super.initView();
		
	}

	public void getIntentValues() {
		super.getIntentValues();
	}

	public void setViewValue() {
		super.setViewValue();
	}

	public void onClick(View v) {
		super.onClick(v);
	}
}
