/*
 * Pins StringUtil's number formatting. ToMoney rounds half up to two decimals with no grouping and
 * reads an empty string as zero. LoanTerm1 keeps terms under 28 days as days and gives months from
 * 28 on, with 360 giving 12. LoanTerm adds a month or day suffix.
 */
package com.ralveria.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void moneyHasTwoDecimalsNoGrouping() {
		assertEquals("1234567.80", StringUtil.ToMoney(1234567.8));
		assertEquals("0.01", StringUtil.ToMoney(0.005));
		assertEquals("0.00", StringUtil.ToMoney(""));
		assertEquals("12.35", StringUtil.ToMoney("12.345"));
	}

	@Test
	public void termIsMonthsFromTwentyEightDays() {
		assertEquals("27", StringUtil.LoanTerm1(27));
		assertEquals("1", StringUtil.LoanTerm1(28));
		assertEquals("12", StringUtil.LoanTerm1(360));
		assertEquals("3个月", StringUtil.LoanTerm(90));
		assertEquals("15天", StringUtil.LoanTerm(15));
		assertEquals("12.5", StringUtil.doubleToString(12.50));
	}
}
