/*
 * Exercises investing in a loan, buying and selling claims, and the trade-password screen against
 * BackendRule's server. investScreen opens a loan's detail as the invest tab does, taps through to
 * Y_productinvestactivtiy and settles; invest then types an amount and a trade password and
 * submits. After each action the tests compare the screen's toasts with server state: the seeded
 * user's AvailBal, the loan's State and raised amount, red bags, tenders and transfers. Loans are
 * picked by their index in the seeded list, so the tests depend on that order.
 */
package com.ralveria.activity;

import static com.ralveria.activity.Screens.awaitToast;
import static com.ralveria.activity.Screens.loanDetail;
import static com.ralveria.activity.Screens.next;
import static com.ralveria.activity.Screens.tap;
import static com.ralveria.activity.Screens.text;
import static com.ralveria.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralveria.control.XListView;
import com.ralveria.server.BackendRule;
import com.ralveria.server.Loan;
import com.ralveria.server.RedBag;
import com.ralveria.server.Transfer;
import com.ralveria.server.User;
import com.ralveria.utils.CodeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TradeTest {
	/**
	 * A new backend is built for each test, so the balances checked below always start from the
	 * seeded values.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	/** The loan's detail as the invest tab opens it, then its invest screen with the balance shown. */
	private Y_productinvestactivtiy investScreen(Loan loan) throws Exception {
		// The detail's bt_submit3 must start the invest screen; settle then waits for the balance
		// reply that fills txt_user_money.
		Y_productinvestactivtiy invest = tap(loanDetail(loan), R.id.bt_submit3, Y_productinvestactivtiy.class);
		BackendRule.settle();
		return invest;
	}

	/**
	 * Types both fields and taps once. The outcome arrives asynchronously, so callers await the
	 * toast it produces.
	 */
	private static void invest(Y_productinvestactivtiy screen, String amount, String tradePassword) {
		type(screen, R.id.edi_invest_money2, amount);
		type(screen, R.id.edi_trader_password, tradePassword);
		screen.findViewById(R.id.bt_instant_invest).performClick();
	}

	@Test
	public void investWithoutARedBagMovesTheMoneyIntoTheLoan() throws Exception {
		backend.login();
		// Index 1 is the house loan. Investing 1000 leaves 69000 to raise, so 70000 was open
		// before.
		Loan house = backend.server.state.loans.get(1);
		Y_productinvestactivtiy screen = investScreen(house);
		assertEquals("10000.00", text(screen, R.id.txt_user_money));
		invest(screen, "1000", "123456");
		awaitToast("投资成功，有效投资金额为：1000.0元");
		// A successful investment returns the user to MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// 10000 - 1000 = 9000.
		assertEquals(9000, backend.seededUser().AvailBal, 0);
		assertEquals(69000, house.Amount - house.raised(backend.server.state), 0);

		MyInvestListActivity mine = Robolectric.buildActivity(MyInvestListActivity.class).setup().get();
		final XListView rows = (XListView) mine.findViewById(R.id.lv_list);
		// The new tender puts the house loan on the first row.
		BackendRule.await(() -> rows.getAdapter().getCount() > 2);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals(house.Title, ((TextView) row.findViewById(R.id.tv_loan_title)).getText().toString());
		row.findViewById(R.id.rl_item).performClick();
		// Once expanded, the house loan lists two tenders, the new one among them.
		assertEquals(2, ((ListView) row.findViewById(R.id.lv_list)).getAdapter().getCount());
	}

	@Test
	public void investWithARedBagPaysLessAndUsesTheBag() throws Exception {
		backend.login();
		Y_productinvestactivtiy screen = investScreen(backend.server.state.loans.get(1));
		type(screen, R.id.edi_invest_money2, "5000");
		// line_redback loads the bags into sp_red. text_red then shows what would be paid with the
		// chosen bag: 4950.0 for 5000, so the bag is worth 50.
		screen.findViewById(R.id.line_redback).performClick();
		final Spinner bags = (Spinner) screen.findViewById(R.id.sp_red);
		BackendRule.await(() -> bags.getAdapter().getCount() == 3 && text(screen, R.id.text_red).length() > 0);
		assertEquals("4950.0", text(screen, R.id.text_red));
		// The amount has to be the same 5000 the bag was chosen for.
		invest(screen, "5000", "123456");
		awaitToast("投资成功，有效投资金额为：5000.0元");
		// Only 4950 leaves the balance (10000 - 4950 = 5050), while the toast credits the full
		// 5000.
		assertEquals(5050, backend.seededUser().AvailBal, 0);
		// The first seeded bag is the one applied, and it is marked used.
		RedBag used = backend.server.state.redBags.get(0);
		assertTrue(used.used);
	}

	@Test
	public void aRedBagChosenForAnotherAmountIsRefused() throws Exception {
		backend.login();
		Y_productinvestactivtiy screen = investScreen(backend.server.state.loans.get(1));
		type(screen, R.id.edi_invest_money2, "5000");
		screen.findViewById(R.id.line_redback).performClick();
		BackendRule.await(() -> text(screen, R.id.text_red).length() > 0);
		// 1000 differs from the 5000 the bag was picked for, so the screen refuses with a toast
		// and nothing is charged.
		invest(screen, "1000", "123456");
		assertEquals("两次输入金额不对，与对应礼包不匹对，请重新核实", ShadowToast.getTextOfLatestToast());
		assertEquals(10000, backend.seededUser().AvailBal, 0);
	}

	@Test
	public void investRulesWrongPasswordBalanceAndRemainingAmount() throws Exception {
		backend.login();
		// Index 0 is the newbie loan; the block below shows it has 30000 left to raise.
		Loan newbie = backend.server.state.loans.get(0);
		Y_productinvestactivtiy screen = investScreen(newbie);
		// 654321 is not the seeded trade password 123456, and the refusal comes back as an alert
		// dialog.
		invest(screen, "1000", "654321");
		BackendRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("交易密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// 20000 exceeds the 10000 balance. This toast is read without waiting, so the screen
		// checks it before any reply.
		invest(screen, "20000", "123456");
		assertEquals("投资金额不能大于可用余额", ShadowToast.getTextOfLatestToast());
		// new2016_chongzhi_text leads to the LianLian top-up screen.
		screen.findViewById(R.id.new2016_chongzhi_text).performClick();
		next(screen, LLPayforActivity.class);

		// more than remains: only the remaining 30000 is taken, and the loan is full
		backend.seededUser().AvailBal = 100000;
		// A new invest screen is opened so that its balance reply shows the raised 100000.
		Y_productinvestactivtiy rich = investScreen(newbie);
		invest(rich, "40000", "123456");
		awaitToast("投资成功，有效投资金额为：30000.0元");
		// Only the amount taken is charged: 100000 - 30000 = 70000.
		assertEquals(70000, backend.seededUser().AvailBal, 0);
		assertEquals(2, newbie.State);
	}

	@Test
	public void buyAClaimOnSale() throws Exception {
		backend.login();
		// The first seeded transfer belongs to another user, whose balance is compared below.
		Transfer sale = backend.server.state.transfers.get(0);
		User seller = backend.server.state.userById(sale.seller);
		double sellerBefore = seller.AvailBal;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClaimInfoActivity.class);
		intent.putExtra("loanid", backend.server.state.loans.get(3).Loan_ID);
		intent.putExtra("transferid", sale.Transfer_ID);
		intent.putExtra("type", 4);
		intent.putExtra("where", "5");
		final ClaimInfoActivity claim = Robolectric.buildActivity(ClaimInfoActivity.class, intent).setup().get();
		BackendRule.await(() -> text(claim, R.id.tv_transfer_amt1).length() > 0);
		// The sale price is 9950.00, and tv_login_id1 shows the seller's login masked as 1*0.
		assertEquals("9950.00", text(claim, R.id.tv_transfer_amt1));
		assertEquals("1*0", text(claim, R.id.tv_login_id1));
		claim.findViewById(R.id.bt_submit1).performClick();
		// bt_submit1 must open Y_transferactivtiy, and the wait lets it load the amount before the
		// password is typed.
		final Y_transferactivtiy buy = next(claim, Y_transferactivtiy.class);
		BackendRule.await(() -> text(buy, R.id.transfer_allmoney).length() > 0);
		type(buy, R.id.edi_trader_password, "111111");
		buy.findViewById(R.id.bt_product).performClick();
		// A wrong password is refused and the sale stays open, so the same screen can try again.
		awaitToast("交易密码错误");
		type(buy, R.id.edi_trader_password, "123456");
		buy.findViewById(R.id.bt_product).performClick();
		awaitToast("接受转让成功，有效接受转让金额为：9950.0元");
		// The buyer pays the full price: 10000 - 9950 = 50.
		assertEquals(50, backend.seededUser().AvailBal, 0);
		// The seller is credited 9900.25, which is 49.75 less than the price the buyer paid.
		assertEquals(sellerBefore + 9900.25, seller.AvailBal, 0.001);
		// The sold tender now belongs to the buyer, and the transfer's State turns to 1.
		assertEquals(backend.seededUser().userid, backend.server.state.tenderById(sale.Tender_ID).userid);
		assertEquals(1, sale.State);
	}

	@Test
	public void putAClaimOnSaleAndSeeItListed() throws Exception {
		backend.login();
		MyInvestListActivity mine = Robolectric.buildActivity(MyInvestListActivity.class).setup().get();
		final XListView rows = (XListView) mine.findViewById(R.id.lv_list);
		BackendRule.await(() -> rows.getAdapter().getCount() > 2);
		Loan factoring = backend.server.state.loans.get(3);
		View row = null;
		// Scans only the data rows, skipping the header at 0 and the footer at count - 1, for the
		// factoring loan's row. If that row is absent, row stays null and the next line throws.
		for (int i = 1; i < rows.getAdapter().getCount() - 1; i++) {
			View r = rows.getAdapter().getView(i, null, rows);
			if (factoring.Title.equals(((TextView) r.findViewById(R.id.tv_loan_title)).getText().toString())) {
				row = r;
			}
		}
		// ll_trasfer is visible on the factoring loan's row, and tapping it opens
		// TransferActivity.
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_trasfer).getVisibility());
		row.findViewById(R.id.ll_trasfer).performClick();
		final TransferActivity sell = next(mine, TransferActivity.class);
		BackendRule.await(() -> text(sell, R.id.tv_claim_worth).length() > 0);
		// The claim is worth 20000.00.
		assertEquals("20000.00", text(sell, R.id.tv_claim_worth));
		((Spinner) sell.findViewById(R.id.sp_allowance)).setSelection(2);
		// Idling the main looper delivers the spinner's selection callback, which recomputes
		// tv_transfer_amt.
		shadowOf(Looper.getMainLooper()).idle();
		// Choice 2 gives an allowance rate of 1, so 20000 × (1 - 0.01) = 19800.00.
		assertEquals("19800.00", text(sell, R.id.tv_transfer_amt));
		type(sell, R.id.et_trade_pwd, "123456");
		type(sell, R.id.et_verification_code, CodeUtil.getInstance().getCode());
		sell.findViewById(R.id.bt_submit).performClick();
		awaitToast("转让申请已提交");
		// The new sale is appended after the seeded one at index 0.
		Transfer sale = backend.server.state.transfers.get(1);
		assertEquals(1, sale.Transfer_Allowance_Rate, 0);

		// MyRedeemActivity and Y_mytrandeActivty list the same claims in different list views.
		// Each must show the new sale as its only row, which makes 3 adapter entries with the
		// header and footer.
		for (Class<? extends Activity> screen : java.util.Arrays.asList(MyRedeemActivity.class,
				Y_mytrandeActivty.class)) {
			Activity list = Robolectric.buildActivity(screen).setup().get();
			final XListView claims = (XListView) list.findViewById(
					screen == MyRedeemActivity.class ? R.id.lv_list : R.id.my_userfund2);
			BackendRule.await(() -> claims.getAdapter() != null && claims.getAdapter().getCount() == 3);
			View claimRow = claims.getAdapter().getView(1, null, claims);
			assertEquals("转让中", ((TextView) claimRow.findViewById(R.id.tv_state)).getText().toString());
			assertEquals("19800.00", ((TextView) claimRow.findViewById(R.id.tv_amount)).getText().toString());
		}
	}

	@Test
	public void tradePasswordScreenHandsBackThePasswordOnceTheCaptchaMatches() throws Exception {
		backend.login();
		TradeActivity trade = Robolectric.buildActivity(TradeActivity.class).setup().get();
		type(trade, R.id.et_trade_pwd, "123456");
		// Appending a digit makes the captcha wrong, so submitting is refused with a toast that is
		// read without waiting.
		type(trade, R.id.et_verification_code, CodeUtil.getInstance().getCode() + "0");
		trade.findViewById(R.id.bt_submit).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		type(trade, R.id.et_verification_code, CodeUtil.getInstance().getCode());
		trade.findViewById(R.id.bt_submit).performClick();
		// Once the captcha matches, the screen sets result code 20 and returns the typed password
		// in the pwd extra.
		assertEquals(20, shadowOf(trade).getResultCode());
		assertEquals("123456", shadowOf(trade).getResultIntent().getStringExtra("pwd"));
	}
}
