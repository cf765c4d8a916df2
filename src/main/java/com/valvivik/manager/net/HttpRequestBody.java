/*
 * Performs the app's blocking HTTP posts. requestWithLoginCheck, the entry RequestManager uses,
 * passes params to postSignedParams. That method adds version, timestamp and sign fields,
 * URL-encodes each value and sends them through executeRequest on an HttpURLConnection. The raw
 * body comes back, is peeked at as a Result to react to session expiry or a forced update, and is
 * returned unchanged. doJsonPost is a separate JSON post. Every method blocks, so calls must run
 * off the main thread.
 */
package com.valvivik.manager.net;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.trinea.android.common.entity.HttpRequest;
import cn.trinea.android.common.entity.HttpResponse;
import cn.trinea.android.common.util.MapUtils;
import cn.trinea.android.common.util.StringUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valvivik.R;
import com.valvivik.activity.LoginActivity;
import com.valvivik.entity.Result;
import com.valvivik.manager.update.UpdateManager;
import com.valvivik.utils.Constants;
import com.valvivik.utils.IOUtils;
import com.valvivik.utils.SignConfigUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class HttpRequestBody {
    public static String requestWithLoginCheck(Activity activity, String url, Map<String, String> params) {
        // A null map is replaced so the signing step can add fields. A non-null map is modified in
        // place by postSignedParams.
        if(params == null){
            params = new HashMap<>();
        }
        String result = postSignedParams(url, params);
        if (StringUtils.a(result)) return null;
        Result r = null;
        // Parse errors are swallowed: a non-JSON body leaves r null and is still returned as is.
        try {
            r = new Gson().fromJson(result, Result.class);
        } catch (IllegalStateException | JsonSyntaxException e) {
        }
        if (r != null) {
            // Code "9" clears the logged-in user and opens LoginActivity with the code as the
            // login_state extra. If no user was set, it opens LoginActivity without that extra.
            // The response is still returned, so the listener also receives it.
            if ("9".equals(r.getCode())) {//登录过期
                if(Constants.CURRENT_USER != null){
                    Constants.CURRENT_USER = null;
                    if (activity != null) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("login_state", r.getCode());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }else{
                    if (activity != null) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
            }else if(TextUtils.equals(r.getCode(),"10")){
                if (activity != null) {
                    UpdateManager.getInstance().checkUpdate(activity);
                }
            }
        }
        return result;
    }

    public static String doJsonPost(String urlPath, String Json) {
        // Stays empty, not null, on any exception or on a status other than 200.
        String result = "";
        BufferedReader reader = null;
        try {
            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("accept", "application/json");
            // A null or empty Json sends no body but still reads the response. Content-Length
            // comes from the same getBytes() call as the body, so the two agree byte for byte.
            if (Json != null && !TextUtils.isEmpty(Json)) {
                // 设置请求体长度
                conn.setRequestProperty("Content-Length", String.valueOf(Json.getBytes().length));
                OutputStream outwritestream = conn.getOutputStream();
                outwritestream.write(Json.getBytes());
                outwritestream.flush();
                outwritestream.close();
                Log.d("hlhupload", "doJsonPost: conn" + conn.getResponseCode());
            }
            if (conn.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Only the first line of the body is read, so a multi-line response is cut at its
                // first newline.
                result = reader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String postSignedParams(String url, Map<String, String> params) {
        // Modifies the caller's map: version fields and a millisecond timestamp are added before
        // SignConfigUtils.createSign sees the map. Reusing the same map overwrites these keys and
        // the earlier sign.
        params.put("mimidianVersion", "3.7.0");
        params.put("mimidaiCode", Constants.VERSION_CODE + "");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String sign = SignConfigUtils.createSign(params);
        params.put("sign", sign);
        Map<String, String> newParams = new HashMap<>();
        for (Map.Entry<String, String> mapEntry : params.entrySet()) {
            try {
                // Encoding happens after signing, so the signature is computed over raw values. A
                // null value makes URLEncoder throw, and the value is then stored unencoded.
                newParams.put(mapEntry.getKey(), URLEncoder.encode(mapEntry.getValue(), "UTF-8"));
            } catch (Exception e) {
                newParams.put(mapEntry.getKey(),mapEntry.getValue());
                e.printStackTrace();
            }
        }
        HttpRequest request = new HttpRequest(url, newParams);
        HttpResponse response = executeRequest(request);
        return response == null ? null : response.b();
    }

    /**
     * Returns null for a null request, a malformed URL or any IO failure. This includes status 400
     * and above, because getInputStream throws for those.
     */
    public static HttpResponse executeRequest(HttpRequest request) {
        if (request == null) {
            return null;
        }

        HttpURLConnection conn = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(request.a());

            conn = null;
            HttpResponse response = new HttpResponse(request.a());
            conn = (HttpURLConnection) url.openConnection();
            try {
                SSLContext.getInstance("TLS");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // Headers and timeouts from the request are applied first. The fixed 10-second connect
            // and read timeouts below then overwrite any timeouts it set.
            applyRequestConfig(request, conn);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoOutput(true);
            String params = request.e();
            if (!StringUtils.b(params)) {
                OutputStream out = conn.getOutputStream();
                out.write(String.valueOf(params).getBytes());
            }

            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            // Each line gets a trailing "\n", so "a\r\nb" is stored as "a\nb\n", and a non-empty
            // body always ends with a newline.
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line).append("\n");
            }
            response.b(sb.toString());
            // Status and headers are filled only after the body has been read without error.
            fillResponseMeta(conn, response);
            return response;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the reader is closed and the connection released
            // either way.
            IOUtils.closeQuietly(reader);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    private static void fillResponseMeta(HttpURLConnection conn, HttpResponse response) {
        if (response == null || conn == null) {
            return;
        }

        try {
            // A failure reading the status records -1 instead of throwing.
            response.a(conn.getResponseCode());
        } catch (IOException e) {
            response.a(-1);
        }

        // Only Expires and Cache-Control are copied, under lower-case keys. getHeaderField gives
        // null for a missing header, and that null is passed on.
        response.a("expires", conn.getHeaderField("Expires"));
        response.a("cache-control", conn.getHeaderField("Cache-Control"));
    }

    private static void applyRequestConfig(HttpRequest request, HttpURLConnection conn) {
        if (request == null || conn == null) {
            return;
        }

        addHeaders(request.f(), conn);

        // Negative values from request.b() and request.c() are skipped, which leaves the
        // connection's own timeout in place.
        if (request.b() >= 0) {
            conn.setConnectTimeout(request.b());
        }
        if (request.c() >= 0) {
            conn.setReadTimeout(request.c());
        }
    }

    public static void addHeaders(Map<String, String> headers, HttpURLConnection conn) {
        if (MapUtils.a(headers) || conn == null) {
            return;
        }

        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (!StringUtils.b(header.getKey())) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }
}
