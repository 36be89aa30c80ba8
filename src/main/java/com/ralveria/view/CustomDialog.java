/*
 * A dialog with the CustomDialog style that loads a layout with a title, a message and two
 * buttons. The constructor binds those views and registers the dialog as the click listener of
 * both buttons. The setters only change text, and onClick passes each button tap to the matching
 * ButtonRespond method without dismissing, so the callback must close the dialog itself.
 */
package com.ralveria.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralveria.activity.R;

/**
 * 带标题、内容和左右两个按钮的提示框。按钮只回调ButtonRespond，由调用者关闭对话框。
 */
public class CustomDialog extends Dialog implements View.OnClickListener {
	/**
	 * Receives both button taps; onClick calls it without a null check, so it must be non-null
	 * before any button is tapped.
	 */
	private ButtonRespond respond;
	private TextView tv_dialog_title;
	private TextView tv_dialog_message;
	private Button bt_left;
	private Button bt_right;

	public CustomDialog(Context context, ButtonRespond respond) {
		// The views are looked up after setContentView, because findViewById searches the content
		// set here and would find nothing before it.
		super(context, R.style.CustomDialog);
		this.respond = respond;
		setContentView(R.layout.custom_dialog);
		tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
		tv_dialog_message = (TextView) findViewById(R.id.tv_dialog_massage);
		bt_left = (Button) findViewById(R.id.bt_left);
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);
	}

	public void setDialogTitle(int resId) {
		tv_dialog_title.setText(resId);
	}

	public void setDialogMessage(int resId) {
		tv_dialog_message.setText(resId);
	}

	public void setDialogMessage(String message) {
		tv_dialog_message.setText(message);
	}

	public void setLeftButtonText(int resId) {
		bt_left.setText(resId);
	}

	public void setRightButtonText(int resId) {
		bt_right.setText(resId);
	}

	@Override
	public void onClick(View v) {
		// Compares by identity with the two bound buttons; a click from any other view is ignored.
		if (v == bt_left) {
			respond.buttonLeftRespond();
		} else if (v == bt_right) {
			respond.buttonRightRespond();
		}
	}

	/**
	 * 左右按钮的响应
	 */
	public interface ButtonRespond {
		void buttonLeftRespond();

		void buttonRightRespond();
	}
}
