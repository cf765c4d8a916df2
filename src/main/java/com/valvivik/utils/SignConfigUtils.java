package com.valvivik.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing.
 */
public class SignConfigUtils {

    /**
     * Lowercase hex MD5 of the entries sorted by key and joined as "k=v&k=v", leaving out the key
     * "sign" and null or empty values (a null value goes out empty).
     */
    public static String createSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey()) || entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return HttpPost.md5Hex(sb.toString());
    }

    /**
     * Query string ("k=v&...&sign=...") for a page address: the given parameters plus the user's
     * userId and token, timestamp and mimidianVersion, signed with createSign.
     */
    public static String buildSignQuery(Map<String, String> params) {
        Map<String, String> signed = new TreeMap<>(params);
        signed.put("userId", Constants.CURRENT_USER != null ? "" + Constants.CURRENT_USER.getId() : "");
        signed.put("token", Constants.CURRENT_USER != null ? Constants.CURRENT_USER.getToken() : "");
        signed.put("timestamp", String.valueOf(System.currentTimeMillis()));
        signed.put("mimidianVersion", "3.7.0");
        signed.put("sign", createSign(signed));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /** The address with the signed user query of buildSignQuery added. */
    public static String signUrl(String url) {
        return url + (url.contains("?") ? "&" : "?") + buildSignQuery(new TreeMap<String, String>());
    }
}
