/*
 * Bean holding a repayment date and a state as plain ints, each with a getter and setter.
 */
package com.ralveria.adapter;

import com.ralveria.utils.Bean;

public class Cannderinfor implements Bean {
	private int Receipt_Date; //回款时间
	private int State;  //状态
	public int getReceipt_Date() {
		return Receipt_Date;
	}
	public void setReceipt_Date(int receipt_Date) {
		Receipt_Date = receipt_Date;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	

	
	
	
}
