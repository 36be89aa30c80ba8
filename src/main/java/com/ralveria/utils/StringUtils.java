package com.ralveria.utils;

import java.text.NumberFormat;

public class StringUtils {
	private static boolean isShown = true;
	
	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str){
		return str==null||"".equals(str.trim())||"null".equals(str.trim().toLowerCase());
	}
	/**
	 * 将double格式化为String，去除科学计数法
	 * <br>Method: doubleFormatToStr
	 * @return String
	 */
	public static String doubleFormatToStr(double num){
	    NumberFormat nf = NumberFormat.getInstance(); 
	    nf.setGroupingUsed(false);
	    return nf.format(num);
	}
	
	/**
	 * 判断字符串是否可转为Long型
	 * <br>Method: isLong
	 * @param str
	 * @return boolean
	 */
	public static boolean isLong(String str) {
		boolean falg = false;
		try {
			Long.parseLong(str);
			falg = true;
		} catch (Exception e) {
		}
		return falg;
	}
	
	/**
	 * 显示字符串
	 * @param str
	 */
	public static  void printString(String str){
		if (isShown) {
			System.out.println(str);
		}
		
	}
}
