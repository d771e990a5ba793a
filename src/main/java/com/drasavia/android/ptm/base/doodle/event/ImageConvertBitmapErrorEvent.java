package com.drasavia.android.ptm.base.doodle.event;

/**
 * Posted on the EventBus when a page's picture could not be read into a bitmap, so the page stays
 * not ready.
 */
public class ImageConvertBitmapErrorEvent {

    public final String url;

    public ImageConvertBitmapErrorEvent(String url) {
        this.url = url;
    }
}
