/*
 * Presents a recharge and withdrawal menu of four rows, each opening its own screen: recharge,
 * recharge records, withdrawal and withdrawal records. initView finds the rows and registers this
 * activity as their click listener. onClick then routes by view id to the matching activity,
 * starting it without finishing this one so the menu stays on the back stack.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 充值提现页面
 *
 */

public class RechargeCashActivity extends BaseActivity {
	
	private LinearLayout ll_recharge,ll_recharge_record,ll_cash,ll_cash_record;//充值,充值记录,提现,提现记录
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_cash);

		initivReabck(this);
		setTitle(this, R.string.recharge_tixian);

		initView();
		getIntentValues();
		setViewValue();
	}

	public void initView() {
		super.initView();
		ll_recharge=(LinearLayout) findViewById(R.id.ll_recharge);
		// Passing this works because the activity inherits a View.OnClickListener implementation,
		// whose onClick is overridden below.
		ll_recharge.setOnClickListener(this);
		ll_recharge_record=(LinearLayout) findViewById(R.id.ll_recharge_record);
		ll_recharge_record.setOnClickListener(this);
		ll_cash=(LinearLayout) findViewById(R.id.ll_cash);
		ll_cash.setOnClickListener(this);
		ll_cash_record=(LinearLayout) findViewById(R.id.ll_cash_record);
		ll_cash_record.setOnClickListener(this);
	}

	public void getIntentValues() {
		super.getIntentValues();
	}

	public void setViewValue() {
		super.setViewValue();
	}

	public void onClick(View v) {
		// The base handler runs first for every click; ids not listed in the switch are left to it
		// alone.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_recharge://充值
			Intent intent=new Intent (RechargeCashActivity.this,RechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_recharge_record://充值记录
			Intent intent_1=new Intent (RechargeCashActivity.this,RechargeListActivity.class);
			startActivity(intent_1);
			break;
		case R.id.ll_cash://提现
			Intent intent_2=new Intent(RechargeCashActivity.this,CashActivity.class);
			startActivity(intent_2);
			break;
		case R.id.ll_cash_record://提现记录
			Intent intent_3=new Intent(RechargeCashActivity.this,CashListActivity.class);
			startActivity(intent_3);
			break;
		}
	}
}
