/*
 * Describes one fund movement: a fund number, an insert date as text, a fund type id, an amount
 * and a balance. It can be built empty and filled by setters, or built in one step by the
 * five-argument constructor. No method checks the values.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class UserFundDetail implements Bean {
    private String Fund_No;
    private String Insert_Date;
    private String Fund_Type_ID;
    /**
     * Amount and Tran_Bal are separate values; nothing here derives the balance from the amount.
     */
    private double Amount;
    private double Tran_Bal;//可用余额

    public void setFund_No(String Fund_No) {
        this.Fund_No = Fund_No;
    }

    public String getFund_No() {
        return this.Fund_No;
    }

    public void setInsert_Date(String Insert_Date) {
        this.Insert_Date = Insert_Date;
    }

    public String getInsert_Date() {
        return this.Insert_Date;
    }

    public void setFund_Type_ID(String Fund_Type_ID) {
        this.Fund_Type_ID = Fund_Type_ID;
    }

    public String getFund_Type_ID() {
        return this.Fund_Type_ID;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public double getAmount() {
        return this.Amount;
    }

    public void setTran_Bal(double Tran_Bal) {
        this.Tran_Bal = Tran_Bal;
    }

    public double getTran_Bal() {
        return this.Tran_Bal;
    }

    public UserFundDetail() {

    }

    /**
     * The arguments map in order onto the five fields, with the amount before the balance. Because
     * both are doubles, swapping them still compiles.
     */
    public UserFundDetail(String fund_No, String insert_Date, String fund_Type_ID,
                          double amount, double tran_Bal) {
        this.Fund_No = fund_No;
        this.Insert_Date = insert_Date;
        this.Fund_Type_ID = fund_Type_ID;
        this.Amount = amount;
        this.Tran_Bal = tran_Bal;
    }

}
