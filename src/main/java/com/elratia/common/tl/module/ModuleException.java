package com.elratia.common.tl.module;

/**
 * A module failed to start up or shut down.
 */
public class ModuleException extends Exception {
    /**
     * Checked, so startup and shutdown failures must be handled by the loading peer.
     */
    private static final long serialVersionUID = 1L;

    public ModuleException(String message) {
        super(message);
    }

    public ModuleException(String message, Throwable cause) {
        super(message, cause);
    }
}
