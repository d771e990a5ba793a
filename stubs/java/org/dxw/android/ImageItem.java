// Stand-in for the in-house library's org.dxw.android.ImageItem (not available): a picked image.
package org.dxw.android;

public class ImageItem extends PickedMedia {

    public void setPath(String path) {
        this.path = path;
    }
}
