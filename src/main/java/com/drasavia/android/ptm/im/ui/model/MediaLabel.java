package com.drasavia.android.ptm.im.ui.model;

/**
 * Media content with the session key, row id and time of its message.
 */
public class MediaLabel extends MediaContent {

    public String sessionKey;
    public long rowId;
    public long messageTime;

}
