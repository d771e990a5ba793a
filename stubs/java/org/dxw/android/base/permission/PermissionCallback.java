// Stand-in for the in-house library's org.dxw.android.base.permission.PermissionCallback (not
// available): the permission callback under its older name.
package org.dxw.android.base.permission;

import org.dxw.android.permission.PermissionHelper;

public interface PermissionCallback extends PermissionHelper.PermissionCallback {
}
