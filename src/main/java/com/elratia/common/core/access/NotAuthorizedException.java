package com.elratia.common.core.access;

/**
 * The user is not authorized to the object asked for.
 */
public class NotAuthorizedException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Checked, unlike DataException, so callers must handle a missing authority.
     */
    public NotAuthorizedException(String message) {
        super(message);
    }
}
