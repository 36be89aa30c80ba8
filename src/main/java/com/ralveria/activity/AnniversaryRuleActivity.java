/*
 * Shows the anniversary rule sections chosen by the integer type extra. Every section is hidden
 * first; then type 1, 2 or 3 reveals ll_ganen, ll_touzi or ll_leiji, and any other value,
 * including the default 0, shows all three.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class AnniversaryRuleActivity extends BaseActivity {

	private LinearLayout ll_ganen;
	private LinearLayout ll_touzi;
	private LinearLayout ll_leiji;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anniversary_rule);
		initivReabck(this);
		initView();
		getIntentValues();
		setViewValue();
	}

	@Override
	public void initView() {
		super.initView();
		ll_ganen = (LinearLayout) findViewById(R.id.ll_ganen);
		ll_touzi = (LinearLayout) findViewById(R.id.ll_touzi);
		ll_leiji = (LinearLayout) findViewById(R.id.ll_leiji);

	}

	@Override
	public void getIntentValues() {
		super.getIntentValues();
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so this screen has to be started with an extras
		// bundle; AnniversaryListActivity passes type 0.
		type = intent.getExtras().getInt("type", 0);

	}

	@Override
	public void setViewValue() {
		ll_ganen.setVisibility(View.GONE);
		ll_touzi.setVisibility(View.GONE);
		ll_leiji.setVisibility(View.GONE);
		switch (type) {
		case 1:

			ll_ganen.setVisibility(View.VISIBLE);
			break;
		case 2:

			ll_touzi.setVisibility(View.VISIBLE);

			break;
		case 3:

			ll_leiji.setVisibility(View.VISIBLE);

			break;
		default:
			ll_ganen.setVisibility(View.VISIBLE);
			ll_touzi.setVisibility(View.VISIBLE);
			ll_leiji.setVisibility(View.VISIBLE);
			break;
		}
	}
}
