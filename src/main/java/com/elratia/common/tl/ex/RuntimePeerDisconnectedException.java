package com.elratia.common.tl.ex;

/**
 * The peer a remote call was sent to disconnected before it answered.
 */
public class RuntimePeerDisconnectedException extends RuntimeException {
    /**
     * Unchecked, so it can leave methods that declare no exceptions.
     */
    private static final long serialVersionUID = 1L;

    public RuntimePeerDisconnectedException(String message) {
        super(message);
    }

    public RuntimePeerDisconnectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
