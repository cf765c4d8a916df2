/*
 * Encrypts and decrypts byte arrays with AES/CBC/PKCS5Padding, using a caller-given string key and
 * an IV taken from NCrypt's native source.
 */
package com.hx.paysdk.crypt;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Description : AES加密解密
 */
public class AesCrypt {

    /**
     * AES加密
     */
    public static byte[] aesEncrypt(byte[] data, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key string's bytes, in the platform default charset, are used directly as the AES
        // key, so they must be 16, 24 or 32 bytes long, or init fails with InvalidKeyException.
        byte[] enCodeFormat = buildKey(key.getBytes()).getEncoded();
        SecretKeySpec secretKeySpec = new SecretKeySpec(enCodeFormat, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // getIv must return at least 16 characters, otherwise substring throws. Those characters
        // must also encode to exactly 16 bytes for a valid CBC IV.
        String iv = NCrypt.getIv().substring(0, 16);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(data);
    }

    /**
     * AES解密
     */
    public static byte[] aesDecrypt(byte[] data, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Uses the same key derivation and IV as aesEncrypt, so each method reverses the other.
        byte[] enCodeFormat = buildKey(key.getBytes()).getEncoded();
        SecretKeySpec secretKeySpec = new SecretKeySpec(enCodeFormat, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        String iv = NCrypt.getIv().substring(0, 16);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(data);
    }

    private static Key buildKey(byte[] key) {
        return new SecretKeySpec(key, "AES");
    }
}
