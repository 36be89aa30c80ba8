/*
 * Holds one receipt plan row: a loan ID, title, int state, principal, interest and a receipt date
 * string.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class ReceiptPlan implements Bean {

	private String Loan_ID;

	public void setLoan_ID(String Loan_ID) {
		this.Loan_ID = Loan_ID;
	}

	public String getLoan_ID() {
		return this.Loan_ID;
	}

	private String Title;
	public void setTitle(String Title){
		this.Title = Title;
	}
	public String getTitle() {
		return this.Title ;
	}

	private int State;
	public void setState(int State) {
		this.State = State;
	}
	public int getState() {
		return this.State;
	}


	/**
	 * Stored as a primitive double behind Double accessors. The getter never returns null (0.0 if
	 * never set), and passing null to the setter throws a NullPointerException on unboxing;
	 * Interest below works the same way.
	 */
	private double Principal;
	public void setPrincipal(Double Principal) {
		this.Principal = Principal;
	}
	public Double getPrincipal() {
		return this.Principal;
	}

	private double Interest;
	public void setInterest(Double Interest) {
		this.Interest = Interest;
	}
	public Double getInterest() {
		return this.Interest;
	}



	private String Receipt_Date;

	public String getReceipt_Date() {
		return Receipt_Date;
	}



	public void setReceipt_Date(String receipt_Date) {
		Receipt_Date = receipt_Date;
	}
}
