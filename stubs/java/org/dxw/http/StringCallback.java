// Stand-in for the in-house HTTP library's org.dxw.http.StringCallback (not available): a captured
// reply held as text.
package org.dxw.http;

public class StringCallback implements CaptureCallback {
    private final String id;
    private final String body;

    /**
     * @param id   the id of the request the reply belongs to
     * @param body the reply text
     */
    public StringCallback(String id, String body) {
        this.id = id;
        this.body = body;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getBody() {
        return body;
    }
}
