/*
 * Carries the result of sending one mail as an event: the mail object, an overall status, and
 * optional lists of strings that succeeded or failed. The constructors fill progressively more of
 * these fields; any field not passed stays null, so readers of the success or failed lists must
 * allow for null.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.event.GenericEvent;

import java.util.ArrayList;

public class MailSentEvent extends GenericEvent {

    private static final long serialVersionUID = -8997136136681194587L;

    public enum MailSentStatus {
	SUCCESS_SENT_STATUS,
	FAILED_SENT_STATUS,
	MIXED_SENT_STATUS	//Corresponds to when there is partially success and partially failed in a single email (To,CC)
    }

    private Object mailObject;
    /**
     * These two lists are package-private, so classes in this package can read or replace them
     * directly as well as through the accessors.
     */
    ArrayList<String> successList;
    ArrayList<String> failedList;

    private MailSentStatus sentStatus;

    public MailSentEvent() {
    }

    public MailSentEvent(Object mailObj, MailSentStatus status) {
	mailObject = mailObj;
	sentStatus = status;
    }

    public MailSentEvent(Object mailObj, MailSentStatus status, ArrayList<String> success) {
	mailObject = mailObj;
	sentStatus = status;
	successList = success;
    }

    public MailSentEvent(Object mailObj, MailSentStatus status, ArrayList<String> success, ArrayList<String> failed) {
	mailObject = mailObj;
	sentStatus = status;
	successList = success;
	failedList = failed;
    }

    public void setMailObject(Object mailObj) {
	mailObject = mailObj;
    }

    public Object getMailObject() {
	return mailObject;
    }

    public void setSentStatus(MailSentStatus status) {
	sentStatus = status;
    }

    public MailSentStatus getSentStatus() {
	return sentStatus;
    }

    /**
     * Returns the stored list reference itself, so a caller's changes to it show in the event.
     */
    public ArrayList<String> getSuccessList() {
	return successList;
    }

    public void setSuccessList(ArrayList<String> list) {
	successList = list;
    }

    public ArrayList<String> getFailedList() {
	return failedList;
    }

    public void setFailedList(ArrayList<String> list) {
	failedList = list;
    }
}
