/*
 * Robolectric tests for the password and gesture-lock screens: the safety centre's links, changing
 * the login and trade passwords, a refused code request, and setting, unlocking, logging in with,
 * resetting and timing out a gesture pattern. draw simulates a finger on DeblockingDot by laying
 * the view out at 600 by 600, reading its private points grid by reflection and sending touch
 * events at those dots' coordinates. Gesture state lives in shared preferences under handchoise
 * and Constant.USEHAND, which some tests write directly instead of going through the set-up
 * screens. A gesture is stored as the integer formed by its dot digits, so drawing 12369 matches a
 * stored 12369.
 */
package com.ralveria.activity;

import static com.ralveria.activity.Screens.awaitToast;
import static com.ralveria.activity.Screens.next;
import static com.ralveria.activity.Screens.text;
import static com.ralveria.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.ralveria.server.BackendRule;
import com.ralveria.utils.Md5Util;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordGestureTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/** Draws the pattern through the dots (1-9, row by row) of the screen's DeblockingDot with a finger. */
	private static void draw(Activity screen, String dots) throws Exception {
		DeblockingDot view = (DeblockingDot) screen.findViewById(R.id.dd_point);
		// Measuring, laying out and drawing the view once gives it a 600 by 600 size before its
		// points array is read, so the coordinates used for the touches belong to that size.
		view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 600, 600);
		view.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
		// points is a private field, so reflection with setAccessible is needed to reach the dot
		// positions.
		Field field = DeblockingDot.class.getDeclaredField("points");
		field.setAccessible(true);
		DeblockingDot.Point[][] points = (DeblockingDot.Point[][]) field.get(view);
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length(); i++) {
			// Dots are numbered 1 to 9 row by row, so n runs 0 to 8 with row n / 3 and column n %
			// 3; for example '6' gives n = 5, which is points[1][2].
			int n = dots.charAt(i) - '1';
			DeblockingDot.Point p = points[n / 3][n % 3];
			// The first dot starts the stroke with ACTION_DOWN and each later dot is an
			// ACTION_MOVE; every event carries the same time.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.onTouchEvent(MotionEvent.obtain(now, now, action, p.x, p.y, 0));
		}
		// The ACTION_UP ends the stroke, and the screen then judges the pattern drawn.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static SetHandpwdActivity gestureScreen(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetHandpwdActivity.class);
		// The type extra chooses the mode: 手势 unlocks the app, and 登录手势 logs in with the gesture.
		intent.putExtra("type", type);
		return Robolectric.buildActivity(SetHandpwdActivity.class, intent).setup().get();
	}

	@Test
	public void safetyCentreOpensTheScreensForTheUsersPasswords() throws Exception {
		backend.login();
		MoreSafecenterActivity safety = Robolectric.buildActivity(MoreSafecenterActivity.class).setup().get();
		assertEquals("修改交易密码", text(safety, R.id.safe_shezhi));
		// The two arrays are parallel: the link at each index must open the screen class at the
		// same index.
		int[] links = { R.id.ll_login_pwd, R.id.ll_tradepwd, R.id.ll_tradepwd1, R.id.ll_gesture_pwd };
		Class<?>[] screens = { LoginpwdActivity.class, TradepwdActivity.class, ForgetpwdActivity.class,
				MoreSafecenterHandActivity.class };
		for (int i = 0; i < links.length; i++) {
			safety.findViewById(links[i]).performClick();
			next(safety, screens[i].asSubclass(Activity.class));
		}
		PwdSettingActivity settings = Robolectric.buildActivity(PwdSettingActivity.class).setup().get();
		settings.findViewById(R.id.ll_setting_tradepwd).performClick();
		next(settings, SetTradepwdActivity.class);
	}

	@Test
	public void changeTheLoginPasswordThenLogInWithIt() throws Exception {
		backend.login();
		LoginpwdActivity change = Robolectric.buildActivity(LoginpwdActivity.class).setup().get();
		type(change, R.id.et_oldpwd, "abc999");
		type(change, R.id.et_newpwd, "newpass1");
		type(change, R.id.et_newpwdconfirm, "newpass1");
		change.findViewById(R.id.bt_submit).performClick();
		// A wrong old password is refused, and the same form is sent again with the right one.
		awaitToast("原密码错误");
		type(change, R.id.et_oldpwd, "abc123");
		change.findViewById(R.id.bt_submit).performClick();
		awaitToast("修改成功");
		// The server now holds the 16-character MD5 digest of the new password.
		assertEquals(Md5Util.md5Diagest("newpass1", 16), backend.seededUser().loginPwd);
		LoginActivity login = next(change, LoginActivity.class);
		type(login, R.id.et_login_id, "13800138000");
		type(login, R.id.et_password, "newpass1");
		type(login, R.id.edi_auth_code, com.ralveria.utils.CodeUtil.getInstance().getCode());
		// The user is cleared just before the click, so the await below sees the new login and not
		// the earlier one.
		MyApplication.user = null;
		login.findViewById(R.id.bt_login).performClick();
		BackendRule.await(() -> MyApplication.user != null);
	}

	@Test
	public void setThenChangeTheTradePassword() throws Exception {
		// The seeded user starts with no trade password, which is the case SetTradepwdActivity
		// sets one for.
		backend.seededUser().IsTransferPwd = 0;
		backend.seededUser().tradePwd = null;
		backend.login();
		SetTradepwdActivity set = Robolectric.buildActivity(SetTradepwdActivity.class).setup().get();
		type(set, R.id.et_newpwd, "246810");
		type(set, R.id.et_newpwdconfirm, "246810");
		set.findViewById(R.id.bt_sms).performClick();
		awaitToast("验证码已发送，请注意查收");
		type(set, R.id.et_checkcode, backend.server.state.phoneCodes.get("13800138000").code);
		set.findViewById(R.id.bt_submit).performClick();
		// The wait is on the client's copy of the user, whose IsTransferPwd flag turns to 1 after
		// the reply.
		BackendRule.await(() -> MyApplication.user.getIsTransferPwd() == 1);
		assertEquals("修改交易密码成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Md5Util.md5Diagest("246810", 16), backend.seededUser().tradePwd);

		// Clearing the stored codes means the code read below is the one sent for this change, not
		// the one left from setting the password.
		backend.server.state.phoneCodes.clear();
		TradepwdActivity change = Robolectric.buildActivity(TradepwdActivity.class).setup().get();
		type(change, R.id.et_oldpwd, "246810");
		type(change, R.id.et_newpwd, "135790");
		type(change, R.id.et_newpwdconfirm, "135790");
		change.findViewById(R.id.bt_sms).performClick();
		awaitToast("验证码已发送，请注意查收");
		type(change, R.id.et_checkcode, backend.server.state.phoneCodes.get("13800138000").code);
		change.findViewById(R.id.bt_submit).performClick();
		// The change screen finishes itself on success, which is awaited before reading the toast.
		BackendRule.await(() -> change.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Md5Util.md5Diagest("135790", 16), backend.seededUser().tradePwd);

		// the next investment takes the new trade password
		com.ralveria.server.Loan house = backend.server.state.loans.get(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Y_productinvestactivtiy.class);
		intent.putExtra("id", house.Loan_ID);
		intent.putExtra("type", house.Product_Type);
		intent.putExtra("howmoney", house.MinInvestAmount);
		final Y_productinvestactivtiy invest = Robolectric.buildActivity(Y_productinvestactivtiy.class, intent)
				.setup().get();
		BackendRule.await(() -> text(invest, R.id.txt_user_money).length() > 0);
		type(invest, R.id.edi_invest_money2, "1000");
		type(invest, R.id.edi_trader_password, "135790");
		invest.findViewById(R.id.bt_instant_invest).performClick();
		awaitToast("投资成功，有效投资金额为：1000.0元");
	}

	@Test
	public void aRefusedCodeRequestLeavesTheButtonUsable() throws Exception {
		backend.login();
		// With codesPerHour at 0 the server refuses any code request as too frequent.
		backend.server.state.codesPerHour = 0;
		SetTradepwdActivity set = Robolectric.buildActivity(SetTradepwdActivity.class).setup().get();
		type(set, R.id.et_newpwd, "246810");
		type(set, R.id.et_newpwdconfirm, "246810");
		set.findViewById(R.id.bt_voice).performClick();
		awaitToast("获取验证码过于频繁，请稍后再试");
		// After a refused request the button is left enabled, so the user can ask again.
		assertTrue(set.findViewById(R.id.bt_voice).isEnabled());
	}

	@Test
	public void setAGestureThenUnlockAndLogInWithIt() throws Exception {
		// a login with "remember password" keeps what the gesture login sends
		backend.login();
		SharedPreferences prefs = BaseActivity.getOrSharedPrefences(RuntimeEnvironment.getApplication());
		// The gesture login sends the saved userName and passWord2, so they are written here as a
		// remember-password login would.
		prefs.edit().putString("userName", "13800138000").putString("passWord2", "abc123").commit();

		MoreSafecenterHandActivity switcher = Robolectric.buildActivity(MoreSafecenterHandActivity.class).setup().get();
		((CheckBox) switcher.findViewById(R.id.xuanze)).setChecked(true);
		SetHandpwdActivity set = next(switcher, SetHandpwdActivity.class);
		draw(set, "1235");
		// Four dots are rejected because a pattern needs at least five.
		assertEquals("至少连接5个点，请重新绘制", text(set, R.id.tv_prompt));
		draw(set, "12369");
		assertEquals("再次绘制解锁图案", text(set, R.id.tv_prompt));
		draw(set, "14789");
		// A second pattern that differs from the first brings up the reset button tv_reg, labelled
		// 重设.
		assertTrue(set.findViewById(R.id.tv_reg).isShown());
		assertEquals("重设", text(set, R.id.tv_reg));
		// the first pattern drawn again is kept
		draw(set, "12369");
		// Drawing the first pattern again completes the setting and turns the gesture lock on.
		assertTrue(MyApplication.istrue_handword());
		next(set, MoreSafecenterActivity.class);

		SetHandpwdActivity unlock = gestureScreen("手势");
		draw(unlock, "14789");
		// A wrong unlock reports how many tries are left, four after the first miss.
		assertEquals("手势密码错误！还能输4次", ShadowToast.getTextOfLatestToast());
		draw(unlock, "12369");
		assertTrue(unlock.isFinishing());

		MyApplication.user = null;
		// Both the user and the cookie store are cleared, so the gesture login has to log in
		// through the server with the saved credentials.
		MyApplication.cookieStore = null;
		SetHandpwdActivity login = gestureScreen("登录手势");
		draw(login, "12369");
		BackendRule.await(() -> MyApplication.user != null);
		assertEquals("13800138000", MyApplication.user.getPhone());
	}

	@Test
	public void fiveWrongGesturesAtLoginSendTheUserToTheLoginScreen() throws Exception {
		SharedPreferences prefs = BaseActivity.getOrSharedPrefences(RuntimeEnvironment.getApplication());
		// 12369 is the pattern of dots 1, 2, 3, 6, 9 as a number, the same form the reset test
		// reads back as 74123.
		prefs.edit().putBoolean("handchoise", true).putInt("Constant.USEHAND", 12369).commit();
		SetHandpwdActivity login = gestureScreen("登录手势");
		for (int i = 0; i < 5; i++) {
			draw(login, "14789");
		}
		// After the fifth wrong pattern, the screen leaves the user logged out and opens
		// LoginActivity.
		assertEquals("五次输入错误，请重新登录设置", ShadowToast.getTextOfLatestToast());
		assertNull(MyApplication.user);
		next(login, LoginActivity.class);
	}

	@Test
	public void resetAForgottenGestureWithAnSmsCode() throws Exception {
		SharedPreferences prefs = BaseActivity.getOrSharedPrefences(RuntimeEnvironment.getApplication());
		prefs.edit().putBoolean("handchoise", true).putInt("Constant.USEHAND", 12369).commit();
		// logged out: the gesture login's 忘记手势密码
		SetHandpwdActivity unlock = gestureScreen("登录手势");
		unlock.findViewById(R.id.handforget).performClick();
		// The forgot-gesture link opens the phone step, then the code step, then the gesture
		// screen again.
		ChZhi_handword_firstActivity first = next(unlock, ChZhi_handword_firstActivity.class);
		type(first, R.id.et_chongzhihandword_phone, "13800138000");
		first.findViewById(R.id.bt_chongzhihandword_first).performClick();
		ChZh_handwordActivity code = next(first, ChZh_handwordActivity.class);
		code.findViewById(R.id.bt_sms).performClick();
		awaitToast("验证码已发送，请注意查收");
		type(code, R.id.code_number, backend.server.state.phoneCodes.get("13800138000").code);
		code.findViewById(R.id.bt_submit).performClick();
		SetHandpwdActivity reset = next(code, SetHandpwdActivity.class);
		draw(reset, "74123");
		draw(reset, "74123");
		// The two matching draws store the new pattern, replacing 12369 in preferences.
		assertEquals(74123, prefs.getInt("Constant.USEHAND", 0));
		next(reset, LoginActivity.class);
	}

	@Test
	public void theLockShowsAfterTheAppWasAwayThirtySeconds() throws Exception {
		backend.login();
		SharedPreferences prefs = BaseActivity.getOrSharedPrefences(RuntimeEnvironment.getApplication());
		prefs.edit().putBoolean("handchoise", true).putInt("Constant.USEHAND", 12369).commit();
		ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class).setup();
		// With the count of activities set to 1, stopping this screen makes the app count as away;
		// idling 31 seconds passes the thirty-second limit, so the restart opens the lock in 手势
		// mode.
		MyApplication.activitynumber = 1;
		more.pause().stop();
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		more.restart().start();
		Intent lock = shadowOf(more.get()).getNextStartedActivity();
		assertEquals(SetHandpwdActivity.class.getName(), lock.getComponent().getClassName());
		assertEquals("手势", lock.getStringExtra("type"));
	}
}
