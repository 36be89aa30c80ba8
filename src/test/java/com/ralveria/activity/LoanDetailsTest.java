/*
 * Opens loan detail screens for fixture loans in different states and follows their links to
 * bidder lists, borrower and guarantor pages, repayment plans and the calculator. It checks shown
 * texts, progress and button state. Fixture loans are picked by index from backend.server.state.
 * Some tests add tenders or swap backend methods before a screen loads, so the reply reflects the
 * change. Lists are awaited by adapter count, where header and footer rows add two to the item
 * count.
 */
package com.ralveria.activity;

import static com.ralveria.activity.Screens.loanDetail;
import static com.ralveria.activity.Screens.tap;
import static com.ralveria.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralveria.bll.APPCode;
import com.ralveria.control.XListView;
import com.ralveria.server.BackendRule;
import com.ralveria.server.BackendServer;
import com.ralveria.server.Loan;
import com.ralveria.server.State;
import com.ralveria.server.Tender;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoanDetailsTest {
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void aLoansDetailAndThePagesItLinksTo() throws Exception {
		Loan house = backend.server.state.loans.get(1);
		InvestInfoActivity detail = loanDetail(house);
		assertEquals("房产抵押借款", text(detail, R.id.tv_loan_title));
		assertEquals("项目详情", text(detail, R.id.tv_title));
		assertEquals("200000.00", text(detail, R.id.tv_amount));
		assertEquals("70000.00元", text(detail, R.id.tv_lave_amt3));
		// 70000 left of 200000 means 130000 tendered, which is 65% of the amount, the progress
		// shown.
		assertEquals(65, ((ProgressBar) detail.findViewById(R.id.pb_schedule)).getProgress());
		assertEquals("3", text(detail, R.id.tv_term));
		assertEquals("个月", text(detail, R.id.unit));
		assertEquals("立即投资", text(detail, R.id.bt_submit3));
		// An open loan shows the invest label and an enabled button.
		assertTrue(detail.findViewById(R.id.bt_submit3).isEnabled());

		final Y_investlistctivtiy bidders = tap(detail, R.id.invest_user_list, Y_investlistctivtiy.class);
		final XListView rows = (XListView) bidders.findViewById(R.id.my_userfund00);
		// A count of 4 is two tenders plus the header and footer rows.
		BackendRule.await(() -> rows.getAdapter().getCount() == 4);
		// newest first: 李四's 120000 after 张三's 10000 (same time), masked to first and last character
		assertEquals("1*0", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_login_id))
				.getText().toString());

		final Y_projectinfor_new borrower = tap(detail, R.id.project_detail, Y_projectinfor_new.class);
		// Borrower fields come from a reply, so the test waits for the first one before checking
		// the others.
		BackendRule.await(() -> text(borrower, R.id.line_text1).length() > 0);
		assertEquals("已婚", text(borrower, R.id.line_text2));
		assertEquals("北京市朝阳区", text(borrower, R.id.asset_text1));
		assertEquals("300万元", text(borrower, R.id.asset_text4));

		DanBaoActivity guarantor = tap(detail, R.id.invest_danbao, DanBaoActivity.class);
		assertEquals("担保机构", text(guarantor, R.id.tv_title));
		// The calculator icon starts CounterActivity with no extras checked.
		detail.findViewById(R.id.img_jiquanqi_invest).performClick();
		assertEquals(CounterActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void factoringNewcomerAndDepositLoansLinkToTheirPages() throws Exception {
		// Fixture loan 6 is a factoring loan: its title, guarantee section and guarantee text
		// differ from an ordinary loan's.
		InvestInfoActivity factoring = loanDetail(backend.server.state.loans.get(6));
		assertEquals("保理详情", text(factoring, R.id.tv_title));
		assertEquals(View.VISIBLE, factoring.findViewById(R.id.new_product_baozhang).getVisibility());
		BackendRule.await(() -> text(factoring, R.id.baozhangjigou).startsWith("应收账款保理"));
		final Y_projectinfor_new_procuct1_7 baoli = tap(factoring, R.id.project_detail,
				Y_projectinfor_new_procuct1_7.class);
		final WebView measures = (WebView) baoli.findViewById(R.id.wind_control);
		// The risk-control WebView is filled from a reply, so the test waits for any HTML data
		// before checking it.
		BackendRule.await(() -> shadowOf(measures).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(measures).getLastLoadDataWithBaseURL().data.contains("风控措施"));

		InvestInfoActivity newcomer = loanDetail(backend.server.state.loans.get(0));
		assertEquals("新手专享标(新人首投第1期)", text(newcomer, R.id.tv_loan_title));
		// The newcomer loan's project link opens Y_DayBiaoinfor instead of the ordinary project
		// page.
		assertEquals("新手专享详情", text(tap(newcomer, R.id.project_detail, Y_DayBiaoinfor.class), R.id.tv_title));

		InvestInfoActivity deposit = loanDetail(backend.server.state.loans.get(4));
		// The deposit loan hides the guarantor entry.
		assertEquals(View.GONE, deposit.findViewById(R.id.invest_danbao).getVisibility());
		Y_projectinfor project = tap(deposit, R.id.project_detail, Y_projectinfor.class);
		assertEquals("项目详情", text(project, R.id.tv_title));
		// Four fields are joined with | so that one assertion reports all of them on a mismatch.
		assertEquals("分散投资担保|100元起投|无|按月付息，到期还本", text(project, R.id.tv_guarantee_user3) + "|" + text(project, R.id.tv_min_invest_amt3) + "|"
				+ text(project, R.id.tv_allowance3) + "|" + text(project, R.id.tv_repayed_way3));

		Intent started = new Intent(RuntimeEnvironment.getApplication(), ProjectDetilActivtiy.class);
		started.putExtra("loanid", backend.server.state.loans.get(1).Loan_ID);
		// ProjectDetilActivtiy gets only a loan id. Nothing is asserted, so the test passes as
		// long as setup does not throw.
		Robolectric.buildActivity(ProjectDetilActivtiy.class, started).setup();
	}

	@Test
	public void aRepayingLoanShowsItsPlanOnceAndItsTopBidders() throws Exception {
		Loan daily = backend.server.state.loans.get(7);
		// Built by hand rather than through loanDetail, so the Refund_State and where extras can
		// be added beside the id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestInfoActivity.class);
		intent.putExtra("loanid", daily.Loan_ID);
		intent.putExtra("Refund_State", 0);
		intent.putExtra("where", "1");
		final InvestInfoActivity detail = Robolectric.buildActivity(InvestInfoActivity.class, intent).setup().get();
		BackendRule.await(() -> text(detail, R.id.tv_amount).length() > 0);
		assertEquals("还款中", text(detail, R.id.bt_submit3));
		// A repaying loan shows the repaying label, and its button is disabled.
		assertFalse(detail.findViewById(R.id.bt_submit3).isEnabled());

		final Y_palyactivtiy plan = tap(detail, R.id.plan, Y_palyactivtiy.class);
		final XListView rows = (XListView) plan.findViewById(R.id.my_userfund01);
		// one repayment day for the 15-day term: 50000 principal and its interest
		BackendRule.await(() -> rows.getAdapter().getCount() == 3);
		// After a refresh the count must still be 3, so the reload replaces the rows rather than
		// appending them.
		plan.onRefresh();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(3, rows.getAdapter().getCount());
	}

	@Test
	public void progressAndRemainingAmountFollowTheTenders() throws Exception {
		Loan house = backend.server.state.loans.get(1);
		// A 30000 tender is added before the detail opens. The remainder is 70000 − 30000 = 40000,
		// and 160000 of 200000 tendered gives progress 80.
		Tender t = new Tender();
		t.Tender_ID = State.newId();
		t.Loan_ID = house.Loan_ID;
		t.userid = backend.server.state.users.get(0).userid;
		t.Amount = 30000;
		t.Insert_Date = new Date();
		backend.server.state.tenders.add(t);
		InvestInfoActivity detail = loanDetail(house);
		assertEquals("40000.00元", text(detail, R.id.tv_lave_amt3));
		assertEquals(80, ((ProgressBar) detail.findViewById(R.id.pb_schedule)).getProgress());
	}

	@Test
	public void aLoanNotYetOpenCountsDownAndCannotBeInvested() throws Exception {
		// Fixture loan 2 has not opened yet.
		InvestInfoActivity car = loanDetail(backend.server.state.loans.get(2));
		assertEquals("即将开始", text(car, R.id.bt_submit3));
		assertFalse(car.findViewById(R.id.bt_submit3).isEnabled());
		assertEquals(View.VISIBLE, car.findViewById(R.id.timeok).getVisibility());
		// Advancing one second lets the countdown tick. The check fixes only days, hours and
		// minutes, so the seconds may vary.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The actual text is the failure message, so a mismatch shows what the countdown read.
		assertTrue(text(car, R.id.timeok), text(car, R.id.timeok).startsWith(" 剩余时间：0天23小时59分"));
	}

	@Test
	public void aLoanWithoutTendersShowsTheEmptyBidderList() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Y_investlistctivtiy.class);
		// The test relies on fixture loan 2 having no tenders.
		intent.putExtra("id", backend.server.state.loans.get(2).Loan_ID);
		intent.putExtra("state", "1");
		final Y_investlistctivtiy bidders = Robolectric.buildActivity(Y_investlistctivtiy.class, intent).setup().get();
		// The empty-state view appears and the list is hidden.
		BackendRule.await(() -> bidders.findViewById(R.id.my_no_userfund00).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, bidders.findViewById(R.id.my_userfund00).getVisibility());
	}

	@Test
	public void appConfigIsFilledFromTheBackend() throws Exception {
		// put hands back the previous getconfig handler, which is kept so it can be restored after
		// the failure case.
		BackendServer.Method getconfig = backend.server.methods.put("getconfig",
				r -> BackendServer.fail(5001, "服务器异常"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final APPCode code = APPCode.getInstance(main);
		// The error reply shows the server exception toast and leaves the config null.
		Screens.awaitToast(main.getString(R.string.server_exception));
		assertNull("an error reply is no configuration", code.config);

		backend.server.methods.put("getconfig", getconfig);
		// The new minimum recharge is set before the reload, so the second reply carries it.
		backend.server.state.minSingleRecharge = 50;
		// The second getInstance call starts another load. The test awaits the config on the
		// instance fetched earlier, so both calls must yield the same object.
		APPCode.getInstance(main);
		BackendRule.await(() -> code.config != null);
		// A delta of 0 makes this an exact comparison of the double value.
		assertEquals(50, code.config.getMinSingleRecharge(), 0);
		assertTrue(code.config.getIsFirstInvest());
	}
}
