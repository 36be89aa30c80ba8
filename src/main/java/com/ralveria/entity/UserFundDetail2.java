/*
 * Records one loan-linked fund entry: a loan id, an amount, a date as text, an int state and an
 * int type. Each is held behind a plain setter and getter.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class UserFundDetail2 implements Bean {
    private String	Loan_ID;
    private double	Amount;
    private String  Date;
    private int State;
    private int type;
    public void setLoan_ID(String Loan_ID){
        this.Loan_ID = Loan_ID;
    }
    public String getLoan_ID(){
        return this.Loan_ID;
    }
    public void setAmount(double Amount){
        this.Amount = Amount;
    }
    public double getAmount(){
        return this.Amount;
    }
    public void setDate(String Date){
        this.Date = Date;
    }
    public String getDate(){
        return this.Date;
    }
    public void setState(int State){
        this.State = State;
    }
    public int getState(){
        return this.State;
    }
    /**
     * The type accessors are named settype and gettype in lower case, so code that looks for
     * setType or getType will not find them.
     */
    public void settype(int type){
        this.type = type;
    }
    public int gettype(){
        return this.type;
    }
}
