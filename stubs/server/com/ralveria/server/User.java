/*
 * Stand-in of the app's backend, used by the tests and the start command: a user account of its state.
 */
package com.ralveria.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class User {

	public String userid;
	public String Account;
	public String Phone;
	/** Md5Util.md5Diagest(pwd, 16) of the login and the trade password, as the app sends them. */
	public String loginPwd;
	public String tradePwd;
	public String UserName;
	public String Cert_No;
	/** 2004 verified, 4009 in review, other = not verified. */
	public int AuthenticationState;
	public int IsTransferPwd;
	public int IsBankCard;
	public double AvailBal;
	public double TranBal;
	public double FreezeAmt;
	/** 体验金 and 增值金 balances. */
	public double ExperienceAmount;
	public double IncreaseAmount;
	public String Vip = "";
	public String Picture = "";
	/** The user whose phone was given as the invite code at registration, or null. */
	public String inviterId;
	/** Failed real-name verifications; the third puts the user in review. */
	public int realNameFailures;
	/** The SMS notices it receives (comma list of ids). */
	public String smsIds = "1,2";
	public Date registered = new Date();

	/** Whether hash (Md5Util.md5Diagest of what was typed) is its trade password. */
	public boolean tradePasswordIs(String hash) {
		return tradePwd != null && tradePwd.equals(hash);
	}

	/** The UserInfo keys the app reads. */
	public JSONObject toJson() throws JSONException {
		return new JSONObject()
				.put("userid", userid)
				.put("Account", Account)
				.put("Phone", Phone)
				.put("UserName", UserName)
				.put("Cert_No", Cert_No)
				.put("AuthenticationState", AuthenticationState)
				.put("IsTransferPwd", IsTransferPwd)
				.put("IsBankCard", IsBankCard)
				.put("AvailBal", AvailBal)
				.put("TranBal", TranBal)
				.put("Vip", Vip)
				.put("Picture", Picture);
	}
}
