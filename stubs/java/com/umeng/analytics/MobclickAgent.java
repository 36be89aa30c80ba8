/*
 * Stand-in for Umeng's MobclickAgent (analytics SDK, not served by any registry here). It keeps the calls
 * the app makes and does no work.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
