/*
 * Shows the registration protocol layout under a back button with its title string.
 */
package com.ralveria.activity;

import android.os.Bundle;

/**
 * 注册页点开的用户注册协议
 */
public class ProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		initivReabck(this);
		setTitle(this, R.string.protocol_of_orong);
	}
}
