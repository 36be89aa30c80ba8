/*
 * Stand-in of the app's backend, used by the tests and the start command: a top-up or a withdrawal of a user.
 */
package com.ralveria.server;

import java.util.Date;

public class MoneyOrder {

	public int id;
	public String userid;
	public boolean withdrawal;
	public double amount;
	public double fee;
	public Date date;
	/** A top-up: 0 paid, 2 paying, other failed. A withdrawal: 0 in review, 1 paid out, other failed. */
	public int state;
}
