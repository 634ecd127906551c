package com.elratia.common.client.util;

/**
 * A piece of work run by a window's suspendAndRun: construct() runs on a worker thread while the
 * window is suspended, finished() runs afterwards on the event dispatch thread.
 */
public abstract class SwingWorkerTarget {

    /**
     * False by default, so finished() can assume construct() completed without an exception.
     */
    private boolean forceFinishedCall = false;

    /** The work done off the event dispatch thread. */
    public abstract void construct();

    /** Called on the event dispatch thread after construct(); does nothing unless overridden. */
    public void finished() {
    }

    /**
     * @param force true to call finished() even when construct() ended with an exception; by
     *            default finished() is skipped then and the exception is shown instead.
     */
    public void setForceFinishedCall(boolean force) {
        this.forceFinishedCall = force;
    }

    public boolean isForceFinishedCall() {
        return forceFinishedCall;
    }
}
