/*
 * Runs a gesture-password screen whose behaviour is picked by the "type" extra: first-time setup,
 * unlocking, changing the pattern, resetting it, or logging in with it. getIntentValues binds most
 * views and sets title and visibility per mode, and view binds the pattern widget and the masked
 * user label. Each finished pattern then arrives in onPointChange as a numeric string and advances
 * a per-mode state machine kept in count, pass, pass1, countlogin, chongfu, firstoneword and
 * yangzheng. The stored pattern is an int under "Constant.USEHAND" in shared preferences, read
 * once into HAND in onCreate. Login mode sends the saved user name and password to the server
 * through doLongin and routes on the result code.
 */
package com.ralveria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.UserInfo;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetHandpwdActivity extends BaseActivity implements
		onPointChangeListener {

	private DeblockingDot deblockingDot;
	/**
	 * Number of patterns drawn in the current two-draw entry; reset to 0 after the second draw or
	 * after an empty draw.
	 */
	private int count = 0;
	/**
	 * Wrong attempts against HAND in the unlock, change and login modes; the fifth one clears the
	 * session and all preferences.
	 */
	private int countlogin = 0;
	private int shifou = 0;
	private boolean isDown;
	private TextView button;
	private boolean querenpassword;
	private String type;
	private TextView textview_top;
	private TextView ivReback;
	private TextView qiehuan_button;
	private String user_key = "user_key";
	/**
	 * First and second drawn patterns, parsed as ints and compared for equality; both go back to 0
	 * after every second draw.
	 */
	private int pass, pass1;
	private UserInfo userInfo = null;
	private TextView more_longin_username;
	private ImageView more_userphoto;
	private TextView tvPrompt;
	/**
	 * Set to "原密码已验证" once the old pattern has matched in change mode; until then each draw is
	 * checked against HAND.
	 */
	private String yangzheng = "";
	private String denglu = "";
	private PopupWindow mPopWindow;
	private TextView tv_reg;
	public static boolean zhongzhi = false;
	public static boolean PINGBAO = false;
	/**
	 * Stays true while setup has had no mismatch. A mismatch sets it false, turns tv_reg into a
	 * restart button and makes each later draw a single comparison against firstoneword.
	 */
	private boolean chongfu = true;
	/**
	 * refPage extra; the value "超时" makes the back button and a successful login return to the
	 * main screen.
	 */
	private String chaoshi = "";
	private LinearLayout shoushi_line;
	/**
	 * Text of the first setup pattern, kept after a mismatch so one matching draw can still
	 * complete setup.
	 */
	private String firstoneword = "";
	/**
	 * Stored pattern, read once in onCreate and 0 when none is stored; later writes in this screen
	 * go to preferences and do not refresh this field.
	 */
	private int HAND;
	private int hand_pass;

	/**
	 * getIntentValues runs before view, so the per-mode visibility is applied before the user
	 * label is filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hand_password); /* 设置页面布局 */
		/* 设置返回监听 */
		initivReabck(this);
		getIntentValues();
		view();
		SharedPreferences sp = SetHandpwdActivity.getOrSharedPrefences(this);
		HAND = sp.getInt("Constant.USEHAND", 0);

		// Marks the screen as open on the shared user; onDestroy sets it back to 0. With no
		// logged-in user the call throws and the exception is ignored.
		try {
			MyApplication.user.setHand_kaiqi(1);
		} catch (Exception e) {

		}

	}

	/**
	 * Binds the pattern widget, whose callbacks come back to this activity, plus the forget and
	 * switch-account buttons, then fills the masked user label.
	 */
	private void view() {
		/* 初始化 */
		deblockingDot = (DeblockingDot) findViewById(R.id.dd_point);
		/* 设置监听 */
		deblockingDot.setOnPointChangeListener(this);
		button = (TextView) findViewById(R.id.handforget);
		button.setOnClickListener(this);

		qiehuan_button = (TextView) findViewById(R.id.qiehuang);
		qiehuan_button.setOnClickListener(this);

		more_longin_username = (TextView) findViewById(R.id.more_login_username1);
		try {
			if (MyApplication.user != null) {
				// Masks the phone as its first two characters, "****" and its last three:
				// "13812345678" shows as "13****678".
				more_longin_username
						.setText((MyApplication.user.getPhone().trim()
								.substring(0, 2))
								+ "****"
								+ MyApplication.user
										.getPhone()
										.trim()
										.substring(
												MyApplication.user.getPhone()
														.trim().length() - 3));

			} else {

				// With no logged-in user the saved user name is masked the same way; a null name
				// or one shorter than three characters throws inside the try, and the label is
				// left unset.
				SharedPreferences sp = SetHandpwdActivity
						.getOrSharedPrefences(this);
				String username = sp.getString("userName", null);
				more_longin_username.setText((username.trim()
						.substring(0, 2))
						+ "****"
						+ username
								.trim()
								.substring(
										username.trim().length() - 3));

			}
		} catch (Exception e) {

		}

	}

	/**
	 * Handles every clickable view, including the three popup items, since showPopupWindow
	 * registers this activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		SharedPreferences sp = SetHandpwdActivity.getOrSharedPrefences(this);
		SharedPreferences.Editor editor = sp.edit();

		switch (v.getId()) {
		/* 返回 */
		case R.id.iv_reback:
			try {
				// Arriving from a timeout sends the back button to main page 0; otherwise the back
				// listener is installed again through initivReabck.
				if (chaoshi.equals("超时")) {
					
					((MyApplication) getApplication()).mainActivitySelectPage = 0;
					startActivity(new Intent(SetHandpwdActivity.this,
							MainActivity.class));
					finish();
				} else {
					initivReabck(this);

				}
			} catch (Exception e) {
			}
			break;
		case R.id.tv_reg:

			// While chongfu is true this button is the register link. After a setup mismatch it
			// acts as restart: count and firstoneword are cleared and the next two draws start a
			// fresh setup.
			if (chongfu) {
				Intent intent = new Intent(SetHandpwdActivity.this,
						RegisterActivity.class);
				startActivity(intent);
				finish();
			} else {
				count = 0;
				firstoneword = "";
				tvPrompt.setText("设置手势密码");
				tv_reg.setVisibility(View.GONE);
				chongfu = true;
			}

			break;
		/* 忘记手势密码 */
		case R.id.handforget:
			startActivity(new Intent(SetHandpwdActivity.this,
					ChZhi_handword_firstActivity.class));
			finish();
			break;
		case R.id.qiehuang:
			// The switch button stays disabled while the popup is open and is enabled again only
			// by the pop_manage item.
			showPopupWindow();
			qiehuan_button.setClickable(false);
			break;
		case R.id.pop_computer:
			mPopWindow.dismiss();
			MyApplication.user = null;
			Intent intent2 = new Intent(SetHandpwdActivity.this,
					LoginActivity.class);
			startActivity(intent2);
			finish();
			break;
		// Unlike pop_computer, this item also wipes all preferences, including the stored pattern
		// and the saved login name and password, before going to login.
		case R.id.pop_financial:
			
			mPopWindow.dismiss();
			MyApplication.user = null;
			editor.clear();
			editor.commit();
			Intent intent3 = new Intent(SetHandpwdActivity.this,
					LoginActivity.class);
			startActivity(intent3);
			finish();
			break;
		case R.id.pop_manage:
			mPopWindow.dismiss();
			qiehuan_button.setClickable(true);
			break;
		}
	}

	/**
	 * Reads type, denglu and refPage, binds the prompt and register views, and sets title, icon
	 * and visibility for each mode.
	 */
	@Override
	protected void getIntentValues() {
		super.getIntentValues();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A missing extras bundle or a null type throws here and leaves type as "", which matches
		// no branch in onPointChange, so draws are then ignored.
		try {
			shoushi_line = (LinearLayout) findViewById(R.id.shoushi_line);
			shoushi_line.setVisibility(View.VISIBLE);
			type = bundle.getString("type");
			denglu = bundle.getString("denglu");
			chaoshi = bundle.getString("refPage");
			tv_reg = (TextView) findViewById(R.id.tv_reg);
			tv_reg.setOnClickListener(this);
			tv_reg.setVisibility(View.GONE);
			more_userphoto = (ImageView) findViewById(R.id.img_more_user3);
			tvPrompt = (TextView) findViewById(R.id.tv_prompt);
			textview_top = (TextView) findViewById(R.id.shoushi_texttop);
			textview_top.setVisibility(View.GONE);
			tvPrompt.setVisibility(View.VISIBLE);
			tvPrompt.setText("绘制解锁图案");

			// Unlock ("手势") and login ("登录手势") modes show the user icon and hide the prompt.
			// Setup, change and reset modes show the gesture icon and top text, and the first two
			// also hide the gesture line.
			if (type.equals("手势")) {
				/* 返回监听 */
				setTitle(this, "欢迎回来");
				initivReabck_putong_handword();
				more_userphoto.setBackgroundResource(R.drawable.new2016_more_user);
				tvPrompt.setVisibility(View.GONE);

			} else if (type.equals("设置手势")) {
				more_userphoto.setBackgroundResource(R.drawable.xiaoshoushi);
				textview_top.setVisibility(View.VISIBLE);
				setTitle(this, "设置手势密码");
				shoushi_line.setVisibility(View.GONE);

			} else if (type.equals("修改手势")) {
				more_userphoto.setBackgroundResource(R.drawable.xiaoshoushi);

				textview_top.setVisibility(View.VISIBLE);
				setTitle(this, "修改手势密码");
				shoushi_line.setVisibility(View.GONE);

			} else if (type.equals("重置手势")) {

				textview_top.setVisibility(View.VISIBLE);
				more_userphoto.setBackgroundResource(R.drawable.xiaoshoushi);
				setTitle(this, "重置手势密码");

			} else if (type.equals("登录手势")) {
				setTitle(this, "欢迎回来");
				tv_reg.setVisibility(View.VISIBLE);
				more_userphoto.setBackgroundResource(R.drawable.new2016_more_user);
				tvPrompt.setVisibility(View.GONE);
				// A null refPage throws on equals and is caught, which normalises chaoshi to "" so
				// later equals checks on it do not throw.
				try {
					if (chaoshi.equals("超时")) {

					}
				} catch (Exception e) {
					chaoshi = "";
				}
			}
		} catch (Exception e) {
			type = "";
		}
		// Opening from the home page hides the back button; a null denglu is caught and leaves it
		// visible.
		try {
			if (denglu.trim().equals("首页开始")) {
				ivReback = (TextView) findViewById(R.id.iv_reback);
				ivReback.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Receives each finished pattern and dispatches on type; in every mode an empty string shows
	 * prompt_error formatted with 5 and records nothing.
	 */
	@Override
	public void onPointChange(String password) {
		if (type.toString().trim().equals("设置手势")) {
			if (!TextUtils.isEmpty(password)) {
				count++;
				if (chongfu) {
					if (count == 1) {
						// Patterns are compared as ints, so leading zeros drop: "0123" and "123"
						// count as the same pattern. firstoneword is built from the parsed int so
						// later comparisons stay consistent.
						pass = Integer.parseInt(password);

						firstoneword = new StringBuilder().append(pass)
								.toString();
						tvPrompt.setText("再次绘制解锁图案");
					} else {
						pass1 = Integer.parseInt(password);
						// Example: draws 1234 then 1234 store 1234 with handchoise true and open
						// main page 2, or just finish when denglu is "关闭". Draws 1234 then 4321
						// leave firstoneword at "1234" and enable the restart button.
						if (pass == pass1) {
							SharedPreferences sp = SetHandpwdActivity
									.getOrSharedPrefences(this);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("handchoise", true);
							editor.putInt("Constant.USEHAND", pass);
							editor.commit();
							Toast.makeText(getApplicationContext(), "手势密码设置成功！",
									Toast.LENGTH_SHORT).show();
							MyApplication.user.setHand_password(pass);

							try {
								if (denglu.trim().equals("关闭")) {

									finish();
								} else {

									((MyApplication) getApplication()).mainActivitySelectPage = 2;
									Intent intentsate = new Intent(
											SetHandpwdActivity.this,
											MainActivity.class);
									startActivity(intentsate);
									finish();

								}
							} catch (Exception e) {

								((MyApplication) getApplication()).mainActivitySelectPage = 2;
								Intent intentsate = new Intent(
										SetHandpwdActivity.this,
										MainActivity.class);
								startActivity(intentsate);
								finish();

							}

						} else {
							Toast.makeText(getApplicationContext(),
									"手势密码设置失败！，两次输入不一致请重新输入",
									Toast.LENGTH_SHORT).show();
							chongfu = false;
							tv_reg.setVisibility(View.VISIBLE);
							tv_reg.setText("重设");
							tvPrompt.setText("再次绘制解锁图案");

						}
						// Runs on both match and mismatch, so each pair of draws starts from a
						// clean count.
						count = 0;
						pass = 0;
						pass1 = 0;
					}
				} else {
					// Retry path after a mismatch: one draw equal to firstoneword saves it and
					// opens the safety center; any other draw does nothing.
					int word = Integer.parseInt(password);
					String wordstring = new StringBuilder().append(word)
							.toString();
					try {
						if (wordstring.equals(firstoneword)) {
							SharedPreferences sp = SetHandpwdActivity
									.getOrSharedPrefences(this);
							SharedPreferences.Editor editor = sp.edit();
							editor.putBoolean("handchoise", true);
							editor.putInt("Constant.USEHAND", word);
							editor.commit();
							MyApplication.user.setHand_password(word);
							skip(MoreSafecenterActivity.class, true);
							finish();

						}
					} catch (Exception e) {

					}

				}

			} else {
				tvPrompt.setText("绘制解锁图案");
				tvPrompt.setText(getResources().getString(
						R.string.prompt_error, 5));
				count = 0;

			}
		} else if (type.toString().trim().equals("手势")) {

			if (!TextUtils.isEmpty(password)) {
				// Unlock mode: a match simply finishes and returns to the screen underneath.
				if (HAND == Integer.parseInt(password)) {
					finish();
				} else {

					// Example: the third wrong draw shows 5 - 3 = 2 tries left; the fifth clears
					// the user's hand password, drops the user and all preferences, and opens
					// login.
					countlogin++;
					if (countlogin <= 4) {
						Toast.makeText(getApplicationContext(),
								"手势密码错误！还能输" + (5 - countlogin) + "次",
								Toast.LENGTH_SHORT).show();
						tvPrompt.setText("请输入手势密码");
					}
					if (countlogin >= 5) {
						countlogin = 0;

						hand_pass = 0;
						MyApplication.user.setHand_password(hand_pass);

						Toast.makeText(getApplicationContext(),
								"五次输入错误，请重新登录设置", Toast.LENGTH_SHORT).show();
						MyApplication.user = null;
						SharedPreferences sp = SetHandpwdActivity
								.getOrSharedPrefences(this);
						SharedPreferences.Editor editor = sp.edit();
						editor.clear();
						editor.commit();
						Intent intent = new Intent(SetHandpwdActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}

				}
			} else {

				tvPrompt.setText("绘制解锁图案");
				tvPrompt.setText(getResources().getString(
						R.string.prompt_error, 5));
			}
		} else if (type.toString().trim().equals("修改手势")) {

			if (!TextUtils.isEmpty(password)) {
				// Change mode has two phases: the old pattern must match HAND first, then the new
				// one is drawn twice.
				if (!yangzheng.equals("原密码已验证")) {
					if (HAND == Integer.parseInt(password)) {
						yangzheng = "原密码已验证";
						tvPrompt.setText("请输入新密码");
					} else {
						countlogin++;
						if (countlogin <= 4) {
							Toast.makeText(getApplicationContext(),
									"手势密码错误！还能输" + (5 - countlogin) + "次",
									Toast.LENGTH_SHORT).show();
							tvPrompt.setText("请输入手势密码");
						}
						if (countlogin >= 5) {
							countlogin = 0;

							hand_pass = 0;
							MyApplication.user.setHand_password(hand_pass);

							Toast.makeText(getApplicationContext(),
									"五次输入错误，请重新登录设置", Toast.LENGTH_SHORT).show();
							MyApplication.user = null;
							SharedPreferences sp = SetHandpwdActivity
									.getOrSharedPrefences(this);
							SharedPreferences.Editor editor = sp.edit();
							editor.clear();
							editor.commit();
							Intent intent = new Intent(SetHandpwdActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}

					}
				} else {

					// count only advances after the old pattern is verified, so count 1 and 2 here
					// are the first and second draws of the new pattern.
					count++;
					if (count == 1) {
						tvPrompt.setText("确认新密码");
						pass = Integer.parseInt(password);

					}
					if (count == 2) {
						pass1 = Integer.parseInt(password);
						if (pass == pass1) {

							Toast.makeText(getApplicationContext(),
									"手势密码修改成功！", Toast.LENGTH_SHORT).show();

							SharedPreferences sp = SetHandpwdActivity
									.getOrSharedPrefences(this);
							SharedPreferences.Editor editor = sp.edit();
							// Only the pattern value is written here; handchoise is set only by
							// the setup path.
							editor.putInt("Constant.USEHAND", pass);
							editor.commit();
							MyApplication.user.setHand_password(pass);
							skip(MoreSafecenterActivity.class, true);
						} else {
							// A mismatch asks for the new pattern again without re-checking the
							// old one, because yangzheng keeps its verified value.
							Toast.makeText(getApplicationContext(),
									"修改手势密码失败！，两次输入不一致请重新输入",
									Toast.LENGTH_SHORT).show();
							tvPrompt.setText("请输入新密码");
						}
						count = 0;
						pass = 0;
						pass1 = 0;

					}
				}
			} else {
				tvPrompt.setText("绘制解锁图案");
				tvPrompt.setText(getResources().getString(
						R.string.prompt_error, 5));
			}
		} else if (type.toString().trim().equals("登录手势")) {
			if (!TextUtils.isEmpty(password)) {
				// A matching pattern is not a login by itself: the saved user name and the
				// "passWord2" entry are sent to the server, and either one missing or blank stops
				// with a toast.
				if (HAND == Integer.parseInt(password)) {
					SharedPreferences sp = SetHandpwdActivity
							.getOrSharedPrefences(this);

					String name = sp.getString("userName", null);
					String loginPasWord = sp.getString("passWord2", null);
					if (name == null || name.trim().equals("")) {
						Toast.makeText(getApplicationContext(), "用户为null,请切换登录方式重新登录",
								Toast.LENGTH_SHORT).show();

					} else if (loginPasWord == null || loginPasWord.trim().equals("")) {
						Toast.makeText(getApplicationContext(),
								"密码为null,请切换登录方式重新登录", Toast.LENGTH_SHORT).show();
					} else {

						doLongin(name, loginPasWord);
					}

				} else {
					countlogin++;
					if (countlogin <= 4) {
						Toast.makeText(getApplicationContext(),
								"手势密码错误！还能输" + (5 - countlogin) + "次",
								Toast.LENGTH_SHORT).show();
						tvPrompt.setText("请输入手势密码");
					}
					// Same five-try lockout as unlock mode, except the user object's hand password
					// is not touched, since in this mode there may be no user yet.
					if (countlogin >= 5) {
						countlogin = 0;

						hand_pass = 0;

						Toast.makeText(getApplicationContext(),
								"五次输入错误，请重新登录设置", Toast.LENGTH_SHORT).show();
						MyApplication.user = null;
						SharedPreferences sp = SetHandpwdActivity
								.getOrSharedPrefences(this);
						SharedPreferences.Editor editor = sp.edit();
						editor.clear();
						editor.commit();
						Intent intent = new Intent(SetHandpwdActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}

				}
			} else {
				tvPrompt.setText("绘制解锁图案");
				tvPrompt.setText(getResources().getString(
						R.string.prompt_error, 5));
			}
		} else if (type.toString().trim().equals("重置手势")) {

			// Each draw in reset mode installs the back listener that asks before leaving the
			// reset flow.
			initivReabck_ChZhi_handword();
			if (!TextUtils.isEmpty(password)) {
				count++;
				if (count == 1) {
					pass = Integer.parseInt(password);
					tvPrompt.setText("再次绘制解锁图案");
				} else {
					pass1 = Integer.parseInt(password);
					if (pass == pass1) {
						Toast.makeText(getApplicationContext(), "手势密码设置成功！",
								Toast.LENGTH_SHORT).show();

						SharedPreferences sp = SetHandpwdActivity
								.getOrSharedPrefences(this);
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("Constant.USEHAND", pass);
						editor.commit();
						// The new pattern is saved either way; with no logged-in user the screen
						// moves on to login instead of the safety center.
						if (MyApplication.user == null) {
							startActivity(new Intent(SetHandpwdActivity.this, LoginActivity.class));
							finish();
						} else {
							MyApplication.user.setHand_password(pass);
							skip(MoreSafecenterActivity.class, true);
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"手势密码设置失败！，两次输入不一致请重新输入", Toast.LENGTH_SHORT)
								.show();
						// A reset mismatch restarts the two-draw entry; there is no single-draw
						// retry as in setup.
						tvPrompt.setText("设置手势密码");
					}
					count = 0;
					pass = 0;
					pass1 = 0;

				}
			} else {
				tvPrompt.setText("绘制解锁图案");
				tvPrompt.setText(getResources().getString(
						R.string.prompt_error, 5));
				count = 0;

			}
		}

	}

	/**
	 * Stores the widget's reported touch state; nothing in this file reads it.
	 */
	@Override
	public void onActionDown(boolean isDown) {
		this.isDown = isDown;
	}

	@Override
	public void querenpassword(boolean querenpassword) {
		this.querenpassword = querenpassword;
	}

	@Override
	protected void onDestroy() {
		try {
			MyApplication.user.setHand_kaiqi(0);
		} catch (Exception e) {

		}

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Zeroes the application-wide counter each time this screen stops.
		MyApplication.count = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed, so only the on-screen back button leaves this screen;
		// other keys go to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Logs in with the saved credentials, sending the password through Md5Util.md5Diagest with
	 * length 16 rather than as entered.
	 */
	private void doLongin(String name, String loginPasWord) {
		HttpDatas datas = new HttpDatas("https://api.p2p-lending.example/User.aspx");
		datas.putParam("method", "login");
		datas.putParam("username", name);
		datas.putParam("pwd", Md5Util.md5Diagest(loginPasWord, 16));

		NetUtils.sendRequest(datas, this, getString(R.string.login_now),
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public int excueHttpResponse(String strResponds) {
						// code stays 0 when the reply is not JSON or has no code field, and 0 then
						// falls to the default toast.
						int code = 0;
						JSONObject jsonObject = JSONUtil
								.instaceJsonObject(strResponds);
						if (jsonObject != null) {
							try {
								code = jsonObject.getInt("code");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// For 2000 and 4011 the reply is mapped to UserInfo and becomes the shared
						// user before afterTask runs.
						if (code == 2000 || code == 4011) {
							userInfo = JSONUtil.jsonObject2Bean(jsonObject,
									UserInfo.class);

							MyApplication.user = userInfo;

						}
						return code;
					}

					@Override
					public void beforeTask() {

					}

					@Override
					public void afterTask(int result) {
						switch (result) {
						case 2000:
							Toast.makeText(getApplicationContext(),
									getString(R.string.login_success),
									Toast.LENGTH_SHORT).show();
							// Navigation runs on a new thread, and any exception in it is
							// swallowed so a null denglu or chaoshi skips straight to the
							// one-second wait and finish.
							new Thread() {
								public void run() {

									try {
										try {
											if (denglu.trim().equals("首页开始")) {
												((MyApplication) getApplication()).mainActivitySelectPage = 1;
												Intent intent = new Intent(
														SetHandpwdActivity.this,
														MainActivity.class);
												startActivity(intent);

											}
											// Coming from a timeout returns through doReback, then
											// chaoshi is cleared so this happens only once.
											if (chaoshi.equals("超时")) {
												doReback();
											}
											chaoshi = "";

										} catch (Exception e) {

										}
										Thread.sleep(1000);
										finish();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								};
							}.start();

							break;
						case 4004:
							/* 密码或用户名有误 */
							Toast.makeText(getApplicationContext(),
									getString(R.string.error_pw_or_user),
									Toast.LENGTH_SHORT).show();
							break;

						case 4011:
							Toast.makeText(getApplicationContext(),
									getString(R.string.login_success),
									Toast.LENGTH_SHORT).show();

							// Code 4011 also counts as a login: MainActivity gets the code as an
							// extra, and this screen is not finished.
							Intent intent = new Intent(SetHandpwdActivity.this,
									MainActivity.class);
							intent.putExtra("code", result + "");
							startActivity(intent);

							break;
						case 4012:
							/* 融资方登陆 */
							Toast.makeText(getApplicationContext(),
									"融资方不能登录!", Toast.LENGTH_SHORT).show();

							break;
						case 4052:
							/* 其他端修改过密码 */

							Toast.makeText(getApplicationContext(),
									"其他端修改过登录密码，请重新登录", Toast.LENGTH_SHORT)
									.show();

							// Another client changed the login password, so login opens with a
							// "password_orther" marker of "handword".
							Intent intentothe = new Intent(
									getApplicationContext(), LoginActivity.class);
							intentothe.putExtra("password_orther", "handword");
							startActivity(intentothe);
							finish();
							break;
						default:

							SetHandpwdActivity.showResulttoast(result, SetHandpwdActivity.this);
							break;
						}
					}

				});
	}

	/**
	 * Builds the switch-account popup across the screen width at the bottom of the window; all
	 * three items report to onClick.
	 */
	private void showPopupWindow() {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popuplay, null);

		mPopWindow = new PopupWindow(contentView);

		mPopWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopWindow.setHeight(LayoutParams.WRAP_CONTENT);

		TextView tv1 = (TextView) contentView.findViewById(R.id.pop_computer);
		TextView tv2 = (TextView) contentView.findViewById(R.id.pop_financial);
		TextView tv3 = (TextView) contentView.findViewById(R.id.pop_manage);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		View rootview = LayoutInflater.from(this).inflate(
				R.layout.hand_password, null);
		mPopWindow.showAtLocation(qiehuan_button, Gravity.BOTTOM, 0, 0);
		mPopWindow.setAnimationStyle(R.style.contextMenuAnim);

	}

	/* 重置手势密码的返回监听 */
	public void initivReabck_ChZhi_handword() {
		// Back in reset mode asks for confirmation. Confirming drops the user, clears all
		// preferences and goes to login, cancelling keeps the flow, and the dialog cannot be
		// dismissed without a choice.
		ivReback = (TextView) findViewById(R.id.iv_reback);
		ivReback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SetHandpwdActivity.this);
				builder.setMessage("您确认退出设置手势密码辅助流程吗？");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					Intent intent;

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MyApplication.user = null;
						SharedPreferences sp = SetHandpwdActivity
								.getOrSharedPrefences(SetHandpwdActivity.this);
						SharedPreferences.Editor editor = sp.edit();
						editor.clear();
						editor.commit();
						startActivity(new Intent(SetHandpwdActivity.this,
								LoginActivity.class));
						finish();
					}
				});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				builder.setCancelable(false);
				builder.show();

			}
		});
	}

	/* zhengchchang的返回监听 */
	public void initivReabck_putong_handword() {
		// Back in unlock mode ends the whole app: application teardown, then the process is
		// killed.
		ivReback = (TextView) findViewById(R.id.iv_reback);
		ivReback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.instance.onTerminate();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

	}

	/**
	 * Sets main page 0 as soon as it is called, not on click; the back click then opens
	 * MainActivity and finishes.
	 */
	public void initivReabck_chaoshi() {
		ivReback = (TextView) findViewById(R.id.iv_reback);
		((MyApplication) getApplication()).mainActivitySelectPage = 0;

		ivReback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startActivity(new Intent(SetHandpwdActivity.this,
						MainActivity.class));
				finish();

			}
		});

	}
}
