package com.elratia.common.core.access;

/**
 * A resource (database, system, peer ...) needed by a manager can not be used.
 */
public class ResourceUnavailableException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private String[] recoveryOptions;

    /**
     * Unchecked, so its subclasses for missing or invalid identities pass through manager calls
     * without being declared.
     */
    public ResourceUnavailableException(String message) {
        super(message);
    }

    public ResourceUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }

    /** Steps the user may take to recover from the problem. */
    public void setRecoveryOptions(String[] recoveryOptions) {
        this.recoveryOptions = recoveryOptions;
    }
}
