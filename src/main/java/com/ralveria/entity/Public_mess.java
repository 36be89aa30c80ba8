/*
 * Holds one announcement or news item. The upper-case field names must match the JSON keys exactly
 * for mapping.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

/**
 * 平台公告/新闻
 */
public class Public_mess implements Bean {
	private String NEWS_ID;
	private String TITLE;		//标题
	private String INSERT_DATE;	//发布时间

	public String getNEWS_ID() {
		return NEWS_ID;
	}

	public String getTITLE() {
		return TITLE;
	}

	public String getINSERT_DATE() {
		return INSERT_DATE;
	}
}
