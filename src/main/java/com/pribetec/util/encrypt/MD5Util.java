/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as 32 lowercase hex
 * characters.
 */
package com.pribetec.util.encrypt;

import java.security.MessageDigest;

/**
 * MD5摘要（小写十六进制）
 */
public class MD5Util {

	public static String getEncryptDataByMD5(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking makes the byte unsigned, so -1 prints as "ff" and 10 as "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are rethrown as unchecked ones.
			throw new RuntimeException(e);
		}
	}
}
