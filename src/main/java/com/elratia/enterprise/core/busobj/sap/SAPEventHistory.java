/*
 * Carries one SAP event history record: the event monitor and SAP system it belongs to, the event
 * identifier, its parameters, states, UTC timestamp, GUID, reason code and a status character,
 * plus a link to a send-status event. Most members are plain accessors with no validation. Event
 * parameters are capped at MAX_PARAMETER_LENGTH characters when set and read back as an empty
 * string when unset. getEnvironmentVariables builds on that getter to expose the parameters as one
 * named variable. The constructor passes the names of the two send-status getters to the inherited
 * addDoNotInvoke.
 */
package com.elratia.enterprise.core.busobj.sap;

import com.elratia.enterprise.core.busobj.EnterpriseProxy;
import com.elratia.enterprise.core.busobj.SendStatusEvent;

import java.util.HashMap;

public class SAPEventHistory extends EnterpriseProxy implements SAPObject {
    private static final long serialVersionUID = 1421984177521543064L;

    /**
     * Cap applied by setEventParameters; it equals the 64-character maximum given for the PARAMS
     * field in SAPEventSelectParameters.
     */
    public static final int MAX_PARAMETER_LENGTH = 64;

    public static final char STATUS_EVENT_OCCURRED = '*';

    private static final String VAR_NAME_PREFIX = "SKYBOT" ;
    private static final String VAR_NAME_SUFFIX = "PARMS";
    private static final String VAR_NAME_DELIMITER = "_" ;
    
    public static final int NONE = 0;
    public static final int NO_LICENSE = 1;
    public static final int DISABLED = 2;
    public static final int INVALID_TIME_SCOPE = 3;
    
    private long oid;
    private long eventMonitorOID;
    private String serverName;
    private long sapSystemDefinitionID;
    private String eventIdentifier;
    private String eventParameters;
    private String eventState;
    private String processState;
    /**
     * Stored as given; this class does no time-zone or unit conversion on the timestamp.
     */
    private long eventTimestampUTC;
    private String eventGuid;
    private int reasonCode;
    private char status;
    private String eventMonitorName;

    /**
     * The two send-status fields are read through getFromSendStatus and getSendStatusEvent, the
     * getter names registered in the constructor.
     */
    private boolean fromSendStatus;
    private SendStatusEvent sendStatusEvent = null;

    public SAPEventHistory() {
        // These strings are the exact getter names, so renaming either getter means updating the
        // matching string here.
        addDoNotInvoke("getFromSendStatus");
        addDoNotInvoke("getSendStatusEvent");
    }

    public long getEventMonitorOID() {
        return eventMonitorOID;
    }

    public void setEventMonitorOID(long eventMonitorOID) {
        this.eventMonitorOID = eventMonitorOID;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        this.status = status;
    }

    public String getEventParameters() {
        // Return the event parameters or an empty string if null
        if (eventParameters == null)
            return "";
        return eventParameters;
    }

    public void setEventParameters(String event_parameters) {
        // A 75-character value keeps only its first 64 characters; null is stored as null, not as
        // an empty string.
        if (event_parameters != null && event_parameters.length() > MAX_PARAMETER_LENGTH) {
            this.eventParameters = event_parameters.substring(0, MAX_PARAMETER_LENGTH);
        } else {
            this.eventParameters = event_parameters;
        }
    }

    public long getOID() {
        return oid;
    }

    public void setOID(long oid) {
        this.oid = oid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public long getSapSystemDefinitionID() {
        return sapSystemDefinitionID;
    }

    public void setSapSystemDefinitionID(long sapSystemDefinitionID) {
        this.sapSystemDefinitionID = sapSystemDefinitionID;
    }

    public String getEventIdentifier() {
        return eventIdentifier;
    }

    public void setEventIdentifier(String eventIdentifier) {
        this.eventIdentifier = eventIdentifier;
    }

    public String getEventState() {
        return eventState;
    }

    public void setEventState(String eventState) {
        this.eventState = eventState;
    }

    public String getProcessState() {
        return processState;
    }

    public void setProcessState(String processState) {
        this.processState = processState;
    }

    public long getEventTimestampUTC() {
        return eventTimestampUTC;
    }

    public void setEventTimestampUTC(long eventTimestampUTC) {
        this.eventTimestampUTC = eventTimestampUTC;
    }

    public String getEventMonitorName() {
        return eventMonitorName;
    }

    public void setEventMonitorName(String eventMonitorName) {
        this.eventMonitorName = eventMonitorName;
    }

    public boolean isFromSendStatus() {
        return fromSendStatus;
    }

    /**
     * Same value as isFromSendStatus; this get-form name is the one registered with
     * addDoNotInvoke.
     */
    public boolean getFromSendStatus() {
        return isFromSendStatus();
    }

    public void setFromSendStatus(boolean fromSendStatus) {
        this.fromSendStatus = fromSendStatus;
    }

    public SendStatusEvent getSendStatusEvent() {
        return sendStatusEvent;
    }

    public void setSendStatusEvent(SendStatusEvent sendStatusEvent) {
        this.sendStatusEvent = sendStatusEvent;
    }

    /*
     * Gets environment variables associated with this Event History.
     * The event parameters, when present, are assigned to a variable named
     * using the current event monitor name.
     */
    public HashMap<String, String> getEnvironmentVariables() {
        // Add event parameters
        HashMap<String, String> hm = new HashMap<String, String>();
        String parameters = getEventParameters();
        // The null check never fires because getEventParameters returns an empty string instead of
        // null; whitespace-only parameters such as "   " add no entry and leave the map empty.
        if (parameters != null && parameters.trim().length() > 0) {
            // The monitor name is trimmed, but it must be set whenever parameters are non-blank,
            // or trim fails on null. Example: name " Nightly " with parameters "A=1" gives key
            // SKYBOT_Nightly_PARMS mapped to the untrimmed "A=1".
            hm.put(SAPEventHistory.VAR_NAME_PREFIX + SAPEventHistory.VAR_NAME_DELIMITER +
                   getEventMonitorName().trim() + SAPEventHistory.VAR_NAME_DELIMITER + SAPEventHistory.VAR_NAME_SUFFIX,
                   parameters);
        }
        // A new map is built on each call, holding zero or one entry.
        return hm;
    }
    
    public void setEventGuid(String eventGuid) {
        this.eventGuid = eventGuid;
    }

    public String getEventGuid() {
        return eventGuid;
    }
    
    public void setReasonCode(int reasonCode) {
        this.reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return reasonCode;
    }

}
