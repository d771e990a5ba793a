/*
 * Converts density-independent pixels to screen pixels, adding 0.5 so a later int cast rounds to
 * nearest.
 */
package com.drasavia.components.ui.system;

import android.content.res.Resources;

public class DensityUtils {
    public static float dpToPx(int dip) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return dip * scale + 0.5f;
    }
}
