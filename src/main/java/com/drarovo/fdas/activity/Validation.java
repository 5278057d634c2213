/*
 * Stateless checks. md5 hashes a string's UTF-8 bytes into hex, and isValidEmail tests the whole
 * input against one pattern.
 */
package com.drarovo.fdas.activity;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Checks on what the user types: the md5 that the service stores for a password, and e-mail
 * addresses.
 */
public class Validation {

	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

	/**
	 * The md5 of s as 32 lowercase hex digits.
	 */
	public String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff gives the byte's value from 0 to 255, and %02x pads it, so
				// every byte becomes exactly two digits. For example, -1 gives ff and 10 gives 0a.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// The Java platform is required to provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	public boolean isValidEmail(String email) {
		// matches needs the whole string to fit the pattern, so surrounding spaces make an address
		// invalid.
		return EMAIL.matcher(email).matches();
	}
}
