// Stand-in for the in-house library's org.dxw.android.util.AppInfoUtils (not available): the
// app's package information.
package org.dxw.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {

    /** The installed version name, null when the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
