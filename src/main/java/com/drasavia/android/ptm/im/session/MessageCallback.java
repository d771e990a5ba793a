package com.drasavia.android.ptm.im.session;

import com.drasavia.android.ptm.data.model.ChatInfoDetail;
import com.drasavia.android.ptm.data.model.UserCard;

/**
 * Receives a stored message with the session description it belongs to.
 */
public interface MessageCallback {

    void onMessage(ChatInfoDetail message, UserCard detail);
}
