/*
 * Stand-in of the app's backend, used by the tests and the start command: a home-screen banner.
 */
package com.ralveria.server;

public class Banner {

	/** Name of its picture in BackendServer.files. */
	public String image;
	/** What a tap does: "" nothing, "reg" register, "new|…|NEWS_ID", "act|title|url|0or1", "bro|url". */
	public String key;
}
