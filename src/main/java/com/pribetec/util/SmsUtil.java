/*
 * Builds a six-digit numeric code from 100000 to 999999; the first digit is 1–9, so there is no
 * leading zero.
 */
package com.pribetec.util;

import java.security.SecureRandom;

public class SmsUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String generateVerifyCode() {
		String randomStr = "";
		randomStr += RANDOM.nextInt(9) + 1;
		for (int i = 0; i < 5; i++) {
			randomStr += RANDOM.nextInt(10);
		}
		return randomStr;
	}
}
