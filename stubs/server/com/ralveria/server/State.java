/*
 * Stand-in of the app's backend, used by the tests and the start command: its in-memory state, seeded at
 * start. Tests read it through BackendServer.state.
 */
package com.ralveria.server;

import com.ralveria.utils.Md5Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

	public final List<User> users = new ArrayList<User>();
	/** session cookie value -> userid */
	public final Map<String, String> sessions = new HashMap<String, String>();
	public final List<Loan> loans = new ArrayList<Loan>();

	/** App settings returned by getconfig. */
	public boolean isFirstInvest = true;
	public int isNotWechat = 0;
	public double minSingleRecharge = 100.00;

	State() {
		User u = new User();
		u.userid = newId();
		u.Account = "13800138000";
		u.Phone = "13800138000";
		u.loginPwd = Md5Util.md5Diagest("abc123", 16);
		u.tradePwd = Md5Util.md5Diagest("123456", 16);
		u.UserName = "张三";
		u.Cert_No = idNumber("11010519900307123");
		u.AuthenticationState = 2004;
		u.IsTransferPwd = 1;
		u.IsBankCard = 0;
		u.AvailBal = 10000.00;
		users.add(u);

		long day = 24L * 3600 * 1000;
		Date now = new Date();
		loans.add(loan("新手专享标", 50000, 12.0, 30, 7, 0, 1, 0, 40, 2.0, new Date(now.getTime() - day)));
		loans.add(loan("房产抵押借款", 200000, 10.5, 90, 0, 0, 1, 0, 65, 0, new Date(now.getTime() - 2 * day)));
		loans.add(loan("车辆抵押借款", 100000, 11.0, 180, 1, 1, 1, 0, 0, 0.5, new Date(now.getTime() + day)));
		loans.add(loan("保理项目", 300000, 9.8, 360, 6, 2, 7, 0, 100, 0, new Date(now.getTime() - 30 * day)));
	}

	public User userById(String userid) {
		for (User u : users) {
			if (u.userid.equals(userid)) {
				return u;
			}
		}
		return null;
	}

	/** The user whose login name or phone is name. */
	public User userByLogin(String name) {
		for (User u : users) {
			if (u.Account.equals(name) || u.Phone.equals(name)) {
				return u;
			}
		}
		return null;
	}

	public static String newId() {
		return UUID.randomUUID().toString();
	}

	/** Appends the check digit (GB 11643) to the first 17 characters of a Chinese ID number. */
	public static String idNumber(String first17) {
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17.charAt(i) - '0') * weights[i];
		}
		return first17 + "10X98765432".charAt(sum % 11);
	}

	private static Loan loan(String title, double amount, double rate, int term, int productType, int projectType,
			int state, int refundState, int progress, double superfluityRate, Date opening) {
		Loan l = new Loan();
		l.Loan_ID = newId();
		l.Title = title;
		l.Amount = amount;
		l.Rate = rate;
		l.Loan_Term = term;
		l.Product_Type = productType;
		l.Project_Type = projectType;
		l.State = state;
		l.Refund_State = refundState;
		l.AMT_Progress = progress;
		l.SuperfluityRate = superfluityRate;
		l.Update_Date = opening;
		return l;
	}
}
