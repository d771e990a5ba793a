// Stand-in for the in-house download library's org.dxw.download.Response (not available): the
// result of a finished download.
package org.dxw.download;

public class Response {
    private final String path;

    public Response(String path) {
        this.path = path;
    }

    /** The file the download was written to. */
    public String getPath() {
        return path;
    }
}
