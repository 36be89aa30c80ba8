/*
 * Stand-in of the app's backend, used by the tests and the start command: the methods of User.aspx that
 * register users, send SMS and voice codes and reset passwords.
 */
package com.ralveria.server;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Random;

class AccountMethods {

	private static final long DAY = 24L * 3600 * 1000;
	private static final Random RANDOM = new Random();

	static void register(BackendServer server) {
		server.methods.put("GetRegisterCode", r -> registerCode(r, "SMS"));
		server.methods.put("GetVoiceCode", r -> registerCode(r, "voice"));
		server.methods.put("GetPhoneCode", r -> sendCode(r, r.param("phoneNum"), "SMS"));
		server.methods.put("GetPhoneVoice", r -> sendCode(r, r.param("phoneNum"), "voice"));
		server.methods.put("VerifyRegisterCode", AccountMethods::VerifyRegisterCode);
		server.methods.put("Register", AccountMethods::Register);
		server.methods.put("MobileExsits", AccountMethods::MobileExsits);
		server.methods.put("ResetPassword", AccountMethods::ResetPassword);
		server.methods.put("UpdatePwd", AccountMethods::UpdatePwd);
		server.methods.put("SetTraderPassword", AccountMethods::SetTraderPassword);
	}

	/**
	 * Sends a 4-digit code (the app's code field takes 4 characters) to the phone: 3014 while the last one is
	 * younger than State.codeIntervalSeconds, 3003 once State.codesPerDay were sent in the last 24 hours, 4040
	 * once State.codesPerHour were sent in the last hour.
	 */
	static JSONObject sendCode(Request r, String phone, String how) throws Exception {
		if (phone == null || phone.isEmpty()) {
			return BackendServer.reply(4005);
		}
		PhoneCode pc = r.state.phoneCodes.get(phone);
		if (pc == null) {
			pc = new PhoneCode();
			r.state.phoneCodes.put(phone, pc);
		}
		long now = System.currentTimeMillis();
		while (!pc.sends.isEmpty() && pc.sends.get(0) <= now - DAY) {
			pc.sends.remove(0);
		}
		if (!pc.sends.isEmpty() && now - pc.sends.get(pc.sends.size() - 1) < r.state.codeIntervalSeconds * 1000L) {
			return BackendServer.reply(3014);
		}
		if (pc.sends.size() >= r.state.codesPerDay) {
			return BackendServer.reply(3003);
		}
		int lastHour = 0;
		for (long t : pc.sends) {
			lastHour += t > now - 3600 * 1000L ? 1 : 0;
		}
		if (lastHour >= r.state.codesPerHour) {
			return BackendServer.reply(4040);
		}
		pc.code = String.format("%04d", RANDOM.nextInt(10000));
		pc.sentAt = now;
		pc.sends.add(now);
		System.out.println("backend stand-in: " + how + " code " + pc.code + " to " + phone);
		return BackendServer.reply(2000).put("validTime", r.state.codeValidSeconds).put("phoneCode", pc.code);
	}

	/** 3001 with the account's login name when the phone is registered, else a code as sendCode. */
	static JSONObject registerCode(Request r, String how) throws Exception {
		User u = r.state.userByLogin(r.param("phoneNum"));
		if (u != null) {
			return BackendServer.reply(3001).put("loginname", u.Account);
		}
		return sendCode(r, r.param("phoneNum"), how);
	}

	/** The code comes as "phoneCode" or under an empty name: 3004 none valid (sent, not expired), 3005 wrong. */
	static JSONObject VerifyRegisterCode(Request r) throws Exception {
		PhoneCode pc = r.state.phoneCodes.get(r.param("phoneNum"));
		String code = r.param("phoneCode") != null ? r.param("phoneCode") : r.param("");
		if (pc == null || pc.code == null
				|| System.currentTimeMillis() - pc.sentAt > r.state.codeValidSeconds * 1000L) {
			return BackendServer.reply(3004);
		}
		return BackendServer.reply(code != null && code.equals(pc.code) ? 2000 : 3005);
	}

