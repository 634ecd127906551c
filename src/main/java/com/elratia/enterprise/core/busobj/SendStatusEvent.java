package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.actions.ActionControl;
import com.elratia.enterprise.core.busobj.actions.ActionEvent;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import org.apache.log4j.Logger;

/**
 * Status event carrying a prerequisite change; build it through the static factories so the fields
 * that do not apply to its kind are zeroed.
 */
public class SendStatusEvent extends ActionEvent {

    private static final long serialVersionUID = -4114244447670261002L;
    private static final Logger logger = Logger.getLogger(SendStatusEvent.class);
    SendStatusEventType sendStatusEventType;
    PrereqEventType prereqEventType;
    PrereqStatusType prereqStatusType;
    long timeStamp;
    long dependencyID;
    long prereqObjectID; // event, job, agent, etc...
    long depJobID; // dep job id used when event is a job change
    String eventData;
    long prereqAgentID;
    long depAgentID;

    /**
     * Kept public only for callers that need a no-arg constructor; it leaves sendStatusEventType
     * null, which makes toString throw.
     */
    @Deprecated
    public SendStatusEvent() {
    }

    /**
     * Send events can be delayed and then sent out simultaneously. If the timestamp is 0 then the
     * current time is used as the timestamp.
     *
     * @param user
     * @param guid
     * @param prereqEventType
     * @param prereqObjectID
     *            - the ID of the object being changed
     * @param prereqAgentID - the agent ID associated with the prereq
     * @param prereqStatusType
     * @param timeStamp
     *            - the time that the event took place
     *
     * @return SendStatusEvent
     */
    public static SendStatusEvent sendObjectEvent(String user, String guid, PrereqEventType prereqEventType, long prereqObjectID, long prereqAgentID,
            PrereqStatusType prereqStatusType, long timeStamp) {
        return sendObjectEvent(user, guid, prereqEventType, prereqObjectID, prereqAgentID, prereqStatusType, timeStamp, null);
    }

    /**
     * Send events can be delayed and then sent out simultaneously. If the timestamp is 0 then the
     * current time is used as the timestamp.
     *
     * @param user
     * @param guid
     * @param prereqEventType
     * @param prereqObjectID
     * @param prereqAgentID - the agent ID associated with the prereq
     * @param prereqStatusType
     * @param timeStamp
     *            - the time that the event took place
     * @param eventData
     *
     * @return SendStatusEvent
     */
    public static SendStatusEvent sendObjectEvent(String user, String guid, PrereqEventType prereqEventType, long prereqObjectID, long prereqAgentID,
            PrereqStatusType prereqStatusType, long timeStamp, String eventData) {
        // Object events target the changed object, so dependencyID, depJobID and depAgentID are
        // forced to zero below.
        SendStatusEvent sse = new SendStatusEvent(user, guid);
        sse.sendStatusEventType = SendStatusEventType.SEND_OBJECT_EVENT;
        sse.prereqEventType = prereqEventType;
        sse.prereqObjectID = prereqObjectID;
        sse.prereqAgentID = prereqAgentID;
        sse.prereqStatusType = prereqStatusType;
        sse.eventData = eventData;

        // Zero means "now"; a caller passing a real time lets delayed events keep the moment they
        // happened.
        if (timeStamp != 0) {
            sse.timeStamp = timeStamp;
        } else {
            sse.timeStamp = System.currentTimeMillis();
        }
        sse.dependencyID = 0;
        sse.depJobID = 0;
        sse.depAgentID = 0;

        return sse;
    }

