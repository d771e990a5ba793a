package com.drasavia.android.ptm.im.connection;

/**
 * An answer from the IM server: code 0 is success.
 */
public interface Response {

    int getCode();

    String getMessage();

    Object getData();
}
