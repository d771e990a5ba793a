package com.drasavia.android.ptm.base;

import android.text.format.DateUtils;

/**
 * The tag shown after a name, chosen from the tag bits of a user, contact, group or session. The
 * first bit found wins: official account (32), service account (64), subscriber account (8), group
 * kind (16), marked (1), then the stranger bit (0x40000000). No known bit gives 0, no tag.
 */
public class TagDrawables {

    private static final long[] BITS = {32L, 64L, 8L, 16L, 1L, 0x40000000L};
    private static final int[] DRAWABLES = {
            R.drawable.base_tag_official,
            R.drawable.base_tag_service,
            R.drawable.base_tag_subscriber,
            R.drawable.base_tag_group,
            R.drawable.base_tag_marked,
            R.drawable.base_tag_stranger,
    };

    public static int fromTags(long tags) {
        for (int i = 0; i < BITS.length; i++) {
            if ((tags & BITS[i]) == BITS[i]) {
                return DRAWABLES[i];
            }
        }
        return 0;
    }

    public static int getTagDrawable(long tags) {
        return fromTags(tags);
    }

    public static int getTagsDrawable(long tags) {
        return fromTags(tags);
    }

    public static int getUserTagsDrawable(long tags) {
        return fromTags(tags);
    }

    public static int getSessionTagsDrawable(long tags) {
        return fromTags(tags);
    }

    public static int getDrawables(long tags) {
        return fromTags(tags);
    }

    public static int forContact(long tags) {
        return fromTags(tags);
    }

    public static int forGroup(long tags) {
        return fromTags(tags);
    }

    public static int forSession(long tags) {
        return fromTags(tags);
    }

    public static int forStatus(long tags) {
        return fromTags(tags);
    }

    public static int forTags(long tags) {
        return fromTags(tags);
    }

    public static int forUser(long tags) {
        return fromTags(tags);
    }

    /**
     * Whole days from the time to now.
     */
    public static int timeOf(long time) {
        return (int) ((System.currentTimeMillis() - time) / DateUtils.DAY_IN_MILLIS);
    }

    /**
     * Whole minutes from the time to now.
     */
    public static int shortTimeOf(long time) {
        return (int) ((System.currentTimeMillis() - time) / DateUtils.MINUTE_IN_MILLIS);
    }
}
