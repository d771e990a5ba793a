// Stand-in for the in-house library's org.dxw.android.permission.PermissionChecker (not
// available): asks for the runtime permissions not yet granted and reports the outcome.
package org.dxw.android.permission;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@link #check} asks the {@link Delegate} for the permissions not granted yet; when all are
 * granted already, the callback gets the answer at once. The results given to the callback cover
 * every permission of the check, in its order.
 */
public class PermissionChecker {

    public interface Delegate {
        boolean isGranted(String permission);

        void request(int requestCode, String[] permissions);
    }

    public interface Callback {
        void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults, boolean allGranted);
    }

    private final Delegate delegate;
    private final Callback callback;
    private int pendingCode = -1;
    private String[] pendingPermissions;

    public PermissionChecker(Delegate delegate, Callback callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    public void check(int requestCode, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!delegate.isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            int[] results = new int[permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            callback.onPermissionRequestResults(requestCode, permissions, results, true);
            return;
        }
        pendingCode = requestCode;
        pendingPermissions = permissions;
        delegate.request(requestCode, missing.toArray(new String[0]));
    }

    /**
     * Takes the system's answer to the request made by {@link #check}; other request codes are
     * ignored. A permission missing from the answer (the request was interrupted) counts as denied
     * unless it is granted by now.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != pendingCode || pendingPermissions == null) {
            return;
        }
        String[] asked = pendingPermissions;
        pendingPermissions = null;
        pendingCode = -1;
        List<String> answered = Arrays.asList(permissions);
        int[] results = new int[asked.length];
        boolean allGranted = true;
        for (int i = 0; i < asked.length; i++) {
            int index = answered.indexOf(asked[i]);
            if (index >= 0 && index < grantResults.length) {
                results[i] = grantResults[index];
            } else {
                results[i] = delegate.isGranted(asked[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            allGranted &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        callback.onPermissionRequestResults(requestCode, asked, results, allGranted);
    }
}
