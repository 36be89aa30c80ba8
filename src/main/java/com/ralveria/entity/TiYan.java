/*
 * Holds one tender line: title, number, amount, state, rate, type, interest, loan term, tender
 * type, issue and insert dates, and a loan id. Each field has only a plain setter and getter. No
 * method relates one field to another; for instance, interest is never derived from the amount and
 * the rate here.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class TiYan implements Bean{
    private String Login_ID;
    private String Title;
    /**
     * Number, amount, state and type are kept as text. Any arithmetic or comparison by callers
     * needs parsing first, and a null or non-numeric value only shows up as an error at that
     * point.
     */
    private String	Number;
    private String	Tender_Amount;
    private String	State;
    /**
     * Rate is the only numeric field; it defaults to 0.0, while every String field starts as null.
     */
    private double	Rate;
    private String	Type;
    private String Interest; //利息

    /**
     * The loan term is text here, unlike the int term in RedListDetail.
     */
    private String Loan_Term;
    private String Tender_Type;
    private String Issue_Date;
    private String Insert_Date;
    private String Loan_ID;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getLogin_ID() {
        return Login_ID;
    }
    public void setLogin_ID(String login_ID) {
        Login_ID = login_ID;
    }

    public String getNumber() {
        return Number;
    }

    public String getInsert_Date() {
        return Insert_Date;
    }

    public void setInsert_Date(String insert_Date) {
        Insert_Date = insert_Date;
    }

    public String getIssue_Date() {
        return Issue_Date;
    }

    public void setIssue_Date(String issue_Date) {
        Issue_Date = issue_Date;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getTender_Amount() {
        return Tender_Amount;
    }

    public void setTender_Amount(String tender_Amount) {
        Tender_Amount = tender_Amount;
    }

    public String getTender_Type() {
        return Tender_Type;
    }

    public void setTender_Type(String tender_Type) {
        Tender_Type = tender_Type;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getInterest() {
        return Interest;
    }

    public void setInterest(String interest) {
        Interest = interest;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getLoan_Term() {
        return Loan_Term;
    }

    public void setLoan_Term(String loan_Term) {
        Loan_Term = loan_Term;
    }

    public String getLoan_ID() {
        return Loan_ID;
    }

    public void setLoan_ID(String loan_ID) {
        Loan_ID = loan_ID;
    }

    public double getRate() {
        return Rate;
    }

    public void setRate(double rate) {
        Rate = rate;
    }

}
