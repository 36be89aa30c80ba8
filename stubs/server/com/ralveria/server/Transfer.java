/*
 * Stand-in of the app's backend, used by the tests and the start command: a transfer, the sale of the
 * remaining claim of a tender, with the ClaimSummary keys the app reads.
 */
package com.ralveria.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Transfer {

	public String Transfer_ID;
	/** The tender whose claim is sold. */
	public String Tender_ID;
	/** The user who put it on sale (the tender's holder until it is bought). */
	public String seller;
	/** Discount in % of the claim's worth. */
	public double Transfer_Allowance_Rate;
	/** 0 = on sale; otherwise an index into the app's transfer_state1. */
	public int State;
	public Date Insert_Date;

	/**
	 * The ClaimSummary keys: the claim's worth (Transfer_AMT) is the principal still to be repaid, the buyer
	 * pays amount = worth less the discount; Interest is the interest still to come, Valid_Time the days left.
	 */
	public JSONObject toJson(State state) {
		Tender t = state.tenderById(Tender_ID);
		Loan l = state.loanById(t.Loan_ID);
		Date now = new Date();
		double principal = 0;
		double interest = 0;
		Date end = now;
		for (Tender.Receipt p : t.plan(l)) {
			if (p.date.after(now)) {
				principal += p.principal;
				interest += p.interest;
				end = p.date;
			}
		}
		try {
			return new JSONObject()
				.put("Transfer_ID", Transfer_ID)
				.put("Loan_ID", l.Loan_ID)
				.put("Project_ID", l.Loan_ID)
				.put("Title", l.Title)
				.put("username", state.userById(seller).Account)
				.put("Repay_Type", l.repayType())
				.put("Project_Type", l.Project_Type)
				.put("Product_Type", l.Product_Type)
				.put("Rate", l.Rate)
				.put("SuperfluityRate", l.SuperfluityRate)
				.put("Transfer_Allowance_Rate", Transfer_Allowance_Rate)
				.put("Valid_Time", (int) Math.ceil((end.getTime() - now.getTime()) / (24 * 3600 * 1000d)))
				.put("Principal", principal)
				.put("Interest", Math.round(interest * 100) / 100d)
				.put("Transfer_AMT", principal)
				.put("amount", Math.round(principal * (100 - Transfer_Allowance_Rate)) / 100d)
				.put("State", State)
				.put("serdate", new SimpleDateFormat(Loan.DATE_FORMAT).format(now));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
