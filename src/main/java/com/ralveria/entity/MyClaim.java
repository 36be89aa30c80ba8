/*
 * Holds one claim row: a loan ID and title, a transfer amount and transfer ID, and an int state,
 * each with a plain getter and setter and no validation.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class MyClaim implements Bean {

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

	/**
	 * Primitive double, so an unset amount reads as 0.0 rather than null.
	 */
	private double Transfer_AMT;

	public void setTransfer_AMT(double Transfer_AMT) {
		this.Transfer_AMT = Transfer_AMT;
	}
	public double getTransfer_AMT(){
		return this.Transfer_AMT;
	}

	private String Transfer_ID;
	public void setTransfer_ID(String Transfer_ID){
		this.Transfer_ID = Transfer_ID;
	}
	public String getTransfer_ID(){
		return this.Transfer_ID ;
	}

	private int State;
	public void setState(int State) {
		this.State = State;
	}
	public int getState() {
		return this.State;
	}

}
