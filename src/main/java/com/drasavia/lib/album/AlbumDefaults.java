/*
 * Holds four album settings fixed at construction and turns them into a Bundle under the keys
 * extra_pick_type, extra_pick_mode, extra_max_size and extra_span_count; the constants give the
 * usual values.
 */
package com.drasavia.lib.album;

import android.os.Bundle;

/**
 * Settings of an album screen, passed on as the arguments its pages read.
 */
public class AlbumDefaults {
    public static final int DEFAULT_SPAN_COUNT = 4;
    public static final int DEFAULT_MAX_SIZE = 9;

    /**
     * Pick modes ("extra_pick_mode"); 0 means none was chosen yet.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;
    public static final int INITIAL_PICK_MODE = 0;
    /**
     * Screens pick several items unless told otherwise.
     */
    public static final int DEFAULT_PICK_MODE = MODE_MULTIPLE;

    /**
     * What may be picked ("extra_pick_type").
     */
    public static final int PICK_TYPE_ALL = 0;
    public static final int PICK_TYPE_PHOTO = 1;
    public static final int PICK_TYPE_VIDEO = 2;
    /**
     * The video media type shares the value 2 with PICK_TYPE_VIDEO, so the two compare equal.
     */
    public static final int MEDIA_TYPE_VIDEO = PICK_TYPE_VIDEO;

    private final int pickType;
    private final int pickMode;
    private final int maxSize;
    private final int spanCount;

    /**
     * No value is checked, so for example a span count of 0 goes into the Bundle as is.
     */
    public AlbumDefaults(int pickType, int pickMode, int maxSize, int spanCount) {
        this.pickType = pickType;
        this.pickMode = pickMode;
        this.maxSize = maxSize;
        this.spanCount = spanCount;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_pick_type", pickType);
        bundle.putInt("extra_pick_mode", pickMode);
        bundle.putInt("extra_max_size", maxSize);
        bundle.putInt("extra_span_count", spanCount);
        return bundle;
    }
}