    /**
     * Send events can be delayed and then sent out simultaneously. If the timestamp is 0 then the
     * current time is used as the timestamp.
     *
     * @param user
     * @param guid
     * @param prereqEventType
     * @param prereqStatusType
     * @param dependencyID
     *            - who the event is being sent to
     * @param depAgentID - the agent ID associated with the dependency
     * @param prereqAgentID (optional) - the agent ID associated with the prereq
     * @param timeStamp
     *            - the time that the event took place
     * @param eventData
     *
     * @return SendStatusEvent
     */
    public static SendStatusEvent sendPrereqEvent(String user, String guid, PrereqEventType prereqEventType, PrereqStatusType prereqStatusType,
            long dependencyID, long depAgentID, long prereqAgentID, long timeStamp, String eventData) {
        // Prereq events target a dependency, so prereqObjectID and depJobID are zeroed while both
        // agent IDs are kept.
        SendStatusEvent sse = new SendStatusEvent(user, guid);
        sse.sendStatusEventType = SendStatusEventType.SEND_PREREQ_EVENT;
        sse.prereqEventType = prereqEventType;
        sse.prereqStatusType = prereqStatusType;
        sse.dependencyID = dependencyID;
        sse.depAgentID = depAgentID;
        sse.eventData = eventData;

        if (timeStamp != 0) {
            sse.timeStamp = timeStamp;
        } else {
            sse.timeStamp = System.currentTimeMillis();
        }
        sse.prereqObjectID = 0;
        sse.depJobID = 0;
        sse.prereqAgentID = prereqAgentID;

        return sse;
    }

    /**
     * Send events can be delayed and then sent out simultaneously. If the timestamp is 0 then the
     * current time is used as the timestamp.
     *
     * @param user
     * @param guid
     * @param prereqEventType
     * @param prereqStatusType
     * @param dependencyID
     *            - who the event is being sent to
     * @param depAgentID - the agent ID associated with the dependency
     * @param prereqAgentID (optional) - the agent ID associated with the prereq
     * @param timeStamp
     *            - the time that the event took place
     *
     * @return SendStatusEvent
     */
    public static SendStatusEvent sendPrereqEvent(String user, String guid, PrereqEventType prereqEventType, PrereqStatusType prereqStatusType,
            long dependencyID, long depAgentID, long prereqAgentID, long timeStamp) {
        return sendPrereqEvent(user, guid, prereqEventType, prereqStatusType, dependencyID, depAgentID, prereqAgentID, timeStamp, null);
    }

    /**
     *
     * @param user
     * @param guid
     * @param depJobID
     * @param depAgentID
     * @param prereqAgentID
     *
     * @return SendStatusEvent
     */
    public static SendStatusEvent sendJobChangeEvent(String user, String guid, long depJobID, long depAgentID, long prereqAgentID) {

        // Job change events always carry the current time and no status type, so prereqStatusType
        // is null here.
        SendStatusEvent sse = new SendStatusEvent(user, guid);
        sse.sendStatusEventType = SendStatusEventType.SEND_JOB_CHANGE_EVENT;
        sse.prereqEventType = PrereqEventType.JOB_CHANGE_EVENT;
        sse.prereqObjectID = 0L;
        sse.prereqStatusType = null;
        sse.timeStamp = System.currentTimeMillis();
        sse.dependencyID = 0L;
        sse.depJobID = depJobID;
        sse.depAgentID = depAgentID;
        sse.prereqAgentID = prereqAgentID;

        // The guard skips building the message when trace is off.
        if (logger.isTraceEnabled()) {
            String msg = MessageUtil.formatMsg("Sending job change event for dep job id {0}.", new Object[] { depJobID });
            logger.trace(msg);
        }

        return sse;
    }

    private SendStatusEvent(String user, String guid) {
        super(user, guid);
    }

    /**
     * Get the sendStatusEventType.
     *
     * @return SendStatusEventType
     */
    public SendStatusEventType getSendStatusEventType() {
        return sendStatusEventType;
    }

    /**
     * Set the sendStatusEventType.
     *
     * @param sendStatusEventType
     */
    public void setSendStatusEventType(SendStatusEventType sendStatusEventType) {
        this.sendStatusEventType = sendStatusEventType;
    }

    /**
     * Get the prereqEventType.
     *
     * @return The value for the prereqEventType field.
     */
    public PrereqEventType getPrereqEventType() {
        return prereqEventType;
    }

    /**
     * Set the prereqEventType.
     *
     * @param prereqEventType
     */
    public void setPrereqEventType(PrereqEventType prereqEventType) {
        this.prereqEventType = prereqEventType;
    }

