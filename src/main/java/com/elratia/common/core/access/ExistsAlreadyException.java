package com.elratia.common.core.access;

/**
 * The object to create exists already.
 */
public class ExistsAlreadyException extends DataException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, as a DataException; when creating would duplicate an existing object.
     */
    public ExistsAlreadyException(String message) {
        super(message);
    }
}
