package com.elratia.common.core.event;

/**
 * Something that SimpleEventListeners can register with.
 */
public interface SimpleEventSubject {

    /**
     * Registers the listener for this subject's events.
     */
    public void addListener(SimpleEventListener listener);

    /**
     * Returns the listener when it was registered, else null.
     */
    public SimpleEventListener removeListener(SimpleEventListener listener);
}
