// Stand-in for the in-house HTTP library's org.dxw.http.CaptureCallback (not available): a reply
// body captured for a request, from the server or from an interceptor.
package org.dxw.http;

public interface CaptureCallback {
    String getBody();
}
