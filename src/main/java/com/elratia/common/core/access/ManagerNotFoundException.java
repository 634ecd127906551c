package com.elratia.common.core.access;

/**
 * No manager is registered under the name asked for.
 */
public class ManagerNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so callers that expect the manager to exist need no handling.
     */
    public ManagerNotFoundException(String message) {
        super(message);
    }

    public ManagerNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
