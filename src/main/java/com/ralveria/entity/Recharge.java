/*
 * Holds one recharge event as a plain mutable record: a sequence id, an amount, a date kept as
 * text and an integer state, each read and written only through its own getter and setter.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class Recharge implements Bean {
    private String	Event_Seq_ID;
    /**
     * Stored as a double exactly as passed, with no sign or range check, so fractional sums carry
     * binary rounding.
     */
    private double	Amount;
    private String	Event_Date;
    private int	State;
    public void setEvent_Seq_ID(String Event_Seq_ID){
        this.Event_Seq_ID = Event_Seq_ID;
    }
    public String getEvent_Seq_ID(){
        return this.Event_Seq_ID;
    }
    public void setAmount(double Amount){
        this.Amount = Amount;
    }
    public double getAmount(){
        return this.Amount;
    }
    public void setEvent_Date(String Event_Date){
        this.Event_Date = Event_Date;
    }
    public String getEvent_Date(){
        return this.Event_Date;
    }
    public void setState(int State){
        this.State = State;
    }
    public int getState(){
        return this.State;
    }
}