    /**
     * Get the prereqStatusType.
     *
     * @return PrereqStatusType
     */
    public PrereqStatusType getPrereqStatusType() {
        return prereqStatusType;
    }

    /**
     * Set the prereqStatusType.
     *
     * @param prereqStatusType
     */
    public void setPrereqStatusType(PrereqStatusType prereqStatusType) {
        this.prereqStatusType = prereqStatusType;
    }

    /**
     * Get the timeStamp.
     *
     * @return long
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Set the timeStamp.
     *
     * @param timeStamp
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Get the dependencyID.
     *
     * @return long
     */
    public long getDependencyID() {
        return dependencyID;
    }

    /**
     * Set the dependencyID.
     *
     * @param dependencyID
     */
    public void setDependencyID(long dependencyID) {
        this.dependencyID = dependencyID;
    }

    /**
     * Get the prereqObjectID.
     *
     * @return long
     */
    public long getPrereqObjectID() {
        return prereqObjectID;
    }

    /**
     * Set the prereqObjectID.
     *
     * @param prereqObjectID
     */
    public void setPrereqObjectID(long prereqObjectID) {
        this.prereqObjectID = prereqObjectID;
    }

    /**
     * @return Returns the agentID.
     */
    public long getPrereqAgentID() {
        return prereqAgentID;
    }

    /**
     * @param agentID
     *            the agentID to set.
     */
    public void setPrereqAgentID(long agentID) {
        this.prereqAgentID = agentID;
    }

    /**
     * @return Returns the depJobID.
     */
    public long getDepJobID() {
        return depJobID;
    }

    /**
     * @param depJobID
     *            the job ID of the dependency job.
     */
    public void setDepJobID(long depJobID) {
        this.depJobID = depJobID;
    }

    /**
     * @return Returns the agentID.
     */
    public long getDepAgentID() {
        return depAgentID;
    }

    /**
     * @param agentID
     *            the agentID to set.
     */
    public void setDepAgentID(long agentID) {
        this.depAgentID = agentID;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public String getEventData() {
        return eventData;
    }

    /**
     * @return String formatted text message
     */
    @Override
    public String toString() {
        // Event data is appended only when it holds non-blank text, e.g. " event data: x" for "x".
        String prepend = "";
        if (eventData != null && eventData.trim().length() > 0) {
            prepend = " event data: " + getEventData();
        }

        // Throws NullPointerException when sendStatusEventType is null, as after the no-arg
        // constructor; job change events fall to the default branch.
        switch (sendStatusEventType) {
            case SEND_OBJECT_EVENT:
                return "Object status " + prereqStatusType + " for event type " + prereqEventType + " was sent by " + super.getUser() + " for object id "
                        + prereqObjectID + " for dep agent id " + depAgentID + " for prereq agent id " + prereqAgentID + prepend;
            case SEND_PREREQ_EVENT:
                return "Prerequisite status " + prereqStatusType + " for event type " + prereqEventType + " was sent by " + super.getUser()
                        + " for dependency id " + dependencyID + " for dep agent id " + depAgentID + " for prereq agent id " + prereqAgentID + prepend;
            default:
                return super.toString();
        }
    }

    @Override
    public void setActionCode() {
        // SendStatusEventTest checks the value.
        this.setActionCode(ActionControl.SEND_STATUS_ACTION);
    }

    // ===== getActionString ==========================================
    @Override
    public String getActionString() {
        return "SendStatusEvent";
    }

    /**
     * Two events are equal when their GUID and action request are the same.
     */
    @Override
    public boolean equals(Object obj) {
        // Only GUID and action request count, so events with different users, types or timestamps
        // are still equal; hashCode is not overridden here to match.
        if (obj instanceof SendStatusEvent) {
            SendStatusEvent event = (SendStatusEvent) obj;
            // A null GUID on the other event throws here rather than returning false.
            return event.getGUID().equals(this.getGUID()) && event.getActionRequest() == this.getActionRequest();
        } else {
            return false;
        }
    }

}
