/*
 * Performs RSA encryption and decryption with a public key that, like the IV used by AesCrypt,
 * comes from native methods bound when the class initialises.
 */
package com.hx.paysdk.crypt;

import com.valvivik.pay.utils.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Description : RSA公钥加解密，密钥与IV由本地库提供
 */
public class NCrypt {
    //rsa公钥加密
    public static byte[] encryptByPublicKey(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // getPK must return Base64 text of an X.509 SubjectPublicKeyInfo; it is decoded and parsed
        // again on each call.
        byte[] keyBytes = Base64.decode(getPK());
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        // With PKCS#1 v1.5 padding, the input can be at most the key size in bytes minus 11, and
        // longer data makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    //rsa公钥解密
    public static byte[] decryptByPublicKey(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] keyBytes = Base64.decode(getPK());
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Decrypting with the public key recovers data that was processed with the matching
        // private key.
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
    
    //本地库方法
   static {
        // Runs once, on first use of the class; if the library cannot be loaded, class
        // initialisation fails and every method here becomes unusable.
        System.loadLibrary("nativeCrypt");
    }
    public static native String getPK();
    public static native String get16Rand();
    public static native String getIv();
}
