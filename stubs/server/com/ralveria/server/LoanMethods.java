/*
 * Stand-in of the app's backend, used by the tests and the start command: the methods of Loan.aspx.
 */
package com.ralveria.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
		server.methods.put("GetLoan", LoanMethods::GetLoan);
		server.methods.put("GetTenderUser", LoanMethods::GetTenderUser);
		server.methods.put("GetTenderList", LoanMethods::GetTenderList);
		server.methods.put("GetRefundPlan", LoanMethods::GetRefundPlan);
		server.methods.put("GetProject", LoanMethods::GetProject);
		server.methods.put("GetBaoliDetails", LoanMethods::GetBaoliDetails);
		server.methods.put("GetLoan_User_MaterialList", LoanMethods::GetLoan_User_MaterialList);
		server.methods.put("GetGuarantee_Company", LoanMethods::GetGuarantee_Company);
		server.methods.put("GetLoanList", LoanMethods::GetLoanList);
		server.methods.put("GetTransferList", LoanMethods::GetTransferList);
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
				newbie.put(l.toJson(r.state));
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
				loans.put(l.toJson(r.state));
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

	/** The loan of loanID (LoanDetail), 4004 when none. */
	static JSONObject GetLoan(Request r) throws Exception {
		Loan l = r.state.loanById(r.param("loanID"));
		if (l == null) {
			return BackendServer.reply(4004);
		}
		return AccountMethods.merged(BackendServer.reply(2000), l.detailJson(r.state));
	}

	/** The tenders on the loan of loanID (or loanId), oldest first. */
	private static List<Tender> tendersOn(Request r) {
		String loanId = r.param("loanID") != null ? r.param("loanID") : r.param("loanId");
		List<Tender> list = new ArrayList<Tender>();
		for (Tender t : r.state.tenders) {
			if (t.Loan_ID.equals(loanId)) {
				list.add(t);
			}
		}
		list.sort((a, b) -> a.Insert_Date.compareTo(b.Insert_Date));
		return list;
	}

	/** An account as the loan pages show it: its first 3 and last 4 characters. */
	private static String masked(User u) {
		return u.Account.substring(0, 3) + "****" + u.Account.substring(u.Account.length() - 4);
	}

	/** Who made the first, the last and the largest tender on the loan; 4004 without tenders. */
	static JSONObject GetTenderUser(Request r) throws Exception {
		List<Tender> list = tendersOn(r);
		if (list.isEmpty()) {
			return BackendServer.reply(4004);
		}
		Tender max = list.get(0);
		for (Tender t : list) {
			max = t.Amount > max.Amount ? t : max;
		}
		return BackendServer.reply(2000)
				.put("fristUser", masked(r.state.userById(list.get(0).userid)))
				.put("lastUser", masked(r.state.userById(list.get(list.size() - 1).userid)))
				.put("TMaxUser", masked(r.state.userById(max.userid)));
	}

	/** One page of the loan's tenders, newest first (Tender keys); count = all of them. */
	static JSONObject GetTenderList(Request r) throws Exception {
		List<Tender> list = tendersOn(r);
		Collections.reverse(list);
		int pageIndex = r.param("pageIndex") != null ? Integer.parseInt(r.param("pageIndex")) : 1;
		int pageSize = r.param("pageSize") != null ? Integer.parseInt(r.param("pageSize")) : list.size();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONArray data = new JSONArray();
		for (int i = (pageIndex - 1) * pageSize; i < Math.min(list.size(), pageIndex * pageSize); i++) {
			Tender t = list.get(i);
			data.put(new JSONObject()
					.put("Login_ID", r.state.userById(t.userid).Account)
					.put("Tender_Valid_Amount", t.Amount)
					.put("Insert_Date", format.format(t.Insert_Date))
					.put("Rate", r.state.loanById(t.Loan_ID).Rate)
					.put("State", 1));
		}
		return BackendServer.reply(2000).put("data", data).put("count", list.size());
	}

	/**
	 * The loan's repayments (RepayPlan): its tenders' receipts summed by day; State 2 = repaid (the day has
	 * passed), 1 = to come. None before the loan repays.
	 */
	static JSONObject GetRefundPlan(Request r) throws Exception {
		TreeMap<String, double[]> days = new TreeMap<String, double[]>();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		for (Tender t : tendersOn(r)) {
			for (Tender.Receipt p : t.plan(r.state.loanById(t.Loan_ID))) {
				double[] sum = days.computeIfAbsent(day.format(p.date), d -> new double[2]);
				sum[0] += p.principal;
				sum[1] += p.interest;
			}
		}
		String today = day.format(new Date());
		JSONArray data = new JSONArray();
		for (Map.Entry<String, double[]> e : days.entrySet()) {
			data.put(new JSONObject()
					.put("Refund_Term", data.length() + 1)
					.put("Refund_Date", e.getKey())
					.put("Principal", State.money(e.getValue()[0]))
					.put("Interest", State.money(e.getValue()[1]))
					.put("State", e.getKey().compareTo(today) <= 0 ? 2 : 1));
		}
		return BackendServer.reply(2000).put("data", data).put("count", data.length());
	}

	/** The project (its loan) of projectID: its description. */
	static JSONObject GetProject(Request r) throws Exception {
		Loan l = r.state.loanById(r.param("projectID"));
		return l == null ? BackendServer.reply(4004)
				: BackendServer.reply(2000).put("Project_Introduction", l.introduction);
	}

	/** The factoring texts (BaoLifactory, HTML) of the factoring project Project_ID. */
	static JSONObject GetBaoliDetails(Request r) throws Exception {
		Loan l = r.state.loanById(r.param("Project_ID"));
		if (l == null || l.Product_Type != 6) {
			return BackendServer.reply(4004);
		}
		String amount = String.format("%.2f", l.Amount);
		return BackendServer.reply(2000)
				.put("Factoring", "应收账款保理，融资金额" + amount + "元")
				.put("JCMS_Describe", "<p>" + l.Title + "：以应收账款转让为基础的保理融资，期限" + l.Loan_Term + "天。</p>")
				.put("JCMS_Introduces", "<p>债务人为大型国有企业，付款记录良好。</p>")
				.put("BLXX_Describe", "<p>保理融资金额" + amount + "元，年化利率" + l.Rate + "%。</p>")
				.put("BLXX_Introduction", "<p>保理公司为持牌商业保理机构。</p>")
				.put("BLXX_Opinion", "<p>保理公司对本项目承担无条件回购责任。</p>")
				.put("FXBZ_Source", "<p>还款来源：债务人支付的应收账款。</p>")
				.put("FXBZ_Measures", "<p>风控措施：应收账款质押登记、回款账户监管。</p>");
	}

	/** The borrower and collateral of the loan (dt: one ProductionInfo_new12_12); 4004 for other loans. */
	static JSONObject GetLoan_User_MaterialList(Request r) throws Exception {
		Loan l = r.state.loanById(r.param("loanID"));
		if (l == null || l.material == null) {
			return BackendServer.reply(4004);
		}
		JSONObject m = new JSONObject(l.material.toString())
				.put("Project_Type", l.Project_Type)
				.put("Project_Introduction", l.introduction.replaceAll("<[^>]*>", ""));
		return BackendServer.reply(2000).put("dt", new JSONArray().put(m));
	}

	/** The loan's guarantee company (dt: one Danbao); the stand-in holds no logo, so Logo is "". */
	static JSONObject GetGuarantee_Company(Request r) throws Exception {
		Loan l = r.state.loanById(r.param("loanID"));
		if (l == null || l.guarantee.isEmpty()) {
			return BackendServer.reply(4004);
		}
		return BackendServer.reply(2000).put("dt", new JSONArray().put(new JSONObject().put("Logo", "")));
	}

	/**
	 * One page of the loans of productType (-1: all) open for investment (LoanSummary2), in the order sort
	 * gives: 10/9 opening time down/up, 2/1 rate down/up, 8/7 term down/up.
	 */
	static JSONObject GetLoanList(Request r) throws Exception {
		int type = Integer.parseInt(r.param("productType"));
		List<Loan> list = new ArrayList<Loan>();
		for (Loan l : r.state.loans) {
			if (l.State == 1 && (type == -1 || l.Product_Type == type)) {
				list.add(l);
			}
		}
		int sort = Integer.parseInt(r.param("sort"));
		Comparator<Loan> order = sort >= 9 ? (a, b) -> a.Update_Date.compareTo(b.Update_Date)
				: sort >= 7 ? (a, b) -> a.Loan_Term - b.Loan_Term : (a, b) -> Double.compare(a.Rate, b.Rate);
		list.sort(sort % 2 == 0 ? order.reversed() : order);
		JSONArray data = new JSONArray();
		SimpleDateFormat format = new SimpleDateFormat(Loan.DATE_FORMAT);
		for (Loan l : page(list, r)) {
			data.put(new JSONObject().put("Loan_ID", l.Loan_ID).put("loanName", l.Title).put("money", l.Amount)
					.put("schedule", l.progress(r.state)).put("interestRate", l.Rate).put("deadline", l.Loan_Term)
					.put("State", l.State).put("Loan_Type", l.Project_Type).put("Product_Type", l.Product_Type)
					.put("Refund_State", l.Refund_State).put("SuperfluityRate", l.SuperfluityRate)
					.put("serdate", format.format(new Date())));
		}
		return BackendServer.reply(2000).put("data", data).put("count", list.size());
	}

	/** One page of the transfers on sale (ClaimSummary): sort 1/2 time down/up, 3/4 rate, 5/6 remaining term. */
	static JSONObject GetTransferList(Request r) throws Exception {
		List<Transfer> list = new ArrayList<Transfer>();
		for (Transfer t : r.state.transfers) {
			if (t.State == 0) {
				list.add(t);
			}
		}
		int sort = Integer.parseInt(r.param("sort"));
		State s = r.state;
		String key = sort <= 4 ? "Rate" : "Valid_Time";
		Comparator<Transfer> order = sort <= 2 ? (a, b) -> b.Insert_Date.compareTo(a.Insert_Date)
				: (a, b) -> Double.compare(b.toJson(s).optDouble(key), a.toJson(s).optDouble(key));
		list.sort(sort % 2 == 1 ? order : order.reversed());
		JSONArray data = new JSONArray();
		for (Transfer t : page(list, r)) {
			data.put(t.toJson(s));
		}
		return BackendServer.reply(2000).put("data", data).put("count", list.size());
	}

	/** The page pageIndex (from 1) of pageSize rows of list. */
	static <T> List<T> page(List<T> list, Request r) {
		int pageIndex = Integer.parseInt(r.param("pageIndex"));
		int pageSize = Integer.parseInt(r.param("pageSize"));
		return list.subList(Math.min(list.size(), (pageIndex - 1) * pageSize), Math.min(list.size(), pageIndex * pageSize));
	}
}
