// Stand-in for trinea android-common's HttpRequest (not served by any registry): url, form
// parameters, timeouts and request properties. ProGuard names: a = getUrl, b = getConnectTimeout,
// c = getReadTimeout, e = getParas, f = getRequestProperties.
package cn.trinea.android.common.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private String url;
    /** -1 leaves the connection's own timeout in place. */
    private int connectTimeout = -1;
    private int readTimeout = -1;
    private Map<String, String> parasMap;
    private Map<String, String> requestProperties = new HashMap<String, String>();

    public HttpRequest(String url, Map<String, String> parasMap) {
        this.url = url;
        this.parasMap = parasMap;
    }

    public String a() {
        return url;
    }

    public String getUrl() {
        return a();
    }

    public int b() {
        return connectTimeout;
    }

    public int c() {
        return readTimeout;
    }

    /**
     * Joins the parameters as k=v&k=v. Values are sent as given (callers encode them); only
     * non-ASCII characters are URL-encoded as UTF-8.
     */
    public String e() {
        if (parasMap == null || parasMap.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : parasMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encodeNonAscii(entry.getValue()));
        }
        return sb.toString();
    }

    public String getParas() {
        return e();
    }

    public Map<String, String> f() {
        return requestProperties;
    }

    private static String encodeNonAscii(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); ) {
            int cp = value.codePointAt(i);
            int n = Character.charCount(cp);
            if (cp < 0x80) {
                sb.append((char) cp);
            } else {
                try {
                    sb.append(URLEncoder.encode(value.substring(i, i + n), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            i += n;
        }
        return sb.toString();
    }
}
