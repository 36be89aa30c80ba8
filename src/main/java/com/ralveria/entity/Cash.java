/*
 * A Bean for one withdrawal record: sequence and fund numbers, amount, date and state, each field
 * next to its setter and getter.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class Cash implements Bean {

	private String Seq_No;

	public void setSeq_No(String Seq_No) {
		this.Seq_No = Seq_No;
	}

	public String getSeq_No() {
		return Seq_No;
	}

	private String Fund_No;

	public void setFund_No(String Fund_No) {
		this.Fund_No = Fund_No;
	}

	public String getFund_No() {
		return Fund_No;
	}

	private double Withdraw_Amout;

	public void setWithdraw_Amout(double Withdraw_Amout) {
		this.Withdraw_Amout = Withdraw_Amout;
	}

	public double getWithdraw_Amout() {
		return Withdraw_Amout;
	}

	/**
	 * The date is kept as a String, not parsed into a Date.
	 */
	private String Withdraw_Date;

	public void setWithdraw_Date(String Withdraw_Date) {
		this.Withdraw_Date = Withdraw_Date;
	}

	public String getWithdraw_Date() {
		return Withdraw_Date;
	}

	/**
	 * State is a plain int and stays 0 until set.
	 */
	private int State;

	public void setState(int State) {
		this.State = State;
	}

	public int getState() {
		return State;
	}
}
