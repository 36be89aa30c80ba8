package com.ralveria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralveria.control.DetailGallery;
import com.ralveria.server.BackendRule;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as its users start it: the manifest's launcher activity, then the activity of its
 * selected tab (this host can't embed tab activities, so it is started beside MainActivity with the
 * intent MainActivity gives its tab). Both screens go to target/start-*.png and their texts are printed.
 * README: mvn test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void launcherOpensTheHomeTabWithTheBackendsBannersAndFigures() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		final HomeActivity home = (HomeActivity) startSelectedTab(main);

		final DetailGallery gallery = (DetailGallery) home.findViewById(R.id.gallery_baner);
		final int banners = backend.server.state.banners.size();
		BackendRule.await(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == banners
				&& HomeActivity.imagesCache.size() == banners);
		assertEquals("860000.0", ((TextView) home.findViewById(R.id.yjuAmount)).getText().toString());
		assertEquals("2", ((TextView) home.findViewById(R.id.yjuRegistercount)).getText().toString());

		show("main", main);
		show("home", home);
	}

	/** Starts the activity of MainActivity's selected tab with the intent MainActivity gives it. */
	static Activity startSelectedTab(Activity main) throws ClassNotFoundException {
		Intent tab = shadowOf(shadowOf(((TabActivity) main).getTabHost()).getCurrentTabSpec())
				.getContentAsIntent();
		return Robolectric.buildActivity(
				Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab)
				.setup().get();
	}

	/** Renders the screen to target/start-NAME.png and prints the texts it shows. */
	static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-" + name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println(activity.getClass().getSimpleName() + " (" + png.getPath() + "): " + texts);
		assertTrue(png.length() > 0);
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
