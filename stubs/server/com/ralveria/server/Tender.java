/*
 * Stand-in of the app's backend, used by the tests and the start command: a user's investment (tender) in a
 * loan, and the repayments it brings.
 */
package com.ralveria.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Tender {

	/** One repayment of a tender. */
	public static class Receipt {
		public Date date;
		public double principal;
		public double interest;
	}

	public String Tender_ID;
	public String Loan_ID;
	public String userid;
	public double Amount;
	/** Investment time; interest runs from here. */
	public Date Insert_Date;

	/**
	 * The repayments on the loan l once it repays (State 7), none before: for a term of 28 days or more,
	 * interest every month (a month per 30 days of term) and the principal with the last one; for a shorter
	 * term, principal and interest at its end.
	 */
	public List<Receipt> plan(Loan l) {
		List<Receipt> plan = new ArrayList<Receipt>();
		if (l.State != 7) {
			return plan;
		}
		int months = l.Loan_Term >= 28 ? (int) Math.round(l.Loan_Term / 30d) : 0;
		Calendar c = Calendar.getInstance();
		c.setTime(Insert_Date);
		if (months == 0) {
			c.add(Calendar.DAY_OF_MONTH, l.Loan_Term);
			plan.add(receipt(c.getTime(), Amount, Amount * l.Rate / 100 * l.Loan_Term / 365));
		}
		for (int i = 1; i <= months; i++) {
			c.add(Calendar.MONTH, 1);
			plan.add(receipt(c.getTime(), i == months ? Amount : 0, Amount * l.Rate / 100 / 12));
		}
		return plan;
	}

	private static Receipt receipt(Date date, double principal, double interest) {
		Receipt r = new Receipt();
		r.date = date;
		r.principal = principal;
		r.interest = State.money(interest);
		return r;
	}
}
