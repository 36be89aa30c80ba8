/*
 * Each test gives one value that must pass and near misses that must fail.
 */
package com.ralveria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ralveria.entity.IDCardUtil;

import org.junit.Test;

/** The input rules the login, register, bank card and real-name screens rest on. */
public class MatchUtilTest {

	@Test
	public void phoneIsElevenDigitsStartingWithOne() {
		assertTrue(MatchUtil.isPhoneNum("13800138000"));
		assertFalse(MatchUtil.isPhoneNum("23800138000"));
		assertFalse(MatchUtil.isPhoneNum("1380013800"));
		assertFalse(MatchUtil.isPhoneNum("138001380001"));
	}

	@Test
	public void passwordAllowsPrintableAsciiOnly() {
		assertTrue(MatchUtil.isLicitPassword("abc_123!"));
		assertFalse(MatchUtil.isLicitPassword("abc 123"));
		assertFalse(MatchUtil.isLicitPassword("密码abc123"));
	}

	@Test
	public void bankNumberGetsTheLengthOfTheCardAsAddBankPassesIt() {
		// isBankNum takes the card's length as text, not the card number. Here the 19-digit card
		// gives "19", and 16 passes while 15 and 21 fail.
		assertTrue(MatchUtil.isBankNum("6222020200112233445".length() + ""));
		assertTrue(MatchUtil.isBankNum("16"));
		assertFalse(MatchUtil.isBankNum("15"));
		assertFalse(MatchUtil.isBankNum("21"));
	}

	@Test
	public void idCardNeedsItsCheckDigitAndBirthDate() {
		assertTrue(MatchUtil.isIdCard("110105199003071239"));
		// The same number with its last character changed fails the check digit. The next one has
		// month 13, and the last is one digit short.
		assertFalse(IDCardUtil.isIDCard("110105199003071238"));
		assertFalse(IDCardUtil.isIDCard("110105199013071239"));
		assertFalse(IDCardUtil.isIDCard("11010519900307123"));
	}

	@Test
	public void desRoundTripWithTheKeyLoginUses() throws Exception {
		// Encrypting and then decrypting with the same key must give the password back, and the
		// stored form must differ from it.
		String stored = DESUtil.encryption("abc123", "DES_KEY_PLACEHOLDER");
		assertNotEquals("abc123", stored);
		assertEquals("abc123", DESUtil.decrypt(stored, "DES_KEY_PLACEHOLDER"));
	}

	@Test
	public void md5IsTheSixteenCharacterDigest() {
		assertEquals("28cb38d5f2608536", Md5Util.md5Diagest("abc123", 16));
	}
}
