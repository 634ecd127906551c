// Stand-in for SAP's JCo connector (not on Maven Central): an exception an ABAP function module declares.
package com.sap.conn.jco;

/**
 * An ABAP exception: its key, message, message number and message parameters.
 */
public class AbapException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String key;
    private final String messageNumber;
    private final String[] messageParameters;

    public AbapException(String key, String message, String messageNumber, String[] messageParameters) {
        super(message);
        this.key = key;
        this.messageNumber = messageNumber;
        this.messageParameters = messageParameters;
    }

    public String getKey() {
        return key;
    }

    public String getMessageNumber() {
        return messageNumber;
    }

    public String[] getMessageParameters() {
        return messageParameters;
    }
}
