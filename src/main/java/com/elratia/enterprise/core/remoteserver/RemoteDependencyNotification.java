package com.elratia.enterprise.core.remoteserver;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobMonitorEvent;
import com.elratia.enterprise.core.busobj.PrereqEventSource;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.SendStatusEvent;
import com.elratia.enterprise.core.busobj.UnknownEnumException;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * A notification queued for one remote server about a job, suite, suite member or agent event. The
 * static from* factories leave serverID and notificationHistoryID at zero for the caller to fill
 * in.
 */
public class RemoteDependencyNotification  extends EnterpriseVersionedObject
{

	private static final long serialVersionUID = 7058768094216513336L;

	private long id;

	/**
	 * The unique ID of the remote server to receive this notification.
	 */
	private long serverID;
	/**
	 * The type of event that occurred.
	 */
	private PrereqEventType eventType;

	/**
	 * A more specific sub-categorization of the event.
	 */
	private PrereqStatusType eventStatus;

	/**
	 * The unique ID of the job/suite/schedule that the event occurred for.
	 */
	private long objectID;

	/**
	 * The name of the job/suite/schedule/agent monitor for which the event occurred.
	 * This is primarily for use by operators that need a human-readable indication
	 * for which job/suite/schedule an event occurred.
	 */
	private String objectName;

	/**
	 * The structure representing where the prerequisite originated from.
	 */
	private PrereqEventSource eventSource;

	/**
	 * The ID of the object that generated the event.
	 */
	private long eventSourceID;

	/**
	 * Any extra information about the source.
	 * If the source was a user, this identifies the user.
	 */
	private String eventSourceInfo;

	/**
	 * The time the status occurred (e.g., the time the event occurred, the time a job was requested to be submitted, etc).
	 */
	private long statusTimestamp;

	/**
	 * The ID of the notification history generated for this event.
	 */
	private long notificationHistoryID;

	/**
	 * The Skybot name of the job or member.
	 */
	private String userJobName;

	/**
	 * The ID of the RemoteDependency (which links a remote server, event type and object)
	 * associated with this event.
	 */
	private long remoteDependencyID;

	/**
	 * The unique identifying of the job suite, if the job for which the event occurred is a
	 * member of a job suite.
	 */
	private long jobSuiteID;
	/**
	 * The name of the job suite, if the job for which the event occurred is a
	 * member of a job suite.
	 */
	private String jobSuiteName;

	/**
	 * @return the userJobName
	 */
	public String getUserJobName()
	{
		return this.userJobName;
	}

	/**
	 * @return the id
	 */
	public long getId()
	{
		return this.id;
	}

	/**
	 * @return the serverID
	 */
	public long getServerID()
	{
		return this.serverID;
	}

	/**
	 * @return the eventType
	 */
	public PrereqEventType getEventType()
	{
		return this.eventType;
	}

	/**
	 * @return the eventStatus
	 */
	public PrereqStatusType getEventStatus()
	{
		return this.eventStatus;
	}

	/**
	 * @return the objectID
	 */
	public long getObjectID()
	{
		return this.objectID;
	}

	/**
	 * @return the objectName
	 */
	public String getObjectName()
	{
		return this.objectName;
	}

	/**
	 * @return the eventSource
	 */
	public PrereqEventSource getEventSource()
	{
		return this.eventSource;
	}

	/**
	 * @return the eventSourceID
	 */
	public long getEventSourceID()
	{
		return this.eventSourceID;
	}

	/**
	 * @return the eventSourceInfo
	 */
	public String getEventSourceInfo()
	{
		return this.eventSourceInfo;
	}

	/**
	 * @return the statusTimestamp
	 */
	public long getStatusTimestamp()
	{
		return this.statusTimestamp;
	}

	/**
	 * @return the notificationHistoryID
	 */
	public long getNotificationHistoryID()
	{
		return this.notificationHistoryID;
	}

	/**
	 * @return the remoteDependencyID
	 */
	public long getRemoteDependencyID()
	{
		return this.remoteDependencyID;
	}

	/**
	 * @return the jobSuiteID
	 */
	public long getJobSuiteID()
	{
		return this.jobSuiteID;
	}

