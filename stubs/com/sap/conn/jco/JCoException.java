// Stand-in for SAP's JCo connector (not on Maven Central): the checked exception of a JCo call.
package com.sap.conn.jco;

/**
 * A failed JCo call; the group tells the kind of failure.
 */
public class JCoException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The SAP system could not be reached. */
    public static final int JCO_ERROR_COMMUNICATION = 102;

    /** The logon to the SAP system was refused. */
    public static final int JCO_ERROR_LOGON_FAILURE = 103;

    /** The destination is not configured. */
    public static final int JCO_ERROR_CONFIGURATION = 106;

    private final int group;

    public JCoException(int group, String message) {
        super(message);
        this.group = group;
    }

    public JCoException(int group, String message, Throwable cause) {
        super(message, cause);
        this.group = group;
    }

    public int getGroup() {
        return group;
    }

    /**
     * The number of the ABAP message that came with the error; without an SAP system there is
     * none, so it is empty.
     */
    public String getMessageNumber() {
        return "";
    }
}
