// Stand-in for trinea android-common's HttpResponse (not served by any registry): url, body,
// status code and headers. ProGuard names: b() = getResponseBody, b(String) = setResponseBody,
// a(int) = setResponseCode, a(String, String) = setResponseHeader.
package cn.trinea.android.common.entity;

import java.util.HashMap;
import java.util.Map;

public class HttpResponse {
    private String url;
    private String responseBody;
    private int responseCode = -1;
    private Map<String, String> responseHeaders = new HashMap<String, String>();

    public HttpResponse(String url) {
        this.url = url;
    }

    public String b() {
        return responseBody;
    }

    public String getResponseBody() {
        return b();
    }

    public void b(String responseBody) {
        this.responseBody = responseBody;
    }

    public void a(int responseCode) {
        this.responseCode = responseCode;
    }

    public void a(String field, String value) {
        responseHeaders.put(field, value);
    }
}
