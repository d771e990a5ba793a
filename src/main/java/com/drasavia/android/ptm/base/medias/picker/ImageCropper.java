package com.drasavia.android.ptm.base.medias.picker;

import android.app.Activity;

/**
 * Crops a picked image in a screen of its own.
 */
public interface ImageCropper {

    void crop(Activity activity, String path, CropCallback callback);

    /**
     * Told when the crop screen is done; both outcomes are optional.
     */
    interface CropCallback {
        default void onCropped(String path) {
        }

        default void onCancelled() {
        }
    }
}
