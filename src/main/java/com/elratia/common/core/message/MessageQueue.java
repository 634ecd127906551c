package com.elratia.common.core.message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds reply messages until they are fetched by GUID and action request number.
 */
public class MessageQueue {

    /**
     * Messages stay in arrival order, so the first match found is always the oldest one.
     */
    private final List<MessageEvent> messages = new ArrayList<MessageEvent>();

    public MessageQueue() {
    }

    /**
     * All methods lock this queue, so producers and readers may run on different threads.
     */
    public synchronized void addMessage(MessageEvent message) {
        messages.add(message);
    }

    /**
     * Removes and returns the first message for the GUID and action request, or returns null.
     */
    public synchronized MessageEvent getMessage(String guid, long actionRequest) {
        // A linear scan, with removal through the iterator so the list is not changed under the
        // loop.
        for (Iterator<MessageEvent> it = messages.iterator(); it.hasNext();) {
            MessageEvent me = it.next();
            // A null GUID matches only messages whose GUID is also null.
            if (same(guid, me.getGUID()) && me.getActionRequest() == actionRequest) {
                it.remove();
                return me;
            }
        }
        return null;
    }

    /**
     * The messages for the GUID in the order they came; they are removed when remove is true.
     */
    public synchronized MessageEvent[] getAllMessagesForGUID(String guid, boolean remove) {
        List<MessageEvent> found = new ArrayList<MessageEvent>();
        for (Iterator<MessageEvent> it = messages.iterator(); it.hasNext();) {
            MessageEvent me = it.next();
            if (same(guid, me.getGUID())) {
                found.add(me);
                if (remove) {
                    it.remove();
                }
            }
        }
        // An empty array, never null, when nothing matches.
        return found.toArray(new MessageEvent[found.size()]);
    }

    /**
     * Removes every message for the GUID.
     */
    public synchronized void clearMessages(String guid) {
        // Calling another synchronized method while holding the lock is allowed, since Java
        // monitors are reentrant.
        getAllMessagesForGUID(guid, true);
    }

    /**
     * Null-safe equality, so a null GUID never throws.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
