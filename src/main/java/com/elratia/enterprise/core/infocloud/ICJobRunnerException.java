/*
 * Unchecked exception, so methods may throw it without declaring it; constructors accept any mix
 * of message and cause.
 */
package com.elratia.enterprise.core.infocloud;

public class ICJobRunnerException extends RuntimeException {

    public ICJobRunnerException() {
    }

    public ICJobRunnerException(String message) {
        super(message);
    }

    public ICJobRunnerException(Throwable cause) {
        super(cause);
    }

    public ICJobRunnerException(String message, Throwable cause) {
        super(message, cause);
    }

}
