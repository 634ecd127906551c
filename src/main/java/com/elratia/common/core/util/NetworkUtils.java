package com.elratia.common.core.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks that a TCP port of a host accepts connections.
 */
public class NetworkUtils {

    /**
     * Ten seconds. Without a timeout, connect may wait as long as the system allows.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;

    private NetworkUtils() {
    }

    /**
     * Resolves the host name, connects to the port and returns the address.
     */
    public static InetAddress resolveAndConnect(String hostName, int port) throws IOException {
        // A name that does not resolve throws UnknownHostException, which is an IOException.
        InetAddress address = InetAddress.getByName(hostName);
        connect(address, port);
        return address;
    }

    /**
     * Opens and closes a connection to the port.
     */
    public static void connect(InetAddress address, int port) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MILLIS);
        } finally {
            // Closed whether or not connect succeeded. Success only shows that the port accepted a
            // connection.
            socket.close();
        }
    }
}
