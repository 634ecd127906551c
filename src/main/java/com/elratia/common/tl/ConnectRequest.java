package com.elratia.common.tl;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * The first message on a new connection: who connects and with which credentials.
 */
public class ConnectRequest implements Serializable {
    /**
     * Peers must have this class in a compatible form to read each other's requests.
     */
    private static final long serialVersionUID = 1L;

    private PeerID peerID;
    private Serializable credentials;
    /**
     * Not serialized. The accepting peer sets it from its socket after reading, so the sender
     * never sees it. It is null until set.
     */
    private transient InetAddress originInetAddress;

    ConnectRequest(PeerID peerID, Serializable credentials) {
        this.peerID = peerID;
        this.credentials = credentials;
    }

    public PeerID getPeerID() {
        return peerID;
    }

    public Serializable getCredentials() {
        return credentials;
    }

    /** The address the connection came from, as the accepting peer saw it. */
    public InetAddress getOriginInetAddress() {
        return originInetAddress;
    }

    void setOriginInetAddress(InetAddress originInetAddress) {
        this.originInetAddress = originInetAddress;
    }

    @Override
    public String toString() {
        return "ConnectRequest from " + peerID;
    }
}
