/*
 * Mutable holder for one recorded prerequisite status. It links a dependent object and its agent
 * ID to a prerequisite object ID, type and agent ID, and holds a react-to status, a last status, a
 * sequence number and a status time. It has only the default constructor and performs no checks,
 * so numeric fields start at 0 and object fields at null until their setters run.
 * ForecastPrerequisitesDM returns arrays of these from retrieveAllNonBlankPrerequisiteStatuses.
 */
package com.elratia.enterprise.core.forecast;

import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.scheduler.DependentObject;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

public class ForecastPrerequisiteStatus {

	private DependentObject dependentObject;
	private long dependentAgentID;
	private long prereqObjectID;
	/**
	 * The prerequisite's type uses PrereqEventType, the same enum the forecast events report from
	 * getEventType.
	 */
	private PrereqEventType prereqObjectType;
	private long prereqAgentID;
	private int sequenceNumber;
	/**
	 * Two separate statuses of the same type; this class never compares them, so any link between
	 * them is left to callers.
	 */
	private PrereqStatusType reactToStatus, lastStatus;
	private long statusTime;
	
	
	public DependentObject getDependentObject() {
		return dependentObject;
	}

	public long getDependentAgentID() {
		return dependentAgentID;
	}

	public long getPrereqObjectID() {
		return prereqObjectID;
	}

	public PrereqEventType getPrereqObjectType() {
		return prereqObjectType;
	}

	public long getPrereqAgentID() {
		return prereqAgentID;
	}

	public PrereqStatusType getReactToStatus() {
		return reactToStatus;
	}

	public PrereqStatusType getLastStatus() {
		return lastStatus;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public long getStatusTime() {
		return statusTime;
	}
	
	public void setDependentObject(DependentObject dependentObject) {
		this.dependentObject = dependentObject;
	}
	public void setDependentAgentID(long dependentAgentID) {
		this.dependentAgentID = dependentAgentID;
	}
	public void setPrereqObjectID(long prereqObjectID) {
		this.prereqObjectID = prereqObjectID;
	}
	public void setPrereqObjectType(PrereqEventType prereqObjectType) {
		this.prereqObjectType = prereqObjectType;
	}
	public void setPrereqAgentID(long prereqAgentID) {
		this.prereqAgentID = prereqAgentID;
	}
	public void setReactToStatus(PrereqStatusType reactToStatus) {
		this.reactToStatus = reactToStatus;
	}
	public void setLastStatus(PrereqStatusType lastStatus) {
		this.lastStatus = lastStatus;
	}
	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
	public void setStatusTime(long statusTime) {
		this.statusTime = statusTime;
	}
}
