package com.elratia.common.tl.event;

import com.elratia.common.core.event.GenericEvent;

/**
 * The logging level of a peer was changed (log4j level as an int; -1: ask the server for it).
 */
public class PeerLoggingLevelUpdatedEvent extends GenericEvent {
    private static final long serialVersionUID = 1L;

    /**
     * -1 is a request to ask the server for the level, not a level itself. It is not checked.
     */
    private int loggingLevel;

    public PeerLoggingLevelUpdatedEvent(int loggingLevel) {
        this.loggingLevel = loggingLevel;
    }

    public int getLoggingLevel() {
        return loggingLevel;
    }
}
