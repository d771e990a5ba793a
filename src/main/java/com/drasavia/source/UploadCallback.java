package com.drasavia.source;

/**
 * Progress of one upload, from 0 to 1.
 */
public interface UploadCallback {
	void onProgress(String file, String message, double progress);
}