	/**
	 * @return the jobSuiteName
	 */
	public String getJobSuiteName()
	{
		return this.jobSuiteName;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id)
	{
		this.id = id;
	}

	/**
	 * @param serverID the serverID to set
	 */
	public void setServerID(long serverID)
	{
		this.serverID = serverID;
	}

	/**
	 * @param eventType the eventType to set
	 */
	public void setEventType(PrereqEventType eventType)
	{
		this.eventType = eventType;
	}

	/**
	 * @param eventStatus the eventStatus to set
	 */
	public void setEventStatus(PrereqStatusType eventStatus)
	{
		this.eventStatus = eventStatus;
	}

	/**
	 * @param objectID the objectID to set
	 */
	public void setObjectID(long objectID)
	{
		this.objectID = objectID;
	}

	/**
	 * @param objectName the objectName to set
	 */
	public void setObjectName(String objectName)
	{
		this.objectName = objectName;
	}

	/**
	 * @param eventSource the eventSource to set
	 */
	public void setEventSource(PrereqEventSource eventSource)
	{
		this.eventSource = eventSource;
	}

	/**
	 * @param eventSourceID the eventSourceID to set
	 */
	public void setEventSourceID(long eventSourceID)
	{
		this.eventSourceID = eventSourceID;
	}

	/**
	 * @param eventSourceInfo the eventSourceInfo to set
	 */
	public void setEventSourceInfo(String eventSourceInfo)
	{
		this.eventSourceInfo = eventSourceInfo;
	}

	/**
	 * @param statusTimestamp the statusTimestamp to set
	 */
	public void setStatusTimestamp(long statusTimestamp)
	{
		this.statusTimestamp = statusTimestamp;
	}

	/**
	 * @param notificationHistoryID the notificationHistoryID to set
	 */
	public void setNotificationHistoryID(long notificationHistoryID)
	{
		this.notificationHistoryID = notificationHistoryID;
	}

	/**
	 * @param remoteDependencyID the remoteDependencyID to set
	 */
	public void setRemoteDependencyID(long remoteDependencyID)
	{
		this.remoteDependencyID = remoteDependencyID;
	}

	/**
	 * @param jobSuiteID the jobSuiteID to set
	 */
	public void setJobSuiteID(long jobSuiteID)
	{
		this.jobSuiteID = jobSuiteID;
	}

	/**
	 * @param jobSuiteName the jobSuiteName to set
	 */
	public void setJobSuiteName(String jobSuiteName)
	{
		this.jobSuiteName = jobSuiteName;
	}

	public void setUserJobName(String userJobName)
	{
		this.userJobName = userJobName;
	}

	@Override
	public String toString()
	{
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe. The z
		// pattern prints the default time zone.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
		// Relies on the long timestamp being treated as epoch milliseconds by
		// DateFormat.format(Object).
		return MessageUtil.formatMsg("{0} {1} {2} {3}", new Object[]{this.eventType, this.objectID, this.eventStatus, formatter.format(this.getStatusTimestamp())});
	}

	/**
	 * Converts the job name as identified by Skybot into a user job name:
	 * upper-cased, trimmed and truncated to 10 characters.
	 * @param skybotJobName The name
	 * @return an empty string if the job name is null
	 */
	public static String convertSkybotNameToUserJobName(String skybotJobName)
	{
		// A null name maps to an empty string, so callers never receive null from this method.
		if(skybotJobName == null)
		{
			return "";
		}
		// Trimming happens after upper-casing and before truncation. Example: "  payroll_nightly "
		// becomes "PAYROLL_NI", which is 10 characters.
		String userJobName = skybotJobName.toUpperCase().trim();
		if(userJobName.length() > 10)
		{
			userJobName = userJobName.substring(0, 10);
		}

		return userJobName;
	}

