package com.drasavia.android.ptm.base.uploader;

import com.drasavia.source.MediaException;
import com.drasavia.source.MediaFactory;
import com.drasavia.source.MediaSource;
import com.drasavia.source.UploadCallback;

/**
 * Answers an upload from the record store when the object was uploaded before; otherwise uploads
 * through the delegate and records the result under the object key.
 */
public class CachedMediaFactory extends MediaFactory {

    private final MediaFactory delegate;
    private final RecordStore store;

    public CachedMediaFactory(MediaFactory delegate, RecordStore store) {
        super(delegate.getLoader());
        this.delegate = delegate;
        this.store = store;
    }

    @Override
    public MediaSource upload(String path, String mimeType, String objectKey, UploadCallback callback) throws MediaException {
        MediaSource record = store.loadRecord(objectKey);
        if (record != null) {
            return record;
        }
        MediaSource uploaded = delegate.upload(path, mimeType, objectKey, callback);
        store.saveRecord(objectKey, uploaded);
        return uploaded;
    }

    @Override
    public String formatUrl(String originalUrl, String overrideMediaTypeName) {
        return delegate.formatUrl(originalUrl, overrideMediaTypeName);
    }
}
