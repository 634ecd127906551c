package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Calendar;

/**
 * Record of a detected underrun, overrun or late start, with the actions to take as a bit mask.
 */
public class JobMonitorEvent extends CommonVersionedObject {
	private static final long serialVersionUID = 7652474073848984260L;
	
	// Types *******************************************************************
	public static final int TYPE_UNDERRUN = 1;
	/**
	 * These codes must match the JobMonitor.MonitorType persistence codes, since setEventType
	 * checks against those while getTypeDescription checks against these.
	 */
	public static final int TYPE_OVERRUN = 2;
	public static final int TYPE_LATESTART = 3;
	
	private static final String NAME_UNDERRUN = "Job Underrun";
	private static final String NAME_OVERRUN = "Job Overrun";
	private static final String NAME_LATE_START = "Job Late Start";

	/**
	 * Flags are combined with bitwise OR into actions; the hex values 0x1, 0x10 and 0x100 share no
	 * bits, so each test in the isAction methods is independent.
	 */
	public static final int ACTION_NONE	= 0x0;
	public static final int ACTION_TRAP	= 0x1;
	public static final int ACTION_EMAIL = 0x10;
	public static final int ACTION_END = 0x100;	
	
	private long id = 0;
	private int eventType = 0;
	private long jobRunID = 0;
	private String jobName = "";
	private long jobID = 0;
	private String agentName = "";
	private long agentID = 0;
	private long timeDetected = 0;
	private long notificationListID = 0;
	private long scheduledTime = 0;
	private int actions = 0;
	private String actionData = "";
	private long agentGroupOID = 0;
	private String agentGroupName = "";
	private JobType jobType = JobType.JOB;
	private long jobSuiteHistoryID = 0;
	private long jobSuiteMemberJobID = 0;
	private String jobSuiteName = "";
	private long jobSuiteID = 0;

	/**
	 * The detection time defaults to the moment of construction; callers may overwrite it.
	 */
	public JobMonitorEvent() {
		setTimeDetected(Calendar.getInstance().getTimeInMillis());
	}

	/**
	 * Copies only type, job, run, agent and scheduled time. A monitor whose type is NONE or null
	 * fails here, with IllegalArgumentException or NullPointerException.
	 */
	public JobMonitorEvent(JobMonitor eventToCopy) {
		this();
		setEventType(eventToCopy.getMonitorType().persistanceCode().intValue());
		setJobID(eventToCopy.getJobID());
		setJobRunID(eventToCopy.getJobHistoryID());
		setAgentID(eventToCopy.getAgentID());
		setScheduledTime(eventToCopy.getScheduledTime());
	}

	/**
	 * @return Returns the eventType.
	 */
	public int getEventType() {
		return eventType;
	}

	/**
	 * Get the way the event is described.
	 * @return description of event.
	 */
	public String getEventTypeDescription()
	{
		return getTypeDescription(eventType);
	}
	
	/**
	 * Convert the type into a displayable string
	 * @param eventByte the event type to get description for.
	 * @return description of event.
	 */
	public static String getTypeDescription(int eventByte)
	{
		// Unknown codes yield a text instead of an exception, so display never fails on a stored
		// value.
		switch(eventByte){
		case TYPE_LATESTART:
			return NAME_LATE_START;
		case TYPE_OVERRUN:
			return NAME_OVERRUN;
		case TYPE_UNDERRUN:
			return NAME_UNDERRUN;
		default:
			return "Unsupported type: " + new Integer(eventByte);
		}
	}

	/**
	 * @return Returns the id.
	 */
	public long getID() {
		return id;
	}

	/**
	 * @return Returns the jobRunID.
	 */
	public long getJobRunID() {
		return jobRunID;
	}

	/**
	 * @return Returns the notificationListID.
	 */
	public long getNotificationListID() {
		return notificationListID;
	}

	/**
	 * @return Returns the jobName.
	 */
	public String getRuntimeJobName() {
		return jobName;
	}

	/**
	 * @return Returns the agentName.
	 */
	public String getAgentName() {
		return agentName;
	}

	/**
	 * @return Returns the jobID.
	 */
	public long getJobID() {
		return jobID;
	}

	/**
	 * @return Returns the agentID.
	 */
	public long getAgentID() {
		return agentID;
	}

	/**
	 * @return Returns the timeDetected.
	 */
	public long getTimeDetected() {
		return timeDetected;
	}

	/**
	 * @return Returns the scheduledTime.
	 */
	public long getScheduledTime() {
		return scheduledTime;
	}

	/**
	 * @param id The id to set.
	 */
	public void setID(long id) {
		this.id = id;
	}

	/**
	 * @param timeDetected The timeDetected to set.
	 */
	public void setTimeDetected(long timeDetected) {
		this.timeDetected = timeDetected;
	}

	/**
	 * @param scheduledTime The scheduledTime to set.
	 */
	public void setScheduledTime(long scheduledTime) {
		this.scheduledTime = scheduledTime;
	}

	/**
	 * @param jobID The jobID to set.
	 */
	public void setJobID(long jobID) {
		this.jobID = jobID;
	}

