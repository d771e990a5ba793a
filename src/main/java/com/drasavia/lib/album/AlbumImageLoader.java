package com.drasavia.lib.album;

import android.widget.ImageView;

/**
 * Loads album thumbnails; released when the album page goes away.
 */
public interface AlbumImageLoader {
    void load(MediaItem item, ImageView view);

    void release();
}
