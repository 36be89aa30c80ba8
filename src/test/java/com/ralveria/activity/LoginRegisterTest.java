/*
 * Robolectric tests that drive the login, registration and password-recovery screens against the
 * in-process backend held by BackendRule, whose server state the tests both seed and inspect. Each
 * test builds an activity, types into fields and clicks buttons through the Screens helpers, then
 * waits for asynchronous replies with BackendRule.await or awaitToast before asserting on views,
 * on the static MyApplication.user and on the server's sessions, users and phone codes.
 * Multi-screen flows are chained by handing each screen to next, which returns the screen it
 * opened. Picture captchas are read back from the CodeUtil singleton, so a typed code matches the
 * one the screen generated.
 */
package com.ralveria.activity;

import static com.ralveria.activity.Screens.awaitToast;
import static com.ralveria.activity.Screens.confirm;
import static com.ralveria.activity.Screens.next;
import static com.ralveria.activity.Screens.text;
import static com.ralveria.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.ralveria.server.BackendRule;
import com.ralveria.server.PhoneCode;
import com.ralveria.server.User;
import com.ralveria.utils.CodeUtil;
import com.ralveria.utils.Md5Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
	/**
	 * JUnit makes a new test instance for each test, so each test gets its own BackendRule, and
	 * the tests read and change its server.state directly.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	/** Types account, password and the picture captcha shown, and taps login. */
	private static void logIn(LoginActivity login, String account, String password) {
		type(login, R.id.et_login_id, account);
		type(login, R.id.et_password, password);
		// The captcha is read from the CodeUtil singleton at the moment of typing, so it matches
		// whatever the screen shows; a test that wants a wrong captcha types it itself instead of
		// calling this helper.
		type(login, R.id.edi_auth_code, CodeUtil.getInstance().getCode());
		login.findViewById(R.id.bt_login).performClick();
	}

	private String sentCode(String phone) {
		// Throws NullPointerException if no code was ever requested for the phone, so callers
		// first await the toast that confirms the code was sent.
		return backend.server.state.phoneCodes.get(phone).code;
	}

	@Test
	public void rememberedPasswordIsFilledInOnTheNextLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.cb_savedpw)).setChecked(true);
		logIn(login, "13800138000", "abc123");
		// The appearance of any alert dialog is taken as the sign that the login reply has been
		// handled, so the preferences are written before the screen is built a second time.
		BackendRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		// A fresh LoginActivity reads the remembered account, password and checkbox state when it
		// is set up.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800138000", text(again, R.id.et_login_id));
		assertEquals("abc123", text(again, R.id.et_password));
		assertTrue(((CheckBox) again.findViewById(R.id.cb_savedpw)).isChecked());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongCaptchaBeforeAnyRequest() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each empty-field case is refused with a toast straight from the click, which is why no
		// await is needed before reading it.
		logIn(login, "", "abc123");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800138000", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Reading the code shown after the earlier clicks and appending a character makes a
		// guaranteed mismatch: a code of n characters cannot equal the n+1 characters typed.
		String shown = CodeUtil.getInstance().getCode();
		type(login, R.id.et_password, "abc123");
		type(login, R.id.edi_auth_code, shown + "1");
		login.findViewById(R.id.bt_login).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		// Running everything queued on the main looper means any request the click had posted
		// would have reached the server before the empty-sessions check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(backend.server.state.sessions.isEmpty());
		assertNull(MyApplication.user);
	}

	@Test
	public void logoutClearsTheUserOnTheMoreTab() throws Exception {
		backend.login();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals("13800138000", text(more, R.id.more_login_username));
		// The logout takes effect within the click, since the assertions that follow do not wait.
		more.findViewById(R.id.img_exit).performClick();
		assertNull(MyApplication.user);
		assertEquals("未登录", text(more, R.id.more_login_state));
		assertEquals(View.GONE, more.findViewById(R.id.img_exit).getVisibility());
	}

	@Test
	public void anExpiredSessionShowsTheReloginDialogOnceAndLogsInAgain() throws Exception {
		backend.login();
		// Dropping every server session while the client still holds its user makes the next
		// request from AccountActivity come back as a login timeout.
		backend.server.state.sessions.clear();
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// Also waiting for MyApplication.count to reach 2 lets the dialog count below run only
		// once that counter has reached 2, not just after the first dialog appears.
		BackendRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && MyApplication.count >= 2);
		int dialogs = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only alert dialogs whose message is the timeout text are counted; String.valueOf
			// turns a null message into "null", which never matches.
			dialogs += d instanceof AlertDialog && "服务器登录超时，请重新登录".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())) ? 1 : 0;
		}
		assertEquals(1, dialogs);
		assertNull(MyApplication.user);

		// Confirming the timeout dialog opens LoginActivity with refPage set to 超时, which is
		// checked next.
		confirm();
		LoginActivity login = next(account, LoginActivity.class);
		assertEquals("超时", login.getIntent().getStringExtra("refPage"));
		logIn(login, "13800138000", "abc123");
		BackendRule.await(() -> MyApplication.user != null);
		// Exactly one session afterwards shows that the relogin created a single new session on
		// the server.
		assertEquals(1, backend.server.state.sessions.size());
	}

	@Test
	public void registerANewPhoneThenLogInWithIt() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_reg).performClick();
		RegisterActivity first = next(login, RegisterActivity.class);
		type(first, R.id.et_phonenum, "13700137000");
		type(first, R.id.edi_auth_code, CodeUtil.getInstance().getCode());
		first.findViewById(R.id.bt_register_one).performClick();
		// Without the agreement checkbox ticked, the first step is refused with a toast, before
		// anything is sent.
		assertEquals("未同意示例平台服务协议", ShadowToast.getTextOfLatestToast());
		first.findViewById(R.id.tv_protocol_of_orong).performClick();
		// The protocol link opens ProtocolActivity; the first registration screen stays live, so
		// the test goes on ticking its checkbox.
		next(first, ProtocolActivity.class);
		((CheckBox) first.findViewById(R.id.cb_accepted)).setChecked(true);
		first.findViewById(R.id.bt_register_one).performClick();

		NewRegister2Activity second = next(first, NewRegister2Activity.class);
		second.findViewById(R.id.bt_sms).performClick();
		// The server stores the code only when it answers the send request, so sentCode can be
		// read only after this toast.
		awaitToast("验证码已发送，请注意查收");
		type(second, R.id.et_checkcode, sentCode("13700137000"));
		type(second, R.id.et_login_paw, "pass777");
		second.findViewById(R.id.tv_has_invite_code).performClick();
		// The invite-code row stays hidden until its link is tapped; typing into et_aseo is only
		// meaningful once it is visible.
		assertEquals(View.VISIBLE, second.findViewById(R.id.ll_invite).getVisibility());
		// The inviter is given by phone number, and the server turns it into the inviter's userid,
		// as the inviterId assertion below confirms.
		type(second, R.id.et_aseo, "13800138000");
		second.findViewById(R.id.bt_register).performClick();
		BackendRule.await(() -> MyApplication.user != null);

		RealnameActivity realname = next(second, RealnameActivity.class);
		assertEquals(1, realname.getIntent().getIntExtra("fist", 0));
		assertTrue(realname.findViewById(R.id.et_username).isEnabled());
		User created = backend.server.state.userByLogin("13700137000");
		assertEquals(backend.server.state.userByLogin("13800138000").userid, created.inviterId);
		// The server keeps the 16-character MD5 digest from Md5Util, never the plain password.
		assertEquals(Md5Util.md5Diagest("pass777", 16), created.loginPwd);

		// Clearing both the client user and every server session forces the next login to go
		// through the server with the new account's credentials.
		MyApplication.user = null;
		backend.server.state.sessions.clear();
		LoginActivity relogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(relogin, "13700137000", "pass777");
		BackendRule.await(() -> MyApplication.user != null);
		assertEquals("13700137000", MyApplication.user.getPhone());
	}

	@Test
	public void codeRequestsAnswerRegisteredPhoneAndTheLimits() throws Exception {
		Intent registered = new Intent(RuntimeEnvironment.getApplication(), NewRegister2Activity.class);
		registered.putExtra("Phone", "13900139000");
		NewRegister2Activity taken = Robolectric.buildActivity(NewRegister2Activity.class, registered).setup().get();
		taken.findViewById(R.id.bt_voice).performClick();
		awaitToast("该手机号已注册，请直接登录");
		// For a phone already registered, the screen sets a result intent carrying that phone
		// under Account, so the caller can fill it in for a login.
		assertEquals("13900139000", shadowOf(taken).getResultIntent().getStringExtra("Account"));

		Intent fresh = new Intent(RuntimeEnvironment.getApplication(), NewRegister2Activity.class);
		fresh.putExtra("Phone", "13600136000");
		NewRegister2Activity screen = Robolectric.buildActivity(NewRegister2Activity.class, fresh).setup().get();
		screen.findViewById(R.id.bt_sms).performClick();
		awaitToast("验证码已发送，请注意查收");
		// A second screen for the same phone asks again at once, and the server refuses it as too
		// frequent.
		Robolectric.buildActivity(NewRegister2Activity.class, fresh).setup().get().findViewById(R.id.bt_sms)
				.performClick();
		awaitToast("获取验证码过于频繁，请稍后再试");

		PhoneCode sent = backend.server.state.phoneCodes.get("13600136000");
		sent.sends.clear();
		// The send history becomes five requests at 10, 8, 6, 4 and 2 minutes ago (i × 120000 ms
		// for i = 5..1), and with that history the server answers with the daily-limit message
		// instead of the too-frequent one.
		for (int i = 5; i >= 1; i--) {
			sent.sends.add(System.currentTimeMillis() - i * 120000L);
		}
		Robolectric.buildActivity(NewRegister2Activity.class, fresh).setup().get().findViewById(R.id.bt_voice)
				.performClick();
		awaitToast("今日获取验证码次数过多，请明天再试");
	}

	@Test
	public void forgottenLoginPasswordIsResetAndTheNextLoginUsesIt() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Turning on the saved-password preference here lets the reset flow leave the new password
		// in the login form, as the prefilled et_password check below shows.
		BaseActivity.getOrSharedPrefences(login).edit().putBoolean("isSavepassword", true).commit();
		login.findViewById(R.id.bt_UPwd).performClick();
		ForgetpwdActivity forget = next(login, ForgetpwdActivity.class);
		type(forget, R.id.et_phone_num, "13500135000");
		type(forget, R.id.edi_auth_code, CodeUtil.getInstance().getCode());
		forget.findViewById(R.id.bt_sms).performClick();
		// An unregistered phone is refused before any code is stored for it.
		awaitToast("该手机号未注册");

		type(forget, R.id.et_phone_num, "13800138000");
		forget.findViewById(R.id.bt_sms).performClick();
		awaitToast("验证码已发送，请注意查收");
		type(forget, R.id.et_checkcode, sentCode("13800138000"));
		forget.findViewById(R.id.bt_submit).performClick();
		// A correct code moves the same activity to its second panel, forget02, instead of opening
		// a new screen.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.forget02).getVisibility());
		type(forget, R.id.et_newpwd, "newpass9");
		type(forget, R.id.et_newpwdconfirm, "newpass9");
		forget.findViewById(R.id.bt_submit_deng).performClick();
		awaitToast("密码重置成功");

		LoginActivity relogin = next(forget, LoginActivity.class);
		assertEquals("newpass9", text(relogin, R.id.et_password));
		// The old password is refused after the reset, and the new one is accepted.
		logIn(relogin, "13800138000", "abc123");
		awaitToast("用户名或密码错误");
		logIn(relogin, "13800138000", "newpass9");
		BackendRule.await(() -> MyApplication.user != null);
	}

	@Test
	public void forgottenTradePasswordIsResetForTheUser() throws Exception {
		backend.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetpwdActivity.class);
		// doType 0 with forget_type 2 puts the screen into trade-password recovery, as its title
		// shows; the phone comes from the logged-in user, so no phone is typed.
		intent.putExtra("doType", "0");
		intent.putExtra("forget_type", 2);
		ForgetpwdActivity forget = Robolectric.buildActivity(ForgetpwdActivity.class, intent).setup().get();
		assertEquals("找回交易密码", text(forget, R.id.tv_title));
		type(forget, R.id.edi_auth_code, CodeUtil.getInstance().getCode());
		forget.findViewById(R.id.bt_sms).performClick();
		awaitToast("验证码已发送，请注意查收");
		type(forget, R.id.et_checkcode, sentCode("13800138000"));
		forget.findViewById(R.id.bt_submit).performClick();
		// In this mode a correct code reveals forget03, the trade-password panel, not the
		// login-password panel forget02.
		assertEquals(View.VISIBLE, forget.findViewById(R.id.forget03).getVisibility());

		// the login password can't be the trade password
		type(forget, R.id.et_newpwd_jiao, "abc123");
		type(forget, R.id.et_newpwdconfirm_jiao, "abc123");
		forget.findViewById(R.id.bt_submit_jiao).performClick();
		awaitToast("交易密码不能与登录密码相同");
		type(forget, R.id.et_newpwd_jiao, "654321");
		type(forget, R.id.et_newpwdconfirm_jiao, "654321");
		forget.findViewById(R.id.bt_submit_jiao).performClick();
		awaitToast("密码重置成功");
		assertEquals(View.VISIBLE, forget.findViewById(R.id.forget04).getVisibility());
		// The stored trade password is the same 16-character MD5 digest form used for login
		// passwords.
		assertEquals(Md5Util.md5Diagest("654321", 16), backend.server.state.userByLogin("13800138000").tradePwd);
	}

	@Test
	public void olderRegisterWizardRegistersVerifiesAndBindsACard() throws Exception {
		// Every step of this wizard is a panel inside one activity (zhuce02 to zhuce04), so all
		// the views are looked up on the same screen.
		RegisterActivity1 wizard = Robolectric.buildActivity(RegisterActivity1.class).setup().get();
		type(wizard, R.id.et_phonenum, "13300133000");
		wizard.findViewById(R.id.bt_sms).performClick();
		awaitToast("验证码已发送，请注意查收");
		type(wizard, R.id.et_checkcode, sentCode("13300133000"));
		type(wizard, R.id.et_login_paw, "pass888");
		type(wizard, R.id.et_login_paw_true, "pass888");
		((CheckBox) wizard.findViewById(R.id.cb_accepted)).setChecked(true);
		wizard.findViewById(R.id.bt_register).performClick();
		// Registration also logs the new user in, so the test waits for both the second panel and
		// MyApplication.user.
		BackendRule.await(() -> wizard.findViewById(R.id.zhuce02).getVisibility() == View.VISIBLE
				&& MyApplication.user != null);

		type(wizard, R.id.et_username, "王五");
		type(wizard, R.id.et_cert_no, "110105199003071239");
		wizard.findViewById(R.id.bt_submit).performClick();
		// The first ID number is refused as already certified, and the second one passes.
		awaitToast("该身份证号码已被认证");
		type(wizard, R.id.et_cert_no, "110105199003071247");
		wizard.findViewById(R.id.bt_submit).performClick();
		final Spinner bank = (Spinner) wizard.findViewById(R.id.sp_bank);
		// The bank spinner gets its adapter only after the verification reply, so the test waits
		// before selecting a bank.
		BackendRule.await(() -> bank.getAdapter() != null);
		assertEquals("王五", text(wizard, R.id.tv_username));
		bank.setSelection(2);
		type(wizard, R.id.et_bankcard_no, "6228480402564890018");
		((Spinner) wizard.findViewById(R.id.sp_province)).setSelection(1);
		// The main looper is run after choosing a province so the city spinner is filled for that
		// province before a city is selected.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) wizard.findViewById(R.id.sp_city)).setSelection(1);
		type(wizard, R.id.et_open_bank_name, "朝阳支行");
		wizard.findViewById(R.id.bt_submit_bank).performClick();
		awaitToast("添加成功");
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.zhuce04).getVisibility());
		assertEquals("中国农业银行", backend.server.state.cards.get(1).Bank_Name);
		assertEquals(2004, backend.server.state.userByLogin("13300133000").AuthenticationState);

		wizard.findViewById(R.id.bt_submit_zhuce04).performClick();
		// The last wizard button opens LoginActivity.
		next(wizard, LoginActivity.class);
	}

	@Test
	public void registerSuccessPageAndTheSecondTabHostLeadToTheirScreens() throws Exception {
		RegisterSuccessfulActivity done = Robolectric.buildActivity(RegisterSuccessfulActivity.class).setup().get();
		assertEquals("注册流程", text(done, R.id.tv_title));
		done.findViewById(R.id.bt_submit).performClick();
		next(done, LoginActivity.class);

		RegisterMainActivity host = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();
		// The host starts on tab_home.
		assertEquals("tab_home", host.getTabHost().getCurrentTabTag());
		host.findViewById(R.id.rb_invest).performClick();
		assertEquals("tab_invest", host.getTabHost().getCurrentTabTag());
		host.findViewById(R.id.rb_account).performClick();
		// With no logged-in user, tapping the account tab leaves the host on tab_invest and opens
		// LoginActivity instead.
		assertEquals("tab_invest", host.getTabHost().getCurrentTabTag());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
