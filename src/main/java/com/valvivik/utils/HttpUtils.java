package com.valvivik.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.trinea.android.common.entity.HttpResponse;

import com.valvivik.manager.net.HttpRequestBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP calls; callers run them off the main thread. A relative address is put after
 * Constants.BASE_URL.
 */
public class HttpUtils {

    /**
     * Signed form post through HttpRequestBody.requestWithLoginCheck (session expiry sends the
     * activity to login). Values are sent as their string form. Returns the body, or null on failure.
     */
    public static String request(String url, Map<String, ?> params, Activity activity) {
        Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                form.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return HttpRequestBody.requestWithLoginCheck(activity, fullUrl(url), form);
    }

    /**
     * GETs an image, or null on failure. The uuid parameter (Constants.DEVICE_UUID) ties the
     * /basic/code captcha to the requests that later send it back.
     */
    public static Bitmap downloadBitmap(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String target = fullUrl(url);
        target += (target.contains("?") ? "&" : "?") + "uuid=" + Constants.DEVICE_UUID;
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            in = conn.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Plain GET; null when the request fails.
     */
    public static HttpResponse httpGet(String url) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            HttpResponse response = new HttpResponse(url);
            conn = (HttpURLConnection) new URL(fullUrl(url)).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            response.a(conn.getResponseCode());
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line).append("\n");
            }
            response.b(sb.toString());
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(reader);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String fullUrl(String url) {
        return TextUtils.isEmpty(url) || url.startsWith("http") ? url : Constants.BASE_URL + url;
    }
}
