package com.elratia.common.core.event;

import java.util.concurrent.atomic.AtomicLong;

/**
 * An event that travels between peers: the GUID names the requester, the action request number tells its
 * requests apart (by default a number unique in this JVM, starting from the current time).
 */
public class RoutableEvent extends GenericEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Seeded with the clock; getAndIncrement gives each new event in this JVM a distinct number.
     */
    private static final AtomicLong NEXT_ACTION_REQUEST = new AtomicLong(System.currentTimeMillis());

    private String guid;
    /**
     * Assigned at construction by both constructors; setActionRequest can replace it.
     */
    private long actionRequest = NEXT_ACTION_REQUEST.getAndIncrement();

    public RoutableEvent() {
    }

    public RoutableEvent(String guid) {
        this.guid = guid;
    }

    public String getGUID() {
        return guid;
    }

    public void setGUID(String guid) {
        this.guid = guid;
    }

    public long getActionRequest() {
        return actionRequest;
    }

    public void setActionRequest(long actionRequest) {
        this.actionRequest = actionRequest;
    }
}
