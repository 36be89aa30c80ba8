/*
 * Describes one row of a red packet list: its id, use state, issue, start and end dates as text,
 * source and colour codes, term, title, amount and required spend. Each field has only its own
 * setter and getter. No method validates a value or links one field to another, so the ranges
 * noted beside the fields are not enforced here. For example, setReward_State(7) is stored and
 * returned unchanged.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class RedListDetail implements Bean {
    private String Reward_User_Id;            //红包ID
    private int Reward_State;                //使用状态[0-未使用，1-锁定中，2-已使用，3-已过期，4-结息中]
    private String insert_Date;                //派发时间
    private int State;                        //红包源归属客户端[0-默认，1-兑换]
    private int yanse;                        //0 默认
    /**
     * Defaults to 99 in each new instance, the same starting value Red uses.
     */
    private int cash_type = 99;                // 红包状态
    private String start_date;
    private String end_date;                //结束时间
    /**
     * As an int the term keeps no leading zero, so a term noted as 07 is stored and returned as 7.
     */
    private int loan_trem;                    //期数[普通红包：0，返息红包：07/14]
    private String R_Title;                    //红包名
    /**
     * Unlike the other amounts this is a boxed Double. It is null until set, and unboxing that
     * null into a double throws NullPointerException.
     */
    private Double R_Amount;                //红包金额
    /**
     * Held as a double here while Red keeps require_amount as an int, so copying a value from this
     * field into Red needs a cast that drops any fraction.
     */
    private double require_amount;            //使用金额


    public String getReward_User_Id() {
        return Reward_User_Id;
    }

    public void setReward_User_Id(String reward_User_Id) {
        Reward_User_Id = reward_User_Id;
    }

    public int getReward_State() {
        return Reward_State;
    }

    public void setReward_State(int reward_State) {
        Reward_State = reward_State;
    }

    public String getInsert_Date() {
        return insert_Date;
    }

    public void setInsert_Date(String insert_Date) {
        this.insert_Date = insert_Date;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getYanse() {
        return yanse;
    }

    public void setYanse(int yanse) {
        this.yanse = yanse;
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

    public int getLoan_trem() {
        return loan_trem;
    }

    public void setLoan_trem(int loan_trem) {
        this.loan_trem = loan_trem;
    }

    public String getR_Title() {
        return R_Title;
    }

    public void setR_Title(String r_Title) {
        R_Title = r_Title;
    }

    public Double getR_Amount() {
        return R_Amount;
    }

    public void setR_Amount(Double r_Amount) {
        R_Amount = r_Amount;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public double getRequire_amount() {
        return require_amount;
    }

    public void setRequire_amount(double require_amount) {
        this.require_amount = require_amount;
    }

}
