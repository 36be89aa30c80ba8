/*
 * Holds one award given to a user: its name, type text, worth and insert date as text. Each is
 * read and written through a plain setter and getter, with no checks.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class UserAward implements Bean {
    private String Award_Name;
    private String Type;
    /**
     * Worth is the only number, a double that starts at 0.0 and is stored exactly as passed.
     */
    private double Worth;
    private String Insert_Date;

    public void setAward_Name(String Award_Name) {
        this.Award_Name = Award_Name;
    }

    public String getAward_Name() {
        return this.Award_Name;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getType() {
        return this.Type;
    }

    public void setWorth(double Worth) {
        this.Worth = Worth;
    }

    public double getWorth() {
        return this.Worth;
    }

    public void setInsert_Date(String Insert_Date) {
        this.Insert_Date = Insert_Date;
    }

    public String getInsert_Date() {
        return this.Insert_Date;
    }
}
