/*
 * Small long helpers; isOdd tests the lowest bit, which also works for negatives, e.g. -3 & 1 is
 * 1.
 */
package com.drasavia.android.ptm.base;

public class LongUtils {

    /**
     * 是否是单数
     */
    public static boolean isOdd(long number) {
        return (number & 0x1L) == 1;
    }

    public static boolean isUnsupported(long number) {
        return false;
    }
}
