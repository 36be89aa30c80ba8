/*
 * Robolectric tests of the withdrawal and top-up screens against the BackendRule server. The cash
 * helper opens CashActivity, waits for the withdrawable amount and types an amount. It then moves
 * focus off the amount field, which makes the screen ask for the fee. The tests then type the
 * trade password and an SMS or voice code read from the server's phoneCodes. They cover a
 * successful withdrawal and its record list; the amount, code, password, stale-fee and
 * missing-card rules; changing a card's reserved phone; and the top-up and payment record lists.
 */
package com.ralveria.activity;

import static com.ralveria.activity.Screens.accountTab;
import static com.ralveria.activity.Screens.awaitToast;
import static com.ralveria.activity.Screens.confirm;
import static com.ralveria.activity.Screens.tap;
import static com.ralveria.activity.Screens.text;
import static com.ralveria.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralveria.control.XListView;
import com.ralveria.server.BackendRule;
import com.ralveria.server.BankCard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/** The withdraw screen with the balance and cards loaded and amount typed, its fee asked for. */
	private CashActivity cash(String amount) throws Exception {
		final CashActivity cash = Robolectric.buildActivity(CashActivity.class).setup().get();
		// The withdrawable amount text appears once the balance and cards have loaded.
		BackendRule.await(() -> text(cash, R.id.tv_can_cash_amount).length() > 0);
		BackendRule.settle();
		type(cash, R.id.et_cash_amount, amount);
		// Focus moves from the amount field to the submit button, which asks for the fee; the
		// second settle lets that request finish.
		cash.findViewById(R.id.et_cash_amount).requestFocus();
		cash.findViewById(R.id.bt_submit).requestFocus();
		BackendRule.settle();
		return cash;
	}

	@Test
	public void withdrawMovesTheBalanceAndListsTheRecord() throws Exception {
		backend.login();
		CashActivity cash = cash("1000");
		// The fee for 1000 shows as 2.00 yuan.
		assertEquals("2.00元", text(cash, R.id.tv_cash_free));
		type(cash, R.id.et_tradepwd, "123456");
		cash.findViewById(R.id.bt_sms).performClick();
		awaitToast("验证码已发送，请注意查收");
		// The SMS code is read from the server's record for the logged-in phone.
		type(cash, R.id.et_verify_code, backend.server.state.phoneCodes.get("13800138000").code);
		cash.findViewById(R.id.bt_submit).performClick();
		awaitToast("提现申请已提交");
		// The seeded balance of 10000 drops by the amount plus the fee: 10000 - 1000 - 2 = 8998.
		assertEquals(8998, backend.seededUser().AvailBal, 0);

		RechargeCashActivity hub = tap(accountTab(), R.id.ll_tixian, RechargeCashActivity.class);
		CashListActivity records = tap(hub, R.id.ll_cash_record, CashListActivity.class);
		final XListView rows = (XListView) records.findViewById(R.id.lv_list);
		// The records load asynchronously; the new withdrawal appears among three rows, read at
		// index 1 and shown as pending.
		BackendRule.await(() -> rows.getAdapter().getCount() == 3);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("1000.00元", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
		assertEquals("审核中", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());

		// a range before today lists nothing
		type(records, R.id.et_start, "2014-04-30");
		type(records, R.id.et_end, "2014-05-06");
		// A date range entirely in the past filters out every record, including today's, so the
		// empty-list view becomes visible.
		records.findViewById(R.id.bt_search).performClick();
		BackendRule.await(() -> records.findViewById(R.id.tv_no_list).getVisibility() == View.VISIBLE);
	}

	@Test
	public void withdrawRulesAmountCodePasswordAndCard() throws Exception {
		backend.login();
		CashActivity cash = cash("50");
		type(cash, R.id.et_tradepwd, "123456");
		cash.findViewById(R.id.bt_submit).performClick();
		// 50 is below the 100 minimum, so submit is refused on the client with a toast.
		assertEquals("提现金额须在100元至500000元之间", ShadowToast.getTextOfLatestToast());
		type(cash, R.id.et_cash_amount, "20000");
		cash.findViewById(R.id.bt_submit).performClick();
		// 20000 exceeds the withdrawable amount, which is the available balance of 10000.
		assertEquals("提现金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());

		// A fresh screen, so that 1000 gets its own fee.
		CashActivity again = cash("1000");
		type(again, R.id.et_tradepwd, "654321");
		again.findViewById(R.id.bt_voice).performClick();
		awaitToast("验证码已发送，请注意查收");
		// Picks a code that must differ from the one sent: 1111 if the real code is 0000, and 0000
		// otherwise.
		type(again, R.id.et_verify_code, "0000".equals(backend.server.state.phoneCodes.get("13800138000").code)
				? "1111" : "0000");
		again.findViewById(R.id.bt_submit).performClick();
		assertEquals("验证码错误", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		type(again, R.id.et_verify_code, backend.server.state.phoneCodes.get("13800138000").code);
		again.findViewById(R.id.bt_submit).performClick();
		// With the right code, the wrong password 654321 is refused by the server, and the balance
		// stays at 10000.
		BackendRule.await(() -> "交易密码错误".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals(10000, backend.seededUser().AvailBal, 0);
		// an amount changed after its fee came needs its own fee first
		type(again, R.id.et_cash_amount, "2000");
		// The amount was changed without moving focus, so its fee is stale and submit is refused
		// with a toast asking for the amount again.
		type(again, R.id.et_tradepwd, "123456");
		again.findViewById(R.id.bt_submit).performClick();
		assertEquals("手续费获取失败，请重新输入提现金额", ShadowToast.getTextOfLatestToast());
		BackendRule.settle();
		assertEquals(10000, backend.seededUser().AvailBal, 0);

		// without a usable card the screen offers to add one
		for (BankCard c : backend.server.state.cards) {
			// Audit state 0 on every card leaves the user without a usable card.
			c.Audit_State = 0;
		}
		CashActivity noCard = cash("1000");
		noCard.findViewById(R.id.bt_sms).performClick();
		// Confirming the offer dialog opens AddBankActivity.
		confirm();
		assertEquals(AddBankActivity.class.getName(),
				shadowOf(noCard).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changeTheCardsReservedPhone() throws Exception {
		backend.login();
		LLPayforActivity topUp = Robolectric.buildActivity(LLPayforActivity.class).setup().get();
		// Waits until the top-up screen shows the seeded card, ending in 3445.
		BackendRule.await(() -> text(topUp, R.id.bankcard).contains("3445"));
		topUp.findViewById(R.id.btn_submit_test_phonechage).performClick();
		Intent intent = shadowOf(topUp).getNextStartedActivity();
		LLPayforPhoneChangeActivity change = Robolectric.buildActivity(LLPayforPhoneChangeActivity.class, intent)
				.setup().get();
		type(change, R.id.user_new_phone, "13511112222");
		change.findViewById(R.id.bt_sms).performClick();
		// The code request is awaited on the server, keyed by the new phone number.
		BackendRule.await(() -> backend.server.state.phoneCodes.containsKey("13511112222"));
		BackendRule.settle();
		type(change, R.id.et_verify_code, backend.server.state.phoneCodes.get("13511112222").code);
		change.findViewById(R.id.changephone_submit_test).performClick();
		awaitToast("修改成功");
		// The server's first card now carries the new phone number.
		assertEquals("13511112222", backend.server.state.cards.get(0).Mobile);
	}

	@Test
	public void topUpRecordsAndThePaymentRecordsList() throws Exception {
		backend.login();
		RechargeCashActivity hub = tap(accountTab(), R.id.ll_tixian, RechargeCashActivity.class);
		// The top-up screen opens from the hub, and the records screen is then opened from the
		// same hub.
		tap(hub, R.id.ll_recharge, RechargeActivity.class);
		RechargeListActivity records = tap(hub, R.id.ll_recharge_record, RechargeListActivity.class);
		records.findViewById(R.id.bt_search).performClick();
		final XListView rows = (XListView) records.findViewById(R.id.lv_list);
		// Three rows, the second shown as successful.
		BackendRule.await(() -> rows.getAdapter().getCount() == 3);
		assertEquals("成功", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_state))
				.getText().toString());

		payrecodeActivity payments = Robolectric.buildActivity(payrecodeActivity.class).setup().get();
		final XListView payRows = (XListView) payments.findViewById(R.id.lv_userfund);
		// The payment records list also loads three rows.
		BackendRule.await(() -> payRows.getAdapter().getCount() == 3);
	}
}
