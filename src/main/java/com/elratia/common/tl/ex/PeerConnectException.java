package com.elratia.common.tl.ex;

/**
 * A connection between two peers was refused or could not be made.
 */
public class PeerConnectException extends Exception {
    /**
     * Checked. Base of the refused-credentials, redirect and initial-connect failures.
     */
    private static final long serialVersionUID = 1L;

    public PeerConnectException(String message) {
        super(message);
    }

    public PeerConnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
