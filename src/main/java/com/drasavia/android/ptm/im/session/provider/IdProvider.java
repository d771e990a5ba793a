package com.drasavia.android.ptm.im.session.provider;

import android.content.Context;

/**
 * Gives the unread-user count a received message starts with.
 */
public interface IdProvider {

    int resolveState(Context context, int msgType, int contentType, String content);
}
