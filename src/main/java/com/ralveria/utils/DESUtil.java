/*
 * Encrypts and decrypts strings with single DES in ECB mode with PKCS5 padding, and exchanges
 * ciphertext as Base64 without line breaks. Both directions build the key the same way in
 * cipher(), so a value encrypted with a key decrypts only with a key whose first eight UTF-8 bytes
 * are the same.
 */
package com.ralveria.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加解密（ECB/PKCS5Padding），密文为 Base64；密钥取 key 的前 8 个 UTF-8 字节，不足补 0
 */
public class DESUtil {

	public static String encryption(String plain, String key) {
		try {
			// Checked failures become an unchecked IllegalStateException, so callers don't need a
			// try block. decrypt instead passes its exceptions through.
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String cipherText, String key) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
		return new String(data, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// Arrays.copyOf truncates or zero-fills to exactly 8 bytes. The key "abc" becomes 3 bytes
		// and 5 zeros, and two keys that differ only after the 8th byte act as the same key. The
		// count is in bytes, and one Chinese character takes 3 of them.
		byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "DES"));
		return cipher;
	}
}
