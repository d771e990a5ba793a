// Stand-in for the in-house HTTP library's org.dxw.http.GetRequest (not available): a GET whose
// parameters travel in the query string.
package org.dxw.http;

public class GetRequest extends Request {
    public GetRequest(String url) {
        super(url, "GET");
    }
}
