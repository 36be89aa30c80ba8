/*
 * Stand-in of the app's backend, used by the tests and the start command: the methods of Loan.aspx.
 */
package com.ralveria.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class LoanMethods {

	static void register(BackendServer server) {
		server.methods.put("GetIndexPhoto", LoanMethods::GetIndexPhoto);
		server.methods.put("GetYijucom", LoanMethods::GetYijucom);
		server.methods.put("GetExperienceLoan", LoanMethods::GetExperienceLoan);
		server.methods.put("GetLoanAndTransfer", LoanMethods::GetLoanAndTransfer);
		server.methods.put("GetInvestList", LoanMethods::GetInvestList);
		server.methods.put("GetNewsList", LoanMethods::GetNewsList);
		server.methods.put("GetStatistics", LoanMethods::GetStatistics);
		server.methods.put("GetLatestRisk", LoanMethods::GetLatestRisk);
		int[] colours = {0xE8453C, 0x2F80ED, 0xF2994A, 0x27AE60, 0x9B51E0};
		for (int i = 0; i < server.state.banners.size(); i++) {
			server.files.put(server.state.banners.get(i).image, Png.solid(640, 240, colours[i % colours.length]));
		}
	}

	/**
	 * The banners: list = their pictures' URLs on the stand-in, photo_keys = what a tap on each does (a page
	 * of the stand-in, "/files/...", with its address).
	 */
	static JSONObject GetIndexPhoto(Request r) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray keys = new JSONArray();
		for (Banner b : r.state.banners) {
			list.put(r.serverUrl() + "/files/" + b.image);
			keys.put(b.key.replace("|/files/", "|" + r.serverUrl() + "/files/"));
		}
		return BackendServer.reply(2000).put("list", list).put("photo_keys", keys);
	}

	/** Platform figures: all tenders, the days online, the users, the risk reserve, the interest repaid so far. */
	static JSONObject GetYijucom(Request r) throws Exception {
		Date now = new Date();
		double amount = 0;
		double interest = 0;
		for (Tender t : r.state.tenders) {
			amount += t.Amount;
			for (Tender.Receipt p : t.plan(r.state.loanById(t.Loan_ID))) {
				if (!p.date.after(now)) {
					interest += p.interest;
				}
			}
		}
		long days = (now.getTime() - r.state.onlineSince.getTime()) / (24L * 3600 * 1000);
		return BackendServer.reply(2000)
				.put("amount", State.money(amount))
				.put("days", String.valueOf(days))
				.put("registercount", String.valueOf(r.state.users.size()))
				.put("RiskMoney", r.state.riskMoney)
				.put("interestSum", State.money(interest));
	}

	/** The open experience loan of type 0 (体验金) or 1 (增值金); 4004 without one. */
	static JSONObject GetExperienceLoan(Request r) throws Exception {
		int productType = "1".equals(r.param("type")) ? 11 : 10;
		Loan loan = null;
		for (Loan l : r.state.experienceLoans) {
			if (l.Product_Type == productType && l.State == 1) {
				loan = l;
			}
		}
		if (loan == null) {
			return BackendServer.reply(4004);
		}
		return BackendServer.reply(2000)
				.put("Loan_ID", loan.Loan_ID)
				.put("Title", loan.Title)
				.put("Type", productType == 11 ? "1" : "0")
				.put("Rate", loan.Rate)
				.put("Loan_Term", loan.Loan_Term)
				.put("Issue_Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(loan.Update_Date));
	}

	/** xinshouLoad = the newbie loans (Product_Type 7) open for investment. */
	static JSONObject GetLoanAndTransfer(Request r) throws Exception {
		JSONArray newbie = new JSONArray();
		for (Loan l : r.state.loans) {
			if (l.Product_Type == 7 && l.State == 1) {
				newbie.put(l.toJson());
			}
		}
		return BackendServer.reply(2000).put("xinshouLoad", newbie);
	}

	/**
	 * The invest tab: loanList = the loans open for investment but the newbie ones (upcoming ones only when
	 * isTiming is 1), transferList = the transfers on sale; at most sort of each.
	 */
	static JSONObject GetInvestList(Request r) throws Exception {
		int rows = Integer.parseInt(r.param("sort"));
		boolean timing = "1".equals(r.param("isTiming"));
		Date now = new Date();
		JSONArray loans = new JSONArray();
		for (Loan l : r.state.loans) {
			if (loans.length() < rows && l.State == 1 && l.Product_Type != 7 && (timing || !l.Update_Date.after(now))) {
				loans.put(l.toJson());
			}
		}
		JSONArray transfers = new JSONArray();
		for (Transfer t : r.state.transfers) {
			if (transfers.length() < rows && t.State == 0) {
				transfers.put(t.toJson(r.state));
			}
		}
		return BackendServer.reply(2000).put("explain", "").put("loanList", loans).put("transferList", transfers);
	}

	/** One page of the news of newstype (1 公告, 2 新闻), newest first; count = all of that type. */
	static JSONObject GetNewsList(Request r) throws Exception {
		int type = Integer.parseInt(r.param("newstype"));
		int pageIndex = Integer.parseInt(r.param("pageIndex"));
		int pageSize = Integer.parseInt(r.param("pageSize"));
		List<News> list = new ArrayList<News>();
		for (News n : r.state.news) {
			if (n.type == type) {
				list.add(n);
			}
		}
		list.sort((a, b) -> b.INSERT_DATE.compareTo(a.INSERT_DATE));
		JSONArray data = new JSONArray();
		for (int i = (pageIndex - 1) * pageSize; i < Math.min(list.size(), pageIndex * pageSize); i++) {
			data.put(list.get(i).toJson());
		}
		return BackendServer.reply(2000).put("data", data).put("count", list.size());
	}

	/** Sum and number of the tenders made today, yesterday, this month and this year. */
	static JSONObject GetStatistics(Request r) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();
		String[] periods = {day.format(now), day.format(new Date(now.getTime() - 24L * 3600 * 1000)),
				day.format(now).substring(0, 7), day.format(now).substring(0, 4)};
		String[] names = {"today", "yesterday", "cMonth", "cYear"};
		double[] totals = new double[4];
		int[] counts = new int[4];
		for (Tender t : r.state.tenders) {
			String d = day.format(t.Insert_Date);
			for (int i = 0; i < 4; i++) {
				if (d.startsWith(periods[i])) {
					totals[i] += t.Amount;
					counts[i]++;
				}
			}
		}
		JSONObject reply = BackendServer.reply(2000);
		for (int i = 0; i < 4; i++) {
			reply.put(names[i] + "Total", State.money(totals[i])).put(names[i] + "Count", counts[i]);
		}
		return reply;
	}

	/** The risk-reserve announcement: the reserve's balance today. */
	static JSONObject GetLatestRisk(Request r) throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return BackendServer.reply(2000)
				.put("Title", "风险准备金公告")
				.put("Context", String.format("<p>截至%s，平台风险准备金余额为%.2f元，专户存管，用于逾期项目的本息垫付。</p>",
						today, r.state.riskMoney));
	}
}
