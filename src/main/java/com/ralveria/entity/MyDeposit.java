/*
 * Holds one deposit record with its amount, rate, interest, tax and redemption figures, plus a
 * next-rate value and a day count, all kept as independent fields with plain accessors. No figure
 * is computed from another: interest, tax and redemption values are stored exactly as set, so the
 * caller must keep them consistent. The field types are mixed, with RANSOM_AMOUNT kept as a String
 * while RANSOM_PRINCIPAL and RANSOM_INTEREST are doubles.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class MyDeposit implements Bean{
    private int CD_ID;
    /**
     * Text rather than a number, so the caller must parse it before doing arithmetic with the
     * double redemption fields; it is null until set.
     */
    private String RANSOM_AMOUNT;

    /**
     * Returns RANSOM_ID, which is declared further down; Java lets methods use a field declared
     * later in the class body.
     */
    public int getRANSOM_ID() {
        return RANSOM_ID;
    }

    public void setRANSOM_ID(int RANSOM_ID) {
        this.RANSOM_ID = RANSOM_ID;
    }

    public int getCD_ID() {
        return CD_ID;
    }

    public void setCD_ID(int CD_ID) {
        this.CD_ID = CD_ID;
    }

    public String getRANSOM_AMOUNT() {
        return RANSOM_AMOUNT;
    }

    public void setRANSOM_AMOUNT(String RANSOM_AMOUNT) {
        this.RANSOM_AMOUNT = RANSOM_AMOUNT;
    }

    private int RANSOM_ID;


    private int zhuanghua;

    public int getZhuanghua() {
        return zhuanghua;
    }

    public void setZhuanghua(int zhuanghua) {
        this.zhuanghua = zhuanghua;
    }

	private int DEPOSIT_ID;
	
	public void setDEPOSIT_ID(int DEPOSIT_ID) {
		this.DEPOSIT_ID = DEPOSIT_ID;
	}
	public int getDEPOSIT_ID() {
		return this.DEPOSIT_ID;
	}

	private String INSERT_DATE;
	public void setINSERT_DATE(String INSERT_DATE) {
		this.INSERT_DATE = INSERT_DATE;
	}
	public String getINSERT_DATE() {
		return this.INSERT_DATE;
	}

	/**
	 * Int state with no allowed values defined here; it reads 0 until set.
	 */
	private int STATE;
	public void setSTATE(int STATE) {
		this.STATE = STATE;
	}
	public int getSTATE() {
		return this.STATE;
	}

	private double DEPOSIT_AMOUNT;
	public void setDEPOSIT_AMOUNT(double DEPOSIT_AMOUNT) {
		this.DEPOSIT_AMOUNT = DEPOSIT_AMOUNT;
	}
	public double getDEPOSIT_AMOUNT() {
		return this.DEPOSIT_AMOUNT;
	}

	private double RANSOM_PRINCIPAL;
	public void setRANSOM_PRINCIPAL(double RANSOM_PRINCIPAL) {
		this.RANSOM_PRINCIPAL = RANSOM_PRINCIPAL;
	}
	public double getRANSOM_PRINCIPAL() {
		return this.RANSOM_PRINCIPAL;
	}

	private double Rate;
	public void setRate(double Rate) {
		this.Rate = Rate;
	}
	public double getRate() {
		return this.Rate;
	}

	private double Interest;
	public void setInterest(double Interest) {
		this.Interest = Interest;
	}
	public double getInterest() {
		return this.Interest;
	}
	
	/**
	 * Stored separately from Interest; no net interest is worked out in this class.
	 */
	private double INTEREST_TAX;
	public void setINTEREST_TAX(double INTEREST_TAX) {
		this.INTEREST_TAX = INTEREST_TAX;
	}
	public double getINTEREST_TAX() {
		return this.INTEREST_TAX;
	}

	private double RANSOM_INTEREST;
	public void setRANSOM_INTEREST(double RANSOM_INTEREST) {
		this.RANSOM_INTEREST = RANSOM_INTEREST;
	}
	public double getRANSOM_INTEREST() {
		return this.RANSOM_INTEREST;
	}

	private double NextRate;
	public void setNextRate(double NextRate){
		this.NextRate = NextRate;
	}
	public double getNextRate(){
		return this.NextRate;
	}
	
	/**
	 * Kept as an int beside NextRate; neither value is checked against or updated by the other.
	 */
	private int NextRateDay;
	public void setNextRateDay(int NextRateDay){
		this.NextRateDay = NextRateDay;
	}
	public int getNextRateDay(){
		return this.NextRateDay;
	}
}
