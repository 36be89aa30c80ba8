/*
 * Checks the account tab's navigation, and the fund history, receipt plan, calendar and investment
 * lists, against BackendRule's server state. Each test logs in, builds a screen, and waits with
 * BackendRule.await or Screens.awaitRows for the asynchronous replies before it reads anything.
 * List rows are read through the adapter with getView: position 0 is the XListView header, so the
 * first data row is at 1. Several tests change server state first, by removing a method, adding
 * fund entries or adding a tender, so that the screen loads that changed state.
 */
package com.ralveria.activity;

import static com.ralveria.activity.Screens.accountTab;
import static com.ralveria.activity.Screens.awaitRows;
import static com.ralveria.activity.Screens.awaitToast;
import static com.ralveria.activity.Screens.tap;
import static com.ralveria.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralveria.control.XListView;
import com.ralveria.server.BackendRule;
import com.ralveria.server.Loan;
import com.ralveria.server.Tender;
import com.ralveria.utils.CodeUtil;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
	/**
	 * A new backend is built for each test, so state changed in one test does not carry into the
	 * next.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void accountTabLinksOpenTheirScreens() throws Exception {
		backend.login();
		final AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// The balance shows once the funds reply is in; settle then lets the tab's other replies
		// finish before any tile is tapped.
		BackendRule.await(() -> "10000.00".equals(((TextView) account.findViewById(R.id.tv_availbal)).getText().toString()));
		BackendRule.settle();
		// Each links[i] must open screens[i]. Both arrays hold 14 entries and have to stay in the
		// same order.
		int[] links = { R.id.ll_tiyan_detail, R.id.ll_recharge, R.id.my_redeem, R.id.ll_receipt_plan,
				R.id.ll_save_to_deposit, R.id.my_curreet, R.id.user_record, R.id.ll_userfund_detail_activity,
				R.id.bt_withdraw, R.id.ly_more_blankCard, R.id.ly_more_safe, R.id.bt_chongzhi, R.id.ly_more_redbao,
				R.id.mess_less };
		Class<?>[] screens = { UserTiYanActivity.class, RechargeActivity.class, MyRedeemActivity.class,
				ReceiptPlanActivity.class, DepositActivity.class, AutoInvestActivity.class, MyInvestListActivity.class,
				UserFundDetailActivity.class, CashActivity.class, BankListActivity.class, MoreSafecenterActivity.class,
				LLPayforActivity.class, UserRedListDetailActivity.class, MyMessActivity.class };
		for (int i = 0; i < links.length; i++) {
			account.findViewById(links[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass checks the start
			// made by its own click, as long as every click starts exactly one screen.
			assertEquals(screens[i].getName(),
					shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void withoutTheFundsOnlyTheDepositTileOpens() throws Exception {
		backend.login();
		// With GetUserFundInfo removed from the server, the tab never gets its funds reply.
		backend.server.methods.remove("GetUserFundInfo");
		AccountActivity account = accountTab();
		// my_curreet is tapped first and must start nothing; the null check below proves that the
		// deposit start was the only one.
		account.findViewById(R.id.my_curreet).performClick();
		account.findViewById(R.id.ll_save_to_deposit).performClick();
		assertEquals(DepositActivity.class.getName(),
				shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(account).getNextStartedActivity());
	}

	@Test
	public void fundHistoryListsADepositAndFiltersByType() throws Exception {
		backend.login();
		DepositActivity deposit = Robolectric.buildActivity(DepositActivity.class).setup().get();
		// The form is filled only after its balance reply has arrived.
		BackendRule.await(() -> ((TextView) deposit.findViewById(R.id.tv_availbal)).getText().length() > 0);
		((TextView) deposit.findViewById(R.id.et_invest_amount)).setText("3000");
		((TextView) deposit.findViewById(R.id.et_trade_pwd)).setText("123456");
		((TextView) deposit.findViewById(R.id.et_verification_code)).setText(CodeUtil.getInstance().getCode());
		deposit.findViewById(R.id.bt_deposit).performClick();
		awaitToast("投资成功");

		UserFundDetailActivity history = Robolectric.buildActivity(UserFundDetailActivity.class).setup().get();
		XListView rows = (XListView) history.findViewById(R.id.lv_userfund);
		// There are two rows, newest first, so the deposit sits at adapter position 1, right after
		// the header.
		awaitRows(rows, 2);
		View newest = rows.getAdapter().getView(1, null, rows);
		assertEquals("定存转入", text(newest, R.id.tv_type));
		assertEquals("-3000.00", text(newest, R.id.tv_income));
		// The deposit took 3000 from the 10000 balance: 10000 - 3000 = 7000.00.
		assertEquals("7000.00", text(newest, R.id.tv_Tran_Bal));

		history.findViewById(R.id.suojinlan).performClick();
		// suojinlan opens the type filter as a popup, and the application shadow returns the popup
		// shown last.
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView choices = (ListView) types.getContentView().findViewById(R.id.listview);
		// Choice 1 narrows the list to a single 充值 entry.
		choices.performItemClick(null, 1, 1);
		awaitRows(rows, 1);
		assertEquals("充值", text(rows.getAdapter().getView(1, null, rows), R.id.tv_type));

		// Y_myproductctivty1 loads the same fund history into my_userfund, so it shows both rows
		// as well.
		Y_myproductctivty1 same = Robolectric.buildActivity(Y_myproductctivty1.class).setup().get();
		awaitRows((XListView) same.findViewById(R.id.my_userfund), 2);
	}

	@Test
	public void fundHistoryPagesAndShowsTheEmptyList() throws Exception {
		backend.login();
		for (int i = 0; i < 11; i++) {
			// Eleven extra entries, each of type "4" and amount 10, push the history past one
			// page.
			backend.server.state.fund(backend.seededUser(), "4", 10);
		}
		UserFundDetailActivity history = Robolectric.buildActivity(UserFundDetailActivity.class).setup().get();
		XListView rows = (XListView) history.findViewById(R.id.lv_userfund);
		// The first page holds 10 rows.
		awaitRows(rows, 10);
		history.onLoadMore();
		// Advances the main looper by two seconds, so that work onLoadMore schedules on it can run
		// before the rows are polled.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The second page adds the remaining two rows, giving 12 in all.
		awaitRows(rows, 12);

		history.findViewById(R.id.suojinlan).performClick();
		ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		// Choice 2 matches no entries, so the screen hides the list and shows my_no_userfund
		// instead.
		choices.performItemClick(null, 2, 2);
		BackendRule.await(() -> history.findViewById(R.id.my_no_userfund).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, rows.getVisibility());
	}

	@Test
	public void receiptPlanAndOneLoansPlan() throws Exception {
		backend.login();
		ReceiptPlanActivity plan = Robolectric.buildActivity(ReceiptPlanActivity.class).setup().get();
		XListView rows = (XListView) plan.findViewById(R.id.lv_list);
		// the car loan's 3 repaid months, the day-term loan's one, the factoring loan's 12 (first page: 10)
		awaitRows(rows, 10);
		// The first row is the repaid car loan.
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("车辆抵押借款(已还清)", text(first, R.id.tv_loan_title));
		assertEquals("已还", text(first, R.id.tv_state));

		// Opens one loan's plan by passing only its loanid, as a row tap would.
		Loan factoring = backend.server.state.loans.get(3);
		Intent intent = new Intent(plan, LoanReceiptPlanActivity.class);
		intent.putExtra("loanid", factoring.Loan_ID);
		final LoanReceiptPlanActivity one = Robolectric.buildActivity(LoanReceiptPlanActivity.class, intent).setup().get();
		final ListView list = (ListView) one.findViewById(R.id.lv_list);
		// LoanReceiptPlanActivity uses a plain ListView with no header or footer, so the count
		// equals the number of receipts and the last one sits at index 11.
		BackendRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		View last = list.getAdapter().getView(11, null, list);
		assertEquals("20163.33", text(last, R.id.tv_receipt_amount));
	}

	@Test
	public void calendarListsTheReceiptsOfTheSelectedDayAlsoAfterSwitchingMonth() throws Exception {
		backend.login();
		// a tender on the factoring loan two months ago today brings a receipt today and one a month ago
		Tender t = new Tender();
		t.Tender_ID = "t-calendar";
		t.Loan_ID = backend.server.state.loans.get(3).Loan_ID;
		t.userid = backend.seededUser().userid;
		t.Amount = 1000;
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MONTH, -2);
		t.Insert_Date = start.getTime();
		backend.server.state.tenders.add(t);

		// The calendar is reached through the account tab's ll_cander tile, as a user would reach
		// it.
		final CannderActivity calendar = tap(accountTab(), R.id.ll_cander, CannderActivity.class);
		final XListView entries = (XListView) calendar.findViewById(R.id.lv_list333);
		// A count above two means at least one entry besides the header and footer.
		BackendRule.await(() -> entries.getAdapter().getCount() > 2);
		View row = entries.getAdapter().getView(1, null, entries);
		assertEquals("保理项目", text(row, R.id.canderdayinfor_title));
		assertEquals("8.17", text(row, R.id.canderdayinfor_lixi));
		assertTrue(((TextView) calendar.findViewById(R.id.cander_zong)).getText().length() > 0);

		// iv_left steps the calendar back one month. The title reads year 年 month 月 with January
		// as 1, hence the +1 on the zero-based Calendar.MONTH.
		calendar.findViewById(R.id.iv_left).performClick();
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		assertEquals(last.get(Calendar.YEAR) + "年" + (last.get(Calendar.MONTH) + 1) + "月",
				((TextView) calendar.findViewById(R.id.date_text)).getText().toString());
		// The month switch makes the list reload; settle waits for that reply, after which the
		// receipt from one month ago must be listed.
		BackendRule.settle();
		assertTrue(entries.getAdapter().getCount() > 2);
		assertEquals("保理项目", text(entries.getAdapter().getView(1, null, entries), R.id.canderdayinfor_title));
	}

	@Test
	public void myInvestmentsListAndExpand() throws Exception {
		backend.login();
		Y_myinvestActivty mine = Robolectric.buildActivity(Y_myinvestActivty.class).setup().get();
		XListView rows = (XListView) mine.findViewById(R.id.my_userfund);
		// 张三 holds tenders on four loans
		awaitRows(rows, 4);
		// newest first: the house loan (raising), then the day-term loan (repaying)
		View row = rows.getAdapter().getView(2, null, rows);
		// Tapping rl_item expands the row in place and shows ll_detail with the tenders on that
		// loan.
		row.findViewById(R.id.rl_item).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_detail).getVisibility());
		// There is one tender on this loan.
		assertEquals(1, ((ListView) row.findViewById(R.id.lv_list)).getAdapter().getCount());
		// ll_repay_plan opens that loan's receipt plan.
		row.findViewById(R.id.ll_repay_plan).performClick();
		Intent plan = shadowOf(mine).getNextStartedActivity();
		assertEquals(LoanReceiptPlanActivity.class.getName(), plan.getComponent().getClassName());
	}
}
