/*
 * Holds detail for one investment: a loan ID, amount, date string, state, type and three rate
 * fields, each with a plain accessor pair and no checks.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class MyInvestDetail implements Bean{
	private String Loan_ID;
	public void setLoan_ID(String Loan_ID) {
		this.Loan_ID = Loan_ID;
	}
	public String getLoan_ID() {
		return this.Loan_ID ;
	}
	
	private double Amount;
	public void setAmount(double Amount) {
		this.Amount = Amount;
	}
	public double getAmount() {
		return this.Amount ;
	}
	
	private String Date;
	public void setDate(String Date) {
		this.Date = Date;
	}
	public String getDate() {
		return this.Date ;
	}
	
	private int State;
	public void setState(int State) {
		this.State = State;
	}
	public int getState() {
		return this.State;
	}
	
	private int type;
	/**
	 * The accessor names are all lower case, but bean introspection strips the get/set prefix and
	 * still yields a property named type.
	 */
	public void settype(int type) {
		this.type = type;
	}
	public int gettype() {
		return this.type;
	}

	private double Rate;

	public double getRate() {
		return Rate;
	}

	public void setRate(double rate) {
		Rate = rate;
	}

	private double RewardRate;

	public double getRewardRate() {
		return RewardRate;
	}

	public void setRewardRate(double rewardRate) {
		RewardRate = rewardRate;
	}

	/**
	 * Primitive double here, unlike the nullable Double of the same name in LoanSummary, so it
	 * reads 0.0 when unset and cannot hold null.
	 */
	private double SuperfluityRate;//添加其他收益率

	public double getSuperfluityRate() {
		return SuperfluityRate;
	}

	public void setSuperfluityRate(double superfluityRate) {
		SuperfluityRate = superfluityRate;
	}
}
