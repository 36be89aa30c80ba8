/*
 * Stand-in of the app's backend, used by the tests and the start command: one movement of a user's money.
 */
package com.ralveria.server;

import java.util.Date;

public class FundRecord {

	public String Fund_No;
	public String userid;
	/** A code of State.FUND_TYPES. */
	public String type;
	/** Signed: money in is positive. */
	public double Amount;
	/** The available balance after the movement. */
	public double Tran_Bal;
	public Date Insert_Date;
}
