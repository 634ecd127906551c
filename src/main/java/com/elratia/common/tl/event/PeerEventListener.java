package com.elratia.common.tl.event;

import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.tl.PeerID;

/**
 * A listener that turns a peer's connect and disconnect events into calls.
 */
public abstract class PeerEventListener implements SimpleEventListener {

    /**
     * Subclasses of the two events are dispatched too. Every other event is ignored without error.
     * The event's PeerIDs are passed on as they are.
     */
    public void serviceEvent(GenericEvent evt) {
        if (evt instanceof PeerConnectEvent) {
            PeerConnectEvent e = (PeerConnectEvent) evt;
            peerConnected(e.getPeerID(), e.getLocalPeerID());
        } else if (evt instanceof PeerDisconnectEvent) {
            PeerDisconnectEvent e = (PeerDisconnectEvent) evt;
            peerDisconnected(e.getPeerID(), e.getLocalPeerID());
        }
    }

    /** The other peer connected to this (local) peer. */
    protected abstract void peerConnected(PeerID peer, PeerID localPeer);

    /** The other peer disconnected from this (local) peer. */
    protected abstract void peerDisconnected(PeerID peer, PeerID localPeer);
}
