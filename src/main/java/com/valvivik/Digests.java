package com.valvivik;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password hashing. The stand-in server checks passwords with this same class.
 */
public class Digests {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * SHA-256 of salt + password, digested again until iterations rounds are done, as lowercase
     * hex. Callers pass the phone number as salt.
     */
    public static String hashPassword(String password, String salt, int iterations) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(UTF_8));
            byte[] result = digest.digest(password.getBytes(UTF_8));
            for (int i = 1; i < iterations; i++) {
                digest.reset();
                result = digest.digest(result);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : result) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
