package com.drasavia.android.ptm.base.medias.picker;

/**
 * A pick of images and videos together, with the crop state applied to the result.
 */
public class RangeRequest {

    public final AlbumRequest config;
    public final CropState cropState;

    public RangeRequest(AlbumRequest config, CropState cropState) {
        this.config = config;
        this.cropState = cropState;
    }
}
