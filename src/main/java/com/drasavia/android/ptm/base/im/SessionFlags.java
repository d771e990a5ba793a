package com.drasavia.android.ptm.base.im;

public class SessionFlags {
    public static boolean isSupported(long flags) {
        return hasFlagTwo(flags) && isLegacy(flags);
    }

    public static long resolveType(long flags, int chatType) {
        if (chatType == 2) {
            if (hasFlagEight(flags)) {
                return 3L;
            }

            if (hasFlagSixteen(flags)) {
                return 6L;
            }

            if (hasFlagThirtyTwo(flags)) {
                return 4L;
            }

            if (hasFlagSixtyFour(flags)) {
                return 5L;
            }

            if (hasFlagOne(flags)) {
                return 2L;
            }

            return 1L;
        }

        return 0L;
    }

    /**
     * Official (32) and service (64) accounts, which open with their menu.
     */
    public static boolean isCard(long flags) {
        return hasFlagThirtyTwo(flags) || hasFlagSixtyFour(flags);
    }

    public static boolean hasFlagTwo(long flags) {
        return (flags & 2L) == 2L;
    }

    public static boolean hasFlagOne(long flags) {
        return (flags & 1L) == 1L;
    }

    public static boolean isLegacy(long flags) {
        return false;
    }

    public static boolean hasFlagEight(long flags) {
        return (flags & 8L) == 8L;
    }

    public static boolean hasFlagGlobal(long flags) {
        return (flags & 0x40000000L) == 0x40000000L;
    }

    public static boolean hasFlagSixteen(long flags) {
        return (flags & 16L) == 16L;
    }

    public static boolean hasFlagThirtyTwo(long flags) {
        return (flags & 32L) == 32L;
    }

    public static boolean hasFlagSixtyFour(long flags) {
        return (flags & 64L) == 64L;
    }

    /**
     * Same as {@link #toFlags(long)}.
     */
    public static long toFlag(long sessionType) {
        return toFlags(sessionType);
    }

    // Maps a type code as returned by resolveType back to its flag bit
    public static long toFlags(long sessionType) {
        if (sessionType == 2L) {
            return 1L;
        }

        if (sessionType == 3L) {
            return 8L;
        }

        if (sessionType == 6L) {
            return 16L;
        }

        if (sessionType == 4L) {
            return 32L;
        }

        if (sessionType == 5L) {
            return 64L;
        }
        return 0L;
    }
}
