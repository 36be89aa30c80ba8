/*
 * Holds one deposit row: an id, an insert date, an amount, a rate, interest and a state. All are
 * kept as text and reached through setters and getters named after the upper-case fields.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class UserFundDetail1 implements Bean {
    private String	DEPOSIT_ID;//ID
    private String INSERT_DATE;//投标时间
    public String getINSERT_DATE() {
        return INSERT_DATE;
    }
    public void setINSERT_DATE(String iNSERT_DATE) {
        INSERT_DATE = iNSERT_DATE;
    }
    public String getDEPOSIT_ID() {
        return DEPOSIT_ID;
    }
    public void setDEPOSIT_ID(String dEPOSIT_ID) {
        DEPOSIT_ID = dEPOSIT_ID;
    }

    /**
     * The amount stays a String, like the rate and the interest, so callers must parse it before
     * doing sums. Every field is null until it is set.
     */
    private String	DEPOSIT_AMOUNT;
    public String getDEPOSIT_AMOUNT() {
        return DEPOSIT_AMOUNT;
    }
    public void setDEPOSIT_AMOUNT(String dEPOSIT_AMOUNT) {
        DEPOSIT_AMOUNT = dEPOSIT_AMOUNT;
    }
    private String	Rate;//利率
    public String getRate() {
        return Rate;
    }
    public void setRate(String rate) {
        Rate = rate;
    }

    private String	Interest;//利息
    public String getInterest() {
        return Interest;
    }
    public void setInterest(String interest) {
        Interest = interest;
    }


    private String	STATE;//状态

    public String getSTATE() {
        return STATE;
    }
    public void setSTATE(String sTATE) {
        STATE = sTATE;
    }
}
