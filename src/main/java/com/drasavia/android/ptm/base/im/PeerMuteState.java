package com.drasavia.android.ptm.base.im;

public class PeerMuteState {
    public final String peerName;
    public final boolean muted;

    public PeerMuteState(String peerName, boolean muted) {
        this.peerName = peerName;
        this.muted = muted;
    }
}