	/**
	 * Creates a {@link RemoteDependencyNotification} based on an {@link AgentEventHistoryInfo}.
	 * The values for {@link RemoteDependencyNotification#serverID} and {@link RemoteDependencyNotification#notificationHistoryID} must be set
	 * by the caller.
	 * @param ahi The {@link AgentEventHistoryInfo} to use to populate this {@link RemoteDependencyNotification}.
	 * @return A {@link RemoteDependencyNotification} populated with values based on <code>ahi</code>.
	 */
	public static RemoteDependencyNotification fromAgentEventHistory(AgentEventHistoryInfo ahi)
	{
		// Fails fast on a null argument before any fields are read.
		ValidationHelper.checkForNull("Agent Event History Info", ahi);

		RemoteDependencyNotification notification = new RemoteDependencyNotification();

		PrereqEventType eventType = PrereqEventType.AGENT_EVENT;
		notification.setEventType(eventType);

		// An agent event is always reported as occurred.
		PrereqStatusType eventStatus = PrereqStatusType.OCCURRED;
		notification.setEventStatus(eventStatus);

		// The object ID is the monitored event's OID, while the source ID below is the history
		// record's own OID. Keep the two distinct.
		notification.setObjectID(ahi.getEventOID());
		// The name of the monitor is the Object Name.
		notification.setObjectName(ahi.getEventMonitorName());

		PrereqEventSource eventSource = PrereqEventSource.SYSTEM;
		notification.setEventSource(eventSource);

		notification.setEventSourceID(ahi.getOID());

		// Uses the server-side timestamp, not the agent's own clock.
		long statusTimestamp = ahi.getServerTimeStamp();
		notification.setStatusTimestamp(statusTimestamp);

		return notification;
	}

	/**
	 * Creates a {@link RemoteDependencyNotification} based on a {@link JobHistory}.
	 * The values for {@link RemoteDependencyNotification#serverID} and {@link RemoteDependencyNotification#notificationHistoryID} must be set
	 * by the caller.
	 * @param jh The {@link JobHistory} to use to populate this {@link RemoteDependencyNotification}.
	 * @return A {@link RemoteDependencyNotification} populated with values based on <code>jh</code>.
	 * @throws IllegalStateException If the status code in <code>jh</code> is not supported.
	 */
	public static RemoteDependencyNotification fromJobHistory(JobHistory jh)
	{
		ValidationHelper.checkForNull("Job History", jh);
		
		RemoteDependencyNotification notification = new RemoteDependencyNotification();

		PrereqEventType eventType;

		long objectID;

		// The suite check must come first. A history entry flagged as a suite reports the suite's
		// job ID, and only plain members report the member ID.
		if (jh.isJobSuite()) {
			eventType = PrereqEventType.JOB_SUITE_STATUS_CHANGE;
			objectID = jh.getJobID();
		}
		else if (jh.isJobSuiteMember()) {
			eventType = PrereqEventType.JOB_SUITE_MEMBER_STATUS_CHANGE;
			objectID = jh.getJobSuiteMemberID();
		}
		else {
			eventType = PrereqEventType.JOB_STATUS_CHANGE;
			objectID = jh.getJobID();
		}
		notification.setEventType(eventType);

		// Map the job status code to a prereq status and its matching timestamp.
		PrereqStatusType eventStatus;
		long statusTimestamp;
		// Each status takes the server time that matches it. COMPLETED, FAILED and CANCELED all
		// share the ended time. Any status code not listed here throws, so new job statuses must
		// be added to this switch.
		switch (jh.getStatusCode())
		{
			case SUBMITTED:
				eventStatus = PrereqStatusType.SUBMITTED;
				statusTimestamp = jh.getServerSubmittedTime();
				break;
			case RUNNING:
				eventStatus = PrereqStatusType.RUNNING;
				statusTimestamp = jh.getServerRunningTime();
				break;
			case COMPLETED:
				eventStatus = PrereqStatusType.COMPLETED;
				statusTimestamp = jh.getServerEndedTime();
				break;
			case FAILED:
				eventStatus = PrereqStatusType.FAILED;
				statusTimestamp = jh.getServerEndedTime();
				break;
			case SKIPPED:
				eventStatus = PrereqStatusType.SKIPPED;
				statusTimestamp = jh.getServerInitiatedTime();   // There is no "skipped time" in job history; use initiated instead.
				break;
			case CANCELED:
				eventStatus = PrereqStatusType.CANCELED;
				statusTimestamp = jh.getServerEndedTime();
				break;
			case CONDITION_RETRY_WAIT:
				eventStatus = PrereqStatusType.CONDITION_RETRY_WAIT;
				// A condition retry wait reuses the submitted time.
				statusTimestamp = jh.getServerSubmittedTime();
				break;
			default:
				throw new IllegalStateException(MessageUtil.formatMsg("Program error: Job status code {0} is not supported by this method.", new Object[]{jh.getStatusCode()}));
		}
		notification.setEventStatus(eventStatus);
		notification.setStatusTimestamp(statusTimestamp);

		notification.setObjectID(objectID);
		// The user job name is not set here, so it stays null unless the caller sets it.
		notification.setObjectName(jh.getJobName());

		PrereqEventSource eventSource = PrereqEventSource.SYSTEM;
		notification.setEventSource(eventSource);

		notification.setEventSourceID(jh.getId());

		// If the job history is for a job suite member, set the Job Suite ID and name.
		if (jh.isJobSuiteMember()) {
			notification.setJobSuiteID(jh.getJobSuiteID());
			notification.setJobSuiteName(jh.getJobSuiteName());
		}

		return notification;
	}
	
