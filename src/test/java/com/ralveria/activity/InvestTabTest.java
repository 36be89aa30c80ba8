/*
 * Exercises the invest tab and the standalone invest list against the fixture loans and transfers.
 * It checks which titles are listed, which detail screen a row opens and with which extras, and
 * how pull-to-refresh picks up changed state. The loops here treat position 0 and the last
 * position as non-item rows. So items run from 1 to count − 2, and a count above 2 means at least
 * one item has loaded.
 */
package com.ralveria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralveria.control.XListView;
import com.ralveria.entity.Invest;
import com.ralveria.server.BackendRule;
import com.ralveria.server.Loan;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InvestTabTest {
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void investTabListsTheOpenProductsAndTransfers() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking rb_invest before startSelectedTab decides which tab the helper returns.
		main.findViewById(R.id.rb_invest).performClick();
		Y_InvstActivty invest = (Y_InvstActivty) AppStartTest.startSelectedTab(main);

		final XListView list = (XListView) invest.findViewById(R.id.product_lv_list6);
		BackendRule.await(() -> list.getAdapter().getCount() > 2);
		List<String> titles = new ArrayList<String>();
		// Only item positions are collected, so titles.get(1) is list position 2, the row after
		// the experience loan.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			titles.add(((Invest) list.getItemAtPosition(i)).getTitle());
		}
		// Position 1 holds the experience loan: type 10 and the first experience fixture's id.
		Invest experience = (Invest) list.getItemAtPosition(1);
		assertEquals(10, experience.getType());
		assertEquals(backend.server.state.experienceLoans.get(0).Loan_ID, experience.getLoan_ID());
		assertEquals("新手专享标(新人首投第1期)", titles.get(1));
		assertTrue(titles.toString(), titles.contains("定存宝A计划"));
		assertTrue("the transfer on sale is listed: " + titles, titles.contains("保理项目"));
		// A repaid loan must not appear among the open products.
		assertFalse(titles.contains("车辆抵押借款(已还清)"));
	}

	/** The list row (1-based, as the list counts) of the item with that title. */
	static int rowOf(XListView list, String title) {
		// Scans item positions only. When the title is absent it throws AssertionError, which
		// callers use as a failed check and, inside await, as "not yet".
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			if (title.equals(((Invest) list.getItemAtPosition(i)).getTitle())) {
				return i;
			}
		}
		throw new AssertionError(title + " is not listed");
	}

	@Test
	public void aRowOpensItsDetailAndPullToRefreshShowsNewLoans() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_invest).performClick();
		Y_InvstActivty invest = (Y_InvstActivty) AppStartTest.startSelectedTab(main);
		final XListView list = (XListView) invest.findViewById(R.id.product_lv_list6);
		BackendRule.await(() -> list.getAdapter().getCount() > 2);

		Loan house = backend.server.state.loans.get(1);
		// The row is picked by position; the id argument 0 plays no part in the check.
		list.performItemClick(null, rowOf(list, house.Title), 0);
		Intent detail = shadowOf(invest).getNextStartedActivity();
		assertEquals(InvestInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(house.Loan_ID, detail.getStringExtra("loanid"));
		assertEquals(1, detail.getIntExtra("puduct_type", -1));
		// A transfer row opens ClaimInfoActivity instead of the loan detail.
		list.performItemClick(null, rowOf(list, "保理项目"), 0);
		assertEquals(ClaimInfoActivity.class.getName(),
				shadowOf(invest).getNextStartedActivity().getComponent().getClassName());

		// a second load reuses the activity badge's icon and still tells the list of its rows
		final int rows = list.getAdapter().getCount();
		house.Title = "房产抵押借款(新)";
		Loan daily = backend.server.state.loans.get(5);
		// rowOf asserts that the daily loan is listed before it is removed, so the later drop of
		// one row is due to that removal.
		rowOf(list, daily.Title);
		backend.server.state.loans.remove(daily);
		// onRefresh is called directly. The looper then advances two seconds so delayed work from
		// the refresh runs before the wait starts.
		invest.onRefresh();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		BackendRule.await(() -> {
			// rowOf throws while the new title is absent; catching that throw turns it into false,
			// so await keeps polling instead of failing.
			try {
				return rowOf(list, "房产抵押借款(新)") > 0 && list.getCount() == rows - 1;
			} catch (AssertionError notYet) {
				return false;
			}
		});
	}

	@Test
	public void investListScreenListsLoansAndTransfersAndOpensEach() throws Exception {
		// Built on its own, without MainActivity or a selected tab.
		InvestListActivity screen = Robolectric.buildActivity(InvestListActivity.class).setup().get();
		final XListView list = (XListView) screen.findViewById(R.id.lv_list);
		BackendRule.await(() -> list.getAdapter().getCount() > 2);
		Loan daily = backend.server.state.loans.get(5);
		list.performItemClick(null, rowOf(list, daily.Title), 0);
		Intent loan = shadowOf(screen).getNextStartedActivity();
		assertEquals(InvestInfoActivity.class.getName(), loan.getComponent().getClassName());
		assertEquals(daily.Loan_ID, loan.getStringExtra("loanid"));
		list.performItemClick(null, rowOf(list, "保理项目"), 0);
		Intent claim = shadowOf(screen).getNextStartedActivity();
		assertEquals(ClaimInfoActivity.class.getName(), claim.getComponent().getClassName());
		// The transfer row must carry the first fixture transfer's id under "transferid".
		assertEquals(backend.server.state.transfers.get(0).Transfer_ID, claim.getStringExtra("transferid"));
	}
}
