package com.drasavia.android.ptm.base.medias;

/**
 * Size of an image file, read by MediaInserter.getImageInfo.
 */
public class ImageInfo {

    public final String path;
    public final int width;
    public final int height;

    public ImageInfo(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }
}
