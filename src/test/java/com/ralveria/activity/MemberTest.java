/*
 * Robolectric tests for member features on the in-process backend: messages and their unread dot,
 * paged announcements, SMS notice switches, giving red bags away, prize draws and their rules,
 * invitations and automatic bidding. Most tests log the seeded user in, open a screen, wait for
 * its XListView or ListView to fill with awaitRows or BackendRule.await, act through clicks,
 * dialogs or checkbox listeners, and then check both views and the records in
 * backend.server.state. The state objects are live, so a test can change them in place to set up a
 * case or read them back after a request.
 */
package com.ralveria.activity;

import static com.ralveria.activity.Screens.accountTab;
import static com.ralveria.activity.Screens.awaitRows;
import static com.ralveria.activity.Screens.awaitToast;
import static com.ralveria.activity.Screens.tap;
import static com.ralveria.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralveria.control.XListView;
import com.ralveria.server.BackendRule;
import com.ralveria.server.Message;
import com.ralveria.server.News;
import com.ralveria.server.RedBag;
import com.ralveria.server.State;
import com.ralveria.server.User;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {
	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Looks a user up by login in the live server state, so the fields read reflect every change
	 * the app has made so far.
	 */
	private User user(String phone) {
		return backend.server.state.userByLogin(phone);
	}

	@Test
	public void readingAMessageClearsTheUnreadDot() throws Exception {
		backend.login();
		MyMessActivity messages = Robolectric.buildActivity(MyMessActivity.class).setup().get();
		XListView rows = (XListView) messages.findViewById(R.id.lv_userfund);
		awaitRows(rows, 2);
		// Adapter position 0 of these XListViews is taken up before the data, so position 1 is the
		// first row shown, here the newest message.
		View newest = rows.getAdapter().getView(1, null, rows);
		assertEquals("回款提醒", text(newest, R.id.tv_income));
		newest.findViewById(R.id.ly_mymess).performClick();
		assertEquals(View.VISIBLE, newest.findViewById(R.id.ly_mymess_context).getVisibility());
		Message unread = backend.server.state.messages.get(1);
		// Opening the row sends a read request, so the server flag changes asynchronously and is
		// awaited.
		BackendRule.await(() -> unread.Read_Flag == 1);

		final MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// A MoreActivity built after the read hides its unread dot once the server reports nothing
		// unread.
		BackendRule.await(() -> more.findViewById(R.id.mess_imge).getVisibility() == View.GONE);

		unread.Read_Flag = 0;
		// Resetting the flag and tapping mess_all checks that the read-all action marks it again
		// through the server.
		messages.findViewById(R.id.mess_all).performClick();
		BackendRule.await(() -> unread.Read_Flag == 1);
	}

	@Test
	public void announcementsPageUpToTheLastPageAndOpenOne() throws Exception {
		for (int i = 0; i < 12; i++) {
			News n = new News();
			n.NEWS_ID = State.newId();
			n.type = 1;
			n.TITLE = "公告" + i;
			n.CONTENT = "<p>公告</p>";
			// Dates fall one more minute back for each i, so 公告0 is the newest and sorts first.
			n.INSERT_DATE = new Date(System.currentTimeMillis() - 60000L * (i + 1));
			backend.server.state.news.add(n);
		}
		PublicMessActivity news = Robolectric.buildActivity(PublicMessActivity.class).setup().get();
		XListView rows = (XListView) news.findViewById(R.id.lv_userfund);
		awaitRows(rows, 10);
		// onLoadMore is called directly, and idling the main looper for two seconds lets its
		// delayed work run before the rows are awaited.
		news.onLoadMore();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		awaitRows(rows, 14);
		news.onLoadMore();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		BackendRule.settle();
		// BackendRule.settle lets the second load finish, so the raw adapter count, two more than
		// the 14 rows awaited before, shows whether the list grew.
		assertEquals(16, rows.getAdapter().getCount());

		rows.performItemClick(null, 1, 0);
		// The click at position 1 starts the detail screen for the first row, 公告0, whose title
		// travels in the Title extra.
		Intent detail = shadowOf(news).getNextStartedActivity();
		assertEquals(PublicMessDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("公告0", detail.getStringExtra("Title"));
		// The history button switches the same list to another set, which then has two rows.
		news.findViewById(R.id.hongbao_history).performClick();
		awaitRows(rows, 2);
	}

	@Test
	public void switchAnSmsNoticeAndARefusedSwitchSetsTheBoxBack() throws Exception {
		backend.login();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		MsgSettingActivity settings = tap(more, R.id.ll_msg_setting, MsgSettingActivity.class);
		final ListView rows = (ListView) settings.findViewById(R.id.lv_list);
		// The adapter is set only after the settings reply arrives, so the wait checks both that
		// it exists and that it has the four rows.
		BackendRule.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
		View third = rows.getAdapter().getView(2, null, rows);
		CheckBox box = (CheckBox) third.findViewById(R.id.cb_setting);
		assertFalse(box.isChecked());
		// Checking the box fires its listener, which sends the change to the server at once.
		box.setChecked(true);
		awaitToast("修改成功");
		// The server keeps the chosen notices as a comma-separated id list, so turning on the
		// third row gives 1,2,3.
		assertEquals("1,2,3", user("13800138000").smsIds);

		// With no valid session the next change fails; the box is unticked again and the stored
		// list is unchanged.
		backend.server.state.sessions.clear();
		CheckBox fourth = (CheckBox) rows.getAdapter().getView(3, null, rows).findViewById(R.id.cb_setting);
		fourth.setChecked(true);
		awaitToast("修改失败");
		assertFalse(fourth.isChecked());
		assertEquals("1,2,3", user("13800138000").smsIds);
	}

	@Test
	public void giveARedBagAwayAndSeeItWithTheOtherUser() throws Exception {
		backend.login();
		UserRedListDetailActivity bags = Robolectric.buildActivity(UserRedListDetailActivity.class).setup().get();
		XListView rows = (XListView) bags.findViewById(R.id.lv_userfund);
		awaitRows(rows, 2);
		// Settling after two rows appear lets every outstanding list request finish, so the row
		// read next is not replaced underneath.
		BackendRule.settle();
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("新手红包", text(first, R.id.new2016_red_adapter_title));
		first.findViewById(R.id.button_zhuangzeng).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText phone = (EditText) dialog.findViewById(R.id.item_zhuangzheng);
		phone.setText("13511112222");
		// After the refusal the same dialog and field are used again, so the dialog stays open
		// when a phone is rejected.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("该手机号未注册");
		phone.setText("13900139000");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("赠送成功");
		RedBag given = backend.server.state.redBags.get(0);
		// The first stored red bag now belongs to the receiving user.
		assertEquals(user("13900139000").userid, given.userid);

		bags.findViewById(R.id.hongbao_history).performClick();
		// the used one, the expired one and the record of the one given
		awaitRows(rows, 3);

		// Both the server sessions and the client cookie store are dropped, so the next login
		// starts a new session from scratch.
		backend.server.state.sessions.clear();
		MyApplication.cookieStore = null;
		backend.login();
		RewardsActivity rewards = tap(accountTab(), R.id.ll_rewards, RewardsActivity.class);
		awaitRows((XListView) rewards.findViewById(R.id.lv_list), 3);
	}

	@Test
	public void prizeDrawsAndTheirRules() throws Exception {
		backend.login();
		AnniversaryListActivity draws = tap(accountTab(), R.id.ll_anniversary, AnniversaryListActivity.class);
		assertEquals("周岁礼品", text(draws, R.id.tv_title));
		awaitRows((XListView) draws.findViewById(R.id.lv_list), 2);
		// The count and total come from the two seeded draws shown in the list.
		assertEquals("已中奖2次", ((TextView) draws.findViewById(R.id.tv_award_count)).getText().toString());
		assertEquals("60.00", ((TextView) draws.findViewById(R.id.tv_award_worth)).getText().toString());
		draws.findViewById(R.id.iv_rule).performClick();
		Intent rule = shadowOf(draws).getNextStartedActivity();
		// The rule screen is built from the intent the list started, with no type extra, so all
		// three sections are visible.
		AnniversaryRuleActivity page = Robolectric.buildActivity(AnniversaryRuleActivity.class, rule).setup().get();
		// from the list (type 0) all three sections show; a type shows its own
		for (int id : new int[] { R.id.ll_ganen, R.id.ll_touzi, R.id.ll_leiji }) {
			assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
		}
		rule.putExtra("type", 2);
		AnniversaryRuleActivity one = Robolectric.buildActivity(AnniversaryRuleActivity.class, rule).setup().get();
		assertEquals(View.GONE, one.findViewById(R.id.ll_ganen).getVisibility());
		assertEquals(View.VISIBLE, one.findViewById(R.id.ll_touzi).getVisibility());
	}

	@Test
	public void inviteFriendsCodeQrCopyShareAndTheInvitedList() throws Exception {
		backend.login();
		InviteFriendsActivity invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		// The code is filled from an asynchronous reply, so the wait reads it from the decor view
		// until it equals the user's phone.
		BackendRule.await(() -> text(invite.getWindow().getDecorView(), R.id.tv_invite_code).equals("13800138000"));
		ImageView qr = (ImageView) invite.findViewById(R.id.iv_code);
		// The QR image is a generated bitmap set on the ImageView.
		assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
		invite.findViewById(R.id.bt_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		String link = clipboard.getText().toString();
		// The copied link ends with the register path and an aseo parameter equal to the invite
		// code.
		assertTrue(link, link.endsWith("/register?aseo=13800138000"));
		invite.findViewById(R.id.bt_share).performClick();
		Intent share = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// Sharing wraps an ACTION_SEND-style intent inside a chooser, and its text ends with the
		// same link that was copied.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));

		User friend = new User();
		friend.userid = State.newId();
		friend.Account = "13600136000";
		friend.Phone = "13600136000";
		friend.inviterId = user("13800138000").userid;
		// A friend whose inviterId is the seeded user is added straight into state, so the
		// statistics screen lists it on its first row.
		backend.server.state.users.add(friend);
		FriendsStatisticalActivity friends = tap(invite, R.id.bt_friends_statistical, FriendsStatisticalActivity.class);
		XListView rows = (XListView) friends.findViewById(R.id.lv_list);
		awaitRows(rows, 1);
		assertEquals("13600136000", text(rows.getAdapter().getView(1, null, rows), R.id.textView2));
	}

	/** The automatic-bidding screen as the account tab opens it, once its setting has been asked for. */
	private static AutoInvestActivity autoInvest() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoInvestActivity.class);
		// availbal is the balance the screen receives, given here as 10000.0.
		intent.putExtra("availbal", 10000.0);
		AutoInvestActivity screen = Robolectric.buildActivity(AutoInvestActivity.class, intent).setup().get();
		// Settling lets the request for the saved setting finish before the screen is handed back.
		BackendRule.settle();
		return screen;
	}

	@Test
	public void turnAutomaticBiddingOnAndOff() throws Exception {
		backend.login();
		AutoInvestActivity screen = autoInvest();
		assertEquals("关闭状态", text(screen.getWindow().getDecorView(), R.id.auto_invest_zhuantai));
		((TextView) screen.findViewById(R.id.auto_invest_eacht_invesmoney)).setText("1000");
		((TextView) screen.findViewById(R.id.auto_invest_retain_money)).setText("500");
		((Spinner) screen.findViewById(R.id.sp_sign_min)).setSelection(1);
		((CheckBox) screen.findViewById(R.id.auto_invest_type_ding)).setChecked(true);
		screen.findViewById(R.id.auto_button).performClick();
		// Without the agreement checkbox ticked the click is refused with a toast before any
		// request, so no await is needed.
		assertEquals("您还没有同意协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) screen.findViewById(R.id.auto_invest_agree_xieyi)).setChecked(true);
		screen.findViewById(R.id.auto_button).performClick();
		awaitToast("开启成功");
		// setting is the server's live record, so the later State check sees the switch-off
		// without looking it up again.
		JSONObject setting = backend.server.state.autoInvest.get(user("13800138000").userid);
		assertEquals(1, setting.getInt("State"));
		assertEquals("2,7", setting.getString("LoanType"));
		assertEquals(3, setting.getInt("TermStart"));

		AutoInvestActivity again = autoInvest();
		// A new screen shows the saved setting, now on, and the same button turns it off.
		assertEquals("开启状态", text(again.getWindow().getDecorView(), R.id.auto_invest_zhuantai));
		again.findViewById(R.id.auto_button).performClick();
		awaitToast("成功关闭");
		assertEquals(0, setting.getInt("State"));

		again.findViewById(R.id.auto_invest_xieyi).performClick();
		Activity agreement = Robolectric.buildActivity(AutoInvestXieYiActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		// The agreement screen is built from the intent the xieyi link started, and its text
		// starts with its title.
		assertTrue(text(agreement.getWindow().getDecorView(), R.id.all_text).startsWith("自动投标协议"));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
