// Stand-in for the in-house HTTP library's org.dxw.http.HttpGetRequest (not available): a GET whose
// parameters travel in the query string.
package org.dxw.http;

public class HttpGetRequest extends Request {
    public HttpGetRequest(String url) {
        super(url, "GET");
    }
}
