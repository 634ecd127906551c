/*
 * Holds one disconnect event with both ends, the departed peer and the local peer;
 * PeerEventListener passes both, in that order, to peerDisconnected.
 */
package com.elratia.common.tl.event;

import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.tl.PeerID;

/**
 * Another peer disconnected from this peer.
 */
public class PeerDisconnectEvent extends GenericEvent {
    private static final long serialVersionUID = 1L;

    private PeerID peerID;
    private PeerID localPeerID;

    public PeerDisconnectEvent(PeerID peerID, PeerID localPeerID) {
        this.peerID = peerID;
        this.localPeerID = localPeerID;
    }

    /** The other peer. */
    public PeerID getPeerID() {
        return peerID;
    }

    /** This peer. */
    public PeerID getLocalPeerID() {
        return localPeerID;
    }

    @Override
    public String toString() {
        // Uses getSimpleName, so a subclass prints its own name; only the other peer follows.
        return getClass().getSimpleName() + " " + peerID;
    }
}
