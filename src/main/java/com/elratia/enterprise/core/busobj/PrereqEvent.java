/*
 * Carries one prerequisite event as a mutable record: core identity and status fields, plus one
 * group of fields for user events and another filled from job history. Callers build it with the
 * no-argument constructor and then call setters. Nothing is validated or derived, and no field
 * depends on another, so fields can be set in any order and unset ones keep Java defaults.
 * toString renders every field on one line for logging.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.enterprise.core.scheduler.PrereqStatusType;

/***************************************************************************************************
 * This class represents the basic information of a prerequisite used when tracking changes to
 * dependents.
 * 
 **************************************************************************************************/
public class PrereqEvent {

    /**
     * Identifier of the event itself, separate from historyOID; zero until setId is called.
     */
    private long id;
    /**
     * Kind of event; null until set, and toString then prints it as null.
     */
    private PrereqEventType type;
    private PrereqStatusType prereqStatus;
    /**
     * Event time as a plain long with no unit attached here, so callers must agree on one; the
     * test uses System.currentTimeMillis().
     */
    private long timestamp;
    private long historyOID;
    /**
     * Whether the event came from the system or a user; starts as null, not as SYSTEM.
     */
    private PrereqEventSource eventSource;
    /**
     * The only field given a non-null starting value, which the constructor sets.
     */
    private SendStatusEventType sendStatusEventType;

    // User Event Stuff
    private long userEventDepID;
    /**
     * The userEvent* fields form one group that is independent of the history fields; each reads 0
     * or null if never set.
     */
    private long userEventObjectID;
    private long userEventPrereqAgentID;
    private long userEventDepAgentID;
    /**
     * Free-form text attribute of a user event; may be null, which toString prints as null.
     */
    private String userEventAttr;

    // Job History Stuff
    private long historyJobID;
    /**
     * The history* fields describe the job run behind the event; names are null and numbers 0
     * unless set.
     */
    private String historyJobName;
    private long historyAgentID;
    private String historyAgentName;
    /**
     * Scheduled time held as a long; the name marks it UTC, and this class does no time-zone
     * conversion.
     */
    private long historyScheduledTimeUTC;
    private long historyMovedFromScheduledDateTime;
    /**
     * Defaults to false; this class only stores and prints the flag and never changes it itself.
     */
    private boolean doneMarkingStatuses;
    private long historyJobSuiteMemberID;


