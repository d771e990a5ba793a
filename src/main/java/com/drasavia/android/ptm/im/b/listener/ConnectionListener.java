package com.drasavia.android.ptm.im.b.listener;

import com.drasavia.android.ptm.im.session.ImEngine;

/**
 * Follows the state of the IM connection.
 */
public interface ConnectionListener {

    void onIMConnecting(ImEngine engine);

    void onIMConnected(ImEngine engine);

    void onIMError(ImEngine engine);

    void onIMDisconnected(ImEngine engine);
}
