/*
 * Holds one row of an investment list: a loan ID, title, amount, insert date, product type, state,
 * refund state and term, a When value and a MyTransfer string. Every accessor stores or returns
 * its field unchanged, and the int fields read 0 until set.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class MyInvestment implements Bean{

	private String Loan_ID;
	public void setLoan_ID(String Loan_ID){
		this.Loan_ID = Loan_ID;
	}
	public String getLoan_ID(){
		return this.Loan_ID ;
	}
	
	private String Title;
	public void setTitle(String Title) {
		this.Title = Title;
	}
	public String getTitle() {
		return this.Title ;
	}
	
	private double Amount;
	public void setAmount(double Amount){
		this.Amount = Amount;
	}
	public double getAmount(){
		return this.Amount ;
	}
	
	private String Insert_Date;
	public void setInsert_Date(String Insert_Date) {
		this.Insert_Date = Insert_Date;
	}
	public String getInsert_Date(){
		return this.Insert_Date ;
	}

	private int Product_Type;

	public int getProduct_Type() {
		return Product_Type;
	}

	public void setProduct_Type(int product_Type) {
		Product_Type = product_Type;
	}

	private int State;
	public void setState(int State) {
		this.State = State;
	}
	public int getState() {
		return this.State;
	}

	/**
	 * Refund_State and Refund_Term are independent ints; nothing here ties the term to the state.
	 */
	private int Refund_State;
	public void setRefund_State(int Refund_State) {
		this.Refund_State = Refund_State;
	}
	public int getRefund_State() {
		return this.Refund_State;
	}

	private int Refund_Term;
	public void setRefund_Term(int Refund_Term) {
		this.Refund_Term = Refund_Term;
	}
	public int getRefund_Term() {
		return this.Refund_Term;
	}

	private int When;
	public void setWhen(int When) {
		this.When = When;
	}
	public int getWhen() {
		return this.When;
	}

	/**
	 * A String rather than a reference to another object, so it holds whatever text the caller
	 * sets, or null.
	 */
	private String MyTransfer;
	public void setMyTransfer(String MyTransfer) {
		this.MyTransfer = MyTransfer;
	}
	public String getMyTransfer() {
		return this.MyTransfer;
	}
}
