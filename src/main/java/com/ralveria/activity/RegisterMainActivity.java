/*
 * Hosts four screens as tabs in a TabHost and switches between them with a RadioGroup of bottom
 * buttons rather than the TabHost's own tab strip. onCreate binds the buttons, builds one Intent
 * per screen, registers a tab for each Intent and then tints the home label. On every resume,
 * doShowPage reads the page index kept in MyApplication and clicks the matching button.
 * onCheckedChanged resets all four buttons, highlights the chosen one, writes its index back to
 * MyApplication and shows the tab with the matching tag. The account tab opens only when
 * MyApplication.NoLogin returns true.
 */
package com.ralveria.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.ralveria.entity.UserInfo;
import com.ralveria.utils.APPUltil;
import com.ralveria.utils.CustomRunnable;
import com.ralveria.view.CustomDialog;

import java.io.File;

public class RegisterMainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	APPUltil aPPUltil;
	/** 首页TAG */
	private static final String TAG_HOME = "tab_home";
	/** 投资TAG */
	private static final String TAG_INVEST = "tab_invest";
	/** 账户TAG */
	private static final String TAG_ACCOUNT = "tab_account";
	/** 更多TAG */
	private static final String TAG_MY = "tab_my";

	/**
	 * Each Intent is built once in prepareIntent and becomes the content of one tab in
	 * setupIntent.
	 */
	private Intent mHomeIntent;
	private Intent mInvest;
	private Intent mAccount;
	private Intent mMy;
	private Intent mRecommend;
	private TabHost mTabHost;
	private RadioGroup mainTab;

	private String promoterId;

	private RadioButton rbHome;
	private RadioButton rbInvest;
	private RadioButton rbAccount;
	private RadioButton rbMy;
	private RadioButton rbRecommend;

	private UserInfo userInfo;
	private String code = "";
	private Handler handler;

	private CustomDialog dialog;

	/** 提示 */
	private ProgressDialog pd;
	private Activity activity;

	CustomRunnable<String, File> downloadAPKRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added, so this has to come
		// before both super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_main);

		initView();

		// setupIntent passes the Intents created here into the tabs, so it must run after
		// prepareIntent.
		prepareIntent();

		setupIntent();

		setValues();
	}

	private void initView() {
		rbHome = (RadioButton) findViewById(R.id.rb_home);
		rbInvest = (RadioButton) findViewById(R.id.rb_invest);
		rbAccount = (RadioButton) findViewById(R.id.rb_account);
		rbMy = (RadioButton) findViewById(R.id.rb_my);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the last tab chosen, which is kept in the application object, is
		// shown again after returning from another screen.
		doShowPage();
	}

	public void setValues() {
		rbHome.setTextColor(getResources().getColor(R.color.text_light_blue));
	}

	private void prepareIntent() {

		mainTab = (RadioGroup) findViewById(R.id.rg_navigation);
		mainTab.setOnCheckedChangeListener(this);

		mHomeIntent = new Intent(this, HomeActivity.class);
		mInvest = new Intent(this, Y_InvstActivty.class);
		mAccount = new Intent(this, AccountActivity.class);
		mMy = new Intent(this, MoreActivity.class);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void doShowPage() {
		// Values map as 1 to invest, 2 to account, 3 and 4 to the "my" button, and anything else,
		// including 0, to home. performClick checks the button, and the group calls
		// onCheckedChanged only when the checked button actually changes, so clicking the button
		// that is already checked does not run it again.
		int selectPage = ((MyApplication) getApplication()).mainActivitySelectPage;
		switch (selectPage) {
		case 1:
			rbInvest.performClick();
			break;
		case 2:
			rbAccount.performClick();
			break;
		case 3:
			rbMy.performClick();
			break;
		case 4:
			rbMy.performClick();
			break;
		default:
			rbHome.performClick();
			break;
		}
	}

	private void setupIntent() {
		// 获得TabHost
		mTabHost = this.getTabHost();
		mTabHost.addTab(buildTabSpec(TAG_HOME, R.string.recommend,
				R.drawable.radiolbutton_background_selector_recommend,
				mHomeIntent));
		mTabHost.addTab(buildTabSpec(TAG_INVEST, R.string.invest,
				R.drawable.radiolbutton_background_selector_invest, mInvest));
		mTabHost.addTab(buildTabSpec(TAG_ACCOUNT, R.string.my,
				R.drawable.radiolbutton_background_selector_account, mAccount));
		mTabHost.addTab(buildTabSpec(TAG_MY, R.string.more_rb,
				R.drawable.radiolbutton_background_selector_my, mMy));

	}

	// 以文字和图标作为Tab的指示器
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// The tag given here is the key that setCurrentTabByTag in onCheckedChanged uses to select
		// this tab.
		return mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// First puts every button back to its unselected icon and default text colour, so only the
		// branch below leaves one button highlighted.
		rbHome.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.recommend_r), null, null);
		rbHome.setTextColor(getResources().getColor(R.color.text_default));
		rbInvest.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.invest_r), null, null);
		rbInvest.setTextColor(getResources().getColor(R.color.text_default));
		rbAccount.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.my_r), null, null);
		rbAccount.setTextColor(getResources().getColor(R.color.text_default));
		rbMy.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.account_r), null, null);
		rbMy.setTextColor(getResources().getColor(R.color.text_default));
		switch (checkedId) {
		case R.id.rb_home:
			// Besides highlighting, the home branch stores 0 so that doShowPage falls to its
			// default case and reopens home.
			rbHome.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.recommend_r_d), null,
					null);
			((MyApplication) getApplication()).mainActivitySelectPage = 0;
			rbHome.setTextColor(getResources().getColor(
					R.color.text_light_blue));
			mTabHost.setCurrentTabByTag(TAG_HOME);

			break;
		case R.id.rb_invest:
			rbInvest.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.invest_r_d), null,
					null);
			((MyApplication) getApplication()).mainActivitySelectPage = 1;
			rbInvest.setTextColor(getResources().getColor(
					R.color.text_light_blue));
			mTabHost.setCurrentTabByTag(TAG_INVEST);

			break;
		case R.id.rb_account:
			// If NoLogin returns false, the account button stays checked in the group but keeps
			// its unselected look, the stored page index is not changed and the visible tab stays
			// the same.
			if (MyApplication.NoLogin(this)) {
				rbAccount.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.my_r_d), null,
						null);
				((MyApplication) getApplication()).mainActivitySelectPage = 2;
				rbAccount.setTextColor(getResources().getColor(
						R.color.text_light_blue));
				mTabHost.setCurrentTabByTag(TAG_ACCOUNT);
			}

			break;
		case R.id.rb_my:
			rbMy.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.account_r_d), null,
					null);
			((MyApplication) getApplication()).mainActivitySelectPage = 3;
			// The stored value 3 makes doShowPage click this same button on the next resume.
			rbMy.setTextColor(getResources().getColor(R.color.text_light_blue));

			mTabHost.setCurrentTabByTag(TAG_MY);
			break;
		// An unknown id leaves all four buttons in their reset state and does not change the tab.
		default:
			break;
		}

	}

}
