/*
 * A Bean holding one receipt item of a calendar day: its title, principal and interest, all
 * strings, read through getters only.
 */
package com.ralveria.adapter;

import com.ralveria.utils.Bean;

/**
 * 回款日历中某一天的回款项
 */
public class CannderDayinfor implements Bean {
	private String Title;		//标题
	private String Principal;	//本金
	private String Interest;	//利息

	public String getTitle() {
		return Title;
	}

	public String getPrincipal() {
		return Principal;
	}

	public String getInterest() {
		return Interest;
	}
}
