package com.drasavia.android.ptm.base.im;

/**
 * Posted when the do-not-disturb setting of a peer changes.
 */
public class DoNotDisturbChangedEvent extends PeerMuteState {

    public DoNotDisturbChangedEvent(String peerToken, boolean muted) {
        super(peerToken, muted);
    }
}
