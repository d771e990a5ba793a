package com.drasavia.android.ptm.base.medias.picker;

/**
 * Whether a range pick goes on to the cropper, and the most files it may hold.
 */
public class CropState {

    public final boolean enabled;
    public final int maxCount;

    public CropState(boolean enabled, int maxCount) {
        this.enabled = enabled;
        this.maxCount = maxCount;
    }
}
