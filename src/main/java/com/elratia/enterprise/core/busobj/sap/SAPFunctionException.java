package com.elratia.enterprise.core.busobj.sap;

/**
 * This exception is thrown for all errors related to SAP functions.
 */
public class SAPFunctionException extends Exception {

    private SAPReturnMessage returnMessage;

    public SAPFunctionException(String message) {
        super(message);
    }

    /**
     * The return message is kept so callers can read SAP's reply; with the one-argument
     * constructor it stays null.
     */
    public SAPFunctionException(String message, SAPReturnMessage returnMessage) {
        super(message);
        this.returnMessage = returnMessage;
    }

    public SAPReturnMessage getSAPReturnMessage() {

        return returnMessage;
    }
}
