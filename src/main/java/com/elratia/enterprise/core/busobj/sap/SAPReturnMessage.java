package com.elratia.enterprise.core.busobj.sap;

import java.io.Serializable;

/**
 * The RETURN structure of an SAP BAPI call: message type, message class (ID), number and text,
 * and whether the call failed.
 */
public class SAPReturnMessage implements Serializable {

    private static final long serialVersionUID = 7413051760240866351L;

    /**
     * All fields are final, so a message cannot change after it is built.
     */
    private final String returnType;
    private final String returnID;
    private final int returnNumber;
    private final String messageText;
    private final boolean error;

    public SAPReturnMessage(String returnType, String returnID, int returnNumber, String messageText, boolean error) {
        this.returnType = returnType;
        this.returnID = returnID;
        this.returnNumber = returnNumber;
        this.messageText = messageText;
        this.error = error;
    }

    public boolean isError() {
        return error;
    }

    public String getReturnID() {
        return returnID;
    }

    public int getReturnNumber() {
        return returnNumber;
    }

    public String getMessageText() {
        return messageText;
    }

    /** Message class and three-digit number, as SAP shows them (for example "XM049"). */
    public String getReturnMessageIDAndNumber() {
        // The number is zero-padded to at least three digits and never cut, so 7 gives "007" and
        // 1234 gives "1234". A null ID gives just the digits.
        return (returnID == null ? "" : returnID.trim()) + String.format("%03d", returnNumber);
    }

    /** Type, message class and number, and text, for example "E XM049 Job not found". */
    public String getFullReturnMessage() {
        // The type is trimmed but the text is not. A null type still leaves the leading space, as
        // in " XM049 Job not found".
        return (returnType == null ? "" : returnType.trim()) + " " + getReturnMessageIDAndNumber() + " " + (messageText == null ? "" : messageText);
    }
}
