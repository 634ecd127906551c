package com.elratia.common.core.util;

/**
 * Starts the work for one queued request of a RunnableThrottle; the work calls releaseSemaphore() on the
 * throttle when it ends.
 */
public interface RunnableThrottleRunner {

    /**
     * Called on the throttle thread, which waits for it before taking the next request. If it
     * throws, the throttle returns the permit itself.
     */
    public void startThread(RunnableThrottleObject request, RunnableThrottle throttle);
}
