/*
 * Holds one receipt plan entry keyed by a plan ID, with its state kept as a String rather than the
 * int used in ReceiptPlan, plus a receipt date string, principal and interest.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class ReceiptPlan2 implements Bean{
	private String Plan_ID;
	public void setPlan_ID(String Plan_ID){
		this.Plan_ID = Plan_ID;
	}
	public String getPlan_ID() {
		return this.Plan_ID;
	}
	
	private String State;
	public void setState(String State){
		this.State = State;
	}
	public String getState() {
		return this.State;
	}
	
	private String Receipt_Date;
	public void setReceipt_Date(String Receipt_Date){
		this.Receipt_Date = Receipt_Date;
	}
	public String getReceipt_Date() {
		return this.Receipt_Date;
	}
	
	/**
	 * Primitive field behind Double accessors, so reads never return null and a null argument
	 * throws a NullPointerException when unboxed; Interest below works the same way.
	 */
	private double Principal;
	public void setPrincipal(Double Principal){
		this.Principal = Principal;
	}
	public Double getPrincipal() {
		return this.Principal;
	}
	
	private double Interest;
	public void setInterest(Double Interest){
		this.Interest = Interest;
	}
	public Double getInterest() {
		return this.Interest;
	}
}
