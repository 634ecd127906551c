package com.elratia.common.tl;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.common.tl.event.PeerLoggingLevelUpdatedEvent;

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
        setName("PEER.PeerInfoManager");
    }

    public int getLoggingLevel() {
        return Logger.getRootLogger().getLevel().toInt();
    }

    /** Sets the root logger's level here and raises the change here and on the connected peers. */
    public void setLoggingLevel(int level) {
        Logger.getRootLogger().setLevel(Level.toLevel(level));
        peer.addEvent(new PeerLoggingLevelUpdatedEvent(level));
        peer.broadcastEvent(new PeerLoggingLevelUpdatedEvent(level));
    }

    public Map<String, String> getSystemEnvironment() {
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
