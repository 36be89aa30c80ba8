/*
 * Shows the activity_aboutus layout, calls BaseActivity's initivReabck and sets the about-us
 * string as the title.
 */
package com.ralveria.activity;

import android.os.Bundle;

/**
 * 关于我们：标题栏加 activity_aboutus 里的介绍文字
 */
public class AboutusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initivReabck(this);
		setTitle(this, R.string.aboutus);
	}
}
