package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobInitCode;

/**
 * Data access contract for the job initiation count rollups. It is looked up by NAME and writes to
 * the table named in TABLE_NAME.
 */
public interface JobInitiationCountRollupDM
{

	/**
	 * This is the registry key for the manager. Implementations must register under this exact
	 * string or lookups will not find them.
	 */
	public static final String NAME = "ENTERPRISE.JobInitiationCountRollupDM";

	static final String TABLE_NAME = "job_initiation_count_rollups";

    /**
     * Save initiation counts to db
     * 
     * @param jobInitCode
     * @param timestamp
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public void saveInitCount(JobInitCode jobInitCode, long timestamp) throws ResourceUnavailableException, DataException;

    /**
     * Delete initation counts that are older than the purgeDays value
     * 
     * @param purgeDays number of days for retention
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public void manualJobInitPurge(long purgeDays) throws ResourceUnavailableException, DataException;
  
}
