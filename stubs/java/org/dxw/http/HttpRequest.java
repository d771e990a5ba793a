// Stand-in for the in-house HTTP library's org.dxw.http.HttpRequest (not available): a POST with a
// JSON body.
package org.dxw.http;

public class HttpRequest extends Request {
    public HttpRequest(String url) {
        super(url, "POST");
    }
}
