package com.drasavia.android.ptm.im.session.provider;

import android.content.Context;

/**
 * Received messages outside single chats carry no read receipt, so none is pending.
 */
public class DefaultIdProvider implements IdProvider {

    @Override
    public int resolveState(Context context, int msgType, int contentType, String content) {
        return 0;
    }
}
