/*
 * Declares the data operations for prerequisites: loading single prereqs, per-job sets and a job's
 * prerequisite state, resetting and reading stored prereq statuses, linking job history to event
 * history, and scrubbing statuses tied to a job, AEM or agent group. Callers choose how far a
 * reset goes through ResetOption.
 */
package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.ParentType;
import com.elratia.enterprise.core.busobj.PrereqEventType;

import java.sql.Connection;

public interface PrereqDM extends IAbstractManager {

	/**
	 * Passed to resetPrereqStatus to choose between clearing all stored statuses and clearing only
	 * the unkept ones.
	 */
	public static enum ResetOption {
		CLEAR_ALL_PREREQ_STATUS,
		CLEAR_UNKEPT_PREREQ_STATUS
	};

	public static final String NAME = "ENTERPRISE.PrereqDM";

	public Prereq getPrereq(long id) throws ResourceUnavailableException, NoDataException, BadDataException;

	/**
	 * The PrereqList argument is of the type that createPrereqList returns.
	 */
	public PrereqSet loadPrereqSet(long depJobID, long jobID, PrereqList prereqList) throws ResourceUnavailableException;

	public void createJobHistoryToEventXref(long jobHistoryID, long prereqID, long eventHistoryID)
			throws ResourceUnavailableException;

	public PrereqList createPrereqList() throws ResourceUnavailableException;

	public PrereqState getPrereqState(long jobID, PrereqSet prereqSet, ScheduleJobProxy schedJob)
			throws ResourceUnavailableException;

	/**
	 * The first and third overloads take the same three values in a different order, so only the
	 * position of ResetOption decides which one is called; the second adds a specialInstanceID,
	 * the same value Prereq stores.
	 */
	public void resetPrereqStatus(long objectID, long userID, ResetOption resetAll)
			throws ResourceUnavailableException;

	public void resetPrereqStatus(long objectID, long userID, ResetOption resetOption, long specialInstanceID)
			throws ResourceUnavailableException;

	public void resetPrereqStatus(ResetOption resetOption, long objectID, long userID) throws ResourceUnavailableException;

	/**
	 * This method and eventIsPrerequisite both take a caller-supplied Connection, but with the
	 * parameters in opposite orders.
	 */
	public boolean hasStatusDependency(long prereqObjectID, PrereqEventType prereqType, Connection conn)
			throws ResourceUnavailableException;

	public PrereqStatus[] getPrereqStatus(long objectID, long userID) throws ResourceUnavailableException;

	public PrereqStatus[] getPrereqStatus(long objectID, long userID, long specialInstanceID) throws ResourceUnavailableException;

	public boolean eventIsPrerequisite(Connection conn, long prereqObjectID, PrereqEventType prereqType)
			throws ResourceUnavailableException;

	public boolean jobIsDependent(long jobID) throws ResourceUnavailableException;

	public Prereq[] getPrereqByJobIdSortedBySeqNum(long jobID) throws ResourceUnavailableException, NoDataException, BadDataException;

	public long[] getDepJobIds(long userId, ParentType parentType) throws ResourceUnavailableException;

	/**
	 * Unlike the other operations, the three scrub methods declare no checked exceptions.
	 */
	public void scrubPrereqStatusForJob(long jobID);

	public void scrubPrereqStatusForAEM(long aemID);

	public void scrubPrereqStatusForAgentGroup(long agentGroupID);

}
