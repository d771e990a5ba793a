/*
 * Wraps another MediaFactory so its upload runs unchanged and only the URL of the result goes
 * through UrlSigner, while the object key and formatUrl come straight from the delegate.
 */
package com.drasavia.android.ptm.base.uploader;

import com.drasavia.source.MediaException;
import com.drasavia.source.MediaFactory;
import com.drasavia.source.MediaSource;
import com.drasavia.source.UploadCallback;

/**
 * Names objects through the delegate and hands back each uploaded object's URL in signed form.
 */
public class UrlFormatter extends MediaFactory {

    private final UrlSigner signer;
    private final MediaFactory delegate;

    public UrlFormatter(UrlSigner signer, MediaFactory delegate) {
        super(delegate.getLoader());
        this.signer = signer;
        this.delegate = delegate;
    }

    @Override
    public MediaSource upload(String path, String mimeType, String objectKey, UploadCallback callback) throws MediaException {
        // The delegate does the upload; if it throws, nothing is signed and the MediaException
        // reaches the caller.
        MediaSource uploaded = delegate.upload(path, mimeType, objectKey, callback);
        // first holds the URL and second the object key, the order OssSession builds them in; only
        // first is rewritten.
        return new MediaSource(signer.sign(uploaded.first), uploaded.second);
    }

    @Override
    public String formatUrl(String originalUrl, String overrideMediaTypeName) {
        return delegate.formatUrl(originalUrl, overrideMediaTypeName);
    }
}
