package com.drasavia.android.ptm.im.connection;

/**
 * An error code and message, also used as the failed result of a request.
 */
public class ErrorInfo implements PacketResult {

    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }
}
