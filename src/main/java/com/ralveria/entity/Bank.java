/*
 * Holds one bank card record: card id and number, bank names, place, province and city, plus
 * default and audit flags kept as doubles. The accessors only store and return values.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class Bank implements Bean {

	private String name;
	
	private String bank_place;
	
	/**
	 * 省
	 */
	private String Province = "";
	/**
	 * 城市
	 */
	private String City = "";	
	
	/**
	 * Province and City start as the empty string, so their getters return "" rather than null
	 * until set, while the other String fields start as null.
	 */
	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		this.Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBank_place() {
		return bank_place;
	}

	public void setBank_place(String bank_place) {
		this.bank_place = bank_place;
	}

	private String Card_ID;

	private String Card_No;

	private String Open_Bank_Name;

	private String Bank_Name;

	/**
	 * Default_Flag and Audit_State are doubles, so a value of 1 is held as 1.0 and still compares
	 * equal to 1.
	 */
	private double Default_Flag;

	private double Audit_State;

	public void setCard_ID(String Card_ID) {
		this.Card_ID = Card_ID;
	}

	public String getCard_ID() {
		return Card_ID;
	}

	public void setCard_No(String Card_No) {
		this.Card_No = Card_No;
	}

	public String getCard_No() {
		return Card_No;
	}

	public void setOpen_Bank_Name(String Open_Bank_Name) {
		this.Open_Bank_Name = Open_Bank_Name;
	}

	public String getOpen_Bank_Name() {
		return Open_Bank_Name;
	}

	public void setBank_Name(String Bank_Name) {
		this.Bank_Name = Bank_Name;
	}

	public String getBank_Name() {
		return Bank_Name;
	}

	public void setDefault_Flag(double Default_Flag) {
		this.Default_Flag = Default_Flag;
	}

	public double getDefault_Flag() {
		return Default_Flag;
	}

	public void setAudit_State(double Audit_State) {
		this.Audit_State = Audit_State;
	}

	public double getAudit_State() {
		return Audit_State;
	}
}
