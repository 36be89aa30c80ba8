/*
 * A Serializable Bean summarising one claim or transfer. Several accessors use names that differ
 * from their fields: LoanID maps to Loan_ID, LoanName to Title, Money to Transfer_AMT,
 * InterestRate to Rate and Loantype to Loan_Type. Money, Amount and Principal are separate fields,
 * so setting one leaves the others unchanged.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

import java.io.Serializable;

public class ClaimSummary implements Bean,Serializable {

	private String Loan_ID;

	private String username;

	private String Repay_Type;

	private String Project_ID;
	
	private int Project_Type;

	private int Product_Type;

	private int Loan_Type;

	private String Transfer_ID;

	private double Transfer_Allowance_Rate;

	private int Valid_Time;

	private double Interest;

	/**
	 * serdate is kept as an unparsed String.
	 */
	private String serdate;
	
	// 溢价率
	private Double SuperfluityRate;
	
	/**
	 * amount has its own accessors, separate from Transfer_AMT and Principal.
	 */
	private double amount;

	private String userOpenName;

	private int zhangang;
	
	/**
	 * Returns the boxed Double, which is null until set; unboxing it into a double then throws
	 * NullPointerException.
	 */
	public Double getSuperfluityRate() {
		return SuperfluityRate;
	}

	public int getProject_Type() {
		return Project_Type;
	}

	public void setProject_Type(int project_Type) {
		Project_Type = project_Type;
	}

	public String getSerdate() {
		return serdate;
	}

	public void setSerdate(String serdate) {
		this.serdate = serdate;
	}

	public void setSuperfluityRate(Double superfluityRate) {
		SuperfluityRate = superfluityRate;
	}

	public String getLoanID() {
		return Loan_ID;
	}

	public void setLoanID(String loanID) {
		this.Loan_ID = loanID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRepay_Type() {
		return Repay_Type;
	}

	public void setRepay_Type(String Repay_Type) {
		this.Repay_Type = Repay_Type;
	}

	public String getProject_ID() {
		return Project_ID;
	}

	public void setProject_ID(String Project_ID) {
		this.Project_ID = Project_ID;
	}

	public String getLoanName() {
		return Title;
	}

	public void setLoanName(String loanName) {
		this.Title = loanName;
	}

	/**
	 * Reads Transfer_AMT, so after setMoney(500.0) this gives 500.0 while getAmount still returns
	 * 0.0.
	 */
	public double getMoney() {
		return Transfer_AMT;
	}

	public void setMoney(double money) {
		this.Transfer_AMT = money;
	}

	public double getInterestRate() {
		return Rate;
	}

	public void setInterestRate(double interestRate) {
		this.Rate = interestRate;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public int getProduct_Type() {
		return Product_Type;
	}

	public void setProduct_Type(int Product_Type) {
		this.Product_Type = Product_Type;
	}

	/**
	 * The accessor name uses a lowercase t, unlike the field Loan_Type.
	 */
	public int getLoantype() {
		return Loan_Type;
	}

	public void setLoantype(int loantype) {
		this.Loan_Type = loantype;
	}

	public String getTransfer_ID() {
		return Transfer_ID;
	}

	public void setTransfer_ID(String Transfer_ID) {
		this.Transfer_ID = Transfer_ID;
	}

	public double getTransfer_Allowance_Rate() {
		return Transfer_Allowance_Rate;
	}

	public void setTransfer_Allowance_Rate(double Transfer_Allowance_Rate) {
		this.Transfer_Allowance_Rate = Transfer_Allowance_Rate;
	}

	public int getValid_Time() {
		return Valid_Time;
	}

	public void setValid_Time(int Valid_Time) {
		this.Valid_Time = Valid_Time;
	}

	public double getInterest() {
		return Interest;
	}

	public void setInterest(double Interest) {
		this.Interest = Interest;
	}

	/**
	 * These fields are declared after the methods that use them, which Java allows for instance
	 * fields.
	 */
	private double Rate;

	private int State;

	private double Transfer_AMT;

	private String Title;

	private double Principal;

	public double getPrincipal() {
		return Principal;
	}

	public void setPrincipal(double Principal) {
		this.Principal = Principal;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
