/*
 * Shows customer-service contacts. Tapping the phone entry opens the dialer with the number filled
 * in. Tapping any of the four other entries copies the text it displays to the clipboard and
 * confirms with a toast. All five views use this activity as their click listener, and
 * BaseActivity's onClick runs before the switch.
 */
package com.ralveria.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ServiceQQActivity extends BaseActivity {

	private TextView tellphone;
	private TextView qq_qun1;
	private TextView qq_qun2;
	private TextView weixin_gongzhong;
	private TextView qq_ren;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_qq_details);
		initivReabck(this);
		setTitle(this, "联系客服");
		initview();

	}

	/**
	 * Uses the older android.text.ClipboardManager; setText replaces the clipboard contents with
	 * this plain text.
	 */
	private void copy(String nunber) {
		ClipboardManager copy = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		copy.setText(nunber);
	}

	private void initview() {

		tellphone = (TextView) findViewById(R.id.callphone);
		qq_qun1 = (TextView) findViewById(R.id.qq_qun1);
		qq_qun1.setOnClickListener(this);
		qq_qun2 = (TextView) findViewById(R.id.qq_qun2);
		qq_qun2.setOnClickListener(this);
		qq_ren = (TextView) findViewById(R.id.qq_ren);
		qq_ren.setOnClickListener(this);
		weixin_gongzhong = (TextView) findViewById(R.id.weixin_gongzhonghao);
		weixin_gongzhong.setOnClickListener(this);
		tellphone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.callphone:

			// ACTION_DIAL only opens the dialer with the number filled in and does not place the
			// call, so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ "4000000000"));
			startActivity(intent);
			break;

		case R.id.qq_qun1:
			// Copies whatever text the layout shows, so changing that text in the layout changes
			// what gets copied.
			String number = qq_qun1.getText().toString();
			copy(number);
			Toast.makeText(this, "成功复制QQ群号", Toast.LENGTH_SHORT).show();
			break;
		case R.id.qq_qun2:
			String number11 = qq_qun2.getText().toString();
			copy(number11);
			Toast.makeText(this, "成功复制QQ群号", Toast.LENGTH_SHORT).show();
			break;
		case R.id.qq_ren:
			String number2 = qq_ren.getText().toString();
			copy(number2);
			Toast.makeText(this, "成功复制客服QQ", Toast.LENGTH_SHORT).show();
			break;
		case R.id.weixin_gongzhonghao:
			String number3 = weixin_gongzhong.getText().toString();
			copy(number3);
			Toast.makeText(this, "成功复制微信公众号", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}

	}

}