	/**
	 * @param agentID The agentID to set.
	 */
	public void setAgentID(long agentID) {
		this.agentID = agentID;
	}

	/**
	 * @param agentName The agentName to set.
	 */
	public void setAgentName(String agentName) {
		// Null is rejected so the name keeps its non-null default of an empty string.
		ValidationHelper.checkForNull("Agent name", agentName);
		this.agentName = agentName;
	}

	/**
	 * @param jobName The jobName to set.
	 */
	public void setRuntimeJobName(String jobName) {
		ValidationHelper.checkForNull("Runtime job name", jobName);
		this.jobName = jobName;
	}

	/**
	 * @param jobRunID The jobRunID to set.
	 */
	public void setJobRunID(long jobRunID) {
		this.jobRunID = jobRunID;
	}

	/**
	 * @param notificationListID The notificationListID to set.
	 */
	public void setNotificationListID(long notificationListID) {
		this.notificationListID = notificationListID;
	}
	
	/**
	 * Sets the type of the event
	 * @param eventType
	 * @throws IllegalArgumentException if not a supported type
	 */
	public void setEventType(int eventType) {
		if (!isEventTypeSupported(eventType))
		{
			throw new IllegalArgumentException("The event type " + eventType + " not supported.");
		}
		this.eventType = eventType;
	}

	
	private boolean isEventTypeSupported(int type)
	{
		return (type == JobMonitor.MonitorType.UNDERRUN.persistanceCode().intValue()) 
							|| (type == JobMonitor.MonitorType.LATESTART.persistanceCode().intValue()) 
							|| (type == JobMonitor.MonitorType.OVERRUN.persistanceCode().intValue());
	}

	/**
	 * @return Returns the actions.
	 */
	public int getActions() {
		return actions;
	}

	/**
	 * @param actions The actions to set.
	 */
	public void setActions(int actions) {
		this.actions = actions;
	}

	/**
	 * 
	 * @return True if an email action is set.
	 */
	public boolean isActionEmail() {
		// Tests one bit; for example actions 0x110 has email and end set but not trap.
		return (actions & ACTION_EMAIL) == ACTION_EMAIL;
	}

	/**
	 * 
	 * @return True if an end action is set.
	 */
	public boolean isActionEnd() {
		return (actions & ACTION_END) == ACTION_END;
	}
	
	/**
	* 
	* @return True if a trap action is set.
	*/
	public boolean isActionTrap() {
		return (actions & ACTION_TRAP) == ACTION_TRAP;
	}

	/**
	 * @return Returns the actionData.
	 */
	public String getActionData() {
		return actionData;
	}

	/**
	 * @param actionData The actionData to set.
	 */
	public void setActionData(String actionData) {
		this.actionData = actionData;
	}

	public void setAgentGroupOID(long oid) {
		agentGroupOID = oid;
	}

	public long getAgentGroupOID() {
		return agentGroupOID;
	}

	public void setAgentGroupName(String name) {
		agentGroupName = name;
	}

	public String getAgentGroupName() {
		return agentGroupName;
	}
	
	public void setJobType(JobType jobType) {
		this.jobType = jobType;
	}
	
	public JobType getJobType() {
		return jobType;
	}
	
	public void setJobType_AsInt(int jobType) {
		this.jobType = JobType.persistanceCodeToEnum(jobType);
	}
	
	/**
	 * A null job type is persisted as JOB, matching the field's default.
	 */
	public int getJobType_AsInt() {
		if (jobType != null) {
			return jobType.persistanceCode().intValue();
		}
		return JobType.JOB.persistanceCode().intValue();
	}

	public long getJobSuiteHistoryID() {
		return jobSuiteHistoryID;
	}

	public void setJobSuiteHistoryID(long jobSuiteHistoryID) {
		this.jobSuiteHistoryID = jobSuiteHistoryID;
	}

	public long getJobSuiteMemberJobID() {
		return jobSuiteMemberJobID;
	}

	public void setJobSuiteMemberJobID(long jobSuiteMemberJobID) {
		this.jobSuiteMemberJobID = jobSuiteMemberJobID;
	}

	public String getJobSuiteName() {
		return jobSuiteName;
	}

	public void setJobSuiteName(String jobSuiteName) {
		this.jobSuiteName = jobSuiteName;
	}

	public long getJobSuiteID() {
		return jobSuiteID;
	}

	public void setJobSuiteID(long jobSuiteID) {
		this.jobSuiteID = jobSuiteID;
	}
	
	/**
	 * A null jobType throws NullPointerException at the switch; every type other than the two
	 * suite kinds maps to the plain job event.
	 */
	public PrereqEventType determinePrereqEventType() {
		switch (jobType) {
		case SUITE: return PrereqEventType.JOB_SUITE_MONITOR_EVENT;
		case SUITE_MEMBER: return PrereqEventType.JOB_SUITE_MEMBER_MONITOR_EVENT;
		default: return PrereqEventType.JOB_MONITOR_EVENT;
		}
	}
}
