/*
 * Holds the data for one loan listing as a mutable bean. Each private field has a plain getter and
 * setter that store or return the value unchanged, with no validation, defaults or cross-field
 * logic. Nothing is computed inside the class, so every value, including progress, remaining
 * amount and rates, must be filled in by the code that builds the object. It implements Bean and
 * Serializable, and every field is a String, a primitive or a Double, so the whole state can be
 * serialized.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

import java.io.Serializable;

public class LoanDetail implements Bean, Serializable {

    /**
     * Held as an int, unlike the String timestamps serdate and Update_Date, so it keeps whatever
     * numeric form the caller supplies; 0 until set.
     */
    private int Loan_End_Date;

    public int getLoan_End_Date() {
        return Loan_End_Date;
    }

    public void setLoan_End_Date(int loan_End_Date) {
        Loan_End_Date = loan_End_Date;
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

    /**
     * Starts false until setZhangang is called, and is read through getZhangang rather than an
     * is-prefixed method.
     */
    private boolean zhangang;

    public boolean getZhangang() {
        return zhangang;
    }

    public void setZhangang(boolean zhangang) {
        this.zhangang = zhangang;
    }

    /**
     * Boxed Double, so it is null until set, while the primitive rate fields below default to 0.0.
     * Callers that unbox it from an unset object get a NullPointerException.
     */
    private Double SuperfluityRate;

    public Double getSuperfluityRate() {
        return SuperfluityRate;
    }

    public void setSuperfluityRate(Double superfluityRate) {
        SuperfluityRate = superfluityRate;
    }

    private String loanName;
    private String picture;
    private double money;//金额
    private double income;//收益
    /**
     * Stored as given with no range check. Nothing here keeps schedule, money and remainAmount in
     * step with one another, so the caller must set all three consistently.
     */
    private int schedule;//进度
    private double interestRate;//利息率
    private String guarantee;
    private int deadline;//贷款期限
    private String timeRemaining;
    private String projectId;//标ID
    private double remainAmount;//剩余金额
    private double TenderReward;//投标奖励比率
    private double MinInvestAmount;//最低投资金额
    /**
     * The field is named isInvestment, but the accessors are isInvestment() and setInvestment(),
     * so JavaBeans introspection exposes it as a property named investment; it is false until set.
     */
    private boolean isInvestment;//判断是否投资过
    /**
     * 标的种类
     */
    private int loanType;

    /**
     * No allowed values are defined in this class; it reads 0 until set, the same as an explicit
     * 0.
     */
    private int State;//标的状态
    private int Refund_State;//主动减权
    private int Product_Type;

    public int getRefund_State() {
        return Refund_State;
    }

    public void setRefund_State(int refund_State) {
        Refund_State = refund_State;
    }

    public int getProduct_Type() {
        return Product_Type;
    }

    public void setProduct_Type(int product_Type) {
        Product_Type = product_Type;
    }

    /**
     * Kept as a String, not an int code like the other type fields, so any text the caller sets is
     * accepted.
     */
    private String Repay_Type;
    public String getRepay_Type() {
        return Repay_Type;
    }

    public void setRepay_Type(String repay_Type) {
        Repay_Type = repay_Type;
    }

    public String getLoanName() {
        return loanName;
    }

    public void setLoanName(String loanName) {
        this.loanName = loanName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public double getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(double interestRate) {
        this.interestRate = interestRate;
    }

    public String getGuarantee() {
        return guarantee;
    }

    public void setGuarantee(String guarantee) {
        this.guarantee = guarantee;
    }

    public int getDeadline() {
        return deadline;
    }

    public void setDeadline(int deadline) {
        this.deadline = deadline;
    }

    public String getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(String timeRemaining) {
        this.timeRemaining = timeRemaining;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public double getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(double remainAmount) {
        this.remainAmount = remainAmount;
    }

    public double getTenderReward() {
        return TenderReward;
    }

    public void setTenderReward(double TenderReward) {
        this.TenderReward = TenderReward;
    }

    public double getMinInvestAmount() {
        return MinInvestAmount;
    }

    public void setMinInvestAmount(double MinInvestAmount) {
        this.MinInvestAmount = MinInvestAmount;
    }

    public boolean isInvestment() {
        return isInvestment;
    }

    public void setInvestment(boolean isInvestment) {
        this.isInvestment = isInvestment;
    }

    public int getLoanType() {
        return loanType;
    }

    public void setLoanType(int loanType) {
        this.loanType = loanType;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        this.State = state;
    }
    /**
     * Plain String, null until set and not derived from any other field.
     */
    private String userOpenName;

    public String getUserOpenName() {
        return userOpenName;
    }

    public void setUserOpenName(String userOpenName) {
        this.userOpenName = userOpenName;
    }
}
