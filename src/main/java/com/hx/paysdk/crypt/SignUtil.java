package com.hx.paysdk.crypt;

import java.security.MessageDigest;

/**
 * Description : 请求签名（MD5，小写十六进制）
 */
public class SignUtil {

    public static String sign(String source) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
