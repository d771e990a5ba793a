package com.drasavia.android.ptm.base.api;

/**
 * A failed API call: the response code and the server's messages. Code -1 means no response, -2
 * not signed in and -3 no network.
 */
public class ApiException extends Exception {

    private final int code;
    private final String errorMessage;
    private final String extra;

    public ApiException(int code, String errorMessage, String extra) {
        super("code " + code + (errorMessage == null || errorMessage.isEmpty() ? "" : ": " + errorMessage));
        this.code = code;
        this.errorMessage = errorMessage;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }

    /**
     * The "message" of the response, or its "msg" when that is empty.
     */
    public String getErrorMessage() {
        return errorMessage == null || errorMessage.isEmpty() ? extra : errorMessage;
    }
}
