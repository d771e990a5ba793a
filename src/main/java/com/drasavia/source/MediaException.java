package com.drasavia.source;

/**
 * An upload that failed; the cause says why.
 */
public class MediaException extends Exception {
	public MediaException(Throwable cause) {
		super(cause);
	}

	public MediaException(String message) {
		super(message);
	}
}
