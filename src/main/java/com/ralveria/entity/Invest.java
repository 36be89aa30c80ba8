/*
 * Holds one row of the investment list, built field by field by the code that reads the loan and
 * transfer lists rather than by JSONUtil. Type tells which kind of list the row came from. Rate,
 * Amount, Term and Schedule feed the row display. The transfer fields matter for transfer rows.
 * Update_Date and Serdate are carried as strings and not parsed here. The bitmap holds an already
 * downloaded badge image to draw on the row.
 */
package com.ralveria.entity;

import android.graphics.Bitmap;

import com.ralveria.utils.Bean;

/**
 * 投资列表的一项，由借款、转让等列表手工组装，不由 JSON 映射。
 */
public class Invest implements Bean {
	private int Type;				//列表类型，4为转让，10体验标，11增值标
	private String Loan_ID;
	private String Title;
	private double Rate;			//年化利率
	private double Amount;			//金额
	private int State;
	private int Term;				//期限（天）
	private int Schedule;			//进度 0-100
	private String Transfer_ID;
	private double Allowance_Rate;	//转让折让率
	private double SuperfluityRate;	//其他收益率
	private int Project_Type;
	private String Update_Date;		//开标时间
	private String Serdate;			//服务器时间
	private int Loan_Term;
	private Bitmap bitmap;			//活动角标

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public String getLoan_ID() {
		return Loan_ID;
	}

	public void setLoan_ID(String loan_ID) {
		Loan_ID = loan_ID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public double getRate() {
		return Rate;
	}

	public void setRate(double rate) {
		Rate = rate;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public void setState(int state) {
		State = state;
	}

	public int getTerm() {
		return Term;
	}

	public void setTerm(int term) {
		Term = term;
	}

	public int getSchedule() {
		return Schedule;
	}

	public void setSchedule(int schedule) {
		Schedule = schedule;
	}

	public String getTransfer_ID() {
		return Transfer_ID;
	}

	public void setTransfer_ID(String transfer_ID) {
		Transfer_ID = transfer_ID;
	}

	public double getAllowance_Rate() {
		return Allowance_Rate;
	}

	public void setAllowance_Rate(double allowance_Rate) {
		Allowance_Rate = allowance_Rate;
	}

	public double getSuperfluityRate() {
		return SuperfluityRate;
	}

	/**
	 * 列表返回的值可能为 null，按 0 处理。
	 */
	public void setSuperfluityRate(Double superfluityRate) {
		// Takes a boxed Double so callers can pass a list value straight through. A null becomes
		// 0, and any other value is unboxed. Passing a primitive setter a null would throw
		// NullPointerException instead.
		SuperfluityRate = superfluityRate == null ? 0 : superfluityRate;
	}

	public int getProject_Type() {
		return Project_Type;
	}

	public void setProject_Type(int project_Type) {
		Project_Type = project_Type;
	}

	public String getUpdate_Date() {
		return Update_Date;
	}

	public void setUpdate_Date(String update_Date) {
		Update_Date = update_Date;
	}

	public String getSerdate() {
		return Serdate;
	}

	public void setSerdate(String serdate) {
		Serdate = serdate;
	}

	public int getLoan_Term() {
		return Loan_Term;
	}

	public void setLoan_Term(int loan_Term) {
		Loan_Term = loan_Term;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
