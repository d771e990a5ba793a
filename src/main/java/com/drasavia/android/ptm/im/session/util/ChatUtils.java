package com.drasavia.android.ptm.im.session.util;

public class ChatUtils {

    /**
     * msgType of a message users send; the server sends its own notices with
     * {@link #MSG_TYPE_SYSTEM}.
     */
    public static final int MSG_TYPE_USER = 1;
    public static final int MSG_TYPE_SYSTEM = 2;

    /**
     * True for system messages: they never count as unread and go to the notify handlers.
     */
    public static boolean isNotifiable(int msgType, int contentType) {
        return msgType == MSG_TYPE_SYSTEM;
    }
}
