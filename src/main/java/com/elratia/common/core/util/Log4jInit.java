package com.elratia.common.core.util;

/**
 * Records whether the process has set up log4j itself, so that shared code leaves the setup alone.
 */
public class Log4jInit {

    /**
     * Volatile so that a value set on one thread is seen by the others without locking.
     */
    private static volatile boolean initialized = false;

    private Log4jInit() {
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }
}
