// Stand-in for SAP's JCo connector (not on Maven Central): a failure of a data provider.
package com.sap.conn.jco.ext;

/**
 * Thrown by a data provider that cannot give the data asked for.
 */
public class DataProviderException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public enum Reason {
        INVALID_CONFIGURATION, INTERNAL_ERROR
    }

    private final Reason reason;

    public DataProviderException(Reason reason, String message, Throwable cause) {
        super(message, cause);
        this.reason = reason;
    }

    public DataProviderException(Reason reason, Throwable cause) {
        super(cause);
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
