/*
 * Robolectric login tests against the BackendRule server. Tapping the account tab while logged out
 * starts LoginActivity and leaves the home tab selected. A correct login with the picture code
 * read back from CodeUtil sets MyApplication.user. Declining the follow-up dialog then reopens
 * MainActivity on the account tab, whose AccountActivity shows the seeded balances. A wrong
 * password only produces an error toast and leaves no user.
 */
package com.ralveria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralveria.server.BackendRule;
import com.ralveria.utils.CodeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void accountTabAsksForLoginThenShowsTheUsersFigures() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioButton account = (RadioButton) main.findViewById(R.id.rb_account);
		account.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The tab does not switch while logged out; only the login screen is started.
		assertEquals("tab_home", main.getTabHost().getCurrentTabTag());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.et_login_id)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_password)).setText("abc123");
		((EditText) login.findViewById(R.id.edi_auth_code)).setText(CodeUtil.getInstance().getCode());
		// The picture code is read back from CodeUtil, so the code check passes whatever code was
		// drawn.
		login.findViewById(R.id.bt_login).performClick();
		// The login answer arrives asynchronously; the alert dialog shown after a successful login
		// marks its arrival.
		BackendRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("13800138000", MyApplication.user.getPhone());

		// "no gesture password now": back to MainActivity on the account tab
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work posted by the button tap, so the next activity
		// intent is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		// MainActivity is rebuilt from the intent LoginActivity started, and that intent must
		// select the account tab.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		assertEquals("tab_account", again.getTabHost().getCurrentTabTag());
		// The tab activity cannot be embedded under this test host, so it is started on its own
		// with the intent MainActivity gives the tab.
		final AccountActivity tab = (AccountActivity) AppStartTest.startSelectedTab(again);
		final TextView bal = (TextView) tab.findViewById(R.id.tv_bal);
		// The figures arrive asynchronously; the other texts are read once this one has arrived.
		BackendRule.await(() -> bal.getText().toString().equals("20000.00"));
		assertEquals("10000.00", ((TextView) tab.findViewById(R.id.tv_availbal)).getText().toString());
		assertEquals("25000.00", ((TextView) tab.findViewById(R.id.myself_money)).getText().toString());
		// 可提现金额 is what CashActivity lets the user withdraw: the available balance
		assertEquals("10000.00", ((TextView) tab.findViewById(R.id.tv_receipting_amt)).getText().toString());
	}

	@Test
	public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_id)).setText("13800138000");
		((EditText) login.findViewById(R.id.et_password)).setText("abc999");
		((EditText) login.findViewById(R.id.edi_auth_code)).setText(CodeUtil.getInstance().getCode());
		login.findViewById(R.id.bt_login).performClick();
		// The failure shows as a toast rather than a dialog, so the latest toast text is polled.
		BackendRule.await(() -> "用户名或密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// A failed login leaves MyApplication.user null.
		assertNull(MyApplication.user);
	}
}
