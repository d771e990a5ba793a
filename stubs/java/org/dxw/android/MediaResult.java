// Stand-in for the in-house library's org.dxw.android.MediaResult (not available): a picked image
// with the size asked of the picker.
package org.dxw.android;

public class MediaResult extends ImageItem {
    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
