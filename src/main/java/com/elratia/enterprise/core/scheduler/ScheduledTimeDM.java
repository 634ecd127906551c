package com.elratia.enterprise.core.scheduler;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.util.ArrayList;

public interface ScheduledTimeDM extends IAbstractManager {

	/**
	 * Name under which this data manager is registered and looked up.
	 */
	public static final String NAME = "ENTERPRISE.ScheduledTimeDM";

	/**
	 * Returns how many NST records exist for the job, one per system.
	 */
	public int countNSTRecords(int jobNumber) throws ResourceUnavailableException;

	/**
	 * Purge NST records for a job. If system is supplied, only delete the
	 * record for that system.
	 *
	 * @param jobNumber
	 * @return the number of records deleted.
	 * @throws ResourceUnavailableException
	 */
	public int delete(int jobNumber) throws ResourceUnavailableException;

	/**
	 * Removes only the record for the given job and system pair, and returns how many were
	 * deleted.
	 */
	public int delete(int jobNumber, int system) throws ResourceUnavailableException;

	/**
	 * Throws NoDataException when no record exists for that pair.
	 */
	public ScheduledTime get(int jobNumber, int system)
			throws NoDataException, BadDataException, ResourceUnavailableException;

	public SimpleList<ScheduledTime> get(int jobNumber) throws ResourceUnavailableException;

	/**
	 * Find jobs that have more than one NST record.
	 */
	public ScheduledTime[] getDuplicateNSTPairs() throws ResourceUnavailableException;

	/**
	 * Utility to get the entire NST table.
	 */
	public SimpleList<ScheduledTime> getNextScheduledTimeAuditList() throws ResourceUnavailableException;

	/**
	 * Pull back NST records that should be purged. Look for NSTs for jobs that
	 * do not exist or that are not schedtype j (onetime).
	 *
	 * @throws ResourceUnavailableException
	 */
	public ScheduledTime[] getOrphanedNSTRecords() throws ResourceUnavailableException;

	/**
	 * The returned list must be closed when it is no longer needed.
	 */
	public ScheduledJobsList getScheduledJobsList() throws ResourceUnavailableException;

	/**
	 * Get schedule type 4 and 5 jobs that set to run on specific agents and
	 * that have no NST record.
	 *
	 * @throws ResourceUnavailableException
	 */
	public ScheduleJobProxy[] getTimeBasedJobsWithNoNSTRecord() throws ResourceUnavailableException;

	/**
	 * Returns the stored bean, which the caller should use in place of the one passed in.
	 */
	public ScheduledTime insert(ScheduledTime newBean) throws NotSavedException, ResourceUnavailableException;

	public boolean isInDatabase(int jobNumber, int system) throws ResourceUnavailableException;

	/**
	 * Uses the update counter of the bean, so updateCounter must hold the value read from the
	 * record.
	 */
	public ScheduledTime updateByCounter(ScheduledTime update) throws NotSavedException, ResourceUnavailableException;

	public ScheduledTime updateNST(ScheduledTime update) throws NotSavedException, ResourceUnavailableException;

	public ScheduledTime update(ScheduledTime update) throws NotSavedException, ResourceUnavailableException;

	/**
	 * Moves all of the job's records to newSystem and returns how many records changed.
	 */
	public int updateSystem(int jobNumber, int newSystem) throws ResourceUnavailableException;

	/**
	 * Returns a list of SkyBot systems (EVU ids) that have missing agents and
	 * have the given time as next start time.
	 *
	 * @param cartID
	 * @param nst
	 * @throws ResourceUnavailableException
	 */
	public long[] getMissingRuntimeAgents(long cartID, long nst) throws ResourceUnavailableException;

	/**
	 * Returns the EVU ID list ArrayList of all runtimes that match a Job Id
	 * supplied in the argument below. The same list is used when purging old
	 * EVU runtimes stored for a particular job.
	 *
	 * @param cartID
	 * @param nst
	 * @throws ResourceUnavailableException
	 */
	public ArrayList<Long> purgeObsoleteRuntimes(long cartID, long nst) throws ResourceUnavailableException;
}
