/*
 * Validates an 18-character ID number in three steps. It checks the format with a regex, then
 * parses characters 7 to 14 as a strict yyyyMMdd date that may not be in the future, and finally
 * compares the check character with a weighted digit sum.
 */
package com.ralveria.entity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 18 位身份证号校验：前 17 位数字、出生日期有效、末位校验码正确
 */
public class IDCardUtil {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	public static boolean isIDCard(String idCard) {
		if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			// setLenient(false) makes dates such as 20150230 throw instead of rolling over into
			// March.
			Date birthday = format.parse(idCard.substring(6, 14));
			if (birthday.after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// Each of the first 17 digits is multiplied by its weight and the sum is taken mod 11 to
		// index CHECK_CODES. If sum % 11 is 2, the last character must be 'X', and a lower-case
		// 'x' is accepted too.
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
	}
}
