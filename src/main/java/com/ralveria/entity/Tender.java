/*
 * Records one tender by a login id: the valid amount, the insert date as text, a rate and an
 * integer state. Each is held in a private field behind a plain getter and setter.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class Tender implements Bean{
    private String	Login_ID;
    private double	Tender_Valid_Amount;
    private String	Insert_Date;
    /**
     * Stored exactly as passed, with no scaling or range check.
     */
    private double	Rate;
    /**
     * Starts at 0, the int default, until setState is called.
     */
    private int	State;
    public int getState() {
        return State;
    }
    public void setState(int state) {
        State = state;
    }
    public void setLogin_ID(String Login_ID){
        this.Login_ID = Login_ID;
    }
    public String getLogin_ID(){
        return this.Login_ID;
    }
    public void setTender_Valid_Amount(double Tender_Valid_Amount){
        this.Tender_Valid_Amount = Tender_Valid_Amount;
    }
    public double getTender_Valid_Amount(){
        return this.Tender_Valid_Amount;
    }
    public void setInsert_Date(String Insert_Date){
        this.Insert_Date = Insert_Date;
    }
    public String getInsert_Date(){
        return this.Insert_Date;
    }
    public void setRate(double Rate){
        this.Rate = Rate;
    }
    public double getRate(){
        return this.Rate;
    }
}
