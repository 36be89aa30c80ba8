/*
 * Hosts the app's bottom navigation, which is four tabs in a TabHost, each loading an activity
 * from an Intent and switched through a RadioGroup. onCreate finds the buttons, builds the intents
 * and then the tab specs, in that order. On each resume, the tab index stored in
 * MyApplication.mainActivitySelectPage is selected again and a version check starts through
 * APPUltil. onCheckedChanged restyles the buttons and writes that index back, so the choice
 * outlives this activity. A separate path scans external storage for an apk whose name carries a
 * promoter id and saves that id in shared preferences for the current account.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.ralveria.entity.UserInfo;
import com.ralveria.utils.APPUltil;
import com.ralveria.utils.CustomRunnable;
import com.ralveria.utils.FileUitls;
import com.ralveria.utils.StringUtils;
import com.ralveria.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileFilter;

/**
 * 底部选项卡模块
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener
{
	private final static String TAG_HOME = "tab_home";
	private final static String TAG_INVEST = "tab_invest";
	private final static String TAG_ACCOUNT = "tab_account";
	private final static String TAG_MY = "tab_my";
	private CustomDialog dialog;
	private RadioGroup mainTab;
	private RadioButton rbHome, rbInvest, rbAccount, rbMy, rbRecommend;
	private TabHost mTabHost;
	private Intent mHomeIntent;
	private Intent mRecommend;
	private Intent mInvest;
	private Intent mAccount;
	private Intent mMy;
	private Activity activity;
	private UserInfo userInfo;
	private String promoterId;
	private String code = "";
	/**
	 * Replaced on every resume by doProgressUpdate; it reads msg.what as a percentage for pd.
	 */
	private Handler handler;
	private ProgressDialog pd;
	APPUltil aPPUltil;
	CustomRunnable<String, File> downloadAPKRunnable;

	protected void onCreate(Bundle savedInstanceState)
	{
		// This has to run before setContentView, because Android rejects window features requested
		// after the content view is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// umeng消息推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		// The order matters: initView fills the radio-button fields that setValues and the check
		// listener use, and prepareIntent must create the intents before setupIntent puts them
		// into tab specs.
		initView();

		prepareIntent();
		setupIntent();
		setValues();
		System.out.println("渠道" + MyApplication.qudao);
	}

	private void initView()
	{
		rbHome = (RadioButton) findViewById(R.id.rb_home);
		rbInvest = (RadioButton) findViewById(R.id.rb_invest);
		rbAccount = (RadioButton) findViewById(R.id.rb_account);
		rbMy = (RadioButton) findViewById(R.id.rb_my);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// 匹配程序关闭前的tab页，跳转至对应页面
		doShowPage();
		// This runs on every resume, so each time a new Handler and a new APPUltil replace the
		// previous ones.
		doProgressUpdate();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Gives the home button its selected icon and text colour at start-up, before any check event
	 * has styled the buttons.
	 */
	@SuppressLint("NewApi")
	public void setValues()
	{
		// 首页图标
		rbHome.setCompoundDrawablesRelativeWithIntrinsicBounds(null, this
				.getResources().getDrawable(R.drawable.new2016_zhuye), null,
				null);
		rbHome.setTextColor(getResources().getColor(R.color.text_default));

	}

	private void prepareIntent()
	{
		// Every later check change, including one caused by performClick in doShowPage, goes
		// through onCheckedChanged.
		mainTab = (RadioGroup) findViewById(R.id.rg_navigation);
		mainTab.setOnCheckedChangeListener(this);

		mHomeIntent = new Intent(this, HomeActivity.class);
		mInvest = new Intent(this, Y_InvstActivty.class);
		mAccount = new Intent(this, AccountActivity.class);
		mMy = new Intent(this, MoreActivity.class);

	}

	/**
	 * 匹配程序关闭前的tab页，跳转至对应页面
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void doShowPage()
	{
		// The stored values come from onCheckedChanged: 0 is home, 1 invest, 2 account and 3 more.
		// Both 3 and 4 open the more tab, and any other value, 0 included, falls through to home.
		int selectPage = ((MyApplication) getApplication()).mainActivitySelectPage;
		switch (selectPage)
		{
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

	/**
	 * 底部选项卡
	 */
	private void setupIntent()
	{
		// These tags must match the ones onCheckedChanged passes to setCurrentTabByTag, since tabs
		// are found only by these strings.
		this.mTabHost = getTabHost();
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

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel,
			int resIcon, final Intent content)
	{
		return mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);

	}

	/**
	 * Resets all four buttons to the unselected icon and white text first. It then restyles only
	 * the checked button, records its index in MyApplication.mainActivitySelectPage and shows the
	 * tab with the matching tag.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// 主页图标
		rbHome.setCompoundDrawablesRelativeWithIntrinsicBounds(null, this
				.getResources().getDrawable(R.drawable.new2016_zhuye1), null,
				null);
		rbHome.setTextColor(getResources().getColor(R.color.text_white1));

		// 出借图标
		rbInvest.setCompoundDrawablesRelativeWithIntrinsicBounds(null, this
				.getResources().getDrawable(R.drawable.new2016_main_2), null,
				null);
		rbInvest.setTextColor(getResources().getColor(R.color.text_white1));

		// 我的账户图标
		rbAccount.setCompoundDrawablesRelativeWithIntrinsicBounds(null, this
				.getResources().getDrawable(R.drawable.new2016_main_3), null,
				null);
		rbAccount.setTextColor(getResources().getColor(R.color.text_white1));

		// 更多图标
		rbMy.setCompoundDrawablesRelativeWithIntrinsicBounds(null, this
				.getResources().getDrawable(R.drawable.new2016_main_4), null,
				null);
		rbMy.setTextColor(getResources().getColor(R.color.text_white1));

		switch (checkedId)
		{
		case R.id.rb_home:
			rbHome.setCompoundDrawablesRelativeWithIntrinsicBounds(null, this
					.getResources().getDrawable(R.drawable.new2016_zhuye),
					null, null);
			((MyApplication) MainActivity.this.getApplication()).mainActivitySelectPage = 0;
			rbHome.setTextColor(getResources().getColor(R.color.text_default));
			this.mTabHost.setCurrentTabByTag(TAG_HOME);
			break;
		case R.id.rb_invest:

			// 出借图标
			rbInvest.setCompoundDrawablesRelativeWithIntrinsicBounds(null, this
					.getResources().getDrawable(R.drawable.new2016_main_22),
					null, null);
			((MyApplication) MainActivity.this.getApplication()).mainActivitySelectPage = 1;
			rbInvest.setTextColor(getResources()
					.getColor(R.color.text_default));
			mTabHost.setCurrentTabByTag(TAG_INVEST);
			break;
		case R.id.rb_account:
			// The account tab opens only when MyApplication.NoLogin returns true. Otherwise the
			// button keeps the unselected look set above, the visible tab stays the same and the
			// stored index is not changed.
			if (MyApplication.NoLogin(MainActivity.this))
			{
				rbAccount.setCompoundDrawablesRelativeWithIntrinsicBounds(null, this
						.getResources().getDrawable(R.drawable.new2016_main_33),
						null, null);
				((MyApplication) MainActivity.this.getApplication()).mainActivitySelectPage = 2;
				rbAccount.setTextColor(getResources().getColor(
						R.color.text_default));
				mTabHost.setCurrentTabByTag(TAG_ACCOUNT);
			}
			break;
		case R.id.rb_my:

			// 更多图标
			rbMy.setCompoundDrawablesRelativeWithIntrinsicBounds(null, this
					.getResources().getDrawable(R.drawable.new2016_main_44),
					null, null);
			((MyApplication) MainActivity.this.getApplication()).mainActivitySelectPage = 3;
			rbMy.setTextColor(getResources().getColor(R.color.text_default));
			mTabHost.setCurrentTabByTag(TAG_MY);
			break;
		}
	}

	/**
	 * 获得当前渠道的id
	 */
	public void doGetPromoterId()
	{

		// The scan runs only when code is non-empty and is not "4011"; with the initial empty code
		// nothing happens.
		if (!StringUtils.isEmpty(code) && !code.equals("4011"))
		{

			findFile(FileUitls.getSDCardPath());

			// The id is saved only if it parses as a long, so a name part such as "12a" is
			// ignored.
			if (!StringUtils.isEmpty(promoterId)
					&& StringUtils.isLong(promoterId))
			{

				// 存在 本地首选项 中

				SharedPreferences sp = this.getSharedPreferences("orongConfig",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// The key is the account name followed by "promoterId", so each account keeps its
				// own value in the orongConfig file.
				editor.putString(MyApplication.user.getAccount()
						+ "promoterId", promoterId);
				editor.commit();
				editor.clear();
			}

		}

	}

	/**
	 * 通过递归在某一路径下查找文件名带渠道号的apk文件
	 */
	public void findFile(String filePath)
	{

		if (!StringUtils.isEmpty(filePath))
		{
			try
			{
				File files = new File(filePath);

				// 保留可读的文件夹和文件名含"1ju"的文件
				File[] ff = files.listFiles(new FileFilter()
				{
					public boolean accept(File pathname)
					{
						if (pathname.isDirectory() && pathname.canRead())
						{
							return true;
						}
						else
						{
							// 文件名匹配条件
							return pathname.getName().toLowerCase()
									.contains("1ju");
						}
					}
				});
				// listFiles returns null when the path is not a readable directory; the loop then
				// throws NullPointerException, which the catch below prints.
				for (File f : ff)
				{
					if (f.isDirectory() && f.canRead())
					{
						findFile(f.getAbsolutePath());
					}
					else
					{
						if (f.getName().toLowerCase().contains("1ju")
								&& f.getName().toLowerCase().contains("apk"))
						{
							// For example, "app1ju_123(2).apk" splits into "app1ju" and
							// "123(2).apk". Cutting at the first dot gives "123(2)", and cutting
							// at the bracket gives "123". Names with more or fewer than one
							// underscore are skipped.
							String[] array = f.getName().split("_");
							if (array.length == 2)
							{
								// If the second part has no dot, indexOf returns -1 and substring
								// throws; the catch prints the error and the scan at this level
								// stops.
								promoterId = array[1].substring(0,
										array[1].indexOf("."));
								int i = promoterId.indexOf("(");
								if (i != -1)
								{
									promoterId = promoterId.substring(0, i);
								}

								// This return ends only the current call. The caller's loop goes
								// on with its remaining entries, so a later match replaces
								// promoterId.
								return;
							}
						}

					}

				} // end loop

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	public void doProgressUpdate()
	{
		handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				// At 100 or more the dialog is closed, and setProgress below still runs on it
				// afterwards.
				if (pd != null && msg.what >= 100)
				{
					pd.cancel();
					pd.dismiss();
				}

				if (pd != null)
				{
					pd.setProgress(msg.what);
				}

				super.handleMessage(msg);
			}

		};

		aPPUltil = new APPUltil(this, handler);
		aPPUltil.getNewstVersion(null);

	}

}
