/*
 * Holds one guarantee company's logo path, filled from a JSON object.
 */
package com.ralveria.entity;

import com.ralveria.utils.Bean;

/**
 * 担保公司
 */
public class Danbao implements Bean {
	private String Logo;	//图片相对路径

	public String getLogo() {
		return Logo;
	}
}
