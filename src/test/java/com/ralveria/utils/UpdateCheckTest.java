/*
 * Drives the update check against the backend. MainActivity offers a newer version in a
 * CustomDialog on start, and its right button downloads the file and hands it to the installer.
 * The More screen runs the same check on tap, either offering the update or saying the app is the
 * newest.
 */
package com.ralveria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralveria.activity.MainActivity;
import com.ralveria.activity.MoreActivity;
import com.ralveria.activity.R;
import com.ralveria.server.BackendRule;
import com.ralveria.view.CustomDialog;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	@Rule
	public BackendRule backend = new BackendRule();

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The offer comes only after the version reply is handled, so the test waits for the
		// CustomDialog rather than checking right after setup.
		BackendRule.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) offer.findViewById(R.id.tv_dialog_massage)).getText().toString().contains("1.1"));

		offer.findViewById(R.id.bt_right).performClick();
		// The download runs off the main thread, and the installer intent is started for result
		// once it is done.
		BackendRule.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		Intent install = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("1.1.apk", apk.getName());
		// The saved file must match the served one in byte count, and the progress dialog must end
		// at 100.
		assertEquals(backend.server.files.get("apk/1.1.apk").length, apk.length());
		assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
	}

	@Test
	public void cancellingAnOptionalUpdateKeepsTheAppOpen() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.ly_more_update).performClick();
		BackendRule.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
		// The dialog shown last after the right button is cancelled, and the screen must stay
		// open.
		ShadowDialog.getLatestDialog().cancel();
		assertFalse(more.isFinishing());
	}

	@Test
	public void sameVersionSaysNewest() throws Exception {
		// This is set before the screen asks, so the version reply carries this code.
		backend.server.state.appVersionCode = 1;
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.ly_more_update).performClick();
		BackendRule.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
