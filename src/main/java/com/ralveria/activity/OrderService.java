/*
 * Runs in three AsyncTask steps. onPreExecute reads the form on the main thread, doInBackground
 * builds the pay Intent, and onPostExecute starts it from BaoActivity. The amount is passed as the
 * raw trimmed text, a String, while the JD and LianLian screens pass a double.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;

import com.ralveria.stub.pay.PayActivity;

/**
 * BaoActivity's order task: builds the Baofoo pay order from the screen's fields and opens the pay
 * screen for result with request code 100, which BaoActivity.onActivityResult handles.
 */
public class OrderService extends AsyncTask<Void, Void, Intent> {

	private BaoActivity activity;
	private String money, idCard, name, bankCard, mobile, bankName;

	public OrderService(BaoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// The views are read here because onPreExecute runs on the main thread and doInBackground
		// does not.
		money = ((EditText) activity.findViewById(R.id.ipt_money)).getText().toString().trim();
		idCard = activity.id_card_ed.getText().toString().trim();
		name = activity.name_ed.getText().toString().trim();
		bankCard = activity.bank_card_ed.getText().toString().trim();
		mobile = activity.mobile_ed.getText().toString().trim();
		bankName = activity.bank_name.getText().toString();
	}

	@Override
	protected Intent doInBackground(Void... params) {
		Intent intent = new Intent(activity, PayActivity.class);
		// "BF" plus the epoch milliseconds, a new number on each run.
		intent.putExtra("trade_num", "BF" + System.currentTimeMillis());
		intent.putExtra("money", money);
		intent.putExtra("id_card", idCard);
		intent.putExtra("name", name);
		intent.putExtra("bank_card", bankCard);
		intent.putExtra("mobile", mobile);
		intent.putExtra("bank_name", bankName);
		intent.putExtra("bank_id", BaoActivity.onReadIsCode(activity));
		return intent;
	}

	@Override
	protected void onPostExecute(Intent intent) {
		activity.startActivityForResult(intent, 100);
	}
}
