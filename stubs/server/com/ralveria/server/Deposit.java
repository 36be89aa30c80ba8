/*
 * Stand-in of the app's backend, used by the tests and the start command: money a user put into the deposit
 * product (定存宝/活期), or took out of it (a redemption).
 */
package com.ralveria.server;

import java.util.Date;

public class Deposit {

	public int id;
	public String userid;
	/** What was put in or taken out. */
	public double amount;
	/** Of a deposit: what of it is still in the product (redemptions take the oldest first). */
	public double principal;
	public Date date;
	public boolean redemption;

	/** Whole days since it was put in; interest runs from the next day. */
	public long days() {
		return (System.currentTimeMillis() - date.getTime()) / (24L * 3600 * 1000);
	}

	/** The interest its principal has earned at the yearly rate (%). */
	public double interest(double rate) {
		return principal * rate / 100 / 365 * days();
	}
}
