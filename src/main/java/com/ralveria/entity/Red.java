/*
 * Carries one red packet as a mutable record with its id, an amount kept as text, the required
 * spend, start and end dates as text, and an integer type code. It is filled either by the empty
 * constructor plus setters or by the four-argument constructor, and no method checks or converts
 * any value.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class Red implements Bean {
    /**
     * Starts at 99 in every new instance, including one built by either constructor, until
     * setCash_type replaces it.
     */
    private int cash_type = 99;            // 红包状态
    private String Reward_User_Id;        //红包ID
    private String R_Amount;            //红包金额
    private int require_amount;            //使用金额
    private String start_date;
    private String end_date;            //结束时间

    public Red() {

    }

    /**
     * Takes the id, then the end date, then the amount, then the required spend, which is not the
     * field order. start_date is left null here.
     */
    public Red(String reward_User_Id, String end_date, String R_Amount, int require_amount) {
        Reward_User_Id = reward_User_Id;        //红包ID
        this.R_Amount = R_Amount;            //红包金额
        this.require_amount = require_amount;            //使用金额
        this.end_date = end_date;            //结束时间
    }

    public int getCash_type() {
        return cash_type;
    }

    public void setCash_type(int cash_type) {
        this.cash_type = cash_type;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getReward_User_Id() {
        return Reward_User_Id;
    }

    public void setReward_User_Id(String reward_User_Id) {
        Reward_User_Id = reward_User_Id;
    }

    public String getR_Amount() {
        return R_Amount;
    }

    public void setR_Amount(String r_Amount) {
        R_Amount = r_Amount;
    }

    public int getRequire_amount() {
        return require_amount;
    }

    public void setRequire_amount(int require_amount) {
        this.require_amount = require_amount;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

}
