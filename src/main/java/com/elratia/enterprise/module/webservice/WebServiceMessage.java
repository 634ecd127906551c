package com.elratia.enterprise.module.webservice;

/**
 * The outcome a web service job step reports: a return code and a message.
 */
public class WebServiceMessage {

    private final int returnCode;
    private final String messageText;

    /**
     * Carries the exit code main passes to System.exit and the text it prints to stderr.
     */
    public WebServiceMessage(int returnCode, String messageText) {
        this.returnCode = returnCode;
        this.messageText = messageText;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getMessageText() {
        return messageText;
    }
}
