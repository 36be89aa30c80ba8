/*
 * Stand-in of the app's backend, used by the tests and the start command: investing in loans, red bags for an
 * investment, and buying and selling claims (Loan.aspx and User.aspx).
 */
package com.ralveria.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TradeMethods {

	private static final long DAY = 24L * 3600 * 1000;

	static void register(BackendServer server) {
		server.methods.put("Invest", TradeMethods::Invest);
		server.methods.put("GetRedBagList", TradeMethods::GetRedBagList);
		server.methods.put("GetTransfer", TradeMethods::GetTransfer);
		server.methods.put("Transfer", TradeMethods::Transfer);
		server.methods.put("GetClaimsInfo", TradeMethods::GetClaimsInfo);
		server.methods.put("AddTransfer", TradeMethods::AddTransfer);
		server.methods.put("GetMyTransfer", TradeMethods::GetMyTransfer);
		server.methods.put("GetUserLoanList", TradeMethods::GetUserLoanList);
	}

	/**
	 * The session user invests amount (a multiple of 50, at least the loan's least) in the open loan, capped
	 * at what remains; a cash red bag of the user that fits pays part of it. The money is frozen in the
	 * tender until the loan repays; a loan fully raised becomes State 2.
	 */
	static JSONObject Invest(Request r) throws Exception {
		User u = r.requireUser();
		if (!u.tradePasswordIs(r.param("tradePassword"))) {
			return BackendServer.fail(3023, "交易密码错误");
		}
		Loan l = r.state.loanById(r.param("loanID"));
		Date now = new Date();
		if (l == null || l.State != 1 || now.before(l.Update_Date)) {
			return BackendServer.fail(3010, "该项目当前不可投资");
		}
		double amount = Double.parseDouble(r.param("amount"));
		if (amount < l.MinInvestAmount || amount % 50 != 0) {
			return BackendServer.fail(3011, "投资金额须不少于" + l.MinInvestAmount + "元且为50的倍数");
		}
		double accepted = Math.min(amount, l.Amount - l.raised(r.state));
		RedBag bag = null;
		if (!"不使用礼包".equals(r.param("rewardID"))) {
			for (RedBag b : r.state.redBags) {
				if (b.Reward_User_Id.equals(r.param("rewardID")) && b.userid.equals(u.userid)) {
					bag = b;
				}
			}
			if (bag == null || !bag.fits(accepted, now)) {
				return BackendServer.fail(3013, "该礼包不可用于本次投资");
			}
		}
		double pay = accepted - (bag != null && bag.cash_type != 0 && bag.cash_type != 2 ? bag.R_Amount : 0);
		if (pay > u.AvailBal) {
			return BackendServer.fail(3012, "可用余额不足");
		}
		if (bag != null) {
			bag.used = true;
		}
		u.AvailBal = State.money(u.AvailBal - pay);
		u.FreezeAmt = State.money(u.FreezeAmt + accepted);
		Tender t = new Tender();
		t.Tender_ID = State.newId();
		t.Loan_ID = l.Loan_ID;
		t.userid = u.userid;
		t.Amount = accepted;
		t.Insert_Date = now;
		r.state.tenders.add(t);
		if (l.raised(r.state) >= l.Amount) {
			l.State = 2;
		}
		r.state.fund(u, "3", -pay);
		return BackendServer.reply(2000).put("msg", "投资成功").put("money", accepted).put("isSucceed", true);
	}

	/**
	 * The session user's red bags that fit an investment of amount now (Red); without a loan, its usable
	 * (isExchange 0) or past (1) red bags.
	 */
	static JSONObject GetRedBagList(Request r) throws Exception {
		User u = r.requireUser();
		if (r.param("loanid") == null) {
			return MemberMethods.redBagsOf(r, u, "1".equals(r.param("isExchange")));
		}
		double amount = Double.parseDouble(r.param("amount"));
		JSONArray data = new JSONArray();
		for (RedBag b : r.state.redBags) {
			if (b.userid.equals(u.userid) && b.fits(amount, new Date())) {
				data.put(b.toJson());
			}
		}
		return BackendServer.reply(2000).put("data", data).put("count", data.length());
	}

	/** The transfer of transferid (ClaimSummary). */
	static JSONObject GetTransfer(Request r) throws Exception {
		Transfer t = r.state.transferById(r.param("transferid"));
		return t == null ? BackendServer.reply(4004) : AccountMethods.merged(BackendServer.reply(2000), t.toJson(r.state));
	}

	/**
	 * The session user buys the claim on sale: pays its price to the seller (less the platform's fee), and
	 * the tender changes hands.
	 */
	static JSONObject Transfer(Request r) throws Exception {
		User buyer = r.requireUser();
		Transfer t = r.state.transferById(r.param("transferId"));
		if (t == null || t.State != 0) {
			return BackendServer.fail(3025, "该债权已转让或已取消");
		}
		if (!buyer.tradePasswordIs(r.param("tradePassword"))) {
			return BackendServer.fail(3023, "交易密码错误");
		}
		if (buyer.userid.equals(t.seller)) {
			return BackendServer.fail(3028, "不能接受自己的转让");
		}
		double price = t.toJson(r.state).getDouble("amount");
		if (price > buyer.AvailBal) {
			return BackendServer.fail(3012, "可用余额不足");
		}
		User seller = r.state.userById(t.seller);
		buyer.AvailBal = State.money(buyer.AvailBal - price);
		seller.AvailBal = State.money(seller.AvailBal + price * (100 - r.state.transferFeeRate) / 100);
		r.state.tenderById(t.Tender_ID).userid = buyer.userid;
		t.State = 1;
		r.state.fund(buyer, "5", -price);
		r.state.fund(seller, "6", price * (100 - r.state.transferFeeRate) / 100);
		return BackendServer.reply(2000).put("msg", "接受转让成功").put("isSucceed", true);
	}

	/** The session user's tenders on the loan that repays, for sale; null when it holds none. */
	private static Tender claimOn(Request r, User u, String loanId) {
		Loan l = r.state.loanById(loanId);
		for (Tender t : r.state.tendersOf(u)) {
			if (l != null && t.Loan_ID.equals(loanId) && l.State == 7 && l.Refund_State != 1) {
				return t;
			}
		}
		return null;
	}

	/** The user's claim on loanId (Claim): what remains to be repaid, its worth (the principal), the fee. */
	static JSONObject GetClaimsInfo(Request r) throws Exception {
		User u = r.requireUser();
		Tender t = claimOn(r, u, r.param("loanId"));
		JSONArray list = new JSONArray();
		if (t != null) {
			Loan l = r.state.loanById(t.Loan_ID);
			double principal = 0;
			double interest = 0;
			Date end = new Date();
			for (Tender.Receipt p : t.plan(l)) {
				if (p.date.after(new Date())) {
					principal += p.principal;
					interest += p.interest;
					end = p.date;
				}
			}
			list.put(new JSONObject()
					.put("Title", l.Title)
					.put("Loan_Term", l.Loan_Term)
					.put("Rate", l.Rate)
					.put("ReceivablesPrincipal", State.money(principal))
					.put("ReceivablesInterest", State.money(interest))
					.put("Valid_Time", (int) Math.ceil((end.getTime() - System.currentTimeMillis()) / (double) DAY))
					.put("InterestDay", (int) ((System.currentTimeMillis() - t.Insert_Date.getTime()) / DAY))
					.put("Transfer_Rate", r.state.transferFeeRate)
					.put("Transfer_Fee", String.valueOf(State.money(principal * r.state.transferFeeRate / 100)))
					.put("TransferWorth", State.money(principal)));
		}
		return BackendServer.reply(2000).put("list", list);
	}

	/** Puts the session user's claim on loanID on sale at the discount allowanceRate (%). */
	static JSONObject AddTransfer(Request r) throws Exception {
		User u = r.requireUser();
		if (!u.tradePasswordIs(r.param("pwd"))) {
			return BackendServer.reply(3023);
		}
		Tender t = claimOn(r, u, r.param("loanID"));
		if (t == null) {
			return BackendServer.reply(4004);
		}
		for (Transfer other : r.state.transfers) {
			if (other.Tender_ID.equals(t.Tender_ID) && other.State == 0) {
				return BackendServer.reply(3025);
			}
		}
		Transfer sale = new Transfer();
		sale.Transfer_ID = State.newId();
		sale.Tender_ID = t.Tender_ID;
		sale.seller = u.userid;
		sale.Transfer_Allowance_Rate = Double.parseDouble(r.param("allowanceRate"));
		sale.State = 0;
		sale.Insert_Date = new Date();
		r.state.transfers.add(sale);
		return BackendServer.reply(2000);
	}

	/** One page of the transfers the session user put on sale, newest first (MyClaim). */
	static JSONObject GetMyTransfer(Request r) throws Exception {
		User u = r.requireUser();
		List<Transfer> mine = new ArrayList<Transfer>();
		for (Transfer t : r.state.transfers) {
			if (t.seller.equals(u.userid)) {
				mine.add(0, t);
			}
		}
		JSONArray list = new JSONArray();
		for (Transfer t : LoanMethods.page(mine, r)) {
			JSONObject claim = t.toJson(r.state);
			list.put(new JSONObject()
					.put("Transfer_ID", t.Transfer_ID)
					.put("Loan_ID", claim.get("Loan_ID"))
					.put("Title", claim.get("Title"))
					.put("Transfer_AMT", claim.get("amount"))
					.put("State", t.State));
		}
		return BackendServer.reply(2000).put("list", list).put("count", mine.size());
	}

	/**
	 * One page of the loans the user holds tenders on (MyInvestment, newest first) with all its tenders
	 * (MyInvestDetail). When = the days the user has held its first tender; MyTransfer = its transfer on sale.
	 */
	static JSONObject GetUserLoanList(Request r) throws Exception {
		User u = r.requireUser();
		if (!u.userid.equals(r.param("userId"))) {
			return BackendServer.reply(4004);
		}
		Map<String, List<Tender>> byLoan = new LinkedHashMap<String, List<Tender>>();
		List<Tender> mine = r.state.tendersOf(u);
		mine.sort((a, b) -> b.Insert_Date.compareTo(a.Insert_Date));
		for (Tender t : mine) {
			byLoan.computeIfAbsent(t.Loan_ID, k -> new ArrayList<Tender>()).add(t);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONArray data = new JSONArray();
		JSONArray details = new JSONArray();
		for (String loanId : LoanMethods.page(new ArrayList<String>(byLoan.keySet()), r)) {
			Loan l = r.state.loanById(loanId);
			List<Tender> tenders = byLoan.get(loanId);
			Tender first = tenders.get(tenders.size() - 1);
			double sum = 0;
			String onSale = "00000000-0000-0000-0000-000000000000";
			for (Tender t : tenders) {
				sum += t.Amount;
				for (Transfer sale : r.state.transfers) {
					onSale = sale.Tender_ID.equals(t.Tender_ID) && sale.State == 0 ? sale.Transfer_ID : onSale;
				}
				details.put(new JSONObject()
						.put("Loan_ID", loanId)
						.put("Amount", t.Amount)
						.put("Date", format.format(t.Insert_Date))
						.put("State", l.State)
						.put("type", l.Product_Type)
						.put("Rate", l.Rate)
						.put("RewardRate", 0)
						.put("SuperfluityRate", l.SuperfluityRate));
			}
			data.put(new JSONObject()
					.put("Loan_ID", loanId)
					.put("Title", l.Title)
					.put("Amount", sum)
					.put("Insert_Date", format.format(first.Insert_Date))
					.put("Product_Type", l.Product_Type)
					.put("State", l.State)
					.put("Refund_State", l.Refund_State)
					.put("Refund_Term", Math.max(1, Math.round(l.Loan_Term / 30f)))
					.put("When", (int) ((System.currentTimeMillis() - first.Insert_Date.getTime()) / DAY))
					.put("MyTransfer", onSale));
		}
		return BackendServer.reply(2000).put("data", data).put("data1", details).put("counts", byLoan.size());
	}
}
