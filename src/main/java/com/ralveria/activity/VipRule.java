/*
 * Shows the VIP rules, written into all_text in code rather than in the layout, under a back
 * button and a fixed title.
 */
package com.ralveria.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * VIP规则，从“更多”页的 vip_rule 进入
 */
public class VipRule extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_vip_rule);
		initivReabck(this);
		setTitle(this, "VIP规则");
		TextView text = (TextView) findViewById(R.id.all_text);
		text.setText("1. VIP等级按累计投资金额评定，投资越多等级越高。\n"
				+ "2. 当前等级显示在“更多”页的头像旁。\n"
				+ "3. 不同等级可参加不同的红包、加息等会员活动。");
	}
}
