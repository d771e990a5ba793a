/*
 * Receives parsed message bundles after a caller checks accepts for their content type.
 */
package com.drasavia.android.ptm.im.b.handler;

import com.drasavia.android.ptm.data.model.SessionBundle;

public interface MessageListener {

    public void onMessage(SessionBundle bundle);

    boolean accepts(int contentType);
}
