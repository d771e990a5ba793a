package com.drasavia.android.ptm.base.utils;

import com.drasavia.android.ptm.base.DensityUtils;

/**
 * {@link DensityUtils} under the name some views import it by.
 */
public class DimenUtils extends DensityUtils {
}
