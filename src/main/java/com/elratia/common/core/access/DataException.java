package com.elratia.common.core.access;

/**
 * The data asked for or given to a manager is not right.
 */
public class DataException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so manager methods need not declare it; subclasses name the case.
     */
    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
