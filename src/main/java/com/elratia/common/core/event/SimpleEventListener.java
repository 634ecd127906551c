package com.elratia.common.core.event;

/**
 * Receives the events of a SimpleEventSubject.
 */
public interface SimpleEventListener {

    /**
     * Called with each event the subject delivers to its listeners.
     */
    public void serviceEvent(GenericEvent event);
}
