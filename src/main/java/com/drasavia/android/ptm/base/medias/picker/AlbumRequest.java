/*
 * A mutable set of options for one album launch, made with create and filled by chained setters
 * that each return the same object. Its fields are public and read directly.
 */
package com.drasavia.android.ptm.base.medias.picker;

import com.drasavia.lib.album.AlbumDefaults;

import org.dxw.android.capture.ActivityResultRouter;

/**
 * What one album launch asks for: how many files, and an optional crop.
 */
public class AlbumRequest {

    /**
     * Starts at the album's default limit.
     */
    public int maxCount = AlbumDefaults.DEFAULT_MAX_SIZE;
    /**
     * Both crop fields stay null unless a setter fills them.
     */
    public CropParams cropParams;
    public ActivityResultRouter.CropOptions cropOptions;

    public static AlbumRequest create() {
        return new AlbumRequest();
    }

    public AlbumRequest setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public AlbumRequest setCropParams(CropParams cropParams) {
        this.cropParams = cropParams;
        return this;
    }

    public AlbumRequest setCropOptions(ActivityResultRouter.CropOptions cropOptions) {
        this.cropOptions = cropOptions;
        return this;
    }
}
