/*
 * Stand-in for Umeng's PushAgent (push SDK, not served by any registry here). It keeps the calls the app
 * makes and does no work.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}
}
