/*
 * Shows a fixed explanation screen: it sets its layout, back control and title, and its three
 * setup hooks only call through to BaseActivity.
 */
package com.ralveria.activity;

import android.os.Bundle;

/**
 * Function:存管说明
 */
public class DepositExplainActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_explain);
		initivReabck(this);
		setTitle(this, R.string.deposit_explain);
		initView();
		getIntentValues();
		setViewValue();
	}


	@Override
	public void initView() {
		super.initView();
	}


	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}


	@Override
	public void setViewValue() {
		super.setViewValue();
	}
}
