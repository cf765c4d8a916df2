/*
 * Sends push requests as JSON over HTTP POST. A JSONObject is turned into text by
 * toSortedJsonString with its keys sorted at every nesting level. buildSignedJson then appends an
 * MD5 hex of that text plus a secret as a final "sign" field, and postJsonAsync sends the
 * resulting string from an AsyncTask. Signing runs on the caller's thread and only the network
 * work runs in the background. No state is kept between calls.
 */
package com.valvivik.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPost {
    /**
     * 发送推送
     */
    public void sendPush(final String data) {
        final String url = "http://api.ixintui.com:8300/v2/push";
        // Returns at once; the request runs later on an AsyncTask and its outcome is not reported
        // back to the caller.
        postJsonAsync(url, data);
    }

    public static void sendSignedPush(final JSONObject pushData, final String secret) {

        // When Utils.isBlank reports the secret blank, nothing is signed or sent, and the caller
        // gets no indication.
        if (Utils.isBlank(secret)) {
            return;
        }

        final String url = "http://api.ixintui.com:8300/v2/push";
        final String signedData = buildSignedJson(pushData, secret);

        postJsonAsync(url, signedData);
    }

    /**
     * Each call creates and executes a new AsyncTask, which Android requires to be started from
     * the main thread; failures are only printed to the stack trace.
     */
    public static void postJsonAsync(final String url, final String data) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {

                // A null url or body skips the connection entirely and the task result is null.
                if (url != null && data != null) {
                    HttpURLConnection connection = null;
                    try {
                        URL targetURL = new URL(url);
                        connection = (HttpURLConnection) targetURL.openConnection();
                        connection.setRequestMethod("POST");
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");

                        byte[] bytes = data.getBytes();

                        // The length header is taken from the same byte array written below, so
                        // header and body agree even when the text holds multi-byte characters.
                        connection.setRequestProperty("Content-Length", "" + bytes.length);

                        OutputStream os = connection.getOutputStream();
                        DataOutputStream dos = new DataOutputStream(os);
                        dos.write(bytes);
                        dos.flush();
                        // The body must be fully written and the stream closed before
                        // getResponseCode, which completes the request and waits for the status
                        // line.
                        dos.close();

                        // Only status 200 reads the body; any other status falls through to return
                        // null.
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                            return readResponse(connection);
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The return expression above is evaluated before this finally block runs,
                        // so the response is fully read before disconnect.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                TextUtils.isEmpty(response);
            }
        }.execute();
    }

    private static String readResponse(URLConnection connection) {
        String response = null;
        try {
            response = readStream(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Reads to the end in 4096-byte chunks, decoding each with the platform default charset; an
     * IOException part way returns what was collected, and an empty stream gives an empty string.
     */
    private static String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        byte[] buffer = new byte[1024 * 4];
        try {
            while (true) {
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                }
                sb.append(new String(buffer, 0, len));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 先按key sort排序 拼成json串 然后拼上secret，获取MD5，作为sign的，添加到json串最后
     */
    public static String buildSignedJson(JSONObject pushData, String secret) {
        // Example: for {"b":1,"a":"x"}, s is {"a":"x","b":1} and sign is md5Hex of s followed
        // directly by the secret; the closing brace of s is cut off, giving
        // {"a":"x","b":1,"sign":"<32 hex chars>"}.
        String s = toSortedJsonString(pushData);
        String sign = md5Hex(s + secret);
        return s.substring(0, s.length() - 1) + ",\"sign\":\"" + sign + "\"}";
    }

    /**
     * Keys are copied into an array sized by length() and sorted in natural String order, so the
     * text and the sign do not depend on the object's key order. Each pair gets a trailing comma
     * that is finally turned into the closing brace. Nested objects recurse and are sorted too,
     * arrays keep their order via JSONArray.join, strings go through escapeJson and other values
     * use toString.
     */
    public static String toSortedJsonString(JSONObject jsonObject) {
        int len = jsonObject.length();
        String[] keyArray = new String[len];

        int i = 0;
        for (Iterator localIterator = jsonObject.keys(); localIterator.hasNext(); ) {
            String str = localIterator.next().toString();
            keyArray[i] = str;
            i++;
        }
        Arrays.sort(keyArray);
        i = 0;
        String s = "{";
        while (i < len) {
            try {
                Object o = jsonObject.get(keyArray[i]);
                if ((o instanceof JSONArray)) {
                    JSONArray psArray2 = (JSONArray) o;
                    s = s + "\"" + keyArray[i] + "\":[" + psArray2.join(",") + "],";
                } else if ((o instanceof String)) {
                    s = s + "\"" + keyArray[i] + "\":\"" + escapeJson(o.toString()) + "\",";
                } else if ((o instanceof JSONObject)) {
                    JSONObject hmap2 = (JSONObject) o;
                    s = s + "\"" + keyArray[i] + "\":" + toSortedJsonString(hmap2) + ",";
                } else {
                    s = s + "\"" + keyArray[i] + "\":" + o + ",";
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                // On a JSONException the loop stops, so the remaining keys are left out of the
                // string.
                break;
            }

            i++;
        }

        return s.replaceFirst(",$", "}");
    }

    /**
     * Quote and backslash get a backslash prefix, newline, carriage return and tab use their short
     * forms, other characters below 0x20 become a backslash-u escape with four lowercase hex
     * digits, and everything else, non-ASCII included, is copied unchanged.
     */
    private static String escapeJson(String v) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < v.length(); k++) {
            char c = v.charAt(k);
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c == '\n') {
                b.append("\\n");
            } else if (c == '\r') {
                b.append("\\r");
            } else if (c == '\t') {
                b.append("\\t");
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    public static byte[] md5Bytes(String s) {
        byte[] digest = null;
        try {
            // Hashes the string's default-charset bytes into a 16-byte digest; the result is null
            // only if MD5 is unavailable.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    public static String md5Hex(String s) {
        byte[] digest = md5Bytes(s);
        return toHex(digest);
    }

    private static String toHex(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255: byte -1 gives ff, byte 10 gives
            // a, padded to 0a, so 16 bytes give 32 lowercase hex characters.
            String s = Integer.toHexString(0xFF & buffer[i]);
            while (s.length() < 2) {
                s = "0" + s;
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Builds a test push for this device: sendTo targets the id from Utils.getPushRegistrationId,
     * and msgStyle carries the text plus is_notif 1 or 0 as chosen by isNotification.
     */
    public static void sendTestPush(Context context, boolean isNotification) {
        HttpPost httpReq = new HttpPost();
        JSONObject wholeJson = new JSONObject();
        try {
            JSONObject sendto = new JSONObject();
            JSONObject appkey = new JSONObject();
            appkey.put("android", 0);
            sendto.put("appkey", appkey);
            sendto.put("userScope", 5);
            JSONObject token = new JSONObject();
            token.put("android", Utils.getPushRegistrationId(context));
            sendto.put("token", token);

            JSONObject style = new JSONObject();
            JSONObject basic = new JSONObject();
            if (isNotification) {
                basic.put("content", "欢迎使用爱心推，已经收到通知栏测试");
                basic.put("is_notif", 1);
            } else {
                basic.put("content", "欢迎使用爱心推，已经收到透传消息");
                basic.put("is_notif", 0);
            }
            JSONObject android = new JSONObject();
            android.put("sound", true);
            android.put("vibrate", true);
            style.put("basic", basic);
            style.put("android", android);

            JSONObject option = new JSONObject();
            option.put("period", 604800);
            wholeJson.put("sendTo", sendto);
            wholeJson.put("msgStyle", style);
            wholeJson.put("option", option);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Signs with the literal secret string given here and posts through sendPush, so the
        // blank-secret check of sendSignedPush is not applied.
        String en = buildSignedJson(wholeJson, "YOUR_APP_SECRET");
        httpReq.sendPush(en);
    }
}
