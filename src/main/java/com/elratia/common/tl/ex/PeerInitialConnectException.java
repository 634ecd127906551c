package com.elratia.common.tl.ex;

/**
 * The first (network) step of a connection to a peer failed: nothing answers on its address and port.
 */
public class PeerInitialConnectException extends PeerConnectException {
    /**
     * Also a PeerConnectException. A catch for it must come before one for PeerConnectException,
     * or it is never reached.
     */
    private static final long serialVersionUID = 1L;

    public PeerInitialConnectException(String message) {
        super(message);
    }

    public PeerInitialConnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
