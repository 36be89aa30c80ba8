/*
 * Carries a short summary of one loan listing as a mutable bean whose accessors store and return
 * values unchanged. Two accessor pairs, getProduct_Type/setProduct_Type and
 * getLoantype/setLoantype, both read and write the same Product_Type field, so a value set through
 * either pair is seen through the other. SuperfluityRate is a boxed Double and stays null until
 * set, while the numeric fields default to zero.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

import java.io.Serializable;

/**
 * 标的信息
 */
public class LoanSummary implements Bean, Serializable {
    private String Loan_ID;

    private Double SuperfluityRate;//添加其他收益率

    public Double getSuperfluityRate() {
        return SuperfluityRate;
    }

    private int Project_Type;

    public int getProject_Type() {
        return Project_Type;
    }

    public void setProject_Type(int project_Type) {
        Project_Type = project_Type;
    }

    private String serdate;

    public String getSerdate() {
        return serdate;
    }

    public void setSerdate(String serdate) {
        this.serdate = serdate;
    }

    private String Update_Date;//发标时间;

    public String getUpdate_Date() {
        return Update_Date;
    }

    public void setUpdate_Date(String update_Date) {
        Update_Date = update_Date;
    }


    private int getProduct_Type;

    /**
     * Returns the Product_Type field declared further down, which is the same field getLoantype
     * returns.
     */
    public int getProduct_Type() {
        return Product_Type;
    }

    public void setProduct_Type(int product_Type) {
        this.Product_Type = product_Type;
    }

    public void setSuperfluityRate(Double superfluityRate) {
        SuperfluityRate = superfluityRate;
    }

    private int Product_Type;

    /**
     * The accessor names drop the underscore of Loan_ID, so bean introspection sees this property
     * as loanID.
     */
    public String getLoanID() {
        return Loan_ID;
    }

    public void setLoanID(String loanID) {
        Loan_ID = loanID;
    }

    private String Title;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    private double Amount;

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        this.Amount = amount;
    }

    private int AMT_Progress;

    /**
     * Under the JavaBeans naming rule, getAMTProgress yields the property name AMTProgress
     * unchanged, because its first two letters are both upper case.
     */
    public int getAMTProgress() {
        return AMT_Progress;
    }

    public void setAMTProgress(int AMTProgress) {
        this.AMT_Progress = AMTProgress;
    }

    private double Rate;

    public double getRate() {
        return Rate;
    }

    public void setRate(double rate) {
        this.Rate = rate;
    }

    private int Loan_Term;

    public int getLoan_Term() {
        return Loan_Term;
    }

    public void setLoan_Term(int loan_term) {
        this.Loan_Term = loan_term;
    }

    private int State;

    public int getState() {
        return State;
    }

    public void setState(int state) {
        this.State = state;
    }

    /**
     * Alias for the Product_Type accessors: setLoantype(3) followed by getProduct_Type() returns
     * 3, and the reverse also holds.
     */
    public int getLoantype() {
        return Product_Type;
    }

    public void setLoantype(int loantype) {
        this.Product_Type = loantype;
    }

    private int Refund_State;//减权信息

    public int getRefund_State() {
        return Refund_State;
    }

    public void setRefund_State(int refund_State) {
        this.Refund_State = refund_State;
    }
}
