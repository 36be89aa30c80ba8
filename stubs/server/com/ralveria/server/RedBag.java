/*
 * Stand-in of the app's backend, used by the tests and the start command: a red bag (voucher) of a user.
 */
package com.ralveria.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RedBag {

	public String Reward_User_Id;
	public String userid;
	/** 0 and 2 rate coupons (R_Amount a rate), other values cash vouchers (R_Amount in yuan). */
	public int cash_type = 1;
	public String R_Title;
	public double R_Amount;
	/** The least amount an investment must have to use it. */
	public double require_amount;
	public Date start_date;
	public Date end_date;
	/** Used on an investment. */
	public boolean used;
	/** May be given to another user (not one received as a gift). */
	public boolean givable = true;
	/** The giver's record of a red bag it gave away. */
	public boolean given;

	/** Usable by its user for an investment of amount at the time now. */
	public boolean fits(double amount, Date now) {
		return !used && !given && require_amount <= amount && !now.before(start_date) && !now.after(end_date);
	}

	/** The Red keys the invest screen reads. */
	public JSONObject toJson() throws JSONException {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		return new JSONObject()
				.put("Reward_User_Id", Reward_User_Id)
				.put("cash_type", cash_type)
				.put("R_Amount", String.valueOf(R_Amount))
				.put("require_amount", (int) require_amount)
				.put("start_date", day.format(start_date))
				.put("end_date", day.format(end_date));
	}
}
