/*
 * Holds one message: an int read flag, plus an ID, title, body text, send date and type stored as
 * Strings, each through a plain getter and setter with no parsing.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

public class My_mess implements Bean {

    /**
     * Int rather than boolean, so any int value is accepted; it is 0 until set.
     */
    private int Read_Flag;
    private String Message_Context;
    /**
     * The ID and type are Strings, so callers comparing them must use equals rather than ==.
     */
    private String Message_ID;
    private String Send_Date;
    private String Title;
    private String Message_Type;

    public int getRead_Flag() {
        return Read_Flag;
    }

    public void setRead_Flag(int read_Flag) {
        Read_Flag = read_Flag;
    }

    public String getMessage_Context() {
        return Message_Context;
    }

    public void setMessage_Context(String message_Context) {
        Message_Context = message_Context;
    }

    public String getMessage_ID() {
        return Message_ID;
    }

    public void setMessage_ID(String message_ID) {
        Message_ID = message_ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSend_Date() {
        return Send_Date;
    }

    public void setSend_Date(String send_Date) {
        Send_Date = send_Date;
    }

    public String getMessage_Type() {
        return Message_Type;
    }

    public void setMessage_Type(String message_Type) {
        Message_Type = message_Type;
    }
}
