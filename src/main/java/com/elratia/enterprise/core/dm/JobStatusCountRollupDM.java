package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobStatusCode;

/**
 * Data access contract for the job status count rollups, stored per status code, system and
 * timestamp.
 */
public interface JobStatusCountRollupDM
{

	/**
	 * This is the registry key for the manager. Implementations must register under this exact
	 * string.
	 */
	public static final String NAME = "ENTERPRISE.JobStatusCountRollupDM";

	/**
	 * The table name is shared with implementations. Renaming it here requires a matching schema
	 * change.
	 */
	static final String TABLE_NAME = "job_status_count_rollups";

    /**
     * Save job status counts to db
     * 
     * @param jobstatusCode
     * @param statusCount
     * @param systemId
     * @param timestamp
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public void saveStatusCount(JobStatusCode jobstatusCode, long statusCount, long systemId, long timestamp) throws ResourceUnavailableException, DataException;

    /**
     * Delete job status counts that are older than the purgeDays value
     * 
     * @param purgeDays
     *            number of days for retention
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public void manualJobStatusPurge(long purgeDays) throws ResourceUnavailableException, DataException;

}
