package com.drasavia.android.ptm.im.ui.model;

/**
 * Media content with a label and a start and end time.
 */
public class MediaLabel extends MediaContent {

    public String label;
    public long startTime;
    public long endTime;

}
