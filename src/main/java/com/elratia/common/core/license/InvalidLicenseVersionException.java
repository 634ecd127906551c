package com.elratia.common.core.license;

/**
 * A licence key carries a version that this code does not support.
 */
public class InvalidLicenseVersionException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers reading a key must handle it.
     */
    public InvalidLicenseVersionException(String message) {
        super(message);
    }
}
