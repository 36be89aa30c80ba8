/*
 * Builds a trade number from the current time and shows it with the formatted amount. btn_start
 * starts PayActivity for result with both values. An OK result shows the recharge-success toast
 * and closes the screen; any other result shows a toast and leaves the screen open for another
 * try.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.common.StringUtil;
import com.ralveria.stub.pay.PayActivity;

/**
 * JD pay order for the amount in the extra "Money" (from JingDongWebViewActivity). btn_start
 * hands the order to the pay screen; its activity result tells whether it was paid.
 */
public class JingDongPayforActivity extends BaseActivity {

	/**
	 * Request code checked in onActivityResult.
	 */
	private static final int REQUEST_PAY = 100;

	private TextView txt_tradenum;
	private TextView btn_tradeamount;
	private Button btn_start;
	private double money;
	private String tradenum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingdongpay);
		initivReabck(this);
		setTitle(this, "京东支付");
		// The amount is 0 when the extra is missing.
		money = getIntent().getDoubleExtra("Money", 0);
		// "JD" plus the epoch milliseconds, so each creation of the activity gets a new number.
		tradenum = "JD" + System.currentTimeMillis();
		txt_tradenum = (TextView) findViewById(R.id.txt_tradenum);
		txt_tradenum.setText(tradenum);
		btn_tradeamount = (TextView) findViewById(R.id.btn_tradeamount);
		btn_tradeamount.setText(StringUtil.ToMoney(money));
		btn_start = (Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity handles its own clicks first.
		super.onClick(v);
		if (v.getId() == R.id.btn_start) {
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("trade_num", tradenum);
			intent.putExtra("money", money);
			startActivityForResult(intent, REQUEST_PAY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAY) {
			if (resultCode == RESULT_OK) {
				Toast.makeText(this, R.string.recharge_success, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
