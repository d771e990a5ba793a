// Stand-in for the in-house library's org.dxw.android.util.ProcessUtils (not available): the
// process helper under its other package and name.
package org.dxw.android.util;

import android.content.Context;

public class ProcessUtils extends org.dxw.android.utils.ProcessUtils {

    public static String getProcessName(Context context) {
        return getCurrentProcessName(context);
    }
}
