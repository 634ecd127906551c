package com.elratia.common.core.access;

/**
 * A DataSet could not be built or read.
 */
public class DataSetException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Checked, unlike DataException; declared by get, size and close.
     */
    public DataSetException(String message) {
        super(message);
    }

    public DataSetException(String message, Throwable cause) {
        super(message, cause);
    }
}
