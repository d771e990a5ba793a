// Stand-in for the in-house HTTP library's org.dxw.http.Response (not available): a reply an
// Interceptor gives in place of the server's.
package org.dxw.http;

public class Response implements CaptureCallback {
    private final int code;
    private final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getBody() {
        return body;
    }
}
