package com.elratia.common.core.service;

/**
 * A service could not be started or stopped.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
