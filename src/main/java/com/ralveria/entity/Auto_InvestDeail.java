/*
 * Carries automatic bidding settings as plain fields, each with a getter and setter; it implements
 * Bean and holds no other logic.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class Auto_InvestDeail implements Bean {

	/**
	 * 自动投标设置信息
	 */
	private int AutoAmountType;
	/**
	 * The amounts and AutoOrder are doubles, while the interest and term bounds are ints.
	 */
	private double AutoAmount;
	private double AutoOrder;
	/**
	 * Each Start/End pair is stored as given, with no ordering kept between the two.
	 */
	private int InterestStart;
	private int InterestEnd;
	private int TermStart;
	private int TermEnd;
	private double RetainAmount;
	private int State;
	/**
	 * LoanType is a String, unlike the numeric fields.
	 */
	private String LoanType;

	public int getAutoAmountType() {
		return AutoAmountType;
	}

	public void setAutoAmountType(int autoAmountType) {
		AutoAmountType = autoAmountType;
	}

	public double getAutoAmount() {
		return AutoAmount;
	}

	public void setAutoAmount(double autoAmount) {
		AutoAmount = autoAmount;
	}

	public double getAutoOrder() {
		return AutoOrder;
	}

	public void setAutoOrder(double autoOrder) {
		AutoOrder = autoOrder;
	}

	/**
	 * Returns the int field widened to double, so 8 comes back as 8.0, while the setter still
	 * takes an int.
	 */
	public double getInterestStart() {
		return InterestStart;
	}

	public void setInterestStart(int interestStart) {
		InterestStart = interestStart;
	}

	/**
	 * Widens to double in the same way as getInterestStart.
	 */
	public double getInterestEnd() {
		return InterestEnd;
	}

	public void setInterestEnd(int interestEnd) {
		InterestEnd = interestEnd;
	}

	public int getTermStart() {
		return TermStart;
	}

	public void setTermStart(int termStart) {
		TermStart = termStart;
	}

	public int getTermEnd() {
		return TermEnd;
	}

	public void setTermEnd(int termEnd) {
		TermEnd = termEnd;
	}

	public double getRetainAmount() {
		return RetainAmount;
	}

	public void setRetainAmount(double retainAmount) {
		RetainAmount = retainAmount;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public String getLoanType() {
		return LoanType;
	}

	public void setLoanType(String loanType) {
		LoanType = loanType;
	}

}
