package com.elratia.common.core.access;

/**
 * No data was found for the request.
 */
public class NoDataException extends DataException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, as a DataException; for a request that found nothing.
     */
    public NoDataException(String message) {
        super(message);
    }

    public NoDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
