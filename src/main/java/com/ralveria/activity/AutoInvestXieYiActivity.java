/*
 * Shows the automatic bidding agreement: onCreate sets the layout and title through base helpers,
 * then intview puts the auto_invest_info string resource into all_text.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.widget.TextView;

public class AutoInvestXieYiActivity extends BaseActivity{
	private TextView text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initivReabck(this);
		setTitle(this, "示例平台自动投标协议");
		intview();
	}
	
	private void intview() {
		text=(TextView)findViewById(R.id.all_text);
		text.setText(getResources().getString(R.string.auto_invest_info));
	}

}
