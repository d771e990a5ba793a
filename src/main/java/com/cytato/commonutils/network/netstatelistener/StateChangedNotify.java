package com.cytato.commonutils.network.netstatelistener;

/**
 * Told the new connection state whenever it changes.
 */
public interface StateChangedNotify {
    void onStateChanged(PublicEnum.NetState state);
}
