// Stand-in for the in-house library's org.dxw.android.CaptureResult (not available): the file a
// capture or crop wrote.
package org.dxw.android;

public class CaptureResult extends PickedMedia {

    public CaptureResult(String path) {
        this.path = path;
    }
}
