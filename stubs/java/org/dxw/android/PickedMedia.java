// Stand-in for the in-house library's org.dxw.android.PickedMedia (not available): a picked or
// captured media file.
package org.dxw.android;

public class PickedMedia {
    protected String path;

    public String getPath() {
        return path;
    }
}
