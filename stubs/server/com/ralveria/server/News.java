/*
 * Stand-in of the app's backend, used by the tests and the start command: a platform notice or news item,
 * with the Public_mess keys the app reads.
 */
package com.ralveria.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class News {

	public String NEWS_ID;
	/** 1 = 公告, 2 = 新闻 (newstype of GetNewsList). */
	public int type;
	public String TITLE;
	/** HTML. */
	public String CONTENT;
	public Date INSERT_DATE;

	public JSONObject toJson() throws JSONException {
		return new JSONObject()
				.put("NEWS_ID", NEWS_ID)
				.put("TITLE", TITLE)
				.put("CONTENT", CONTENT)
				.put("INSERT_DATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(INSERT_DATE));
	}
}
