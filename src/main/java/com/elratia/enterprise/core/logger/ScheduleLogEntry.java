/*
 * One row of the schedule log: a message constant with optional substitution variables, a creation
 * time in milliseconds, and foreign keys to an agent, job, job history, job suite and job suite
 * history. Every constructor chains down to the no-argument one, so the timestamp is always set at
 * construction, and any key not supplied stays NO_FOREIGN_KEY. The message text, variable string
 * and message ID are worked out from message and messageVariables when read, and their setters
 * reject every call.
 */
package com.elratia.enterprise.core.logger;

import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.util.ArrayTokenizer;

import java.io.Serializable;

public class ScheduleLogEntry implements Serializable {

    /**
     * Zero means "no linked row" in each foreign key field; ScheduleLogger.NULL_ID has the same
     * value.
     */
    public static final long NO_FOREIGN_KEY = 0l;

    private long id = 0l;
    /**
     * Milliseconds since the epoch as System.currentTimeMillis returns them, which count from UTC
     * whatever the default time zone is.
     */
    private long timestampUTC = 0l;
    private RosettaMsg message;
    /**
     * Stays null unless a constructor supplies variables; getMessageText and getMessageVarsString
     * pass it on as it is.
     */
    private String[] messageVariables;   
    private long agentID = NO_FOREIGN_KEY;
    private long jobID = NO_FOREIGN_KEY;
    private long jobHistoryID = NO_FOREIGN_KEY;
    private long jobSuiteID = NO_FOREIGN_KEY;
    private long jobSuiteHistoryID = NO_FOREIGN_KEY;

    public ScheduleLogEntry() {
        this.timestampUTC = System.currentTimeMillis(); // automatically set the timestamp to "now" when creating an object
    }

    public ScheduleLogEntry(RosettaMsg message) {
        this();  // run default constructor to set the timestamp
        this.message = message;
    }

    public ScheduleLogEntry(RosettaMsg message, String messageVariable) {
        this(); // run default constructor to set the timestamp
        this.message = message;
        // Wraps the single variable in a one-element array, so later code handles it the same way
        // as the array constructor.
        this.messageVariables = new String[] { messageVariable };
    }

    public ScheduleLogEntry(RosettaMsg msg, String[] messageVariables) {
        this(msg);
        this.messageVariables = messageVariables;
    }

    public ScheduleLogEntry(RosettaMsg msg, long agentID, long jobID, long jobHistoryID) {
        // Passes null variables to the five-argument constructor; for example (msg, 1234, 5678,
        // 91011) gives agentID 1234, jobID 5678, jobHistoryID 91011, null variables and both suite
        // keys 0.
        this(msg, null, agentID, jobID, jobHistoryID);
    }

    public ScheduleLogEntry(RosettaMsg msg, String[] messageVariables, long agentID) {
        this(msg, messageVariables, agentID, NO_FOREIGN_KEY, NO_FOREIGN_KEY);
    }

    public ScheduleLogEntry(RosettaMsg msg, String[] messageVariables, long agentID, long jobID) {
        this(msg, messageVariables, agentID, jobID, NO_FOREIGN_KEY);
    }

    public ScheduleLogEntry(RosettaMsg msg, String[] messageVariables, long agentID, long jobID, long jobHistoryID) {
        // The chain runs through (msg, vars), then (msg), then the default constructor, so the
        // timestamp and message are set before the keys are assigned.
        this(msg, messageVariables);
        setAgentID(agentID);
        setJobID(jobID);
        setJobHistoryID(jobHistoryID);
    }

    public ScheduleLogEntry(RosettaMsg msg, String[] messageVariables, long agentID, long jobID, long jobHistoryID, long jobSuiteID,
        long jobSuiteHistoryID) {
        this(msg, messageVariables, agentID, jobID, jobHistoryID);
        this.jobSuiteID = jobSuiteID;
        this.jobSuiteHistoryID = jobSuiteHistoryID;
    }

    public RosettaMsg getMessage() {
        return message;
    }

    public String getMessageText() {
        return RosettaMsg.getMsgText(message, messageVariables);
    }

    public void setMessageText(String text) {
        // Always throws; the text is computed in getMessageText from message and messageVariables,
        // so there is no field to store it in.
        throw new RuntimeException("Setting message text as a Text is not supported!");
    }
    
    public String getMessageVarsString() {
        return ArrayTokenizer.tokenateArray(messageVariables);        
    }
    
    public void setMessageVarsString(String messageVarsString) {
        throw new RuntimeException("Setting message variables as a String is not supported!");
    }
    
    public String getMessageID() {
        return message.toString();        
    }

    public void setMessageID(String messageId) {
        throw new RuntimeException("Setting message ID is not supported!");
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer("Id->" + this.id);
        buffer.append(" TimestampUTC->" + this.timestampUTC);
        buffer.append(" Msg->");
        // A null message prints as <null>, giving for example Id->1234 TimestampUTC->12345678
        // Msg-><null>.
        if (this.message == null) {
            buffer.append("<null>");
        }
        else {
            buffer.append(this.message.toString());
        }
        return buffer.toString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimestampUTC() {
        return timestampUTC;
    }

    public void setTimestampUTC(long timestamp) {
        this.timestampUTC = timestamp;
    }

    public void setMessage(RosettaMsg message) {
        this.message = message;
    }

    public long getAgentID() {
        return agentID;
    }

    public void setAgentID(long agentID) {
        this.agentID = agentID;
    }

    public long getJobID() {
        return jobID;
    }

    public void setJobID(long jobID) {
        this.jobID = jobID;
    }

    public long getJobHistoryID() {
        return jobHistoryID;
    }

    public void setJobHistoryID(long jobHistoryID) {
        this.jobHistoryID = jobHistoryID;
    }
    
    public long getJobSuiteID() {
        return jobSuiteID;
    }
    
    public void setJobSuiteID(long jobSuiteID) {
        this.jobSuiteID = jobSuiteID;  
    }

    public long getJobSuiteHistoryID() {
        return jobSuiteHistoryID;
    }
    
    public void setJobSuiteHistoryID(long jobSuiteHistoryID) {
this.jobSuiteHistoryID = jobSuiteHistoryID;        
    }
}
