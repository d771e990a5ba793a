package com.drasavia.android.ptm.base.medias.picker;

import com.drasavia.android.ptm.base.FileUtils;

/**
 * Only MP4 videos pass.
 */
public class DefaultFormatValidator implements FormatValidator {

    @Override
    public boolean validate(String path) {
        return "video/mp4".equals(FileUtils.getMimeType(path));
    }

    /**
     * True for any video file, judged by its extension.
     */
    public static boolean isVideo(String path) {
        String mime = FileUtils.getMimeType(path);
        return mime != null && mime.startsWith("video/");
    }
}
