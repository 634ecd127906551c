package com.elratia.common.tl;

/**
 * A connected peer as the routing table knows it (with the descriptor it sent when it connected).
 */
public class RoutingTableEntry {
    private final PeerID peerID;

    /**
     * Built anew on each lookup around the routing table's own key.
     */
    RoutingTableEntry(PeerID peerID) {
        this.peerID = peerID;
    }

    public PeerID getPeerID() {
        return peerID;
    }
}
