package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Data access contract for the job start, submit and end rollups, kept in one table named by
 * TABLE_NAME.
 */
public interface JobStartEndRollupDM extends IAbstractManager
{

	/**
	 * This is the registry key for the manager. Implementations must register under this exact
	 * string.
	 */
	public static final String NAME = "ENTERPRISE.JobStartEndRollupDM";

	/**
	 * One table holds all three counts, so the purge method clears start, submit and end rows
	 * together.
	 */
	static final String TABLE_NAME = "job_start_end_rollups";

    /**
     * Save job start counts to db
     * 
     * @param timestamp
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public void saveStartCount(long timestamp)    throws ResourceUnavailableException, DataException;

    /**
     * Save job submit counts to db
     * 
     * @param timestamp
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public void saveSubmitCount(long timestamp)   throws ResourceUnavailableException, DataException;

    /**
     * Save job end counts to db
     * 
     * @param timestamp
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public void saveEndCount(long timestamp)      throws ResourceUnavailableException, DataException ;

    /**
     * Delete job start/end counts that are older than the purgeDays value
     * 
     * @param purgeDays number of days for retention
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public void manualJobStartEndPurge(long purgeDays)  throws ResourceUnavailableException, DataException;
  
}