	/**
	 * Creates a {@link RemoteDependencyNotification} based on a {@link JobMonitorEvent}.
	 * The values for {@link RemoteDependencyNotification#serverID} and {@link RemoteDependencyNotification#notificationHistoryID} must be set
	 * by the caller.
	 * @param jme The {@link JobMonitorEvent} to use to populate this {@link RemoteDependencyNotification}.
	 * @return A {@link RemoteDependencyNotification} populated with values based on <code>jme</code>.
	 * @throws IllegalStateException If the event type code in <code>jme</code> is not supported
	 */
	public static RemoteDependencyNotification fromJobMonitorEvent(JobMonitorEvent jme)
	{
		ValidationHelper.checkForNull("Job Monitor Event", jme);
	
		RemoteDependencyNotification notification = new RemoteDependencyNotification();

		// The event type comes from the monitor event itself, while the status below is mapped
		// from its numeric event type code.
		PrereqEventType eventType = jme.determinePrereqEventType();
		notification.setEventType(eventType);

		long objectID = jme.getJobID();
		notification.setObjectID(objectID);
		String objectName = jme.getRuntimeJobName();
		notification.setObjectName(objectName);

		notification.setEventSource(PrereqEventSource.SYSTEM);
		notification.setEventSourceID(jme.getID());
	
		notification.setStatusTimestamp(jme.getTimeDetected());

		// Map the job monitor event type code to a prereq status.
		PrereqStatusType eventStatus;
		// Only codes 1 to 3 are accepted, and any other code throws IllegalStateException.
		switch (jme.getEventType())
		{
			case JobMonitorEvent.TYPE_UNDERRUN:
				eventStatus = PrereqStatusType.UNDER_RUN;
				break;
			case JobMonitorEvent.TYPE_OVERRUN:
				eventStatus = PrereqStatusType.OVER_RUN;
				break;
			case JobMonitorEvent.TYPE_LATESTART:
				eventStatus = PrereqStatusType.LATE_START;
				break;
			default:
				throw new IllegalStateException(MessageUtil.formatMsg("Program error: Job monitor event type code {0} is not supported by this method.", new Object[]{jme.getEventType()}));
		}
		notification.setEventStatus(eventStatus);
	
		return notification;
	}
	
