/*
 * Stand-in for Baidu Frontia's FrontiaApplication (push and analytics SDK, not served by any registry
 * here). It keeps the one call the app makes and does no work.
 */
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

	public static boolean initFrontiaApplication(Context context) {
		return true;
	}
}
