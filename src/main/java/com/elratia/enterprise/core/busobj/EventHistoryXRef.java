/*
 * Holds one link between a job-history id and an event-history id, plus a prerequisite type. Its
 * own id field drives the id comparison in equals and is the only input to hashCode.
 */
package com.elratia.enterprise.core.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.Equal;

/**
 * Cross-reference table to associate the JobHistory records to their event history records.
 */
public class EventHistoryXRef extends Proxy {

	private long id;

	private long jobHistoryID;

	private long eventHistoryID;

	private PrereqEventType prereqType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getJobHistoryID() {
		return jobHistoryID;
	}

	public void setJobHistoryID(long jobHistoryID) {
		this.jobHistoryID = jobHistoryID;
	}

	public long getEventHistoryID() {
		return eventHistoryID;
	}

	public void setEventHistoryID(long eventHistoryID) {
		this.eventHistoryID = eventHistoryID;
	}

	public PrereqEventType getPrereqType() {
		return prereqType;
	}

	/**
	 * prereqType must be set first; with null the call throws NullPointerException. Together with
	 * setPrereqTypeAsInt it moves the enum to and from its persisted int code.
	 */
	public int getPrereqTypeAsInt() {
		return prereqType.persistanceCode();
	}

	public void setPrereqType(PrereqEventType prereqType) {
		this.prereqType = prereqType;
	}

	/**
	 * Sets the prerequisite type from its persisted int code.
	 **/
	public void setPrereqTypeAsInt(int code) {
		this.prereqType = PrereqEventType.persistanceCodeToEnum(code);
	}

	public boolean equals(Object o) {
		if (o != null && o instanceof EventHistoryXRef) {
			EventHistoryXRef obj = (EventHistoryXRef) o;

			// Both the superclass check and equal ids must hold for the objects to count as equal.
			return super.equals(o) && Equal.isEqual(id, obj.id);
		} else {
			return false;
		}
	}

	public int hashCode() {
		// Hashes the decimal text of id, so objects with the same id hash alike, which matches the
		// id comparison in equals. For example, id 12345 hashes as the string "12345".
		return String.valueOf(id).hashCode();
	}

}
