/*
 * Robolectric tests of the investment screens against the BackendRule server. They cover an
 * experience-fund investment and the lists that show it, and a deposit and partial redemption with
 * their effect on the available balance. They also cover the redemption amount, trade password and
 * daily limit rules, and transfers into and out of the current product. The submit helper fills in
 * the amount, the trade password 123456 and the picture code read from CodeUtil before tapping.
 * After each step, the assertions check the seeded user's balances on the server.
 */
package com.ralveria.activity;

import static com.ralveria.activity.Screens.accountTab;
import static com.ralveria.activity.Screens.awaitRows;
import static com.ralveria.activity.Screens.awaitToast;
import static com.ralveria.activity.Screens.next;
import static com.ralveria.activity.Screens.tap;
import static com.ralveria.activity.Screens.text;
import static com.ralveria.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralveria.control.XListView;
import com.ralveria.server.BackendRule;
import com.ralveria.server.Loan;
import com.ralveria.utils.CodeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DepositTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/** Fills in amount, trade password and the picture code shown, and taps submit. */
	private static void submit(Activity screen, int amountField, String amount, int pwdField, int codeField,
			int button) {
		// Field ids are passed in because each screen has its own amount, password and code
		// fields.
		type(screen, amountField, amount);
		type(screen, pwdField, "123456");
		type(screen, codeField, CodeUtil.getInstance().getCode());
		screen.findViewById(button).performClick();
	}

	@Test
	public void anExperienceInvestmentShowsInMyExperienceList() throws Exception {
		backend.login();
		Loan loan = backend.server.state.experienceLoans.get(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TiYanDetilActivity.class);
		// The product type, loan id, rate and term are passed as string extras taken from the
		// first seeded experience loan.
		intent.putExtra("puduct_type", "0");
		intent.putExtra("id", loan.Loan_ID);
		intent.putExtra("rate", loan.Rate + "");
		intent.putExtra("time", loan.Loan_Term + "");
		TiYanDetilActivity detail = Robolectric.buildActivity(TiYanDetilActivity.class, intent).setup().get();
		assertEquals("体验金详情", text(detail, R.id.tv_title));
		detail.findViewById(R.id.bt_submit3).performClick();
		final Y_TiYanactivtiy invest = next(detail, Y_TiYanactivtiy.class);
		// The experience balance of 5000 is awaited before typing.
		BackendRule.await(() -> text(invest, R.id.tv_availbal).equals("5000.0"));
		type(invest, R.id.et_invest_amount, "6000");
		type(invest, R.id.et_trade_pwd, "123456");
		invest.findViewById(R.id.bt_deposit).performClick();
		// 6000 exceeds the 5000 available, so it is refused on the client and the toast is read at
		// once.
		assertEquals("投资金额不能大于可用余额", ShadowToast.getTextOfLatestToast());
		type(invest, R.id.et_invest_amount, "1000");
		invest.findViewById(R.id.bt_deposit).performClick();
		awaitToast("投资成功");
		// 5000 - 1000 leaves 4000 of experience funds on the server.
		assertEquals(4000, backend.seededUser().ExperienceAmount, 0);

		detail.findViewById(R.id.invest_user_list).performClick();
		// The investor list is awaited at two rows, and the plan list at one.
		awaitRows((XListView) next(detail, Y_TiYanlistctivtiy.class).findViewById(R.id.lv_list), 2);
		detail.findViewById(R.id.plan).performClick();
		awaitRows((XListView) next(detail, Y_TiYanlistctivtiy.class).findViewById(R.id.lv_list), 1);

		ActivityController<UserTiYanActivity> mine = Robolectric.buildActivity(UserTiYanActivity.class).setup();
		XListView rows = (XListView) mine.get().findViewById(R.id.lv_list);
		awaitRows(rows, 1);
		// After a pause, a resume and a settle, the adapter holds three rows instead of one.
		mine.pause().resume();
		BackendRule.settle();
		assertEquals(3, rows.getAdapter().getCount());
	}

	@Test
	public void aDepositThenARedemptionMoveTheBalance() throws Exception {
		backend.login();
		DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
		BackendRule.await(() -> text(deposit, R.id.tv_availbal).equals("10000.00"));
		submit(deposit, R.id.et_invest_amount, "3000", R.id.et_trade_pwd, R.id.et_verification_code, R.id.bt_deposit);
		awaitToast("投资成功");
		// 10000 - 3000 = 7000 remains available.
		assertEquals(7000, backend.seededUser().AvailBal, 0);
		// A successful deposit moves on to RecommendActivity.
		final RecommendActivity product = next(deposit, RecommendActivity.class);
		BackendRule.await(() -> text(product, R.id.tv_deposit_total).equals("3000.00")
				&& text(product, R.id.tv_count).equals("2"));
		// 平台存管总额: the 20000 the other investor holds and this 3000
		assertEquals("23000.00", text(product, R.id.tv_total));

		// The next screen starts asynchronously, so it is polled with peek, which leaves the
		// intent for next() to take.
		product.findViewById(R.id.bt_ransom).performClick();
		BackendRule.await(() -> shadowOf(product).peekNextStartedActivity() != null);
		RansomActivity ransom = next(product, RansomActivity.class);
		// The whole 3000 deposit is redeemable.
		assertEquals("3000.00", text(ransom, R.id.tv_my_ransom_amt));
		submit(ransom, R.id.et_ransom_amt, "1000", R.id.et_trade_pwd, R.id.et_verification_code, R.id.bt_ransom);
		awaitToast("赎回成功");
		// 7000 + 1000 redeemed = 8000.
		assertEquals(8000, backend.seededUser().AvailBal, 0);
		next(ransom, RecommendActivity.class);

		// MyCurrentActivity is reached from the account tab and shows one row both before and
		// after switching to the invest section.
		MyCurrentActivity mine = tap(accountTab(), R.id.ll_my_current, MyCurrentActivity.class);
		awaitRows((XListView) mine.findViewById(R.id.lv_list), 1);
		mine.findViewById(R.id.ll_invest).performClick();
		awaitRows((XListView) mine.findViewById(R.id.lv_list), 1);
		TradeRecordActivity records = Robolectric.buildActivity(TradeRecordActivity.class).setup().get();
		records.findViewById(R.id.ll_deposit).performClick();
		awaitRows((XListView) records.findViewById(R.id.lv_list), 1);
	}

	@Test
	public void redemptionRulesAndTheTradePassword() throws Exception {
		backend.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RansomActivity.class);
		// The redeemable amount is passed in the intent as 5000, matching the deposit made below.
		intent.putExtra("ransomAmount", 5000.0);
		// The balance is set to 10000, so the 5000 deposit leaves 5000.
		backend.seededUser().AvailBal = 10000;
		DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
		BackendRule.await(() -> text(deposit, R.id.tv_availbal).length() > 0);
		submit(deposit, R.id.et_invest_amount, "5000", R.id.et_trade_pwd, R.id.et_verification_code, R.id.bt_deposit);
		awaitToast("投资成功");

		RansomActivity ransom = Robolectric.buildActivity(RansomActivity.class, intent).setup().get();
		submit(ransom, R.id.et_ransom_amt, "6000", R.id.et_trade_pwd, R.id.et_verification_code, R.id.bt_ransom);
		// 6000 exceeds the redeemable 5000.
		assertEquals("赎回金额不能大于可赎回余额", ShadowToast.getTextOfLatestToast());
		// The fields are typed one by one, so a wrong password goes with a right code.
		type(ransom, R.id.et_trade_pwd, "000000");
		type(ransom, R.id.et_ransom_amt, "1000");
		type(ransom, R.id.et_verification_code, CodeUtil.getInstance().getCode());
		ransom.findViewById(R.id.bt_ransom).performClick();
		awaitToast("交易密码错误");
		// A day limit of 500 makes a 1000 redemption fail.
		backend.server.state.ransomDayLimit = 500;
		submit(ransom, R.id.et_ransom_amt, "1000", R.id.et_trade_pwd, R.id.et_verification_code, R.id.bt_ransom);
		awaitToast("超过当日赎回限额");
		backend.server.state.ransomDayLimit = 50000;
		backend.server.state.ransomDayCount = 0;
		// Clears the previous limit toast, so awaitToast can only match a new one.
		ShadowToast.reset();
		submit(ransom, R.id.et_ransom_amt, "1000", R.id.et_trade_pwd, R.id.et_verification_code, R.id.bt_ransom);
		awaitToast("超过当日赎回限额");
		// No redemption went through, so the balance is still 10000 - 5000.
		assertEquals(5000, backend.seededUser().AvailBal, 0);
	}

	@Test
	public void transferInAndOutOfTheCurrentProduct() throws Exception {
		// Without a login, the screen starts LoginActivity.
		Y_Invest_CurrentActivty loggedOut = Robolectric.buildActivity(Y_Invest_CurrentActivty.class).setup().get();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		backend.login();
		final Y_Invest_CurrentActivty current = Robolectric.buildActivity(Y_Invest_CurrentActivty.class).setup().get();
		current.findViewById(R.id.bt_my_investCurrent1).performClick();
		BackendRule.await(() -> shadowOf(current).peekNextStartedActivity() != null);
		Y_invest_InvestActivtiy in = next(current, Y_invest_InvestActivtiy.class);
		submit(in, R.id.edi_invest_money, "2000", R.id.edi_trader_password, R.id.edi_auth_code, R.id.bt_instant_invest);
		awaitToast("投资成功");
		// 10000 - 2000 = 8000.
		assertEquals(8000, backend.seededUser().AvailBal, 0);

		current.findViewById(R.id.bt_my_investCurrent2).performClick();
		BackendRule.await(() -> shadowOf(current).peekNextStartedActivity() != null);
		Y_invest_RedeeemActivtiy out = next(current, Y_invest_RedeeemActivtiy.class);
		submit(out, R.id.edi_s_invest_money, "500", R.id.edi_s_trader_password, R.id.edi_s_auth_code,
				R.id.bt_s_my_redeem);
		awaitToast("赎回成功");
		// 8000 + 500 redeemed = 8500.
		assertEquals(8500, backend.seededUser().AvailBal, 0);

		// The details screen's second button returns to the current product screen, while
		// bt_my_redeem2 stays visible on it.
		current.findViewById(R.id.ly_invest_inversCurrent).performClick();
		Y_invest_DetailsActivtiy details = next(current, Y_invest_DetailsActivtiy.class);
		details.findViewById(R.id.bt_my_invest2).performClick();
		next(details, Y_Invest_CurrentActivty.class);
		assertEquals(View.VISIBLE, details.findViewById(R.id.bt_my_redeem2).getVisibility());
	}
}
