package com.drasavia.android.ptm.base.im;

public class SessionFlags {
    public static boolean isSupported(long flags) {
        return isChatGroup(flags) && isLegacy(flags);
    }

    public static long resolveType(long flags, int chatType) {
        if (chatType == 2) {
            if (isSubscriberNumber(flags)) {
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

            if (isSingleChat(flags)) {
                return 2L;
            }

            return 1L;
        }

        return 0L;
    }

    /**
     * The flags of a session kept in the session list: one bit per session tag (the server's
     * sessionTags code), as {@link #toFlag(long)} builds them. Tag 0 is a single chat, 1 a chat
     * group, 2 a class group, 3 the subscriber-number sessions gathered in one list, 4 to 6 the
     * sessions the app's services open.
     */
    public static boolean isClassGroup(long flags) {
        return (flags & 4L) == 4L;
    }

    /**
     * The flag bit of a session tag; a missing tag (negative) gives no flag.
     */
    public static long toFlag(long sessionTags) {
        return sessionTags < 0 || sessionTags > 62 ? 0L : 1L << sessionTags;
    }

    /**
     * The session tag of flags built by {@link #toFlag(long)} (its lowest bit); no flag gives 0.
     */
    public static long toMessageType(long flags) {
        return flags == 0L ? 0L : Long.numberOfTrailingZeros(flags);
    }

    public static boolean isChatGroup(long flags) {
        return (flags & 2L) == 2L;
    }

    public static boolean isSingleChat(long flags) {
        return (flags & 1L) == 1L;
    }

    public static boolean isLegacy(long flags) {
        return false;
    }

    public static boolean isSubscriberNumber(long flags) {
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
