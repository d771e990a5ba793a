// Stand-in for the in-house HTTP library's org.dxw.http.Interceptor (not available).
package org.dxw.http;

/**
 * Sees each request before it is sent and may change it. A non-null response is used instead of
 * calling the server.
 */
public interface Interceptor {
    Response intercept(BaseRequest request);
}