	/**
	 * Creates the user (not verified, no trade password, no money), linked to the inviter whose phone is
	 * aseo/promoterID, opens its session and answers as login does. 3001 + loginname: phone or name taken.
	 */
	static JSONObject Register(Request r) throws Exception {
		String phone = r.param("phoneNum");
		String name = r.param("loginName");
		String pwd = r.param("logPwd");
		if (phone == null || phone.isEmpty() || name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) {
			return BackendServer.reply(4005);
		}
		User taken = r.state.userByLogin(phone) != null ? r.state.userByLogin(phone) : r.state.userByLogin(name);
		if (taken != null) {
			return BackendServer.reply(3001).put("loginname", taken.Account);
		}
		User u = new User();
		u.userid = State.newId();
		u.Account = name;
		u.Phone = phone;
		u.loginPwd = pwd;
		String invite = r.param("aseo") != null ? r.param("aseo") : r.param("promoterID");
		User inviter = invite == null ? null : r.state.userByLogin(invite);
		if (inviter != null) {
			u.inviterId = inviter.userid;
		}
		r.state.users.add(u);
		r.login(u);
		return withUser(BackendServer.reply(2000).put("msg", "注册成功"), u);
	}

	/** The UserInfo keys of u at the top level of reply. */
	static JSONObject withUser(JSONObject reply, User u) throws Exception {
		return merged(reply, u.toJson());
	}

	/** reply with the keys of values put on it. */
	static JSONObject merged(JSONObject reply, JSONObject values) throws Exception {
		for (Iterator<String> keys = values.keys(); keys.hasNext();) {
			String key = keys.next();
			reply.put(key, values.get(key));
		}
		return reply;
	}

	/** 3001 when a user has the phone, 2001 when none. */
	static JSONObject MobileExsits(Request r) throws Exception {
		return BackendServer.reply(r.state.userByLogin(r.param("mobile")) != null ? 3001 : 2001);
	}

	/**
	 * Sets the login (type 0) or trade (type 1, the session user's own phone) password of the user with the
	 * phone, which must have been sent a code; the code is used up. 4031: equals the other password, 4042:
	 * equals the old one.
	 */
	static JSONObject ResetPassword(Request r) throws Exception {
		String phone = r.param("mobile");
		String pwd = r.param("password");
		boolean trade = "1".equals(r.param("type"));
		User u = trade ? r.requireUser() : r.state.userByLogin(phone);
		if (u == null || !u.Phone.equals(phone)) {
			return BackendServer.reply(2001);
		}
		if (pwd == null || pwd.isEmpty()) {
			return BackendServer.reply(4005);
		}
		PhoneCode pc = r.state.phoneCodes.get(phone);
		if (pc == null || pc.code == null) {
			return BackendServer.reply(3004);
		}
		if (pwd.equals(trade ? u.loginPwd : u.tradePwd)) {
			return BackendServer.reply(4031);
		}
		if (pwd.equals(trade ? u.tradePwd : u.loginPwd)) {
			return BackendServer.reply(4042);
		}
		pc.code = null;
		if (trade) {
			u.tradePwd = pwd;
			u.IsTransferPwd = 1;
		} else {
			u.loginPwd = pwd;
		}
		return BackendServer.reply(2000);
	}

	/**
	 * Changes the session user's login (pwdType 0) or trade (1) password from orglPwd to currentPwd: 4030 the
	 * old one is wrong, 4031 (login) / 4032 (trade) the new one is the other password.
	 */
	static JSONObject UpdatePwd(Request r) throws Exception {
		User u = r.requireUser();
		if (!u.userid.equals(r.param("UserId"))) {
			return BackendServer.reply(4004);
		}
		boolean trade = "1".equals(r.param("pwdType"));
		String now = r.param("currentPwd");
		if (!r.param("orglPwd").equals(trade ? u.tradePwd : u.loginPwd)) {
			return BackendServer.reply(4030);
		}
		if (now.equals(trade ? u.loginPwd : u.tradePwd)) {
			return BackendServer.reply(trade ? 4032 : 4031);
		}
		if (trade) {
			u.tradePwd = now;
		} else {
			u.loginPwd = now;
		}
		return BackendServer.reply(2000).put("isSucceed", true);
	}

	/** Sets the session user's first trade password: 4032 equals the login password, 5000 one is set. */
	static JSONObject SetTraderPassword(Request r) throws Exception {
		User u = r.requireUser();
		String pwd = r.param("password");
		if (u.tradePwd != null) {
			return BackendServer.reply(5000);
		}
		if (pwd.equals(u.loginPwd)) {
			return BackendServer.reply(4032);
		}
		u.tradePwd = pwd;
		u.IsTransferPwd = 1;
		return BackendServer.reply(2000);
	}
}
