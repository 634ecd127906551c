package com.elratia.common.tl.ex;

/**
 * The credentials given with a connection request were refused.
 */
public class InvalidCredentialsException extends PeerConnectException {
    /**
     * A PeerConnectException, so a catch of that type also catches refused credentials.
     */
    private static final long serialVersionUID = 1L;

    public InvalidCredentialsException(String message) {
        super(message);
    }

    public InvalidCredentialsException(String message, Throwable cause) {
        super(message, cause);
    }
}
