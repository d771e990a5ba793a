package com.drasavia.android.ptm.base.utils;

import com.drasavia.android.ptm.base.DensityUtils;

/**
 * {@link DensityUtils} under the name some lists import it by.
 */
public class DisplayUtils extends DensityUtils {
}
