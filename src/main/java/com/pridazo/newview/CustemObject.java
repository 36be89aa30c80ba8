package com.pridazo.newview;

/**
 * @see spinner的自定义项对象
 *      <p>
 *      File：CustemObject.java
 */
public class CustemObject {

	public String data = "";

	/**
	 * toString returns data, so this text is what the item displays as.
	 */
	@Override
	public String toString() {
		return data;
	}
}
