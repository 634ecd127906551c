package com.elratia.common.core.event;

/**
 * Tells an EventQueue to stop once the events queued before it have been delivered.
 */
public class ShutdownEvent extends GenericEvent {

    /**
     * Carries no data; its type alone is the signal.
     */
    private static final long serialVersionUID = 1L;
}
