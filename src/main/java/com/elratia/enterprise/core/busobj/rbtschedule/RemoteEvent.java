/*
 * Holds one remote event as a versioned record, identified by its own id plus the ids and names of
 * a remote server, a remote object and a job suite. The event type is an enum, and it can also be
 * read and written as an int code through RemoteEventType's persistence-code methods.
 */
package com.elratia.enterprise.core.busobj.rbtschedule;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.enterprise.core.remoteserver.RemoteEventType;

public class RemoteEvent extends CommonVersionedObject {

    private long id;
    /**
     * A new event is a JOB_STATUS_CHANGE until told otherwise.
     */
    private RemoteEventType eventType = RemoteEventType.JOB_STATUS_CHANGE;
    private long remoteServerID;
    private long remoteObjectID;
    private String remoteObjectName;
    private long jobSuiteID;
    private String jobSuiteName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public RemoteEventType getEventType() {
        return eventType;
    }

    public void setEventType(RemoteEventType eventType) {
        this.eventType = eventType;
    }

    public long getRemoteServerID() {
        return remoteServerID;
    }

    public void setRemoteServerID(long remoteServerID) {
        this.remoteServerID = remoteServerID;
    }

    public long getRemoteObjectID() {
        return remoteObjectID;
    }

    public void setRemoteObjectID(long remoteObjectID) {
        this.remoteObjectID = remoteObjectID;
    }

    public String getRemoteObjectName() {
        return remoteObjectName;
    }

    public void setRemoteObjectName(String remoteObjectName) {
        this.remoteObjectName = remoteObjectName;
    }

    /**
     * Converts through RemoteEventType.persistanceCodeToEnum, the inverse of persistanceCode used
     * by getTypeAsInt.
     */
    public void setTypeAsInt(int typeCode) {
        setEventType(RemoteEventType.persistanceCodeToEnum(typeCode));
    }

    /**
     * Throws NullPointerException if setEventType was given null.
     */
    public int getTypeAsInt() {
        return eventType.persistanceCode();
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

}
