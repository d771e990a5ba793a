package com.drasavia.android.ptm.base.uploader;

import com.drasavia.source.MediaSource;

/**
 * Keeps the result of each upload under a name, so the same file is not uploaded again.
 */
public interface RecordStore {

    /**
     * Null when there is no usable record.
     */
    MediaSource loadRecord(String name);

    void saveRecord(String name, MediaSource entry);
}
