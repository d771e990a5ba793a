/*
 * Keeps the connection listeners and the last IM state. Each notify method stores a new state and
 * then reports it to every listener through notifyState. notifyState can also be called alone to
 * repeat the stored state. The listener set is copy-on-write, so listeners can be added or removed
 * while a notification is looping.
 */
package com.drasavia.android.ptm.im.session;

import com.drasavia.android.ptm.im.b.listener.ConnectionListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells the connection listeners about the IM state and keeps the last one, which
 * {@link #notifyState} repeats.
 */
class EventDispatcher {

    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;
    private static final int ERROR = 3;
    private static final int DISCONNECTED = 4;

    private final Set<ConnectionListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Starts as DISCONNECTED, so a notifyState before any event reports disconnected; volatile so
     * a state written on one thread is seen on another.
     */
    private volatile int state = DISCONNECTED;

    void setListener(ConnectionListener listener, boolean add) {
        if (add) {
            listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }

    void notifyConnecting(ImEngine engine) {
        state = CONNECTING;
        notifyState(engine);
    }

    void notifyConnected(ImEngine engine) {
        state = CONNECTED;
        notifyState(engine);
    }

    void notifyConnectFailed(ImEngine engine) {
        state = ERROR;
        notifyState(engine);
    }

    void notifyDisconnected(ImEngine engine) {
        state = DISCONNECTED;
        notifyState(engine);
    }

    /**
     * Tells every listener the current state.
     */
    void notifyState(ImEngine engine) {
        // Read once so every listener in this pass gets the same state even if another thread
        // changes it meanwhile.
        int state = this.state;
        for (ConnectionListener listener : listeners) {
            if (state == CONNECTING) {
                listener.onIMConnecting(engine);
            } else if (state == CONNECTED) {
                listener.onIMConnected(engine);
            } else if (state == ERROR) {
                listener.onIMError(engine);
            } else {
                listener.onIMDisconnected(engine);
            }
        }
    }
}
