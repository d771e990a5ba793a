// Stand-in for the permission library's com.permission.check.PermissionChecker (not available):
// tells whether a runtime permission is granted.
package com.permission.check;

public interface PermissionChecker {
    boolean isGranted(String permission);
}
