package com.ralveria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralveria.control.XListView;
import com.ralveria.entity.Invest;
import com.ralveria.server.BackendRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvestTabTest {
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void investTabListsTheOpenProductsAndTransfers() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_invest).performClick();
		Y_InvstActivty invest = (Y_InvstActivty) AppStartTest.startSelectedTab(main);

		final XListView list = (XListView) invest.findViewById(R.id.product_lv_list6);
		BackendRule.await(() -> list.getAdapter().getCount() > 2);
		List<String> titles = new ArrayList<String>();
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			titles.add(((Invest) list.getItemAtPosition(i)).getTitle());
		}
		Invest experience = (Invest) list.getItemAtPosition(1);
		assertEquals(10, experience.getType());
		assertEquals(backend.server.state.experienceLoans.get(0).Loan_ID, experience.getLoan_ID());
		assertTrue(titles.toString(), titles.get(1).startsWith("新手专享标"));
		assertTrue(titles.toString(), titles.contains("定存宝A计划"));
		assertTrue("the transfer on sale is listed: " + titles, titles.contains("保理项目"));
		assertFalse(titles.contains("车辆抵押借款(已还清)"));
	}
}
