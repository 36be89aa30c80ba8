/*
 * Holds one invited friend's account, registration time and invested amount. Fields are filled
 * from JSON by name.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

/**
 * 邀请的好友
 */
public class InvitationInfo implements Bean {
	private String Login_ID;	//好友账户
	private String Insert_Date;	//注册时间
	private double Amount;		//投资金额

	public String getLogin_ID() {
		return Login_ID;
	}

	public String getInsert_Date() {
		return Insert_Date;
	}

	public double getAmount() {
		return Amount;
	}
}
