/*
 * Stand-in for ShareSDK's ShareSDK entry class (social share SDK, not served by any registry here). It
 * keeps the call the app makes and does no work.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
