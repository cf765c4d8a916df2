// Part of the backend stand-in (StubServer): one request, with its query and form-body params URL-decoded.
package com.valvivik.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

final class Request {

    final String method;
    final String path;
    /** Host header, for URLs handed back to the client. */
    final String host;
    final Map<String, String> params;
    /** The session's user on protected endpoints, set by Routes. */
    Store.User user;

    private Request(String method, String path, String host, Map<String, String> params) {
        this.method = method;
        this.path = path;
        this.host = host;
        this.params = params;
    }

    static Request read(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        // The app sets no Content-Type: every body is read as a form.
        parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
        String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return new Request(exchange.getRequestMethod(), path, host, params);
    }

    /** The param, "" when absent. */
    String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    String baseUrl() {
        return "http://" + host;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
