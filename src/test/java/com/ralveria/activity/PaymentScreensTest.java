/*
 * Drives three top-up flows through Robolectric against the backend that BackendRule starts. Each
 * screen starts PayActivity for a result; pay() runs that screen and hands its answer back, and
 * the test then checks the toast or dialog the caller shows. backend.login() comes first for the
 * screens that load the user's card or balance when they start, and BackendRule.await polls until
 * those asynchronous replies have reached the views.
 */
package com.ralveria.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralveria.server.BackendRule;
import com.ralveria.stub.pay.PayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The top-up screens hand the order to the pay stand-in, which answers unpaid; the user is told so. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {
	/**
	 * JUnit builds a new test instance, and with it a new backend, for each test method; the tests
	 * below read and change its server state directly.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	/** Runs the pay screen the activity started and hands its answer back, as the system would. */
	private static void pay(Activity activity) {
		// Takes the startActivityForResult request the activity made, including the intent it
		// carried.
		ShadowActivity.IntentForResult order = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PayActivity.class.getName(), order.intent.getComponent().getClassName());
		// setup() runs create, start and resume, so PayActivity settles its result code and data
		// from the order's intent during its own lifecycle.
		PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, order.intent).setup().get();
		// Delivers PayActivity's result code and data to the caller's onActivityResult, matched to
		// the original intent, as the system would on return.
		shadowOf(activity).receiveResult(order.intent, shadowOf(payScreen).getResultCode(),
				shadowOf(payScreen).getResultIntent());
	}

	@Test
	public void lianLianTopUpUsesTheUsersCardAndEndsUnpaid() throws Exception {
		backend.login();
		LLPayforActivity topUp = Robolectric.buildActivity(LLPayforActivity.class).setup().get();
		final TextView card = (TextView) topUp.findViewById(R.id.bankcard);
		final TextView left = (TextView) topUp.findViewById(R.id.tv_shengyujine);
		// GetBankList fills the card line, GetUserFundInfo the balance: the two answer in either order
		BackendRule.await(() -> card.getText().toString().contains("3445") && left.getText().toString().equals("10000.00"));
		// The card number is masked down to its last four digits, and those digits are what the
		// await above keys on.
		assertEquals("中国工商银行 6222 **** 3445", card.getText().toString());

		EditText money = (EditText) topUp.findViewById(R.id.ipt_money);
		money.setText("99");
		topUp.findViewById(R.id.btn_submit_test).performClick();
		// An amount of 99 is refused with this toast, while 100 below goes on to the pay screen.
		assertEquals("请输入有效金额", ShadowToast.getTextOfLatestToast());

		money.setText("100");
		topUp.findViewById(R.id.btn_submit_test).performClick();
		pay(topUp);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void jdPayShowsTheAmountAndEndsUnpaid() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JingDongPayforActivity.class);
		// The screen takes the amount only from the Money extra, and formats 200 as 200.00.
		intent.putExtra("Money", Double.valueOf(200));
		JingDongPayforActivity jd = Robolectric.buildActivity(JingDongPayforActivity.class, intent).setup().get();
		assertEquals("200.00", ((TextView) jd.findViewById(R.id.btn_tradeamount)).getText().toString());
		jd.findViewById(R.id.btn_start).performClick();
		pay(jd);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void baofooAndJdTopUpScreensReachThePayStandInAndLeaveTheBalance() throws Exception {
		backend.login();
		BaoActivity bao = Robolectric.buildActivity(BaoActivity.class).setup().get();
		final TextView left = (TextView) bao.findViewById(R.id.tv_shengyujine);
		// The balance reply has to arrive before submitting, because the screen fills
		// tv_shengyujine from it.
		BackendRule.await(() -> left.getText().length() > 0);
		((EditText) bao.findViewById(R.id.ipt_money)).setText("500");
		bao.findViewById(R.id.btn_submit_test).performClick();
		// This screen starts PayActivity only after a backend reply, so the test polls for the
		// request before pay() takes it.
		BackendRule.await(() -> shadowOf(bao).peekNextStartedActivityForResult() != null);
		pay(bao);
		// Here an unpaid answer is shown as an alert dialog, where the other two screens use a
		// toast.
		assertEquals("支付已被取消", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		bao.findViewById(R.id.chongzhijilu).performClick();
		assertEquals(payrecodeActivity.class.getName(),
				shadowOf(bao).getNextStartedActivity().getComponent().getClassName());

		JingDongWebViewActivity jd = Robolectric.buildActivity(JingDongWebViewActivity.class).setup().get();
		((EditText) jd.findViewById(R.id.ipt_money)).setText("300");
		jd.findViewById(R.id.btn_submit_test).performClick();
		// JingDongWebViewActivity passes the typed amount on in the Money extra with a plain
		// start, not a result request.
		Intent next = shadowOf(jd).getNextStartedActivity();
		assertEquals(JingDongPayforActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(300, next.getDoubleExtra("Money", 0), 0);
		// Neither flow credited the account, so the seeded user's balance is still its starting
		// 10000.
		assertEquals(10000, backend.server.state.userByLogin("13800138000").AvailBal, 0);
	}
}
