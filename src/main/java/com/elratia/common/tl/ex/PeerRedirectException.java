package com.elratia.common.tl.ex;

import com.elratia.common.tl.PeerDescriptor;

/**
 * A connection was refused by a peer that names the master peer to connect to instead.
 */
public class PeerRedirectException extends PeerConnectException {
    private static final long serialVersionUID = 1L;

    /**
     * The peer to connect to instead. It is stored as given and may be null.
     */
    private PeerDescriptor master;

    public PeerRedirectException(String message, PeerDescriptor master) {
        super(message);
        this.master = master;
    }

    public PeerDescriptor getMaster() {
        return master;
    }
}
