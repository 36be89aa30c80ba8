/*
 * Stand-in of the app's backend, used by the tests and the start command: experience money and the deposit
 * product (Loan.aspx and User.aspx).
 */
package com.ralveria.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class DepositMethods {

	static void register(BackendServer server) {
		server.methods.put("ExperienceInvest", DepositMethods::ExperienceInvest);
		server.methods.put("GetExperienceTenderList", DepositMethods::GetExperienceTenderList);
		server.methods.put("GetExperience_Tender", DepositMethods::GetExperience_Tender);
		server.methods.put("GetDepositInfo", DepositMethods::GetDepositInfo);
		server.methods.put("GetUserDeposit", DepositMethods::GetUserDeposit);
		server.methods.put("GetAvailAmount", DepositMethods::GetAvailAmount);
		server.methods.put("AddDeposit", DepositMethods::AddDeposit);
		server.methods.put("AddRansom", DepositMethods::AddRansom);
		server.methods.put("GetMyDeposit", r -> myDeposits(r, false, "list"));
		server.methods.put("MyRedemption", r -> myDeposits(r, true, "data"));
	}

	/**
	 * The session user invests Amount of its experience (Type 0) or increment (Type 1) money in the open
	 * experience loan of that type.
	 */
	static JSONObject ExperienceInvest(Request r) throws Exception {
		User u = r.requireUser();
		if (!u.tradePasswordIs(r.param("Passwrod"))) {
			return BackendServer.reply(3023);
		}
		int type = "1".equals(r.param("Type")) ? 1 : 0;
		double amount = Double.parseDouble(r.param("Amount"));
		double held = type == 0 ? u.ExperienceAmount : u.IncreaseAmount;
		Loan loan = null;
		for (Loan l : r.state.experienceLoans) {
			loan = l.Product_Type == 10 + type && l.State == 1 ? l : loan;
		}
		if (loan == null) {
			return BackendServer.reply(5000);
		}
		if (amount <= 0 || amount > held) {
			return BackendServer.reply(3012);
		}
		if (type == 0) {
			u.ExperienceAmount = State.money(held - amount);
		} else {
			u.IncreaseAmount = State.money(held - amount);
		}
		ExperienceTender t = new ExperienceTender();
		t.number = r.state.experienceTenders.size() + 1;
		t.userid = u.userid;
		t.Loan_ID = loan.Loan_ID;
		t.type = type;
		t.amount = amount;
		t.date = new Date();
		r.state.experienceTenders.add(t);
		return BackendServer.reply(2000).put("msg", "投资成功");
	}

	/** One page (newest first) of tenders with their count under Tendertotal. */
	private static JSONObject tenderPage(Request r, List<ExperienceTender> list) throws Exception {
		list.sort((a, b) -> b.date.compareTo(a.date));
		JSONArray rows = new JSONArray();
		for (ExperienceTender t : LoanMethods.page(list, r)) {
			rows.put(t.toJson(r.state));
		}
		return BackendServer.reply(2000).put("list", rows).put("Tendertotal", list.size());
	}

	/** The tenders on the experience loan loanID: all (type 0) or those whose term has ended (type 1). */
	static JSONObject GetExperienceTenderList(Request r) throws Exception {
		List<ExperienceTender> list = new ArrayList<ExperienceTender>();
		for (ExperienceTender t : r.state.experienceTenders) {
			Loan l = r.state.experienceLoan(t.Loan_ID);
			if (t.Loan_ID.equals(r.param("loanID")) && (!"1".equals(r.param("type")) || !t.end(l).after(new Date()))) {
				list.add(t);
			}
		}
		return tenderPage(r, list);
	}

	/** The session user's experience tenders. */
	static JSONObject GetExperience_Tender(Request r) throws Exception {
		User u = r.requireUser();
		List<ExperienceTender> list = new ArrayList<ExperienceTender>();
		for (ExperienceTender t : r.state.experienceTenders) {
			if (t.userid.equals(u.userid)) {
				list.add(t);
			}
		}
		return tenderPage(r, list);
	}

	/** The deposits of u still (partly) in the product, oldest first. */
	private static List<Deposit> held(Request r, User u) {
		List<Deposit> list = new ArrayList<Deposit>();
		for (Deposit d : r.state.deposits) {
			if (!d.redemption && d.principal > 0 && (u == null || d.userid.equals(u.userid))) {
				list.add(d);
			}
		}
		return list;
	}

	/** The product's total in deposits and the number of users holding some. */
	static JSONObject GetDepositInfo(Request r) throws Exception {
		double total = 0;
		Set<String> holders = new HashSet<String>();
		for (Deposit d : held(r, null)) {
			total += d.principal;
			holders.add(d.userid);
		}
		return BackendServer.reply(2000).put("totalamount", String.format("%.2f", total))
				.put("count", String.valueOf(holders.size()));
	}

	/** The session user's position: principal, interest earned, yesterday's interest, their sum. */
	static JSONObject GetUserDeposit(Request r) throws Exception {
		User u = r.requireUser();
		double principal = 0;
		double interest = 0;
		double yesterday = 0;
		for (Deposit d : held(r, u)) {
			principal += d.principal;
			interest += d.interest(r.state.depositRate);
			yesterday += d.days() >= 1 ? d.principal * r.state.depositRate / 100 / 365 : 0;
		}
		return BackendServer.reply(2000)
				.put("dayInterest", String.format("%.2f", yesterday))
				.put("Principal", String.format("%.2f", principal))
				.put("Interest", String.format("%.2f", interest))
				.put("depositearn", String.format("%.2f", interest))
				.put("amount", String.format("%.2f", principal + interest));
	}

	/** What the session user can put in (its balance) and take out (its principal in the product). */
	static JSONObject GetAvailAmount(Request r) throws Exception {
		User u = r.requireUser();
		double principal = 0;
		for (Deposit d : held(r, u)) {
			principal += d.principal;
		}
		return BackendServer.reply(2000).put("depositAmount", u.AvailBal).put("ransomAmount", State.money(principal));
	}

	/** Moves amount of the session user's balance into the product. */
	static JSONObject AddDeposit(Request r) throws Exception {
		User u = r.requireUser();
		if (!u.tradePasswordIs(r.param("password"))) {
			return BackendServer.reply(3023);
		}
		double amount = Double.parseDouble(r.param("amount"));
		if (amount <= 0 || amount > u.AvailBal) {
			return BackendServer.reply(3012);
		}
		u.AvailBal = State.money(u.AvailBal - amount);
		r.state.deposits.add(record(r, u, amount, false));
		r.state.fund(u, "7", -amount);
		return BackendServer.reply(2000).put("explain", "投资成功");
	}

	private static Deposit record(Request r, User u, double amount, boolean redemption) {
		Deposit d = new Deposit();
		d.id = r.state.deposits.size() + 1;
		d.userid = u.userid;
		d.amount = amount;
		d.principal = redemption ? 0 : amount;
		d.date = new Date();
		d.redemption = redemption;
		return d;
	}

	/**
	 * Moves amount of the session user's principal back to its balance, the oldest deposits first: 4035
	 * more than the principal, 4036 over the day's limit in money, 4037 over its number of redemptions.
	 */
	static JSONObject AddRansom(Request r) throws Exception {
		User u = r.requireUser();
		if (!u.tradePasswordIs(r.param("password"))) {
			return BackendServer.reply(3023);
		}
		double amount = Double.parseDouble(r.param("amount"));
		List<Deposit> held = held(r, u);
		double principal = 0;
		for (Deposit d : held) {
			principal += d.principal;
		}
		if (amount <= 0 || amount > State.money(principal)) {
			return BackendServer.reply(4035);
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		double redeemedToday = 0;
		int timesToday = 0;
		for (Deposit d : r.state.deposits) {
			if (d.redemption && d.userid.equals(u.userid)
					&& new SimpleDateFormat("yyyy-MM-dd").format(d.date).equals(today)) {
				redeemedToday += d.amount;
				timesToday++;
			}
		}
		if (redeemedToday + amount > r.state.ransomDayLimit) {
			return BackendServer.reply(4036);
		}
		if (timesToday >= r.state.ransomDayCount) {
			return BackendServer.reply(4037);
		}
		double left = amount;
		for (Deposit d : held) {
			double take = Math.min(left, d.principal);
			d.principal = State.money(d.principal - take);
			left -= take;
		}
		u.AvailBal = State.money(u.AvailBal + amount);
		r.state.deposits.add(record(r, u, amount, true));
		r.state.fund(u, "8", amount);
		return BackendServer.reply(2000).put("explain", "赎回成功");
	}

	/** One page (newest first) of the session user's deposits or redemptions (MyDeposit) under key. */
	static JSONObject myDeposits(Request r, boolean redemptions, String key) throws Exception {
		User u = r.requireUser();
		List<Deposit> list = new ArrayList<Deposit>();
		for (Deposit d : r.state.deposits) {
			if (d.userid.equals(u.userid) && d.redemption == redemptions) {
				list.add(0, d);
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONArray rows = new JSONArray();
		for (Deposit d : LoanMethods.page(list, r)) {
			JSONObject row = new JSONObject()
					.put("CD_ID", 1)
					.put("INSERT_DATE", format.format(d.date))
					.put("Rate", r.state.depositRate);
			if (redemptions) {
				row.put("zhuanghua", 9).put("RANSOM_ID", d.id).put("RANSOM_AMOUNT", String.format("%.2f", d.amount))
						.put("STATE", 2);
			} else {
				row.put("DEPOSIT_ID", d.id)
						.put("DEPOSIT_AMOUNT", d.amount)
						.put("RANSOM_PRINCIPAL", State.money(d.amount - d.principal))
						.put("Interest", State.money(d.interest(r.state.depositRate)))
						.put("STATE", d.principal == 0 ? 2 : d.days() >= 1 ? 1 : 0);
			}
			rows.put(row);
		}
		return BackendServer.reply(2000).put(key, rows).put("count", list.size());
	}
}
