package com.drasavia.android.ptm.im.b.listener;

/**
 * Follows the pulls of messages missed while offline; first is true for the one-time history
 * pull.
 */
public interface OfflineMessageListener {

    void onOfflineMessagesBegin(boolean first);

    void onOfflineMessagesFinished(boolean first, boolean hasNew);
}
