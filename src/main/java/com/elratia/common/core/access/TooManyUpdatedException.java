package com.elratia.common.core.access;

/**
 * More records would be changed than the one expected.
 */
public class TooManyUpdatedException extends DataException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, as a DataException; for an update reaching more than one record.
     */
    public TooManyUpdatedException(String message) {
        super(message);
    }
}
