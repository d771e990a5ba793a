package com.drasavia.android.ptm.base;

/**
 * An error that ends the signed-in session (an expired token or a notice from the server). The
 * scope tells where it came from; the message is shown to the user.
 */
public class ScopedException extends Exception {

    private final String scope;

    public ScopedException(String scope, String message) {
        super(message);
        this.scope = scope;
    }

    public String getScope() {
        return scope;
    }
}
