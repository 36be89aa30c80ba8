/*
 * Shows short or long toast messages, from text or a string resource id, through one static Toast
 * that is built on first use and afterwards reused by swapping its text and duration before each
 * show.
 */
package com.ralveria.activity;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * Null until the first show call in this class; no method here sets it back to null, so every
	 * later call reuses the same Toast.
	 */
	static Toast mToast;

	/**
	 * Behaves exactly like showShort with a String message.
	 */
	public static void showTest(Context context, String msg) {
		// The first caller's application context builds the toast; later calls only change its
		// text and duration.
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}

		mToast.show();
	}

	/**
	 * On the reuse path setText is given the same resource id, so the text is looked up from the
	 * id just as on creation.
	 */
	public static void showShort(Context context, int resId) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(resId);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}

		mToast.show();
	}

	public static void showShort(Context context, String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}

		mToast.show();
	}

	public static void showLong(Context context, String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
		} else {
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.setText(msg);
		}
		mToast.show();
	}

    public static void showLong(Context context, int resId) {
        if(mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG);
        }else {
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.setText(resId);
        }
        mToast.show();
    }
}
