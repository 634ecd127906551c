/*
 * An unchecked DataException for data that could not be saved, with a message and an optional
 * cause.
 */
package com.elratia.common.core.access;

/**
 * The data could not be saved.
 */
public class NotSavedException extends DataException {
    private static final long serialVersionUID = 1L;

    public NotSavedException(String message) {
        super(message);
    }

    public NotSavedException(String message, Throwable cause) {
        super(message, cause);
    }
}
