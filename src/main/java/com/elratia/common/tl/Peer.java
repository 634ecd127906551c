package com.elratia.common.tl;

import com.elratia.common.tl.ex.PeerConnectException;

import java.io.Serializable;

/**
 * A process that connects to other peers over TCP and calls the managers they have registered.
 */
public interface Peer {

    /** The ID by which the other peers know this peer. */
    PeerID getRemotePeerID();

    /**
     * Returns the ID the other peer answered with. That ID, not the descriptor, is the key for
     * disconnecting and searching.
     */
    PeerID connectToPeer(PeerDescriptor descriptor, Serializable credentials) throws PeerConnectException;

    /**
     * A peer that is not connected is ignored.
     */
    void disconnectFromPeer(PeerID peerID);

    /** The connected peers (this peer is not among them). */
    PeerID[] getPeersFromRoutingTable();

    /** The connected peers that fit the pattern (type, port, addresses; 0 or none: any). */
    PeerID[] searchRoutingTableFor(PeerDescriptor pattern);

    /** The connected peers of the given machine and instance. */
    PeerID[] searchRoutingTableFor(String hardwareHash, String instanceIdentifier);

    LingeringObjectRegistry getRemoteObjectRegistry();
}
