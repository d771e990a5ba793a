package com.drasavia.android.ptm.im.engine.message;

import com.drasavia.android.ptm.im.session.util.ChatUtils;

public class MessageTypeUtils {

    /**
     * True for messages shown as a notice line instead of a bubble.
     */
    public static boolean isNoticeType(int msgType, int contentType) {
        return ChatUtils.isNotifiable(msgType, contentType);
    }
}
