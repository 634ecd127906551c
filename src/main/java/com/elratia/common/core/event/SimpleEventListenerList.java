package com.elratia.common.core.event;

import java.util.ArrayList;

/**
 * The listeners of an EventQueue, in the order they were added; a listener is held once.
 */
public class SimpleEventListenerList {

    private final ArrayList<SimpleEventListener> listeners = new ArrayList<SimpleEventListener>();

    public SimpleEventListenerList() {
    }

    public synchronized void addListener(SimpleEventListener listener) {
        // Duplicates are judged by equals and ignored, so the list holds each listener once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * True when the listener was in the list.
     */
    public synchronized boolean removeListener(SimpleEventListener listener) {
        // Removes the first equal element, which is the only one since duplicates are kept out.
        return listeners.remove(listener);
    }

    /**
     * A copy of the list.
     */
    public synchronized SimpleEventListener[] getListeners() {
        // A copy, so callers can iterate it while listeners are added or removed.
        return listeners.toArray(new SimpleEventListener[listeners.size()]);
    }

    /**
     * The listeners as an HTML list, for diagnostic pages.
     */
    public synchronized String getInfoHTML() {
        StringBuilder sb = new StringBuilder("<ul>");
        for (SimpleEventListener listener : listeners) {
            sb.append("<li>").append(escape(String.valueOf(listener))).append("</li>");
        }
        return sb.append("</ul>").toString();
    }

    private static String escape(String s) {
        // The ampersand is escaped first, so the entities added for < and > are not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