    /**
     * Every other field keeps its Java default (0, null or false), so a fresh event reports ID 0
     * and a null PrereqEventType.
     */
    public PrereqEvent() {
        sendStatusEventType = SendStatusEventType.NOT_APPLICABLE; // Default until otherwise set.
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public PrereqEventType getType() {
        return type;
    }

    public void setType(PrereqEventType type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getHistoryOID() {
        return historyOID;
    }

    public void setHistoryOID(long historyOID) {
        this.historyOID = historyOID;
    }

    public PrereqStatusType getPrereqStatus() {
        return prereqStatus;
    }

    public void setPrereqStatus(PrereqStatusType prereqStatus) {
        this.prereqStatus = prereqStatus;
    }

    public PrereqEventSource getEventSource() {
        return eventSource;
    }

    public void setEventSource(PrereqEventSource eventSource) {
        this.eventSource = eventSource;
    }

    public SendStatusEventType getSendStatusEventType() {
        return sendStatusEventType;
    }

    public void setSendStatusEventType(SendStatusEventType sendStatusEventType) {
        this.sendStatusEventType = sendStatusEventType;
    }

    public long getUserEventDepID() {
        return userEventDepID;
    }

    public void setUserEventDepID(long userEventDepID) {
        this.userEventDepID = userEventDepID;
    }

    public long getUserEventObjectID() {
        return userEventObjectID;
    }

    public void setUserEventObjectID(long userEventObjectID) {
        this.userEventObjectID = userEventObjectID;
    }

    public long getUserEventPrereqAgentID() {
        return userEventPrereqAgentID;
    }

    public void setUserEventPrereqAgentID(long userEventPrereqAgentID) {
        this.userEventPrereqAgentID = userEventPrereqAgentID;
    }

    public long getUserEventDepAgentID() {
        return userEventDepAgentID;
    }

    public void setUserEventDepAgentID(long userEventDepAgentID) {
        this.userEventDepAgentID = userEventDepAgentID;
    }

    public String getUserEventAttr() {
        return userEventAttr;
    }

    public void setUserEventAttr(String userEventAttr) {
        this.userEventAttr = userEventAttr;
    }

    public long getHistoryJobID() {
        return historyJobID;
    }

    public void setHistoryJobID(long historyJobID) {
        this.historyJobID = historyJobID;
    }

    public String getHistoryJobName() {
        return historyJobName;
    }

    public void setHistoryJobName(String historyJobName) {
        this.historyJobName = historyJobName;
    }

    public long getHistoryAgentID() {
        return historyAgentID;
    }

    public void setHistoryAgentID(long historyAgentID) {
        this.historyAgentID = historyAgentID;
    }

    public String getHistoryAgentName() {
        return historyAgentName;
    }

    public void setHistoryAgentName(String historyAgentName) {
        this.historyAgentName = historyAgentName;
    }

    public long getHistoryScheduledTimeUTC() {
        return historyScheduledTimeUTC;
    }

    public void setHistoryScheduledTimeUTC(long historyScheduledTimeUTC) {
        this.historyScheduledTimeUTC = historyScheduledTimeUTC;
    }

    public long getHistoryMovedFromScheduledDateTime() {
        return historyMovedFromScheduledDateTime;
    }

    public void setHistoryMovedFromScheduledDateTime(long historyMovedFromScheduledDateTime) {
        this.historyMovedFromScheduledDateTime = historyMovedFromScheduledDateTime;
    }

    public void setDoneMarkingStatuses(boolean doneMarkingStatuses) {
        this.doneMarkingStatuses = doneMarkingStatuses;
    }

    public boolean isDoneMarkingStatuses() {
        return doneMarkingStatuses;
    }

    public long getHistoryJobSuiteMemberID() {
        return historyJobSuiteMemberID;
    }

    public void setHistoryJobSuiteMemberID(long historyJobSuiteMemberID) {
        this.historyJobSuiteMemberID = historyJobSuiteMemberID;
    }

    /**
     * Builds one line in a fixed order, as a label and value for each field; StringBuilder.append
     * prints nulls as null. For a new event the output starts "PrereqEvent -->  ID: 0
     * PrereqEventType: null" and ends "doneMarkingStatuses: false historyJobSuiteMemberID: 0".
     */
    @Override
    public String toString() {

        StringBuilder buf = new StringBuilder();

        buf.append("PrereqEvent").append(" --> ").append(" ID: ").append(id).append(" PrereqEventType: ").append(type).append(" PrereqStatusType: ")
                .append(prereqStatus).append(" timestamp: ").append(timestamp).append(" historyOID: ").append(historyOID)
                .append(" PrereqEventSource: ").append(eventSource).append(" sendStatusEventType: ").append(sendStatusEventType)
                .append(" userEventDepID: ").append(userEventDepID).append(" userEventObjectID: ").append(userEventObjectID)
                .append(" userEventPrereqAgentID: ").append(userEventPrereqAgentID).append(" userEventDepAgentID: ")
                .append(userEventDepAgentID).append(" userEventAttr: ").append(userEventAttr).append(" historyJobID: ").append(historyJobID)
                .append(" historyJobName: ").append(historyJobName).append(" historyAgentID: ").append(historyAgentID).append(" historyAgentName: ")
                .append(historyAgentName).append(" historyScheduledTimeUTC: ").append(historyScheduledTimeUTC).append(" historyMovedFromScheduledDateTime: ")
                .append(historyMovedFromScheduledDateTime).append(" doneMarkingStatuses: ").append(doneMarkingStatuses)
                .append(" historyJobSuiteMemberID: ").append(historyJobSuiteMemberID);


        return buf.toString();

    }


}
