/*
 * Passes every upload straight to the MediaLoader it wraps. The same loader also goes to the
 * MediaFactory constructor and is exposed through getDelegate.
 */
package com.drasavia.source;

/**
 * A {@link MediaFactory} that uploads through its loader.
 */
public class DelegatingMediaFactory extends MediaFactory {
	private final MediaLoader delegate;

	public DelegatingMediaFactory(MediaLoader delegate) {
		super(delegate);
		this.delegate = delegate;
	}

	public MediaLoader getDelegate() {
		return delegate;
	}

	@Override
	public MediaSource upload(String path, String mimeType, String objectKey, UploadCallback callback) throws MediaException {
		// The result and any MediaException come from the loader unchanged.
		return delegate.upload(path, mimeType, objectKey, callback);
	}
}
