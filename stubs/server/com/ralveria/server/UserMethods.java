/*
 * Stand-in of the app's backend, used by the tests and the start command: the methods of User.aspx.
 */
package com.ralveria.server;

import org.json.JSONObject;

import java.util.Iterator;

class UserMethods {

	static void register(BackendServer server) {
		server.methods.put("login", UserMethods::login);
		server.methods.put("getconfig", UserMethods::getconfig);
		server.methods.put("GetUserFundInfo", UserMethods::GetUserFundInfo);
	}

	/** username = account or phone, pwd = md5(16). On 2000 the UserInfo keys are at top level. */
	static JSONObject login(Request r) throws Exception {
		User u = r.state.userByLogin(r.param("username"));
		if (u == null || !u.loginPwd.equals(r.param("pwd"))) {
			return BackendServer.reply(4004).put("msg", "用户名或密码错误");
		}
		r.login(u);
		JSONObject reply = BackendServer.reply(2000).put("msg", "登录成功");
		JSONObject info = u.toJson();
		for (Iterator<String> keys = info.keys(); keys.hasNext();) {
			String key = keys.next();
			reply.put(key, info.get(key));
		}
		return reply;
	}

	/** The AppConfig keys at top level. */
	static JSONObject getconfig(Request r) throws Exception {
		return BackendServer.reply(2000)
				.put("IsFirstInvest", r.state.isFirstInvest)
				.put("IsNotWechat", r.state.isNotWechat)
				.put("MinSingleRecharge", r.state.minSingleRecharge);
	}

	/** The UserFund keys of the session user: bal = available + frozen. */
	static JSONObject GetUserFundInfo(Request r) throws Exception {
		User u = r.requireUser();
		return BackendServer.reply(2000)
				.put("name", u.UserName)
				.put("idCardNum", u.Cert_No)
				.put("availbal", u.AvailBal)
				.put("FreezeAmt", u.FreezeAmt)
				.put("bal", u.AvailBal + u.FreezeAmt);
	}
}
