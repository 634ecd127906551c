package com.elratia.common.server.auth;

import com.elratia.common.core.access.AbstractManager;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Base of the managers that check user sign-ons against a server.
 */
public abstract class AbstractLoginHandlerAM extends AbstractManager {
    /**
     * Caps the wait at 5 seconds, so an unreachable server does not block for the system's connect
     * timeout.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 5000;

    /** The server the sign-ons are checked against. */
    protected String serverName;

    protected AbstractLoginHandlerAM(String serverName) {
        this.serverName = serverName;
    }

    /** Whether something accepts TCP connections on the port of the server. */
    protected boolean testPort(int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(serverName, port), CONNECT_TIMEOUT_MILLIS);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Closes the socket whether or not the connect succeeded.
            try {
                socket.close();
            } catch (Exception e) {
                // closed anyway
            }
        }
    }
}
