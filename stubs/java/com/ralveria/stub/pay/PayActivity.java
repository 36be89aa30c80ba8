/*
 * Stand-in for the pay screens of the payment services the app tops up through (LianLian pay, JD pay,
 * Baofoo). Those are billing services that can't be had here. This screen never takes money: it
 * answers every order at once with RESULT_CANCELED and no data, i.e. unpaid.
 */
package com.ralveria.stub.pay;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
