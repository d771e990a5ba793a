package com.drasavia.source;

/**
 * {@link UploadCallback} under the name the upload worker uses.
 */
public interface ProgressCallback extends UploadCallback {
}
