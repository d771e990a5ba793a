package com.drasavia.android.ptm.im.session;

/**
 * The two ways a request can end without an answer from the IM server.
 */
public final class ImRequestErrors {

    public static final Exception interrupted = new Exception("请求已中断");
    public static final Exception timeout = new Exception("请求超时");

    private ImRequestErrors() {
    }
}
