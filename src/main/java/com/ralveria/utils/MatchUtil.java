/*
 * Checks the form of user input: phone numbers, password characters, bank card number length, and
 * ID numbers. ID numbers are checked by IDCardUtil.
 */
package com.ralveria.utils;

import com.ralveria.entity.IDCardUtil;

import java.util.regex.Pattern;

public class MatchUtil {

	/** 手机号：1 开头的 11 位数字 */
	public static boolean isPhoneNum(String phone) {
		// Pattern.matches needs the whole string to match, so "+8613..." or a number with spaces
		// fails.
		return phone != null && Pattern.matches("1\\d{10}", phone);
	}

	/** 密码字符：字母、数字和英文符号，不含空格和中文；长度由调用方另查 */
	public static boolean isLicitPassword(String password) {
		// The range 0x21 to 0x7E covers the visible ASCII characters and excludes space, so "ab c"
		// fails and "a!9" passes.
		return password != null && Pattern.matches("[\\x21-\\x7E]+", password);
	}

	/** 银行卡号长度（调用方传入卡号的位数）：16、18、19 或 20 位，与 BankEditActivity 相同 */
	public static boolean isBankNum(String length) {
		// The argument is the digit count as a string. "16", "18", "19" and "20" match, while "17"
		// or "016" do not.
		return length != null && Pattern.matches("1[689]|20", length);
	}

	/** 18 位身份证号 */
	public static boolean isIdCard(String idCard) {
		return IDCardUtil.isIDCard(idCard);
	}
}
