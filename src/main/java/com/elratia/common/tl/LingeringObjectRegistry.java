package com.elratia.common.tl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Objects that a remote call returned and that can not be copied to the caller (e.g. an open file
 * handle): they stay here, the caller gets a proxy that calls them. An entry goes when its
 * close() method was called or when the peer that holds the proxy disconnects.
 */
public class LingeringObjectRegistry {

    /** One object kept for a remote peer. */
    public static class RegistryEntry {
        private final long id;
        private final PeerID peerID;
        private final Object object;

        RegistryEntry(long id, PeerID peerID, Object object) {
            this.id = id;
            this.peerID = peerID;
            this.object = object;
        }

        public long getId() {
            return id;
        }

        /** The peer that uses the object. */
        public PeerID getPeerID() {
            return peerID;
        }

        public Object getObject() {
            return object;
        }
    }

    /**
     * Keeps registration order, which getEntries returns.
     */
    private final Map<Long, RegistryEntry> entries = new LinkedHashMap<Long, RegistryEntry>();
    /**
     * Ids start at 1 and are never reused while this registry lives.
     */
    private long nextId = 1;

    synchronized long register(PeerID peerID, Object object) {
        long id = nextId++;
        entries.put(id, new RegistryEntry(id, peerID, object));
        return id;
    }

    /**
     * Null for an id that is unknown or already removed.
     */
    synchronized Object get(long id) {
        RegistryEntry e = entries.get(id);
        return e == null ? null : e.getObject();
    }

    /**
     * An unknown id is ignored.
     */
    synchronized void remove(long id) {
        entries.remove(id);
    }

    synchronized void removeAllFor(PeerID peerID) {
        // Collected first, because removing while iterating the values would throw
        // ConcurrentModificationException.
        List<Long> gone = new ArrayList<Long>();
        for (RegistryEntry e : entries.values()) {
            if (e.getPeerID().equals(peerID)) {
                gone.add(e.getId());
            }
        }
        for (Long id : gone) {
            entries.remove(id);
        }
    }

    public synchronized RegistryEntry[] getEntries() {
        // A copy; later changes to the registry do not show in it.
        return entries.values().toArray(new RegistryEntry[entries.size()]);
    }
}
