/*
 * Encrypts UTF-8 text to Base64 and decrypts it back. Both directions build their cipher in
 * getCipher, so the same key string must be used for each.
 */
package com.pribetec.util.encrypt;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加解密（DES/CBC/PKCS5Padding，密钥兼作向量，密文为Base64）
 */
public class DesUtil {

	public static String encrypt(String data, String key) throws Exception {
		byte[] result = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public static String decrypt(String data, String key) throws Exception {
		byte[] result = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
		return new String(result, "UTF-8");
	}

	private static Cipher getCipher(int mode, String key) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// DESKeySpec uses the first 8 key bytes, but the IV takes all of them and DES in CBC mode
		// needs exactly 8. The key must therefore encode to 8 UTF-8 bytes, or init throws.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes));
		return cipher;
	}
}
