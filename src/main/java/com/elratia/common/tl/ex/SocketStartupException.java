package com.elratia.common.tl.ex;

/**
 * The listening socket of a peer could not be opened.
 */
public class SocketStartupException extends PeerStartupException {
    /**
     * A PeerStartupException, so startup code that catches that also catches socket failures.
     */
    private static final long serialVersionUID = 1L;

    public SocketStartupException(String message) {
        super(message);
    }

    public SocketStartupException(String message, Throwable cause) {
        super(message, cause);
    }
}
