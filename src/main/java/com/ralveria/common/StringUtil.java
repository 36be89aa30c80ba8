/*
 * Turns numbers, loan terms and dates into display text. Money and decimal output go through
 * BigDecimal.valueOf, which uses the double's shortest decimal form, then HALF_UP rounding, and
 * toPlainString to avoid exponent notation. LoanTerm builds on LoanTerm1, so the number and the
 * unit share the same 28-day threshold.
 */
package com.ralveria.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

	/**
	 * 金额：保留两位小数，四舍五入，不加千分位
	 */
	public static String ToMoney(double money) {
		return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 金额文本：null 或空串按 0 处理
	 */
	public static String ToMoney(String money) {
		if (money == null || money.trim().length() == 0) {
			return ToMoney(0d);
		}
		// Surrounding spaces are trimmed; text that is not a number makes Double.parseDouble throw
		// NumberFormatException.
		return ToMoney(Double.parseDouble(money.trim()));
	}

	/**
	 * 数字转文本，不用科学计数法，去掉末尾的 0
	 */
	public static String doubleToString(double num) {
		return BigDecimal.valueOf(num).stripTrailingZeros().toPlainString();
	}

	/**
	 * 数字转文本，保留 decimals 位小数（四舍五入）
	 */
	public static String doubleToString(double num, int decimals) {
		return BigDecimal.valueOf(num).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 期限数字：28 天及以上按月（30 天一个月，四舍五入），否则按天；单位由调用方显示
	 */
	public static String LoanTerm1(int days) {
		if (days >= 28) {
			// Example: 45 days gives 45/30 = 1.5, which rounds to 2; 28 days gives about 0.93,
			// which rounds to 1.
			return String.valueOf(Math.round(days / 30d));
		}
		return String.valueOf(days);
	}

	/**
	 * 带单位的期限，如“3个月”、“15天”
	 */
	public static String LoanTerm(int days) {
		return LoanTerm1(days) + (days >= 28 ? "个月" : "天");
	}

	/**
	 * 日期显示：只取日期部分，分隔符改为“.”，如 2016-05-20 12:00:00 → 2016.05.20
	 */
	public static String datestring(String date) {
		if (date == null) {
			return "";
		}
		String day = date.trim();
		int space = day.indexOf(' ');
		if (space != -1) {
			day = day.substring(0, space);
		}
		return day.replace('-', '.').replace('/', '.');
	}

	/**
	 * 截取前 n 个字符
	 */
	public static String trimString(String str, int n) {
		if (str == null) {
			return "";
		}
		return str.length() > n ? str.substring(0, n) : str;
	}
}
