/*
 * Accepts an 18-character ID number only if it passes a pattern check and then a weighted checksum
 * over its first 17 digits.
 */
package com.pribetec.util;

/**
 * 身份证号码校验（18位，含校验码）
 */
public class CheckCardIdUtil {
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	public static boolean validateCard(String idCard) {
		// Characters 11–12 must read 01–12, characters 13–14 must read 01–31, and the last may be
		// a digit or X in either case.
		if (idCard == null || !idCard.matches("\\d{10}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum modulo 11 indexes CHECK_CODES, so a remainder of 2 requires X.
		return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
	}
}
