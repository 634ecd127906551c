package com.elratia.common.tl.dm;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

/**
 * PEER.PeerInfoManager: facts about a peer's process, asked by other peers.
 */
public interface IPeerInfoManager {

    /** The log4j level (as an int) of the root logger. */
    int getLoggingLevel();

    /** Sets the root logger's level and tells the connected peers. */
    void setLoggingLevel(int level) throws IOException;

    /**
     * The environment variables of this peer's process.
     */
    Map<String, String> getSystemEnvironment();

    /**
     * The Java system properties of this peer's process.
     */
    Properties getSystemProperties();

    /** Whether a TCP connection to host:port can be made from this peer. */
    boolean testSocket(String host, int port);
}
