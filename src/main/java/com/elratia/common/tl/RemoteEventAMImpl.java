/*
 * Keeps, per remote peer, the listeners that want that peer's events, asks the peer to send them
 * when the first listener arrives, and lets the reader thread of the link pass each arriving event
 * to those listeners.
 */
package com.elratia.common.tl;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.tl.dm.RemoteEventAM;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * PEER.RemoteEventAM: hands the events that another peer raises to local listeners.
 */
class RemoteEventAMImpl extends AbstractManager implements RemoteEventAM {
    private static final Logger logger = Logger.getLogger(RemoteEventAMImpl.class);

    private final SimplePeer peer;
    /**
     * The map is its own lock; lists are changed and copied only while holding it.
     */
    private final Map<PeerID, List<SimpleEventListener>> listeners = new HashMap<PeerID, List<SimpleEventListener>>();

    RemoteEventAMImpl(SimplePeer peer) {
        this.peer = peer;
        setName("PEER.RemoteEventAM");
    }

    public void addListenerToPeer(PeerID peerID, SimpleEventListener listener) throws IOException {
        boolean first;
        synchronized (listeners) {
            List<SimpleEventListener> list = listeners.get(peerID);
            first = list == null;
            if (first) {
                list = new ArrayList<SimpleEventListener>();
                listeners.put(peerID, list);
            }
            list.add(listener);
        }
        // Only the first listener for a peer sends SUBSCRIBE, and outside the lock so a slow send
        // blocks no other caller.
        if (first) {
            try {
                peer.subscribe(peerID);
            } catch (IOException e) {
                synchronized (listeners) {
                    // Drops the whole entry, so the next addListenerToPeer for that peer counts as
                    // first and tries subscribing again.
                    listeners.remove(peerID);
                }
                throw e;
            }
        }
    }

    void remoteEvent(PeerID from, GenericEvent event) {
        SimpleEventListener[] list;
        synchronized (listeners) {
            List<SimpleEventListener> l = listeners.get(from);
            // A copy taken under the lock lets listeners run unlocked, so a listener may add
            // listeners without blocking.
            list = l == null ? new SimpleEventListener[0] : l.toArray(new SimpleEventListener[l.size()]);
        }
        for (SimpleEventListener listener : list) {
            try {
                listener.serviceEvent(event);
            } catch (Exception e) {
                // A failing listener is only logged; the ones after it still get the event.
                logger.debug("The listener " + listener + " failed on " + event, e);
            }
        }
    }
}
