/*
 * Hands out one upload facade per identity key, each wrapping a chain built once. An OssSession
 * sits inside a ThumbnailUploader, which a UrlFormatter with a UrlSigner wraps, which a
 * CachedMediaFactory wraps; that factory's UploadRecordStore is scoped by the same key. Upload,
 * URL and MP4 calls go straight to the chain. MP3 and JPEG creation send only WAV and GIF paths to
 * an upload and otherwise use the base MediaFactory behaviour.
 */
package com.drasavia.android.ptm.base.uploader;

import android.content.Context;

import com.drasavia.source.MediaException;
import com.drasavia.source.MediaFactory;
import com.drasavia.source.MediaSource;
import com.drasavia.source.UploadCallback;

import java.util.HashMap;

public class UploadManager extends  MediaFactory{
    private final MediaFactory delegate;
    /**
     * Entries are never removed, and later calls for a key return the first instance, whatever
     * context they pass.
     */
    private static final HashMap<String, UploadManager> instances = new HashMap<String, UploadManager>(4);

    /**
     * The three shortcuts differ only in the fixed identity key they pass to getInstance.
     */
    public static UploadManager getDefault(Context context) {
        return getInstance(context, "OSS_KEY_ID_PLACEHOLDER_1");
    }

    public static UploadManager getSecondary(Context context){
        return getInstance(context, "OSS_KEY_ID_PLACEHOLDER_2");
    }

    public static UploadManager getTertiary(Context context){
        return getInstance(context, "OSS_KEY_ID_PLACEHOLDER_3");
    }

    /**
     * Synchronized, so two threads asking for a new key cannot both build and register a chain;
     * the second caller gets the first caller's instance.
     */
    public static synchronized UploadManager getInstance(Context context, String identityKey){
        UploadManager instance = instances.get(identityKey);
        if (instance != null) {
            return instance;
        }

        ThumbnailUploader thumbnailUploader = new ThumbnailUploader(new OssSession(context, identityKey));
        UrlFormatter urlFormatter = new UrlFormatter(new UrlSigner(), thumbnailUploader);
        MediaFactory delegate = new CachedMediaFactory(urlFormatter,  new UploadRecordStore(context, identityKey));

        instance = new UploadManager(delegate);
        instances.put(identityKey, instance);
        return instance;
    }

    private UploadManager(MediaFactory delegate) {
        super(delegate.getLoader());
        this.delegate = delegate;
    }

    @Override public MediaSource createMp3(String path) throws MediaException {
        // Matched on "wav" with no dot. The path itself is passed to formatUrl as the key, and the
        // upload runs through this class's upload, which is the chain.
        if (path.endsWith("wav")) {
            return upload(path, "audio/wav", formatUrl(path, "wav"));
        }
        return super.createMp3(path);
    }

    @Override public MediaSource upload(String path, String mimeType, String objectKey) throws MediaException {
        return delegate.upload(path, mimeType, objectKey);
    }

    @Override public MediaSource upload(String path, String mimeType, String objectKey, UploadCallback callback) throws MediaException {
        return delegate.upload(path, mimeType, objectKey, callback);
    }

    @Override public String formatUrl(String objectKey, String mimeType) {
        return delegate.formatUrl(objectKey, mimeType);
    }

    @Override public MediaSource createMp4WithType(String path, String fileName) throws MediaException {
        return delegate.createMp4WithType(path, fileName);
    }

    @Override public MediaSource createJpegWithType(String path, String withImageFileName) throws MediaException {
        // Same diversion as createMp3, for paths ending in ".gif"; withImageFileName is not used
        // on this branch.
        if (path.endsWith(".gif")) {
            return upload(path, "image/gif", formatUrl(path, "gif"));
        }
        return super.createJpegWithType(path, withImageFileName);
    }
}
