/*
 * Builds absolute file paths under external storage for new photo, video and audio files and
 * creates each target directory if it is missing. Photo and video names take a millisecond value
 * from a clock shared by all instances, so names never repeat within one process. Audio names use
 * the raw current millisecond.
 */
package com.drasavia.android.ptm.base.medias.picker;

import android.os.Environment;

import java.io.File;

public class MediaPathProvider implements MediaDirProvider {
    private static long lastMillis;

    /**
     * The current millisecond, or one past the last one given, so that two photo or video paths
     * asked for in the same millisecond still differ.
     */
    private static synchronized long nextMillis() {
        // If lastMillis is 1000 and the clock reads 1000, this returns 1001; if the clock reads
        // 1005, it returns 1005.
        lastMillis = Math.max(lastMillis + 1, System.currentTimeMillis());
        return lastMillis;
    }

    @Override
    public String getVideoPath() {
        String fileName = "video_" + nextMillis();
        return buildMediaPath("ExampleApp/Video/", fileName, "mp4");
    }

    @Override
    public String getPhotoPath() {
        String fileName = "photo_" + nextMillis();
        return buildMediaPath("ExampleApp/Photos/", fileName, "jpeg");
    }

    public String buildMediaPath(String dir, String fileName, String ext) {
        return ensureDirAndPath(dir, fileName + "." + ext);
    }

    /**
     * The dir argument must end with "/" because the file name is appended directly. For example,
     * "ExampleApp/Photos/" plus "photo_1001.jpeg" gives "<external
     * root>/ExampleApp/Photos/photo_1001.jpeg".
     */
    public String ensureDirAndPath(String dir, String fileName) {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dir;
        File targetDir = new File(dirPath);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        return dirPath + fileName;
    }

    public String getAudioPath() {
        String fileName = "audio_" + System.currentTimeMillis();
        return buildMediaPath("ExampleApp/Audio/", fileName, "mp3");
    }

    public String getAudioPathWithExt(String ext) {
        String fileName = "audio_" + System.currentTimeMillis();
        return buildMediaPath("ExampleApp/Audio/", fileName, ext);
    }
}
