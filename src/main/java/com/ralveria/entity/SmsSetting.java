/*
 * Holds one SMS notice type: an id used in requests and a title for display.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

/**
 * 短信通知类型
 */
public class SmsSetting implements Bean {
	private String Id;
	private String Title;

	public String getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}
}
