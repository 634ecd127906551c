package com.elratia.enterprise.module.windows;

/**
 * A failed Windows call, with the error code that GetLastError reported.
 */
public class WindowsException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public WindowsException(String message, int errorCode) {
        // The code is appended to the message, so "Open failed" with code 5 reads "Open failed
        // (Windows error 5)".
        super(message + " (Windows error " + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
