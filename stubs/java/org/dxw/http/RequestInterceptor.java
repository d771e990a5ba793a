// Stand-in for the in-house HTTP library's org.dxw.http.RequestInterceptor (not available).
package org.dxw.http;

/**
 * Sees each request before it is sent. A non-null reply is used instead of calling the server.
 */
public interface RequestInterceptor {
    CaptureCallback onRequest(BaseRequest request);
}
