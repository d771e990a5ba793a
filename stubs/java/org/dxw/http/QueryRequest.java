// Stand-in for the in-house HTTP library's org.dxw.http.QueryRequest (not available): a GET whose
// parameters travel in the query string.
package org.dxw.http;

public class QueryRequest extends Request {
    public QueryRequest(String url) {
        super(url, "GET");
    }
}
