/*
 * Keeps one exchangeable reward: its id, amount, required spend, end date as text, title and an
 * exchange state. Each is held behind its own setter and getter, with no checks.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class Reward implements Bean {
    /**
     * Exposed as getState and setState rather than by its field name, so anything that maps
     * properties by accessor name sees this field as state.
     */
    private int Exchange_State;
    private double R_Amount;
    private String Reward_User_Id;
    private String end_date;
    /**
     * Likewise reached through getTitle and setTitle, which gives the property name title.
     */
    private String R_Title;
    private double require_amount;

    public void setReward_User_Id(String Reward_User_Id) {
        this.Reward_User_Id = Reward_User_Id;
    }

    public String getReward_User_Id() {
        return this.Reward_User_Id;
    }

    public void setR_Amount(double R_Amount) {
        this.R_Amount = R_Amount;
    }

    public double getR_Amount() {
        return this.R_Amount;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getEnd_date() {
        return this.end_date;
    }

    public void setRequire_amount(double require_amount) {
        this.require_amount = require_amount;
    }

    public double getRequire_amount() {
        return this.require_amount;
    }

    public void setState(int Exchange_State) {
        this.Exchange_State = Exchange_State;
    }

    public int getState() {
        return this.Exchange_State;
    }

    public void setTitle(String R_Title) {
        this.R_Title = R_Title;
    }

    public String getTitle() {
        return this.R_Title;
    }
}
