/*
 * Keeps the listeners told about each new or arrived message and passes every onMessage call to
 * all of them. It is backed by a HashSet, so registering a listener twice keeps one entry, and the
 * call order is unspecified.
 */
package com.drasavia.android.ptm.im.session;

import com.drasavia.android.ptm.data.model.ChatInfoDetail;
import com.drasavia.android.ptm.data.model.UserCard;
import com.drasavia.android.ptm.im.b.listener.MessageArrivedListener;

import java.util.HashSet;
import java.util.Set;

public class MessageListenerSet implements MessageCallback {

    private final Set<MessageArrivedListener> listeners;

    public MessageListenerSet() {
        listeners = new HashSet<MessageArrivedListener>();
    }

    public boolean setListener(MessageArrivedListener listener, boolean action) {
        if (action) {
            // Returns true only if the set changed: a new listener was added, or a present one was
            // removed.
            return listeners.add(listener);
        } else {
            return listeners.remove(listener);
        }
    }

    @Override
    public void onMessage(ChatInfoDetail message, UserCard detail) {
        for (MessageArrivedListener listener : this.listeners) {
            listener.onMessageArrived(message, detail);
        }
    }
}
