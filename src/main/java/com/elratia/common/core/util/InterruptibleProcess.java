package com.elratia.common.core.util;

/**
 * A long-running process that can be asked to stop.
 */
public interface InterruptibleProcess {

    /**
     * Asks the process to stop.
     */
    public void interrupt();

    public boolean isInterruptible();

    public boolean wasInterrupted();
}
