/*
 * Stand-in of the app's backend, used by the tests and the start command: an investment of experience (体验金)
 * or increment (增值金) money in an experience loan.
 */
package com.ralveria.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExperienceTender {

	public int number;
	public String userid;
	public String Loan_ID;
	/** 0 体验金, 1 增值金. */
	public int type;
	public double amount;
	public Date date;

	/** The day its term ends and its interest is paid. */
	public Date end(Loan l) {
		return new Date(date.getTime() + l.Loan_Term * 24L * 3600 * 1000);
	}

	/** The TiYan keys the app reads. */
	public JSONObject toJson(State s) throws JSONException {
		Loan l = s.experienceLoan(Loan_ID);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return new JSONObject()
				.put("Login_ID", s.userById(userid).Account)
				.put("Loan_ID", Loan_ID)
				.put("Title", l.Title)
				.put("Number", "TY" + (100000 + number))
				.put("Tender_Amount", String.format("%.2f", amount))
				.put("Rate", l.Rate)
				.put("Interest", String.format("%.2f", amount * l.Rate / 100 * l.Loan_Term / 365))
				.put("Loan_Term", String.valueOf(l.Loan_Term))
				.put("Type", String.valueOf(type))
				.put("Tender_Type", type == 0 ? "体验金" : "增值金")
				.put("State", end(l).after(new Date()) ? "计息中" : "已回款")
				.put("Insert_Date", format.format(date))
				.put("Issue_Date", format.format(end(l)));
	}
}
