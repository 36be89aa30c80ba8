/*
 * Stand-in of the app's backend, used by the tests and the start command: Download.aspx?method=update and
 * the APK of the latest version, which BackendServer serves at /apk/<versionName>.apk.
 */
package com.ralveria.server;

import org.json.JSONObject;

class DownloadMethods {

	static void register(BackendServer server) {
		server.methods.put("update", DownloadMethods::update);
		server.files.put("apk/" + server.state.appVersionName + ".apk", new byte[64 * 1024]);
	}

	/** The VersionInfo keys of the latest app. */
	static JSONObject update(Request r) throws Exception {
		return BackendServer.reply(2000)
				.put("versionCode", r.state.appVersionCode)
				.put("isForceUpdate", r.state.appForceUpdate)
				.put("versionName", r.state.appVersionName)
				.put("description", r.state.appDescription);
	}
}
