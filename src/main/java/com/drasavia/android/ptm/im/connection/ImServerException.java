package com.drasavia.android.ptm.im.connection;

/**
 * An error answered by the IM server, with its code.
 */
public class ImServerException extends Exception {

    private final int code;

    public ImServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
