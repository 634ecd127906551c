/*
 * Pairs an arbitrary request object with a name; the name is what toString returns, so it is what
 * shows in the throttle's log messages.
 */
package com.elratia.common.core.util;

/**
 * A request queued on a RunnableThrottle.
 */
public class RunnableThrottleObject {

    private final String name;
    private final Object request;

    public RunnableThrottleObject(String name, Object request) {
        this.name = name;
        this.request = request;
    }

    public Object getRequest() {
        return request;
    }

    @Override
    public String toString() {
        return name;
    }
}
