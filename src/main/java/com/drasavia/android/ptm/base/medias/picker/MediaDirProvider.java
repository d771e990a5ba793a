package com.drasavia.android.ptm.base.medias.picker;

import java.io.File;

/**
 * Where new photos and videos are written. The folders are those of the fresh file paths.
 */
public interface MediaDirProvider {

    String getVideoPath();

    String getPhotoPath();

    default String getVideoDir() {
        return new File(getVideoPath()).getParent();
    }

    default String getImageDir() {
        return new File(getPhotoPath()).getParent();
    }
}
