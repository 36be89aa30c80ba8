/*
 * Holds one installment of a repayment plan. JSON keys are mapped by exact field name, and a
 * missing key leaves numbers at 0 and strings null.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

/**
 * 借款还款计划的一期
 */
public class RepayPlan implements Bean {
	private int Refund_Term;		//期数
	private String Refund_Date;		//还款日期
	private double Principal;		//本金
	private double Interest;		//利息
	private int State;				//状态

	public int getRefund_Term() {
		return Refund_Term;
	}

	public String getRefund_Date() {
		return Refund_Date;
	}

	public double getPrincipal() {
		return Principal;
	}

	public double getInterest() {
		return Interest;
	}

	public int getState() {
		return State;
	}
}
