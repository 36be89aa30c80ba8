/*
 * Stand-in of the app's backend, used by the tests and the start command: a loan (investment product) of its
 * state, with the LoanSummary and LoanDetail keys the app reads.
 */
package com.ralveria.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Loan {

	/** The format of serdate and Update_Date, which the app parses. */
	public static final String DATE_FORMAT = "yyyy/M/dd HH:mm:ss";

	public String Loan_ID;
	public String Title;
	public double Amount;
	public double Rate;
	/** Term in days. */
	public int Loan_Term;
	/** 0/1 项目, 2 定存宝, 3 day-term, 6 保理, 7 新手标. */
	public int Product_Type;
	/** 0 house, 1 car, 2 factoring. */
	public int Project_Type;
	/** 1 = open for investment, 7 = repaying (an index into the app's loan_state1 otherwise). */
	public int State;
	/** 1 = repaid. */
	public int Refund_State;
	public double SuperfluityRate;
	/** Opening time. */
	public Date Update_Date;
	public double MinInvestAmount = 100;
	/** The project's description (GetProject), the guarantor (none: ""), the borrower's name as shown. */
	public String introduction = "";
	public String guarantee = "";
	public String borrower = "";
	/** The borrower and collateral (ProductionInfo_new12_12 keys) of a house or car loan, else null. */
	public JSONObject material;

	/** The sum of the loan's tenders. */
	public double raised(State s) {
		double sum = 0;
		for (Tender t : s.tenders) {
			sum += t.Loan_ID.equals(Loan_ID) ? t.Amount : 0;
		}
		return sum;
	}

	/** The percentage raised, rounded down. */
	public int progress(State s) {
		return (int) (raised(s) * 100 / Amount);
	}

	/** The day (yyyyMMdd) of the loan's last tender, when raising ended; 0 without tenders. */
	public int raisingEnd(State s) {
		Date last = null;
		for (Tender t : s.tenders) {
			if (t.Loan_ID.equals(Loan_ID) && (last == null || t.Insert_Date.after(last))) {
				last = t.Insert_Date;
			}
		}
		return last == null ? 0 : Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(last));
	}

	public String repayType() {
		return Loan_Term >= 28 ? "按月付息，到期还本" : "到期还本付息";
	}

	public JSONObject toJson(State s) throws JSONException {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		return new JSONObject()
				.put("Loan_ID", Loan_ID)
				.put("Title", Title)
				.put("Amount", Amount)
				.put("Rate", Rate)
				.put("Loan_Term", Loan_Term)
				.put("Product_Type", Product_Type)
				.put("Project_Type", Project_Type)
				.put("State", State)
				.put("Refund_State", Refund_State)
				.put("AMT_Progress", progress(s))
				.put("SuperfluityRate", SuperfluityRate)
				// the server's time; the app counts down while it is before Update_Date
				.put("serdate", format.format(new Date()))
				.put("Update_Date", format.format(Update_Date));
	}

	/** The LoanDetail keys of GetLoan; the project of a loan is the loan itself (projectId = Loan_ID). */
	public JSONObject detailJson(State s) throws JSONException {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		return new JSONObject()
				.put("loanName", Title)
				.put("money", Amount)
				.put("interestRate", Rate)
				.put("deadline", Loan_Term)
				.put("schedule", progress(s))
				.put("remainAmount", Math.round((Amount - raised(s)) * 100) / 100d)
				.put("MinInvestAmount", MinInvestAmount)
				.put("SuperfluityRate", SuperfluityRate)
				.put("Product_Type", Product_Type)
				.put("loanType", Project_Type)
				.put("State", State)
				.put("Refund_State", Refund_State)
				.put("Repay_Type", repayType())
				.put("projectId", Loan_ID)
				.put("guarantee", guarantee)
				.put("userOpenName", borrower)
				.put("zhangang", false)
				.put("TenderReward", 0)
				.put("Loan_End_Date", State == 1 ? 0 : raisingEnd(s))
				.put("serdate", format.format(new Date()))
				.put("Update_Date", format.format(Update_Date));
	}
}
