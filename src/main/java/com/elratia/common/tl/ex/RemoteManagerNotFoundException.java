package com.elratia.common.tl.ex;

import com.elratia.common.core.access.ManagerNotFoundException;

/**
 * A manager asked for on another peer could not be reached. Extended error codes: 1 the peer is
 * not connected, 2 the peer has no such manager, 3 the peer disconnected while it was asked.
 */
public class RemoteManagerNotFoundException extends ManagerNotFoundException {
    private static final long serialVersionUID = 1L;

    /**
     * These constants are the only codes defined here.
     */
    public static final int PEER_NOT_CONNECTED = 1;
    public static final int MANAGER_NOT_FOUND = 2;
    public static final int PEER_DISCONNECTED = 3;

    /**
     * Any int is kept; it is not checked against the constants above.
     */
    private int extendedErrorCode;

    public RemoteManagerNotFoundException(String message, int extendedErrorCode) {
        super(message);
        this.extendedErrorCode = extendedErrorCode;
    }

    public int getExtendedErrorCode() {
        return extendedErrorCode;
    }
}
