package com.elratia.common.core.access;

/**
 * More than one object matches where one was expected.
 */
public class MultipleMatchesException extends DataException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, as a DataException; for lookups that must yield one object.
     */
    public MultipleMatchesException(String message) {
        super(message);
    }
}
