/*
 * Hashes text with MD5 and returns lowercase hex. It gives either the full 32 characters or a
 * 16-character middle part.
 */
package com.ralveria.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * MD5 摘要，小写十六进制；len 为 16 时取 32 位摘要的第 9 到 24 位
	 */
	public static String md5Diagest(String text, int len) {
		try {
			// Hashing the UTF-8 bytes makes the result the same on every device, whatever its
			// default charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0 to 255 gives exactly two hex digits per byte, so the byte -1
				// becomes "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			// Any len other than 16, such as 32 or 0, returns all 32 characters.
			return len == 16 ? hex.substring(8, 24) : hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
