package com.elratia.common.tl.ex;

/**
 * The port a peer should listen on is used by another program.
 */
public class SocketInUseException extends SocketStartupException {
    /**
     * A SocketStartupException too. Catch it first to tell a busy port from other socket failures.
     */
    private static final long serialVersionUID = 1L;

    public SocketInUseException(String message) {
        super(message);
    }

    public SocketInUseException(String message, Throwable cause) {
        super(message, cause);
    }
}
