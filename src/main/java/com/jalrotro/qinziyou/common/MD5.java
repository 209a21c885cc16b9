/*
 * Hashes a string's UTF-8 bytes with MD5 and formats the digest as 32 lowercase hex digits.
 */
package com.jalrotro.qinziyou.common;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text (UTF-8), as 32 lowercase hex digits.
 */
public class MD5 {

	public static String getMD5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			// Signum 1 keeps the number non-negative, and %032x pads with leading zeros so the
			// result always has 32 digits.
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Wraps the checked exceptions as unchecked so callers need not handle them.
			throw new IllegalStateException(e);
		}
	}
}
