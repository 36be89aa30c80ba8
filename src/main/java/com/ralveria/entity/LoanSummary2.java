/*
 * Holds a second kind of loan listing summary, shaped like LoanSummary but with separate fields.
 * Here getLoantype/setLoantype use their own Loan_Type field, so unlike in LoanSummary they do not
 * touch Product_Type. All accessors store and return values unchanged; SuperfluityRate is a
 * nullable Double, and the other fields default to zero or null.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

import java.io.Serializable;

/**
 * 标的信息
 */
public class LoanSummary2 implements Bean, Serializable {
    private String Loan_ID;
    /**
     * Null until set, so unboxing it on an unset object throws a NullPointerException.
     */
    private Double SuperfluityRate;//添加其他收益率

    public Double getSuperfluityRate() {
        return SuperfluityRate;
    }

    private String serdate;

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

    public void setLoanID(String Loan_ID) {
        this.Loan_ID = Loan_ID;
    }

    private String loanName;

    public String getLoanName() {
        return loanName;
    }

    public void setLoanName(String loanName) {
        this.loanName = loanName;
    }

    private double money;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    private int schedule;

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    private double interestRate;

    public double getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(double interestRate) {
        this.interestRate = interestRate;
    }

    private int deadline;

    public int getDeadline() {
        return deadline;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    private int State;

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    /**
     * Independent of Product_Type: setting one leaves the other at its previous value, or 0 if it
     * was never set.
     */
    private int Loan_Type;

    public int getLoantype() {
        return Loan_Type;
    }

    public void setLoantype(int loantype) {
        this.Loan_Type = loantype;
    }

    private int Product_Type;

    public int getProduct_Type() {
        return Product_Type;
    }

    public void setProduct_Type(int Product_Type) {
        this.Product_Type = Product_Type;
    }

    private int Refund_State;//减权信息

    public int getRefund_State() {
        return Refund_State;
    }

    public void setRefund_State(int refund_State) {
        this.Refund_State = refund_State;
    }

}
