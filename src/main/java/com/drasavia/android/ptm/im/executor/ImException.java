package com.drasavia.android.ptm.im.executor;

/**
 * The server refused a session call with code 1013.
 */
public class ImException extends Exception {
}
