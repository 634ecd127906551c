package com.elratia.enterprise.core.busobj;

/**
 * Thrown when a job's output cannot be distributed. The reason defaults to OTHER unless a
 * constructor supplies one.
 */
public class OutputDistributionException extends Exception {

    private static final long serialVersionUID = -1404981120874432581L;

    public enum Reason {
        TERMINATED,
        OTHER
    }

    private Reason reason = Reason.OTHER;

    public OutputDistributionException(String message) {
        super(message);
    }

    public OutputDistributionException(String message, Reason reason) {
        super(message);
        // A null reason is stored as given, so getReason can then return null instead of OTHER.
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
