package com.drasavia.android.ptm.base.medias.picker;

import com.drasavia.android.ptm.base.medias.album.PickResult;

import org.dxw.android.capture.ActivityResultRouter;

/**
 * Turns a picked file into the one handed on, such as a compressed copy of an image.
 */
public interface MediaFilter {
    PickResult filter(PickResult result, boolean allowCompressing, ActivityResultRouter.CropOptions cropOptions) throws Exception;
}
