/*
 * Security-centre menu that opens screens for real-name verification, the login password, the
 * trade password, a forgotten trade password and the gesture password. onResume reads
 * MyApplication.user.getIsTransferPwd each time, so a trade password set on another screen changes
 * the labels when the user returns. A value of 0 shows the set-password text and hides the
 * forgotten-password entry; any other value shows the change text and that entry.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 安全中心
 */
public class MoreSafecenterActivity extends BaseActivity
{
	private LinearLayout ll_realname, ll_login_pwd, ll_tradepwd, ll_tradepwd1,
			ll_gesture_pwd;
	private TextView shezhi;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_safecenter);
		this.initivReabck(this);
		this.setTitle(this, R.string.safety);

		// initView has to run here, because onResume, which always comes after onCreate, writes to
		// shezhi and ll_tradepwd1.
		initView();
		getIntentValues();
		setViewValue();
	}

	@Override
	protected void initView()
	{
		super.initView();
		shezhi = (TextView) findViewById(R.id.safe_shezhi);
		ll_realname = (LinearLayout) findViewById(R.id.ll_realname);
		ll_realname.setOnClickListener(this);

		ll_login_pwd = (LinearLayout) findViewById(R.id.ll_login_pwd);
		ll_login_pwd.setOnClickListener(this);

		ll_tradepwd = (LinearLayout) findViewById(R.id.ll_tradepwd);
		ll_tradepwd.setOnClickListener(this);

		ll_tradepwd1 = (LinearLayout) findViewById(R.id.ll_tradepwd1);
		ll_tradepwd1.setOnClickListener(this);

		// 手势密码
		ll_gesture_pwd = (LinearLayout) findViewById(R.id.ll_gesture_pwd);
		ll_gesture_pwd.setOnClickListener(this);
	}

	@Override
	protected void getIntentValues()
	{
		super.getIntentValues();

	}

	@Override
	protected void setViewValue()
	{
		super.setViewValue();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 交易密码状态可能已在其他页面改变，返回时重新刷新
		if (MyApplication.user == null)
			return;
		// 未设置过交易密码时显示“设置交易密码”并隐藏忘记交易密码入口
		shezhi.setText("修改交易密码");
		// A value of 0 means no trade password has been set yet.
		if (MyApplication.user.getIsTransferPwd() == 0)
		{
			ll_tradepwd1.setVisibility(View.GONE);
			shezhi.setText("设置交易密码");
		}
		else
			ll_tradepwd1.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{

		case R.id.ll_realname:
			startActivity(new Intent(MoreSafecenterActivity.this,
					RealnameActivity.class));
			break;
		case R.id.ll_login_pwd:
			startActivity(new Intent(MoreSafecenterActivity.this,
					LoginpwdActivity.class));
			break;
		case R.id.ll_tradepwd:
			// The same flag as in onResume picks the screen: 0 leads to first-time setup, and any
			// other value to changing the password.
			if (MyApplication.user.getIsTransferPwd() == 0)
			{
				// 第一次设置交易密码
				startActivity(new Intent(MoreSafecenterActivity.this,
						SetTradepwdActivity.class));
			}
			else
			{
				startActivity(new Intent(MoreSafecenterActivity.this,
						TradepwdActivity.class));
			}
			break;
		case R.id.ll_tradepwd1:
			// The flag is checked again, so ForgetpwdActivity opens only when a trade password
			// exists; the extras doType "1" and forget_type 2 are passed on as they are.
			if (MyApplication.user.getIsTransferPwd() != 0)
			{
				Intent toforgetIntent = new Intent(MoreSafecenterActivity.this,
						ForgetpwdActivity.class);
				toforgetIntent.putExtra("doType", "1");
				toforgetIntent.putExtra("forget_type", 2);
				startActivity(toforgetIntent);
			}
			break;
		// 手势密码
		case R.id.ll_gesture_pwd:

			Intent intent1 = new Intent(MoreSafecenterActivity.this,
					MoreSafecenterHandActivity.class);

			startActivity(intent1);

			break;

		default:
			break;
		}
	}
}
