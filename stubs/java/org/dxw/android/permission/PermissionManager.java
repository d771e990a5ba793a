// Stand-in for the in-house library's org.dxw.android.permission.PermissionManager (not
// available): only its callback types are used, both PermissionChecker callbacks.
package org.dxw.android.permission;

public final class PermissionManager {

    public interface Callback extends PermissionChecker.Callback {
    }

    public interface OnPermissionResultCallback extends PermissionChecker.Callback {
    }

    private PermissionManager() {
    }
}
