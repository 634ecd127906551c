package com.elratia.enterprise.core.remoteserver;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.EnterpriseVersionedObject;
import com.elratia.enterprise.core.busobj.PrereqEventSource;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Persistence form of RemoteDependencyNotification, holding enums as their persisted codes: int
 * for the type and source, String for the status.
 */
public class RemoteDependencyNotification_TL extends EnterpriseVersionedObject
{

	private static final long serialVersionUID = -5697447678504066717L;

	private long id;

	/**
	 * The unique ID of the remote server to receive this notification.
	 */
	private long serverID;

	/**
	 * The type of event that occurred.
	 */
	private int eventTypeCode = -1;	// -1 means not set.

	/**
	 * A more specific sub-categorization of the event.
	 */
	private String eventStatusCode;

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
	 * The type of entity that generated the event notification.
	 */
	private int eventSourceCode;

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
	 * @return the eventType code
	 */
	public int getEventTypeCode()
	{
		return this.eventTypeCode;
	}

	/**
	 * @return the eventStatus code
	 */
	public String getEventStatusCode()
	{
		return this.eventStatusCode;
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
	 * @return the eventSource code
	 */
	public int getEventSourceCode()
	{
		return this.eventSourceCode;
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
	 * @param eventTypeCode the eventType code to set
	 */
	public void setEventTypeCode(int eventTypeCode)
	{
		this.eventTypeCode = eventTypeCode;
	}

	/**
	 * @param eventStatusCode the eventStatus code to set
	 */
	public void setEventStatusCode(String eventStatusCode)
	{
		this.eventStatusCode = eventStatusCode;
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
	 * @param eventSourceCode the eventSource code to set
	 */
	public void setEventSourceCode(int eventSourceCode)
	{
		this.eventSourceCode = eventSourceCode;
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

	/**
	 * @return the userJobName
	 */
	public String getUserJobName()
	{
		return this.userJobName;
	}

	@Override
	public String toString()
	{
		// toString never throws on bad codes. An unset or unknown type or status prints as an
		// empty string.
		String eventType = "";
		try {
			if (this.eventTypeCode > -1) {
				eventType = PrereqEventType.persistanceCodeToEnum(this.eventTypeCode).toString();
			}
		}
		catch (Exception e) {
			// Just don't set it.
		}
		String eventStatus = "";
		try {
			// A null or empty status code is treated as unset.
			if(this.eventStatusCode != null && ! this.eventStatusCode.isEmpty())
			{
				eventStatus = PrereqStatusType.persistanceCodeToEnum(this.eventStatusCode).toString();
			}
		}
		catch (Exception e) {
			// Just don't set it.
		}
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
		// Formats the timestamp as epoch milliseconds in the default time zone, using a new
		// formatter on each call.
		return MessageUtil.formatMsg("{0} {1} {2} {3}", new Object[]{eventType, this.objectID, eventStatus, formatter.format(this.getStatusTimestamp())});
	}
	
	/**
	 * Creates a {@link RemoteDependencyNotification_TL} from a client {@link RemoteDependencyNotification}.
	 * @return the TL representation of the object
	 */
	public static RemoteDependencyNotification_TL fromRemoteDependencyNotification(RemoteDependencyNotification rdn)
	{
		ValidationHelper.checkForNull("Remote Dependency Notification", rdn);

		RemoteDependencyNotification_TL rdn_tl = new RemoteDependencyNotification_TL();

		rdn_tl.setId(rdn.getId());
		rdn_tl.setServerID(rdn.getServerID());
		// Requires a non-null event type, status and source on the source object, since their
		// codes are read without null checks.
		rdn_tl.setEventTypeCode(rdn.getEventType().persistanceCode());
		String eventStatusCode = rdn.getEventStatus().persistanceCode();
		rdn_tl.setEventStatusCode(eventStatusCode);
		rdn_tl.setObjectID(rdn.getObjectID());
		rdn_tl.setObjectName(rdn.getObjectName());
		PrereqEventSource eventSource = rdn.getEventSource();
		int eventSourceCode = eventSource.persistanceCode();
        rdn_tl.setEventSourceCode(eventSourceCode);
		rdn_tl.setEventSourceID(rdn.getEventSourceID());
		rdn_tl.setEventSourceInfo(rdn.getEventSourceInfo());
		rdn_tl.setStatusTimestamp(rdn.getStatusTimestamp());
		rdn_tl.setNotificationHistoryID(rdn.getNotificationHistoryID());
		rdn_tl.setUserJobName(rdn.getUserJobName());
		rdn_tl.setRemoteDependencyID(rdn.getRemoteDependencyID());
		rdn_tl.setJobSuiteID(rdn.getJobSuiteID());
		rdn_tl.setJobSuiteName(rdn.getJobSuiteName());

		return rdn_tl;
	}

}
