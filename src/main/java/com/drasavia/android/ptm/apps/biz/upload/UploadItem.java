package com.drasavia.android.ptm.apps.biz.upload;

/**
 * Immutable upload entry: a local file, its type (IMAGE, AUDIO or VIDEO), its duration and its
 * sound wave. Size is stored as given, with no range check.
 */
public class UploadItem {
    public final String path;
    public final String type;
    public final long duration;
    public final String soundWave;

    public UploadItem(String path, String type, long duration, String soundWave) {
        this.path = path;
        this.type = type;
        this.duration = duration;
        this.soundWave = soundWave;
    }
}
