// Stand-in for the in-house library's org.dxw.android.permission.PermissionHelper (not
// available): PermissionChecker under the names its other callers use.
package org.dxw.android.permission;

public class PermissionHelper extends PermissionChecker {

    public interface Callback extends PermissionChecker.Callback {
    }

    public interface PermissionCallback extends PermissionChecker.Callback {
    }

    public interface PermissionDelegate {
        boolean hasPermission(String permission);

        void requestPermissions(int requestCode, String[] permissions);
    }

    public PermissionHelper(final PermissionDelegate delegate, PermissionChecker.Callback callback) {
        super(new Delegate() {
            @Override
            public boolean isGranted(String permission) {
                return delegate.hasPermission(permission);
            }

            @Override
            public void request(int requestCode, String[] permissions) {
                delegate.requestPermissions(requestCode, permissions);
            }
        }, callback);
    }

    public void request(int requestCode, String[] permissions) {
        check(requestCode, permissions);
    }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
