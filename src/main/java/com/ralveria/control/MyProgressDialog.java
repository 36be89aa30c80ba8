/*
 * A Dialog that, through its three-argument constructor, shows the my_progressdialog layout with a
 * spinning image and a message line.
 */
package com.ralveria.control;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveria.activity.R;

public class MyProgressDialog extends Dialog {
	private Context context;
	private String dialogStr;

	/**
	 * setContentView has to run before the findViewById calls, since both views come from that
	 * layout.
	 */
	public MyProgressDialog(Context context, int theme, String dialogStr) {
		super(context, theme);
		this.context = context;
		this.dialogStr = dialogStr;
		setContentView(R.layout.my_progressdialog);

		ImageView spinnerImage = (ImageView) findViewById(R.id.spinnerImageView);
		TextView tipTextView = (TextView) findViewById(R.id.message);

		// 加载动画效果
		Animation spinAnimation = AnimationUtils.loadAnimation(
				context, R.anim.my_dialoge_donghua);

		// 使用ImageView显示动画
		spinnerImage.startAnimation(spinAnimation);

		tipTextView.setText(dialogStr);// 设置加载信息
	}

	/**
	 * Uses the default theme and sets no layout, animation or text here.
	 */
	public MyProgressDialog(Context context, String message) {
		super(context);
		this.context = context;
	}

	/**
	 * Only passes the focus change on to Dialog.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
