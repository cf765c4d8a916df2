/*
 * Checks a hostname by delegating to the platform default verifier from HttpsURLConnection, so it
 * accepts exactly what that verifier accepts.
 */
package com.valvivik.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 *将访问的服务器地址与证书的hostname比较
 */

class MyHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
