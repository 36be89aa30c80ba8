/*
 * Stand-in of the app's backend, used by the tests and the start command: the methods of Setting.aspx.
 */
package com.ralveria.server;

import org.json.JSONObject;

class SettingMethods {

	static void register(BackendServer server) {
		server.methods.put("getActFlag", SettingMethods::getActFlag);
		server.files.put("actflag.png", Png.solid(48, 48, 0xFF5A36));
	}

	/** The GetActFlag keys: the activity badge of the invest list and the loans it marks. */
	static JSONObject getActFlag(Request r) throws Exception {
		return BackendServer.reply(2000)
				.put("ActFlagShow", r.state.actFlagShow)
				.put("ActIco", r.serverUrl() + "/files/actflag.png")
				.put("ActIcoUrl", r.state.actFlagNewsId)
				.put("ActProductType", r.state.actFlagProductType)
				.put("ActTermType", r.state.actFlagTermType)
				.put("ActTerm", r.state.actFlagTerm);
	}
}
