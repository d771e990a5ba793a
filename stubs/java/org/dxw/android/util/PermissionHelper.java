// Stand-in for the in-house library's org.dxw.android.util.PermissionHelper (not available): only
// its callback type is used, a PermissionChecker callback.
package org.dxw.android.util;

import org.dxw.android.permission.PermissionChecker;

public final class PermissionHelper {

    public interface PermissionCallback extends PermissionChecker.Callback {
    }

    private PermissionHelper() {
    }
}
