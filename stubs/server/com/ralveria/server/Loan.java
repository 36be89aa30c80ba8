/*
 * Stand-in of the app's backend, used by the tests and the start command: a loan (investment product) of its
 * state, with the LoanSummary keys the app reads.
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
	public int Project_Type;
	/** 1 = open for investment, 7 = repaying. */
	public int State;
	public int Refund_State;
	public int AMT_Progress;
	public double SuperfluityRate;
	/** Opening time. */
	public Date Update_Date;

	public JSONObject toJson() throws JSONException {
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
				.put("AMT_Progress", AMT_Progress)
				.put("SuperfluityRate", SuperfluityRate)
				// the server's time; the app counts down while it is before Update_Date
				.put("serdate", format.format(new Date()))
				.put("Update_Date", format.format(Update_Date));
	}
}
