/*
 * Stand-in of the app's backend, used by the tests and the start command: a user's bank card (Bank).
 */
package com.ralveria.server;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCard {

	public String Card_ID;
	public String userid;
	public String Card_No;
	public String Bank_Name;
	public String Open_Bank_Name;
	public String Province;
	public String City;
	/** The phone reserved at the bank for top-ups. */
	public String Mobile;
	/** 0 = the default card. */
	public int Default_Flag;
	/** 0 = under review, 1 = usable for withdrawal. */
	public int Audit_State;

	/** The Bank keys the app reads; name is the card holder's real name. */
	public JSONObject toJson(User holder) throws JSONException {
		return new JSONObject()
				.put("name", holder.UserName)
				.put("Card_ID", Card_ID)
				.put("Card_No", Card_No)
				.put("Bank_Name", Bank_Name)
				.put("Open_Bank_Name", Open_Bank_Name)
				.put("bank_place", Province + City)
				.put("Province", Province)
				.put("City", City)
				.put("Default_Flag", Default_Flag)
				.put("Audit_State", Audit_State);
	}
}
