/*
 * Stand-in of the app's backend, used by the tests and the start command: the SMS or voice codes sent to one
 * phone number.
 */
package com.ralveria.server;

import java.util.ArrayList;
import java.util.List;

public class PhoneCode {

	/** The code last sent, and when (ms). */
	public String code;
	public long sentAt;
	/** When each code of the last 24 hours was sent (ms), oldest first. */
	public final List<Long> sends = new ArrayList<Long>();
}
