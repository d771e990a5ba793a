package com.drasavia.android.ptm.im.session;

/**
 * A request the IM server answered with an error, or did not answer.
 */
public class SendException extends Exception {

    public SendException(String message) {
        super(message);
    }
}
