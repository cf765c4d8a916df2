// Part of the backend stand-in (StubServer): an answer, either the {code, msg, data} JSON envelope (always HTTP 200;
// "0" success, "1" business failure, "9" session expired, "10" forced update) or raw bytes (captcha image, APK).
package com.valvivik.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Reply {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final int status;
    private final String contentType;
    private final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply ok(Object data) {
        return envelope("0", "", data);
    }

    static Reply ok(String msg, Object data) {
        return envelope("0", msg, data);
    }

    static Reply fail(String msg) {
        return envelope("1", msg, null);
    }

    static Reply expired() {
        return envelope("9", "登录已失效，请重新登录", null);
    }

    static Reply forcedUpdate() {
        return envelope("10", "发现新版本，请更新后使用", null);
    }

    static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply envelope(String code, String msg, Object data) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", data);
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    int status() {
        return status;
    }

    String contentType() {
        return contentType;
    }

    byte[] body() {
        return body;
    }
}
