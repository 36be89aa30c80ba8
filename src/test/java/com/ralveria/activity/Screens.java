package com.ralveria.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralveria.control.XListView;
import com.ralveria.server.BackendRule;
import com.ralveria.server.Loan;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the screen tests do as a user does: read and type into views, follow the screen started, wait. */
final class Screens {

	private Screens() {
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Starts the screen the activity started, which must be of that class. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps the view and starts the screen it opened, which must be of that class. */
	static <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return next(from, screen);
	}

	/** The loan's detail as the invest tab opens it, once its replies are in. */
	static InvestInfoActivity loanDetail(Loan loan) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvestInfoActivity.class);
		intent.putExtra("loanid", loan.Loan_ID);
		intent.putExtra("puduct_type", loan.Product_Type);
		intent.putExtra("where", "5");
		InvestInfoActivity detail = Robolectric.buildActivity(InvestInfoActivity.class, intent).setup().get();
		BackendRule.settle();
		return detail;
	}

	/** The account tab as the tab host starts it, once its replies are in. */
	static AccountActivity accountTab() throws InterruptedException {
		AccountActivity tab = Robolectric.buildActivity(AccountActivity.class).setup().get();
		BackendRule.settle();
		return tab;
	}

	static void awaitToast(final String text) throws InterruptedException {
		BackendRule.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the list shows that many rows (besides its header and footer). */
	static void awaitRows(final XListView list, final int rows) throws InterruptedException {
		BackendRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
	}

	/** Taps the positive button of the dialog shown last. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
