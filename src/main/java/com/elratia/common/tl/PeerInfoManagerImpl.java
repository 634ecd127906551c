/*
 * Remote-callable manager that reports and changes the root log4j level, returns copies of the
 * environment and the system properties, and tests whether a host and port accept a connection.
 */
package com.elratia.common.tl;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.common.tl.event.PeerLoggingLevelUpdatedEvent;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * PEER.PeerInfoManager of a heavyweight peer.
 */
class PeerInfoManagerImpl extends AbstractManager implements IPeerInfoManager {
    private final SimplePeer peer;

    PeerInfoManagerImpl(SimplePeer peer) {
        this.peer = peer;
        // ManagerRegistry finds managers by the start of this name, which is how answering peers
        // look it up.
        setName("PEER.PeerInfoManager");
    }

    public int getLoggingLevel() {
        return Logger.getRootLogger().getLevel().toInt();
    }

    /**
     * Sets the root logger's level here, raises the change here and on the connected peers, and
     * keeps the level in the peer's configuration file (an IOException when there is none).
     */
    public void setLoggingLevel(int level) throws IOException {
        // log4j gives DEBUG for an int that names no level.
        Level newLevel = Level.toLevel(level);
        Logger.getRootLogger().setLevel(newLevel);
        // addEvent reaches local listeners and subscribed peers; broadcastEvent reaches the event
        // queue of every connected peer.
        peer.addEvent(new PeerLoggingLevelUpdatedEvent(level));
        peer.broadcastEvent(new PeerLoggingLevelUpdatedEvent(level));
        if (peer instanceof HeavyweightPeer) {
            HeavyweightPeer heavyweightPeer = (HeavyweightPeer) peer;
            // By now the level is already set and the events already sent; only the saving fails.
            if (heavyweightPeer.getConfigPath() == null) {
                throw new IOException("The peer has no configuration file.");
            }
            Properties props = heavyweightPeer.getConfig().getLog4jProperties();
            String root = props.getProperty("log4j.rootLogger", "");
            int comma = root.indexOf(',');
            // Keeps the appenders after the first comma: "INFO, stdout" with level DEBUG becomes
            // "DEBUG, stdout"; without a comma only the level remains.
            props.setProperty("log4j.rootLogger", newLevel + (comma < 0 ? "" : root.substring(comma)));
            heavyweightPeer.saveConfig();
        }
    }

    public Map<String, String> getSystemEnvironment() {
        // A copy, so callers cannot change the process environment map.
        return new HashMap<String, String>(System.getenv());
    }

    public Properties getSystemProperties() {
        Properties p = new Properties();
        p.putAll(System.getProperties());
        return p;
    }

    public boolean testSocket(String host, int port) {
        Socket s = new Socket();
        try {
            // Waits at most 10 seconds; a refusal, timeout or unresolvable host all give false.
            s.connect(new InetSocketAddress(host, port), 10000);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                s.close();
            } catch (Exception e) {
                // closed anyway
            }
        }
    }
}
