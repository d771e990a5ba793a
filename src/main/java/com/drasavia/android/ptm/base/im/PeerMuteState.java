/*
 * Immutable pair of a peer token and whether that peer is muted.
 */
package com.drasavia.android.ptm.base.im;

public class PeerMuteState {
    public final String peerToken;
    public final boolean muted;

    public PeerMuteState(String peerToken, boolean muted) {
        this.peerToken = peerToken;
        this.muted = muted;
    }
}
