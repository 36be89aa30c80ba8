/*
 * Stand-in of the app's backend, used by the tests and the start command: a message to a user (My_mess).
 */
package com.ralveria.server;

import java.util.Date;

public class Message {

	public String Message_ID;
	public String userid;
	public String Title;
	public String Message_Context;
	public String Message_Type;
	public Date Send_Date;
	/** 0 = unread. */
	public int Read_Flag;
}
