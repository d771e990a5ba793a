package com.drasavia.android.ptm.base.medias.album;

import com.drasavia.lib.album.AlbumDefaults;

/**
 * Builds the AlbumDefaults of an album launch: images and videos, four columns.
 */
public class AlbumOptions {

    private int maxCount = AlbumDefaults.DEFAULT_MAX_SIZE;
    private int mode = AlbumDefaults.DEFAULT_PICK_MODE;

    public static AlbumOptions newPicker() {
        return new AlbumOptions();
    }

    /**
     * Range picks always allow several files.
     */
    public static AlbumOptions newRangePicker() {
        return new AlbumOptions().setMode(AlbumDefaults.MODE_MULTIPLE);
    }

    public AlbumOptions setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public AlbumOptions setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public AlbumDefaults build() {
        return new AlbumDefaults(AlbumDefaults.PICK_TYPE_ALL, mode, maxCount, AlbumDefaults.DEFAULT_SPAN_COUNT);
    }
}
