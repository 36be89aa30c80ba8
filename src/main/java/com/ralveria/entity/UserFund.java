/*
 * Gathers one user's funds: balances, frozen and untransferred amounts, claims, awards, repayment
 * and collection figures, plus a name, an id card number and a time text. It is marked
 * Serializable as well as Bean, so its field values can go through Java serialization. The
 * eight-argument constructor fills only the balance group. Every other figure stays 0.0 and every
 * String stays null until its setter runs. No method computes one figure from another.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

import java.io.Serializable;

public class UserFund implements Bean,Serializable {
    private String name;
    private String idCardNum;
    /**
     * Read and written through getReceiptPlan and setReceiptPlan, so the property name differs in
     * case from the field name.
     */
    private double receiptplan;
    private double CollectInterest;
    private double CollectPrincipal;
    private String time;
    public double getCollectPrincipal() {
        return CollectPrincipal;
    }
    public double getReceiptPlan() {
        return receiptplan;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setReceiptPlan(double receiptPlan) {
        this.receiptplan = receiptPlan;
    }

    public void setCollectPrincipal(double collectPrincipal) {
        CollectPrincipal = collectPrincipal;
    }

    public double getCollectInterest() {
        return CollectInterest;
    }

    public void setCollectInterest(double collectInterest) {
        CollectInterest = collectInterest;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    /**
     * This field and cashwithdrawa below are two separate doubles. getCashwithdrawa and
     * setCashwithdrawa reach this one, while getCashWithdrawa and setCashWithdrawa reach the
     * other. Only the other one is filled by the eight-argument constructor.
     */
    private double Cashwithdrawa;   //可取现金余额
    private double IncreaseAmount;   //体现增加资金


    public double getCashwithdrawa() {
        return Cashwithdrawa;
    }

    public void setCashwithdrawa(double cashwithdrawa) {
        Cashwithdrawa = cashwithdrawa;
    }

    private double bal;
    private double availbal;
    /**
     * Filled by the constructor and by setCashWithdrawa with a capital W. A value stored here is
     * not visible through getCashwithdrawa.
     */
    private double cashwithdrawa;
    private double accnetvalue;
    private double Claims;
    private double NoTranBal;
    private double FreezeAmt;
    private double NewAward;
    /**
     * Repayment and ExperienceAmount can be set only through their setters, because no constructor
     * takes them.
     */
    private double Repayment;
    private double ExperienceAmount;


    public double getExperienceAmount() {
        return ExperienceAmount;
    }

    public void setExperienceAmount(double experienceAmount) {
        ExperienceAmount = experienceAmount;
    }

    public double getIncreaseAmount() {
        return IncreaseAmount;
    }

    public void setIncreaseAmount(double increaseAmount) {
        IncreaseAmount = increaseAmount;
    }



    public void setBal(double bal) {
        this.bal = bal;
    }

    public double getBal() {
        return bal;
    }

    public void setAvailbal(double availbal) {
        this.availbal = availbal;
    }

    public double getAvailbal() {
        return this.availbal;
    }

    public void setCashWithdrawa(double cashwithdrawa) {
        this.cashwithdrawa = cashwithdrawa;
    }

    public double getCashWithdrawa() {
        return this.cashwithdrawa;
    }

    public void setAccnetValue(double accnetvalue) {
        this.accnetvalue = accnetvalue;
    }

    public double getAccnetValue() {
        return this.accnetvalue;
    }

    public void setClaims(double Claims) {
        this.Claims = Claims;
    }

    public double getClaims() {
        return this.Claims;
    }

    public void setNoTranBal(double NoTranBal) {
        this.NoTranBal = NoTranBal;
    }

    public double getNoTranBal() {
        return this.NoTranBal;
    }

    public void setFreezeAmt(double FreezeAmt) {
        this.FreezeAmt = FreezeAmt;
    }

    public double getFreezeAmt() {
        return this.FreezeAmt;
    }

    public void setRepayment(double Repayment) {
        this.Repayment = Repayment;
    }

    public double getRepayment() {
        return this.Repayment;
    }

    public void setNewAward(double NewAward) {
        this.NewAward = NewAward;
    }

    public double getNewAward() {
        return this.NewAward;
    }

    public UserFund() {

    }

    /**
     * All eight parameters are doubles, so passing them in the wrong order still compiles. For
     * example, swapping the first two arguments stores each value in the other's field without any
     * error.
     */
    public UserFund(double bal, double availbal, double cashwithdrawa,
                    double accnetvalue, double Claims, double NoTranBal,
                    double FreezeAmt, double NewAward) {
        this.bal = bal;
        this.availbal = availbal;
        this.cashwithdrawa = cashwithdrawa;
        this.accnetvalue = accnetvalue;
        this.Claims = Claims;
        this.NoTranBal = NoTranBal;
        this.FreezeAmt = FreezeAmt;
        this.NewAward = NewAward;
    }

}
