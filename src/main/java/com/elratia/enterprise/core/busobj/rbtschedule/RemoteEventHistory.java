/*
 * Holds one recorded remote event as a versioned record. It carries ids tied to a remote event,
 * server, object, job suite and notification history, two time values, an agent name, and
 * enum-valued type, source and status. Each enum has a pair of accessors that convert it to and
 * from a code (int for type and source, String for status) through that enum's persistanceCode and
 * persistanceCodeToEnum methods. A send-status flag and an optional SendStatusEvent are also
 * carried, and the two are set separately.
 */
package com.elratia.enterprise.core.busobj.rbtschedule;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.enterprise.core.busobj.SendStatusEvent;
import com.elratia.enterprise.core.remoteserver.RemoteEventSource;
import com.elratia.enterprise.core.remoteserver.RemoteEventType;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

public class RemoteEventHistory extends CommonVersionedObject {

	private long id;
	private long remoteEventID;
	private long remoteServerID;
	/**
	 * Both time values are plain longs whose unit is not fixed here.
	 */
	private long serverTime;
	private long remoteSystemTime;
	private long objectID;
	/**
	 * Starts as "" rather than null, as agentName does. sourceName and jobSuiteName start as null.
	 */
	private String objectName = "";
	/**
	 * Defaults give every new record a type, source and status, so the code getters below work
	 * before any setter runs.
	 */
	private RemoteEventType type = RemoteEventType.JOB_STATUS_CHANGE;
	private RemoteEventSource source = RemoteEventSource.REMOTE_SERVER;
	private PrereqStatusType status = PrereqStatusType.BLANK;
	private long sourceKey;
	private String sourceName;
	private String agentName = "";
	private long jobSuiteID;
	private String jobSuiteName;
	private long remoteNotificationHistoryID;

	/**
	 * Independent of sendStatusEvent: setting the event does not set this flag, and the flag does
	 * not clear the event.
	 */
	private boolean fromSendStatus = false;
	private SendStatusEvent sendStatusEvent = null;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getRemoteEventID() {
		return remoteEventID;
	}

	public void setRemoteEventID(long remoteEventID) {
		this.remoteEventID = remoteEventID;
	}

	public long getRemoteServerID() {
		return remoteServerID;
	}

	public void setRemoteServerID(long remoteServerID) {
		this.remoteServerID = remoteServerID;
	}

	public PrereqStatusType getStatus() {
		return status;
	}

	public void setStatus(PrereqStatusType status) {
		this.status = status;
	}

	/**
	 * Goes through PrereqStatusType.persistanceCodeToEnum, the inverse of the String code that
	 * getStatusAsString returns.
	 */
	public void setStatusAsString(String statusCode) {
		setStatus(PrereqStatusType.persistanceCodeToEnum(statusCode));
	}

	/**
	 * Throws NullPointerException if setStatus was given null.
	 */
	public String getStatusAsString() {
		return status.persistanceCode();
	}

	public RemoteEventSource getSource() {
		return source;
	}

	public void setSource(RemoteEventSource source) {
		this.source = source;
	}

	/**
	 * Goes through RemoteEventSource.persistanceCodeToEnum, the inverse of the int that
	 * getSourceAsInt returns.
	 */
	public void setSourceAsInt(int sourceCode) {
		setSource(RemoteEventSource.persistanceCodeToEnum(sourceCode));
	}

	public int getSourceAsInt() {
		return source.persistanceCode();
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public long getRemoteSystemTime() {
		return remoteSystemTime;
	}

	public void setRemoteSystemTime(long remoteSystemTime) {
		this.remoteSystemTime = remoteSystemTime;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public boolean isFromSendStatus() {
		return fromSendStatus;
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

	public long getObjectID() {
		return objectID;
	}

	public void setObjectID(long objectID) {
		this.objectID = objectID;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public long getSourceKey() {
		return sourceKey;
	}

	public void setSourceKey(long sourceKey) {
		this.sourceKey = sourceKey;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public RemoteEventType getType() {
		return type;
	}

	public void setType(RemoteEventType type) {
		this.type = type;
	}

	/**
	 * Same conversion as RemoteEvent.setTypeAsInt, so both records use one int code for a given
	 * RemoteEventType.
	 */
	public void setTypeAsInt(int typeCode) {
		setType(RemoteEventType.persistanceCodeToEnum(typeCode));
	}

	/**
	 * Throws NullPointerException if setType was given null.
	 */
	public int getTypeAsInt() {
		return type.persistanceCode();
	}

	public long getJobSuiteID() {
		return jobSuiteID;
	}

	public void setJobSuiteID(long jobSuiteID) {
		this.jobSuiteID = jobSuiteID;
	}

	public String getJobSuiteName() {
		return jobSuiteName;
	}

	public void setJobSuiteName(String jobSuiteName) {
		this.jobSuiteName = jobSuiteName;
	}

	public long getRemoteNotificationHistoryID() {
		return remoteNotificationHistoryID;
	}

	public void setRemoteNotificationHistoryID(long remoteNotificationHistoryID) {
		this.remoteNotificationHistoryID = remoteNotificationHistoryID;
	}


}
