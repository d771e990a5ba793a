package com.drasavia.android.ptm.base.preview;

/**
 * Requests an EXOVideoPlayer passes up to the page that hosts it.
 */
public interface PreviewListener {

    void onRequestClosePreview(EXOVideoPlayer player);

    /**
     * Returns true when the long click was handled.
     */
    boolean onVideoLongClickEvent(EXOVideoPlayer player);
}
