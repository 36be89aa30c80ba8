/*
 * Holds one claim's loan term and unit, rate, receivable principal and interest, transfer fee,
 * rate and worth, valid time, interest day and bearing date, each stored and returned as given. It
 * implements Bean but not Serializable, unlike ClaimSummary.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

import java.util.Date;

public class Claim implements Bean {

	private String Title;

	private int Loan_Term;

	/**
	 * Measure_Unit sits beside Loan_Term, and the class does no conversion between them.
	 */
	private int Measure_Unit;

	public void setLoan_Term(int Loan_Term) {
		this.Loan_Term = Loan_Term;
	}

	public int getLoan_Term() {
		return Loan_Term;
	}

	private int InterestDay;

	private double Rate;

	/**
	 * LoanID is a double here, while ClaimSummary keeps Loan_ID as a String.
	 */
	private double LoanID;

	/**
	 * This writes its argument into LoanID.
	 */
	public void setLoanID(double loanID) {
		this.LoanID = loanID;
	}

	public void setRate(double Rate) {
		this.Rate = Rate;
	}

	public double getRate() {
		return Rate;
	}

	public int getMeasure_Unit() {
		return Measure_Unit;
	}

	public void setMeasure_Unit(int Measure_Unit) {
		this.Measure_Unit = Measure_Unit;
	}

	private double ReceivablesPrincipal;

	public double getReceivablesPrincipal() {
		return ReceivablesPrincipal;
	}

	public void setReceivablesPrincipal(double ReceivablesPrincipal) {
		this.ReceivablesPrincipal = ReceivablesPrincipal;
	}

	private double ReceivablesInterest;

	public double getReceivablesInterest() {
		return ReceivablesInterest;
	}

	public void setReceivablesInterest(double ReceivablesInterest) {
		this.ReceivablesInterest = ReceivablesInterest;
	}

	private int Valid_Time;

	public int getValid_Time() {
		return Valid_Time;
	}

	public void setValid_Time(int Valid_Time) {
		this.Valid_Time = Valid_Time;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	/**
	 * Transfer_Fee is a String while Transfer_Rate and TransferWorth are doubles, so arithmetic on
	 * the fee needs parsing first.
	 */
	private String Transfer_Fee;

	public String getTransfer_Fee() {
		return Transfer_Fee;
	}

	public void setTransfer_Fee(String Transfer_Fee) {
		this.Transfer_Fee = Transfer_Fee;
	}

	private double Transfer_Rate;

	public double getTransfer_Rate() {
		return Transfer_Rate;
	}

	public void setTransfer_Rate(double Transfer_Rate) {
		this.Transfer_Rate = Transfer_Rate;
	}

	public int getInterestDay() {
		return InterestDay;
	}

	public void setInterestDay(int InterestDay) {
		this.InterestDay = InterestDay;
	}

	private double TransferWorth;

	public double getTransferWorth() {
		return TransferWorth;
	}

	public void setTransferWorth(double TransferWorth) {
		this.TransferWorth = TransferWorth;
	}

	/**
	 * The setter keeps the caller's Date reference and the getter hands back the same object, so
	 * changing it outside also changes this claim's date.
	 */
	private Date BearingDate;

	public Date getBearingDate() {
		return BearingDate;
	}

	public void setBearingDate(Date BearingDate) {
		this.BearingDate = BearingDate;
	}
}
