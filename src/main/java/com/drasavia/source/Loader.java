package com.drasavia.source;

/**
 * Stores a local file under an object key and gives its remote URL.
 */
public interface Loader {
	MediaSource upload(String path, String mimeType, String objectKey, UploadCallback callback) throws MediaException;
}
