/*
 * Keeps one payment entry: an amount as text, an event date as text, a Gate_Seq_ID value and an
 * int state. Each is reached through a plain getter and setter.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class UserpPayDetail implements Bean {
    private String Amount;
    private String Event_Date;
    private String Gate_Seq_ID;

    public String getGate_Seq_ID() {
        return Gate_Seq_ID;
    }

    public void setGate_Seq_ID(String gate_Seq_ID) {
        Gate_Seq_ID = gate_Seq_ID;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getEvent_Date() {
        return Event_Date;
    }

    public void setEvent_Date(String event_Date) {
        Event_Date = event_Date;
    }

    /**
     * Declared after the methods that use it, which Java allows for fields. It starts at 0 until
     * setState runs.
     */
    private int State;
}
