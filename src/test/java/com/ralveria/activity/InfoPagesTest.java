/*
 * Checks the read-only pages. The news detail screen either fetches an item by id or loads a given
 * URL, both from the same "content" extra. The about, protocol and VIP rule pages are reached from
 * the more tab. Screens are built from intents under Robolectric and checked by title text and
 * WebView loads.
 */
package com.ralveria.activity;

import static com.ralveria.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ralveria.server.BackendRule;
import com.ralveria.server.News;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void newsDetailsLoadTheItemOfTheIdOrTheGivenPage() throws Exception {
		News news = backend.server.state.news.get(2);
		// Here the "content" extra holds a news id, and the test waits for the fetched title
		// before checking the WebView.
		Intent byId = new Intent(RuntimeEnvironment.getApplication(), PublicMessDetailsActivity.class);
		byId.putExtra("content", news.NEWS_ID);
		final PublicMessDetailsActivity details = Robolectric
				.buildActivity(PublicMessDetailsActivity.class, byId).setup().get();
		BackendRule.await(() -> text(details, R.id.public_mess_details_text).length() > 0);
		assertEquals(news.TITLE, text(details, R.id.public_mess_details_text));
		WebView page = (WebView) details.findViewById(R.id.webView);
		// The item's CONTENT is loaded as HTML data, not as a URL.
		assertEquals(news.CONTENT, shadowOf(page).getLastLoadDataWithBaseURL().data);

		Intent byUrl = new Intent(RuntimeEnvironment.getApplication(), PublicMessDetailsActivity.class);
		// Here "content" is a full URL and the title comes in the "Title" extra. The page loads
		// that URL straight away, and no fetch is awaited.
		byUrl.putExtra("content", backend.server.url() + "/files/act.html");
		byUrl.putExtra("Title", "活动");
		PublicMessDetailsActivity act = Robolectric.buildActivity(PublicMessDetailsActivity.class, byUrl).setup().get();
		assertEquals("活动", text(act, R.id.tv_title));
		assertEquals(byUrl.getStringExtra("content"), shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void aboutProtocolAndVipPagesShowTheirTexts() throws Exception {
		// No login precedes this, so the more tab is expected to open About without a user.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.ly_more_about).performClick();
		Intent about = shadowOf(more).getNextStartedActivity();
		assertEquals(AboutusActivity.class.getName(), about.getComponent().getClassName());

		Class<?>[] pages = { AboutusActivity.class, ProtocolActivity.class, VipRule.class };
		for (Class<?> page : pages) {
			// asSubclass narrows the Class<?> for buildActivity. The simple name labels a failed
			// title check.
			Activity activity = Robolectric.buildActivity(page.asSubclass(Activity.class)).setup().get();
			assertTrue(page.getSimpleName(), text(activity, R.id.tv_title).length() > 0);
		}
		Activity vip = Robolectric.buildActivity(VipRule.class).setup().get();
		// The VIP page is checked by the start of its rule text, not just its title.
		assertTrue(text(vip, R.id.all_text).startsWith("1. VIP等级"));
	}
}
