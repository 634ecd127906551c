package com.elratia.common.core.access;

/**
 * An action asked of a manager failed.
 */
public class ActionFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Checked, so every caller of the action has to handle a failure.
     */
    public ActionFailedException(String message) {
        super(message);
    }

    public ActionFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
