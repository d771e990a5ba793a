package com.drasavia.android.ptm.apps.biz.upload;

/**
 * Immutable upload entry. Size is stored as given, with no range check.
 */
public class UploadItem {
    public final String name;
    public final String path;
    public final long size;
    public final String remoteKey;

    public UploadItem(String name, String path, long size, String remoteKey) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.remoteKey = remoteKey;
    }
}
