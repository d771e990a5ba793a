package com.drasavia.android.ptm.base.medias.picker;

/**
 * A permission the user refused; the message says what cannot work without it.
 */
public class PermissionError extends Exception {

    private final String permission;

    public PermissionError(String message, String permission) {
        super(message);
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