	/**
	 * Creates a {@link RemoteDependencyNotification} based on a {@link SendStatusEvent}.
	 * The values for {@link RemoteDependencyNotification#serverID} and {@link RemoteDependencyNotification#notificationHistoryID} must be set
	 * by the caller.
	 * @param sse The {@link SendStatusEvent} to use to populate this {@link RemoteDependencyNotification}.
	 * @return A {@link RemoteDependencyNotification} populated with values based on <code>sse</code>.
	 */
	public static RemoteDependencyNotification fromSendStatusEvent(SendStatusEvent sse)
	{
		// A send status arrives with its own event type, status and object ID, which are copied as
		// given without mapping. The object name is left null.
		ValidationHelper.checkForNull("Send Status Event", sse);
	
		RemoteDependencyNotification notification = new RemoteDependencyNotification();

		PrereqEventType eventType = sse.getPrereqEventType();
		notification.setEventType(eventType);
		PrereqStatusType prereqState = sse.getPrereqStatusType();
		notification.setEventStatus(prereqState);
		long prereqObjectID = sse.getPrereqObjectID();
		notification.setObjectID(prereqObjectID);

		// Marked as user-initiated, so the user goes into eventSourceInfo and eventSourceID stays
		// 0.
		PrereqEventSource eventSource = PrereqEventSource.USER;
		notification.setEventSource(eventSource);
		
		notification.setEventSourceInfo(sse.getUser());

		long statusTimestamp = sse.getTimeStamp();
		notification.setStatusTimestamp(statusTimestamp);

		return notification;
	}

	/**
	 * Creates a client object representing a {@link RemoteDependencyNotification_TL}.
	 * 
	 * @param rdn_tl The TL object to convert
	 * @return the client representation of the object
	 * @throws UnknownEnumException if the enum in the TL object is an unrecognized value
	 */
	public static RemoteDependencyNotification fromRemoteDependencyNotification_TL(RemoteDependencyNotification_TL rdn_tl) throws UnknownEnumException
	{
		ValidationHelper.checkForNull("Remote Dependency Notification TL", rdn_tl);
		
		RemoteDependencyNotification rdn = new RemoteDependencyNotification();
		
		rdn.setId(rdn_tl.getId());
		rdn.setServerID(rdn_tl.getServerID());
		
		int eventTypeCode = rdn_tl.getEventTypeCode();
		PrereqEventType eventType;
		// A stored code with no matching constant fails the whole conversion. No partially filled
		// object is returned.
		try {
			eventType = PrereqEventType.persistanceCodeToEnum(eventTypeCode);
		}
		catch (IllegalStateException ise) {
			String msg = MessageUtil.formatMsg("Unknown event type. The code {0}, representing the type of an event, is unrecognized.", new Object[]{eventTypeCode});
			throw new UnknownEnumException(msg, ise, "PrereqEventType", eventTypeCode);
		}
		rdn.setEventType(eventType);
		
		String eventStatusCode = rdn_tl.getEventStatusCode();
		PrereqStatusType eventStatus;
		try {
			eventStatus = PrereqStatusType.persistanceCodeToEnum(eventStatusCode);
		}
		catch (IllegalStateException ise) {
			String msg = MessageUtil.formatMsg("Unknown event status. The code {0}, representing the status of an event, is unrecognized.", new Object[]{eventStatusCode});
			throw new UnknownEnumException(msg, ise, "PrereqStatusType", eventStatusCode);
		}
		rdn.setEventStatus(eventStatus);
		
		rdn.setObjectID(rdn_tl.getObjectID());
		rdn.setObjectName(rdn_tl.getObjectName());
		
		int eventSourceCode = rdn_tl.getEventSourceCode();
		PrereqEventSource eventSource;
		try{
			eventSource = PrereqEventSource.persistanceCodeToEnum(eventSourceCode);
		}
		catch(IllegalStateException ise)
		{
			String msg = MessageUtil.formatMsg("Unknown event source. The code {0}, representing the status of an event, is unrecognized.", new Object[]{eventSourceCode});
			throw new UnknownEnumException(msg, ise, "PrereqEventSource", eventSourceCode);
		}
		rdn.setEventSource(eventSource);
		
		rdn.setEventSourceID(rdn_tl.getEventSourceID());
		rdn.setEventSourceInfo(rdn_tl.getEventSourceInfo());
		
		rdn.setStatusTimestamp(rdn_tl.getStatusTimestamp());
		
		rdn.setNotificationHistoryID(rdn_tl.getNotificationHistoryID());
		
		rdn.setUserJobName(rdn_tl.getUserJobName());
		
		rdn.setRemoteDependencyID(rdn_tl.getRemoteDependencyID());
		
		// Job Suite fields.
		rdn.setJobSuiteID(rdn_tl.getJobSuiteID());
		rdn.setJobSuiteName(rdn_tl.getJobSuiteName());
		
		return rdn;
	}
	
}
