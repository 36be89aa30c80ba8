/*
 * Shows a CustomDialog on a bare activity and checks that its message lands in the message view
 * and that each button calls its own respond method.
 */
package com.ralveria.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.ralveria.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
	/**
	 * JUnit makes a new instance for each test, so this starts empty on every run.
	 */
	private String pressed = "";

	@Test
	public void eachButtonReachesItsRespond() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CustomDialog dialog = new CustomDialog(activity, new CustomDialog.ButtonRespond() {
			@Override
			public void buttonLeftRespond() {
				pressed += "left ";
			}

			@Override
			public void buttonRightRespond() {
				pressed += "right ";
			}
		});
		dialog.setDialogMessage("发现新版本");
		dialog.show();
		assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.tv_dialog_massage)).getText().toString());

		dialog.findViewById(R.id.bt_left).performClick();
		dialog.findViewById(R.id.bt_right).performClick();
		// Both presses are recorded in order, left then right, each once.
		assertEquals("left right ", pressed);
	}
}
