/*
 * Drives the home tab, the more tab, the service screen and the calculator under Robolectric,
 * against the backend held by the BackendRule rule, and checks the intents each tap starts and the
 * texts each screen shows. Tests read fixture data from backend.server.state, and sometimes change
 * it before a screen loads. They wait with BackendRule.await for asynchronous replies before
 * asserting. Started intents are taken one at a time from the activity's shadow queue, so reading
 * right after a tap gets that tap's intent.
 */
package com.ralveria.activity;

import static com.ralveria.activity.Screens.confirm;
import static com.ralveria.activity.Screens.text;
import static com.ralveria.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.ralveria.control.DetailGallery;
import com.ralveria.server.BackendRule;
import com.ralveria.server.News;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeMoreTabsTest {
	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own rule
	 * object.
	 */
	@Rule
	public BackendRule backend = new BackendRule();

	/** The home tab as MainActivity starts it, once its banners have come. */
	private HomeActivity home() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final HomeActivity home = (HomeActivity) AppStartTest.startSelectedTab(main);
		final DetailGallery gallery = (DetailGallery) home.findViewById(R.id.gallery_baner);
		// The wait ends only when the adapter count equals the number of fixture banners, so
		// positions 0 to 4, used by tapBanner below, exist before any tap.
		BackendRule.await(() -> gallery.getAdapter() != null
				&& gallery.getAdapter().getCount() == backend.server.state.banners.size());
		return home;
	}

	/**
	 * Clicks the gallery item at the position, passing the position as the row id too and no view.
	 * Returns the intent that click started, or null if it started none.
	 */
	private static Intent tapBanner(HomeActivity home, int position) {
		((DetailGallery) home.findViewById(R.id.gallery_baner)).performItemClick(null, position, position);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void eachBannerKeyReachesItsScreen() throws Exception {
		HomeActivity home = home();
		// Fixture news 0 and 2 are what banners 0 and 2 point at; the test ties them together
		// through NEWS_ID.
		News launch = backend.server.state.news.get(0);
		News newcomer = backend.server.state.news.get(2);
		Intent news = tapBanner(home, 0);
		assertEquals(PublicMessDetailsActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(launch.NEWS_ID, news.getStringExtra("content"));
		assertEquals(RegisterActivity.class.getName(), tapBanner(home, 1).getComponent().getClassName());
		assertEquals(newcomer.NEWS_ID, tapBanner(home, 2).getStringExtra("content"));

		// Banner 3 opens the in-app activity page with a title extra and a login requirement.
		Intent act = tapBanner(home, 3);
		assertEquals(shuang11Activity.class.getName(), act.getComponent().getClassName());
		assertEquals("新手福利", act.getStringExtra("Tiltl"));
		assertTrue(act.getBooleanExtra("NeedLogin", false));
		shuang11Activity page = Robolectric.buildActivity(shuang11Activity.class, act).setup().get();
		assertEquals("新手福利", text(page, R.id.tv_title));
		// With no user logged in, the test expects the page to have started LoginActivity once
		// confirm() has run.
		confirm();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		backend.login();
		// A fresh page is built from the same intent after backend.login(). Its WebView URL must
		// then carry the logged-in user's id as the userid query.
		shuang11Activity loggedIn = Robolectric.buildActivity(shuang11Activity.class, act).setup().get();
		assertEquals(backend.server.url() + "/files/act.html?userid=" + MyApplication.user.getUserid(),
				shadowOf((WebView) loggedIn.findViewById(R.id.webView)).getLastLoadedUrl());

		// Banner 4 leaves the app: a VIEW intent whose data is the bare page URL, with no userid.
		Intent browser = tapBanner(home, 4);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(backend.server.url() + "/files/act.html", browser.getDataString());
	}

	@Test
	public void aBannerKeyWithoutABarOtherThanRegIsNotAccepted() throws Exception {
		// Banner 0 gets the bare key "act" before the home tab loads, so the gallery holds the
		// altered key.
		backend.server.state.banners.get(0).key = "act";
		HomeActivity home = home();
		// The test expects the tap itself to throw StringIndexOutOfBoundsException rather than
		// start any screen.
		assertThrows(StringIndexOutOfBoundsException.class, () -> tapBanner(home, 0));
	}

	@Test
	public void platformFiguresTheRiskArticleAndTheActivityPage() throws Exception {
		final HomeActivity home = home();
		// The register count and the activity entry both come from replies, so the test waits for
		// both before clicking.
		BackendRule.await(() -> text(home, R.id.yjuRegistercount).equals("2")
				&& home.findViewById(R.id.shuang11).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.new2016_home_tiaozhuang).performClick();
		Intent figures = shadowOf(home).getNextStartedActivity();
		final YiJu_Information_Activity info = Robolectric.buildActivity(YiJu_Information_Activity.class, figures)
				.setup().get();
		// The same count shows as "2" on home and "2人" here. The reserve shows here as 1250000.0
		// but with two decimals in the article below.
		assertEquals("2人", text(info, R.id.new2016_yiju_zhuceall));
		assertEquals("1250000.0", text(info, R.id.new2016_yiju_fengxian));
		BackendRule.await(() -> text(info, R.id.new2016_yiju_today).length() > 0);
		// today: the two tenders of 10000 and 100000; yesterday: 20000, 10000 and 120000
		assertEquals("110000.0元", text(info, R.id.new2016_yiju_today));
		assertEquals("2笔", text(info, R.id.new2016_yiju_today_count1));
		assertEquals("150000.0元", text(info, R.id.new2016_yiju_yestoday));

		info.findViewById(R.id.new2016_yiju_cunguang).performClick();
		final SafeMoneyDetailsActivity risk = Robolectric
				.buildActivity(SafeMoneyDetailsActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		BackendRule.await(() -> text(risk, R.id.public_mess_details_text).equals("风险准备金公告"));
		WebView article = (WebView) risk.findViewById(R.id.webView);
		// The article is loaded as HTML data with a base URL, so it is checked by its content.
		assertTrue(shadowOf(article).getLastLoadDataWithBaseURL().data.contains("1250000.00元"));
		assertEquals("UTF-8", article.getSettings().getDefaultTextEncodingName());

		// The home tab's activity entry passes the page URL in the "url" extra, not as intent
		// data.
		home.findViewById(R.id.shuang11_web).performClick();
		Intent act = shadowOf(home).getNextStartedActivity();
		assertEquals(backend.server.url() + "/files/act.html", act.getStringExtra("url"));
	}

	@Test
	public void moreTabShowsVipAndUnreadDotAndOpensItsLinks() throws Exception {
		// The VIP level and the unread message dot are filled only after a login.
		backend.login();
		final MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// 张三 has invested 45000: two VIP thresholds (10000, 30000) reached; one message unread
		BackendRule.await(() -> text(more, R.id.text_vip).equals("2")
				&& more.findViewById(R.id.mess_imge).getVisibility() == View.VISIBLE);
		// links and screens are parallel arrays: clicking links[i] must start screens[i], so both
		// must keep the same order and length.
		int[] links = { R.id.vip_rule, R.id.ly_more_blankCard, R.id.ly_more_friend, R.id.ll_my_mess, R.id.public_mess,
				R.id.ly_more_callcenter, R.id.ly_more_about, R.id.ll_receipt_plan };
		Class<?>[] screens = { VipRule.class, BankListActivity.class, InviteFriendsActivity.class, MyMessActivity.class,
				PublicMessActivity.class, ServiceQQActivity.class, AboutusActivity.class, ReceiptPlanActivity.class };
		for (int i = 0; i < links.length; i++) {
			more.findViewById(links[i]).performClick();
			// A click that starts nothing yields null here and fails on getComponent.
			assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}

		// Built directly rather than from a started intent, since only its buttons are checked.
		ServiceQQActivity service = Robolectric.buildActivity(ServiceQQActivity.class).setup().get();
		service.findViewById(R.id.callphone).performClick();
		Intent dial = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		// Clicking a group entry copies that view's own shown text to the clipboard. The check
		// compares against the view's text, not a fixed value.
		service.findViewById(R.id.qq_qun1).performClick();
		ClipboardManager clipboard = (ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text(service, R.id.qq_qun1), clipboard.getText().toString());
		service.findViewById(R.id.weixin_gongzhonghao).performClick();
		assertEquals(text(service, R.id.weixin_gongzhonghao), clipboard.getText().toString());
		assertEquals("成功复制微信公众号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void calculatorComputesBothRepaymentModes() throws Exception {
		CounterActivity counter = Robolectric.buildActivity(CounterActivity.class).setup().get();
		// Idling the main looper runs work posted during setup before the unit label is read; the
		// default mode shows days.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("天", text(counter, R.id.unit));
		type(counter, R.id.jisuanqi_money, "10000");
		type(counter, R.id.jisuanqi_rate, "6");
		type(counter, R.id.jisuanqi_date, "30");
		counter.findViewById(R.id.bt_jisuan).performClick();
		// 10049.32 matches simple interest by days: 10000 × 6% × 30 / 365 = 49.315, which rounds
		// to 49.32 and is added to the principal.
		assertEquals("10049.32", text(counter, R.id.all_money));
		assertEquals("49.32", text(counter, R.id.win_money));

		((Spinner) counter.findViewById(R.id.sp_jisuanqi)).setSelection(1);
		// After setSelection(1), idling lets the selection callback run and switch the unit to
		// months.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("月", text(counter, R.id.unit));
		type(counter, R.id.jisuanqi_money, "1000");
		type(counter, R.id.jisuanqi_rate, "12");
		type(counter, R.id.jisuanqi_date, "12");
		counter.findViewById(R.id.bt_jisuan).performClick();
		// 1066.19 matches equal monthly installments at 1% a month. The payment is 1000 × 0.01 ×
		// 1.01^12 / (1.01^12 − 1) ≈ 88.85, and twelve payments total 1066.19.
		assertEquals("1066.19", text(counter, R.id.all_money));
		assertEquals("66.19", text(counter, R.id.win_money));
		// at no interest the installments add up to the principal
		type(counter, R.id.jisuanqi_rate, "0");
		// Only the rate is retyped; the amount and term stay 1000 and 12 from the run above.
		counter.findViewById(R.id.bt_jisuan).performClick();
		assertEquals("1000.00", text(counter, R.id.all_money));
	}

	@Test
	public void calculatorRefusesMissingAndMalformedValues() throws Exception {
		// A fresh screen, so no earlier result fills the total field.
		CounterActivity counter = Robolectric.buildActivity(CounterActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Each row holds amount, rate, term and the expected toast. Each row has exactly one empty
		// or malformed field.
		String[][] cases = { { "", "6", "30", "请输入投资金额" }, { "100", "", "30", "请输入年利率" },
				{ "100", "6", "", "请输入投资期限" }, { "1.2.3", "6", "30", "请正确输入投资金额" },
				{ "100", "6", "3x", "请正确输入期限" }, { "100", "x", "30", "请正确输入利率" } };
		for (String[] c : cases) {
			type(counter, R.id.jisuanqi_money, c[0]);
			type(counter, R.id.jisuanqi_rate, c[1]);
			type(counter, R.id.jisuanqi_date, c[2]);
			counter.findViewById(R.id.bt_jisuan).performClick();
			// getTextOfLatestToast reads only the newest toast, so each case's message is checked
			// before the next click.
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No case passed validation, so the total field keeps its initial empty text.
		assertEquals("", text(counter, R.id.all_money));
	}
}
