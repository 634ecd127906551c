package com.elratia.common.tl.event;

import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.tl.PeerID;

/**
 * The listening socket of a peer closed while the peer was running.
 */
public class ServerSocketClosedEvent extends GenericEvent {
    private static final long serialVersionUID = 1L;

    private PeerID peerID;

    /**
     * The PeerID is stored as given; null is not refused.
     */
    public ServerSocketClosedEvent(PeerID peerID) {
        this.peerID = peerID;
    }

    /** The peer whose socket closed. */
    public PeerID getPeerID() {
        return peerID;
    }
}
