/*
 * Checked failure to start a peer; SocketStartupException and its subclass SocketInUseException
 * narrow it to listening-socket problems.
 */
package com.elratia.common.tl.ex;

/**
 * A peer could not be started.
 */
public class PeerStartupException extends Exception {
    private static final long serialVersionUID = 1L;

    public PeerStartupException(String message) {
        super(message);
    }

    public PeerStartupException(String message, Throwable cause) {
        super(message, cause);
    }
}
