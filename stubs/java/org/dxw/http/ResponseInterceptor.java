// Stand-in for the in-house HTTP library's org.dxw.http.ResponseInterceptor (not available).
package org.dxw.http;

/**
 * Sees each exchange after it ends. {@code captured} is the reply so far (null when none came);
 * a non-null return replaces it.
 */
public interface ResponseInterceptor {
    CaptureCallback onResponse(BaseRequest request, CaptureCallback captured);
}
