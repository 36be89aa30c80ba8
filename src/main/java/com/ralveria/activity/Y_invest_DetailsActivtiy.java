/*
 * Detail screen whose two buttons, bt_my_invest2 and bt_my_redeem2, both open
 * Y_Invest_CurrentActivty.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Y_invest_DetailsActivtiy extends BaseActivity {

	//活期宝详情2
	private Button bt_invest_invest2;
	private Button bt_invest_redeem2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_y_invest4);
		initivReabck(Y_invest_DetailsActivtiy.this);
		setTitle(Y_invest_DetailsActivtiy.this, "活期宝详情");

		initview();
		
	}

	private void initview() {
		bt_invest_invest2 = (Button) findViewById(R.id.bt_my_invest2);
		bt_invest_invest2.setOnClickListener(this);
		bt_invest_redeem2 = (Button) findViewById(R.id.bt_my_redeem2);
		bt_invest_redeem2.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both cases build the same intent with no extras, so the opened screen cannot tell from
		// the intent which button was pressed. BaseActivity's onClick runs first for every view.
		switch (v.getId()) {
		case R.id.bt_my_invest2:
			Intent i1=new Intent(this,Y_Invest_CurrentActivty.class);
			startActivity(i1);
			break;
		case R.id.bt_my_redeem2:
			Intent i2=new Intent(this,Y_Invest_CurrentActivty.class);
			startActivity(i2);
			break;
		default:
			break;
		}

	}

}
