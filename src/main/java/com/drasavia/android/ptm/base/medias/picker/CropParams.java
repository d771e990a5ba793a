package com.drasavia.android.ptm.base.medias.picker;

/**
 * The aspect of the crop offered after a single image was picked, e.g. 1 and 1 for an avatar.
 */
public class CropParams {

    public final int widthRatio;
    public final int heightRatio;

    public CropParams(int widthRatio, int heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }
}
