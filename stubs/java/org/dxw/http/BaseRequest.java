// Stand-in for the in-house HTTP library's org.dxw.http.BaseRequest (not available): one request
// as the interceptors and the API classes see it, turned into an OkHttp request by HttpClient.
package org.dxw.http;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/**
 * A request with its url, method and headers. Interceptors may change the headers before it is
 * sent; the response code is recorded by {@link HttpClient} (0 while no response has arrived).
 */
public abstract class BaseRequest {
    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final String id = String.valueOf(NEXT_ID.incrementAndGet());
    private final String url;
    private final String method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private int responseCode;

    protected BaseRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    /** Key that ties a captured reply to this request. */
    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /** "GET" or "POST". */
    public String getMethod() {
        return method;
    }

    /** The headers to send; the map may be changed. */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /** HTTP status of the last exchange, 0 when no response was received. */
    public int getResponseCode() {
        return responseCode;
    }

    void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The url to call, with any parameters the subclass adds. */
    protected HttpUrl buildUrl() {
        return HttpUrl.get(url);
    }

    /** The body to send, null for requests without one. */
    protected RequestBody buildBody() {
        return null;
    }
}
