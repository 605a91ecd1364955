// Part of the small replacement of the job-portal backend: the protocol's DES and MD5, with javax.crypto.
package com.pribetec.backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Codec {
    /** First 8 characters of the MD5 of AppConfig.KEY. */
    public static final String KEY = md5("YOUR_DES_KEY").substring(0, 8);

    private Codec() {
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of data + timer + AppConfig.SIGN_KEY. */
    public static String sign(String data, String timer) {
        return md5(data + timer + "YOUR_SIGN_KEY");
    }

    public static String encrypt(String text) {
        return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String base64) {
        return new String(des(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static byte[] des(int mode, byte[] input) {
        try {
            byte[] key = KEY.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
