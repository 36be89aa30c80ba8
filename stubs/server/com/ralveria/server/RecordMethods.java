/*
 * Stand-in of the app's backend, used by the tests and the start command: the account's records (User.aspx):
 * fund movements, receipts of the user's tenders and the receipt calendar.
 */
package com.ralveria.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class RecordMethods {

	static void register(BackendServer server) {
		server.methods.put("GetFundDetailList", RecordMethods::GetFundDetailList);
		server.methods.put("GetReceiptPlan", RecordMethods::GetReceiptPlan);
		server.methods.put("GetRepayList", RecordMethods::GetRepayList);
		server.methods.put("GetPaymentCalendar", RecordMethods::GetPaymentCalendar);
	}

	/**
	 * One page of the session user's fund records, newest first, of the kind Fund_Type_ID (a FUND_TYPES code;
	 * another value: all kinds). Fund_Type_ID in the rows is the kind's name, as the list shows it. The app
	 * sends no date range of the user's (its start and end are fixed), so none is applied.
	 */
	static JSONObject GetFundDetailList(Request r) throws Exception {
		User u = r.requireUser();
		String type = r.param("Fund_Type_ID");
		boolean all = !State.FUND_TYPES.containsKey(type);
		List<FundRecord> list = new ArrayList<FundRecord>();
		for (FundRecord f : r.state.funds) {
			if (f.userid.equals(u.userid) && (all || f.type.equals(type))) {
				list.add(0, f);
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONArray data = new JSONArray();
		for (FundRecord f : LoanMethods.page(list, r)) {
			data.put(new JSONObject()
					.put("Fund_No", f.Fund_No)
					.put("Insert_Date", format.format(f.Insert_Date))
					.put("Fund_Type_ID", State.FUND_TYPES.get(f.type))
					.put("Amount", f.Amount)
					.put("Tran_Bal", f.Tran_Bal));
		}
		return BackendServer.reply(2000).put("data", data).put("count", list.size());
	}

	/** One receipt of a tender of the user's, with its loan. */
	private static class Receipt {
		Loan loan;
		Tender.Receipt receipt;
		int term;
	}

	/** The receipts of the session user's tenders (on loan, when given), by date. */
	private static List<Receipt> receipts(Request r, User u, String loanId) {
		List<Receipt> list = new ArrayList<Receipt>();
		for (Tender t : r.state.tendersOf(u)) {
			Loan l = r.state.loanById(t.Loan_ID);
			if (loanId != null && !loanId.equals(l.Loan_ID)) {
				continue;
			}
			int term = 0;
			for (Tender.Receipt p : t.plan(l)) {
				Receipt one = new Receipt();
				one.loan = l;
				one.receipt = p;
				one.term = ++term;
				list.add(one);
			}
		}
		list.sort((a, b) -> a.receipt.date.compareTo(b.receipt.date));
		return list;
	}

	/** 2 = received (its day has come), 1 = to come. */
	private static int state(Receipt one) {
		return one.receipt.date.after(new Date()) ? 1 : 2;
	}

	/** One page of the session user's receipts (ReceiptPlan) by date. */
	static JSONObject GetReceiptPlan(Request r) throws Exception {
		List<Receipt> list = receipts(r, r.requireUser(), null);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		JSONArray rows = new JSONArray();
		for (Receipt one : LoanMethods.page(list, r)) {
			rows.put(new JSONObject()
					.put("Loan_ID", one.loan.Loan_ID)
					.put("Title", one.loan.Title)
					.put("State", state(one))
					.put("Principal", one.receipt.principal)
					.put("Interest", one.receipt.interest)
					.put("Receipt_Date", day.format(one.receipt.date)));
		}
		return BackendServer.reply(2000).put("list", rows).put("count", list.size());
	}

	/** The session user's receipts on the loan loanid (ReceiptPlan2). */
	static JSONObject GetRepayList(Request r) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		JSONArray rows = new JSONArray();
		for (Receipt one : receipts(r, r.requireUser(), r.param("loanid"))) {
			rows.put(new JSONObject()
					.put("Plan_ID", String.valueOf(one.term))
					.put("State", String.valueOf(state(one)))
					.put("Receipt_Date", day.format(one.receipt.date))
					.put("Principal", one.receipt.principal)
					.put("Interest", one.receipt.interest));
		}
		return BackendServer.reply(2000).put("list", rows);
	}

	/**
	 * The month of searchDate (yyyy/M/d): its days with receipts (dtMonth), the receipts of that very day
	 * (data), the month's total and the part received.
	 */
	static JSONObject GetPaymentCalendar(Request r) throws Exception {
		User u = r.requireUser();
		Date searched = new SimpleDateFormat("yyyy/M/d").parse(r.param("searchDate"));
		SimpleDateFormat month = new SimpleDateFormat("yyyyMM");
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		double total = 0;
		double received = 0;
		JSONArray days = new JSONArray();
		JSONArray entries = new JSONArray();
		int lastDay = 0;
		for (Receipt one : receipts(r, u, null)) {
			Date d = one.receipt.date;
			if (!month.format(d).equals(month.format(searched))) {
				continue;
			}
			double amount = one.receipt.principal + one.receipt.interest;
			total += amount;
			received += state(one) == 2 ? amount : 0;
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			if (c.get(Calendar.DAY_OF_MONTH) != lastDay) {
				lastDay = c.get(Calendar.DAY_OF_MONTH);
				days.put(new JSONObject().put("Receipt_Date", lastDay).put("State", state(one)));
			}
			if (day.format(d).equals(day.format(searched))) {
				entries.put(new JSONObject()
						.put("Title", one.loan.Title)
						.put("Principal", String.format("%.2f", one.receipt.principal))
						.put("Interest", String.format("%.2f", one.receipt.interest)));
			}
		}
		return BackendServer.reply(2000)
				.put("totalRefundAmount", String.format("%.2f", total))
				.put("alreadyRefundAmount", String.format("%.2f", received))
				.put("dtMonth", days)
				.put("data", entries);
	}
}
