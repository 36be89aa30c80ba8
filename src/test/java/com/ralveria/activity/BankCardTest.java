/*
 * Robolectric tests of bank card handling against the BackendRule server. They cover editing a
 * card's branch, deleting the card and adding a new one, and the add form's checks that numbers
 * match, have an allowed length and are not already bound. They also cover real-name verification
 * as the gate before a top-up, and the trade password dialog shown before a card can be edited.
 * The Screens helpers type, move to the next screen and wait for toasts. The assertions read the
 * server's state directly to confirm what the client sent.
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

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralveria.server.BackendRule;
import com.ralveria.server.BankCard;
import com.ralveria.server.State;
import com.ralveria.server.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/** The bank list once it has loaded. */
	private static BankListActivity bankList() throws InterruptedException {
		final BankListActivity list = Robolectric.buildActivity(BankListActivity.class).setup().get();
		// The adapter is set only once the card request has returned, so the list is polled until
		// then.
		BackendRule.await(() -> ((ListView) list.findViewById(R.id.lv_list)).getAdapter() != null);
		return list;
	}

	/** Fills in the add-card form: bank, both numbers, province, city, branch. */
	private static void fillCard(AddBankActivity add, String number, String again) throws InterruptedException {
		final Spinner banks = (Spinner) add.findViewById(R.id.sp_bank);
		// Polls until the bank spinner holds its loaded entries before one is picked.
		BackendRule.await(() -> banks.getAdapter() != null && banks.getAdapter().getCount() > 1);
		// Index 3 is the bank the add test later expects to find stored on the new card.
		banks.setSelection(3);
		type(add, R.id.et_bankcard_no, number);
		type(add, R.id.et_bankcard_no_agin, again);
		((Spinner) add.findViewById(R.id.sp_province)).setSelection(1);
		// The looper is idled between the two selections, so work posted by the province choice
		// runs before a city is picked.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) add.findViewById(R.id.sp_city)).setSelection(1);
		type(add, R.id.et_open_bank_name, "望京支行");
	}

	@Test
	public void editDeleteThenAddACard() throws Exception {
		backend.login();
		BankListActivity list = bankList();
		ListView cards = (ListView) list.findViewById(R.id.lv_list);
		View row = cards.getAdapter().getView(0, null, cards);
		// The first row shows the seeded card's number masked, with only its last four digits
		// visible.
		assertEquals("6222 **** **** 3445", ((TextView) row.findViewById(R.id.tv_card_no)).getText().toString());
		// The row's iv_del icon opens the edit screen; nothing is deleted yet.
		row.findViewById(R.id.iv_del).performClick();
		BankEditActivity edit = next(list, BankEditActivity.class);
		// The edit screen opens with cb_savedpw checked.
		assertTrue(((CheckBox) edit.findViewById(R.id.cb_savedpw)).isChecked());
		type(edit, R.id.et_open_bank_name, "海淀支行");
		edit.findViewById(R.id.bt_submit_changesave).performClick();
		// The change is confirmed by the success dialog's message, and then by the branch name
		// stored on the server card.
		BackendRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "修改银行卡成功！！！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("海淀支行", backend.server.state.cards.get(0).Open_Bank_Name);
		// Dismisses the success dialog before the delete button is used.
		confirm();

		edit.findViewById(R.id.bt_submit_del).performClick();
		// The delete is confirmed in a dialog, and only after that does the server's card list
		// empty.
		confirm();
		BackendRule.await(() -> backend.server.state.cards.isEmpty());

		// A freshly built list reflects the empty server state and shows the add-card row.
		BankListActivity empty = bankList();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_add_bank).getVisibility());
		empty.findViewById(R.id.ll_add_bank).performClick();
		AddBankActivity add = next(empty, AddBankActivity.class);
		assertEquals("张三", text(add, R.id.tv_username));
		fillCard(add, "6217000010001234567", "6217000010001234567");
		add.findViewById(R.id.bt_submit).performClick();
		awaitToast("添加成功");
		// The new card is the only card, so it sits at index 0; its bank comes from spinner index
		// 3.
		BankCard added = backend.server.state.cards.get(0);
		assertEquals("中国银行", added.Bank_Name);
		assertEquals(0, added.Default_Flag);
	}

	@Test
	public void addCardRulesNumbersMustMatchBeValidAndBeNew() throws Exception {
		backend.login();
		// A card owned by another seeded user is put straight into the server state, so its number
		// is already bound.
		BankCard other = new BankCard();
		other.Card_ID = State.newId();
		other.userid = backend.server.state.userByLogin("13900139000").userid;
		other.Card_No = "6217000010009999999";
		other.Audit_State = 1;
		backend.server.state.cards.add(other);
		AddBankActivity add = Robolectric.buildActivity(AddBankActivity.class).setup().get();
		fillCard(add, "6217000010001234567", "6217000010001234568");
		add.findViewById(R.id.bt_submit).performClick();
		// Mismatched numbers are refused on the client: the toast is read at once, with no wait.
		assertEquals("两次输入的银行卡号不一致", ShadowToast.getTextOfLatestToast());
		// 17 digits is not one of the allowed lengths; the whole form is refilled so the spinners
		// are set again.
		fillCard(add, "62170000100012345", "62170000100012345");
		add.findViewById(R.id.bt_submit).performClick();
		assertEquals("银行卡号应为16、18、19或20位", ShadowToast.getTextOfLatestToast());
		fillCard(add, other.Card_No, other.Card_No);
		add.findViewById(R.id.bt_submit).performClick();
		// The already-bound check needs the server, so this toast is awaited.
		awaitToast("该银行卡已被绑定");
	}

	@Test
	public void verifyARealNameThenTopUpFromTheAccountTab() throws Exception {
		// The seeded user is edited in place before login, so the client loads an unverified
		// profile with no name or ID number.
		User u = backend.seededUser();
		u.AuthenticationState = 0;
		u.UserName = "";
		u.Cert_No = "";
		backend.login();
		final AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		BackendRule.await(() -> text(account, R.id.tv_availbal).equals("10000.00"));
		BackendRule.settle();
		account.findViewById(R.id.bt_chongzhi).performClick();
		// Top-up is refused while real-name verification is missing.
		assertEquals("未实名认证，请实名认证", ShadowToast.getTextOfLatestToast());

		account.findViewById(R.id.ly_more_safe).performClick();
		MoreSafecenterActivity safety = next(account, MoreSafecenterActivity.class);
		safety.findViewById(R.id.ll_realname).performClick();
		RealnameActivity realname = next(safety, RealnameActivity.class);
		type(realname, R.id.et_username, "张三");
		type(realname, R.id.et_cert_no, "110105199003071238");
		realname.findViewById(R.id.bt_submit).performClick();
		// This number fails the client's format check, so its toast comes at once.
		assertEquals("身份证格式错误", ShadowToast.getTextOfLatestToast());
		type(realname, R.id.et_cert_no, "310104198506122356");
		realname.findViewById(R.id.bt_submit).performClick();
		// This number is well formed but already verified on the server.
		awaitToast("该身份证号码已被认证");
		type(realname, R.id.et_cert_no, "110105199003071239");
		realname.findViewById(R.id.bt_submit).performClick();
		// Both the server's user and the client's copy must reach state 2004 once a number is
		// accepted.
		BackendRule.await(() -> u.AuthenticationState == 2004 && MyApplication.user.getAuthenticationState() == 2004);
		// back to the safety centre that opened it
		assertTrue(realname.isFinishing());
		// The screen finishes without starting another one, which returns to the safety centre
		// that opened it.
		assertNull(shadowOf(realname).getNextStartedActivity());

		final AccountActivity again = Robolectric.buildActivity(AccountActivity.class).setup().get();
		BackendRule.await(() -> text(again, R.id.tv_availbal).equals("10000.00"));
		BackendRule.settle();
		again.findViewById(R.id.bt_chongzhi).performClick();
		// With verification done, the same button now opens the top-up screen.
		assertEquals(LLPayforActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCardsIconAsksForATradePasswordFirst() throws Exception {
		// IsTransferPwd 0 on the seeded user makes the card icon show a dialog instead of opening
		// the edit screen.
		backend.seededUser().IsTransferPwd = 0;
		backend.login();
		BankListActivity list = bankList();
		ListView cards = (ListView) list.findViewById(R.id.lv_list);
		cards.getAdapter().getView(0, null, cards).findViewById(R.id.iv_del).performClick();
		assertEquals("未设置交易密码，请先设置交易密码",
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Confirming the dialog leads to the trade password setup screen.
		confirm();
		next(list, SetTradepwdActivity.class);
	}
}
