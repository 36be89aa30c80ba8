/*
 * Stand-in of the app's backend, used by the tests and the start command: the methods of User.aspx.
 */
package com.ralveria.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

class UserMethods {

	static void register(BackendServer server) {
		server.methods.put("login", UserMethods::login);
		server.methods.put("getconfig", UserMethods::getconfig);
		server.methods.put("GetUserFundInfo", UserMethods::GetUserFundInfo);
		server.methods.put("GetBankList", UserMethods::GetBankList);
		server.methods.put("GetAuthInfo", UserMethods::GetAuthInfo);
		server.methods.put("IsThere", UserMethods::IsThere);
		server.methods.put("GetUserVip", UserMethods::GetUserVip);
		server.methods.put("GetActInfo", UserMethods::GetActInfo);
		server.files.put("act.png", Png.solid(720, 160, 0xD0021B));
		server.files.put("act.html", ("<html><head><meta charset=\"utf-8\"><title>新手福利</title></head>"
				+ "<body><h3>新手福利</h3><p>注册即送5000元体验金。</p></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** username = account or phone, pwd = md5(16). On 2000 the UserInfo keys are at top level. */
	static JSONObject login(Request r) throws Exception {
		User u = r.state.userByLogin(r.param("username"));
		if (u == null || !u.loginPwd.equals(r.param("pwd"))) {
			return BackendServer.fail(4004, "用户名或密码错误");
		}
		r.login(u);
		return AccountMethods.withUser(BackendServer.reply(2000).put("msg", "登录成功"), u);
	}

	/** The AppConfig keys at top level. */
	static JSONObject getconfig(Request r) throws Exception {
		return BackendServer.reply(2000)
				.put("IsFirstInvest", r.state.isFirstInvest)
				.put("IsNotWechat", r.state.isNotWechat)
				.put("MinSingleRecharge", r.state.minSingleRecharge);
	}

	/**
	 * The UserFund keys of the session user: bal = available + frozen; CollectPrincipal/CollectInterest = the
	 * repayments of the user's tenders still to come; cashwithdrawa (可提现) = the available balance, as
	 * GetCashAmount answers; receiptplan/time = the next repayment's amount and day ("" without one).
	 */
	static JSONObject GetUserFundInfo(Request r) throws Exception {
		User u = r.requireUser();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		double principal = 0;
		double interest = 0;
		double next = 0;
		String time = "";
		for (Tender t : r.state.tendersOf(u)) {
			for (Tender.Receipt p : t.plan(r.state.loanById(t.Loan_ID))) {
				if (p.date.after(now)) {
					principal += p.principal;
					interest += p.interest;
					String d = day.format(p.date);
					if (time.isEmpty() || d.compareTo(time) < 0) {
						time = d;
						next = 0;
					}
					if (d.equals(time)) {
						next += p.principal + p.interest;
					}
				}
			}
		}
		return BackendServer.reply(2000)
				.put("name", u.UserName)
				.put("idCardNum", u.Cert_No)
				.put("availbal", u.AvailBal)
				.put("FreezeAmt", u.FreezeAmt)
				.put("bal", u.AvailBal + u.FreezeAmt)
				.put("NoTranBal", u.TranBal)
				.put("ExperienceAmount", u.ExperienceAmount)
				.put("IncreaseAmount", u.IncreaseAmount)
				.put("CollectPrincipal", State.money(principal))
				.put("CollectInterest", State.money(interest))
				.put("cashwithdrawa", u.AvailBal)
				.put("receiptplan", State.money(next))
				.put("time", time);
	}

	/** The session user's real name and ID number, "" while not verified (AuthenticationState 2004). */
	static JSONObject GetAuthInfo(Request r) throws Exception {
		User u = r.requireUser();
		boolean verified = u.AuthenticationState == 2004;
		return BackendServer.reply(2000)
				.put("name", verified ? u.UserName : "")
				.put("idCardNum", verified ? u.Cert_No : "");
	}

	/** code 1 when the session user has an unread message, else 0. */
	static JSONObject IsThere(Request r) throws Exception {
		User u = r.requireUser();
		for (Message m : r.state.messages) {
			if (m.userid.equals(u.userid) && m.Read_Flag == 0) {
				return BackendServer.reply(1);
			}
		}
		return BackendServer.reply(0);
	}

	/** Vip = the level the user's total invested reaches (State.vipThresholds); userId must be the session's. */
	static JSONObject GetUserVip(Request r) throws Exception {
		User u = r.requireUser();
		if (!u.userid.equals(r.param("userId"))) {
			return BackendServer.reply(4004);
		}
		double invested = 0;
		for (Tender t : r.state.tendersOf(u)) {
			invested += t.Amount;
		}
		int level = 0;
		for (double threshold : r.state.vipThresholds) {
			if (invested >= threshold) {
				level++;
			}
		}
		u.Vip = String.valueOf(level);
		return BackendServer.reply(2000).put("Vip", u.Vip);
	}

	/** The promotion: shown or not, whether it needs a login, its picture and page on the stand-in. */
	static JSONObject GetActInfo(Request r) throws Exception {
		return BackendServer.reply(2000)
				.put("ActShow", r.state.actShow)
				.put("NeedLogin", r.state.actNeedLogin)
				.put("ActPicUrl", r.serverUrl() + "/files/act.png")
				.put("ActUrl", r.serverUrl() + "/files/act.html");
	}

	/** The session user's cards: state -1 = all, 1 = those usable for withdrawal (audited). */
	static JSONObject GetBankList(Request r) throws Exception {
		User u = r.requireUser();
		boolean usable = "1".equals(r.param("state"));
		JSONArray data = new JSONArray();
		for (BankCard c : r.state.cards) {
			if (c.userid.equals(u.userid) && (!usable || c.Audit_State == 1)) {
				data.put(c.toJson(u));
			}
		}
		return BackendServer.reply(2000).put("data", data);
	}
}
