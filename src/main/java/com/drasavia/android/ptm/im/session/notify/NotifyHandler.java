package com.drasavia.android.ptm.im.session.notify;

import com.drasavia.android.ptm.im.connection.Packet;

/**
 * Handles the sys_notify types it accepts; content is the notify's data.
 */
public interface NotifyHandler {

    void handle(Packet notify, Object content);

    boolean accepts(int code);
}
