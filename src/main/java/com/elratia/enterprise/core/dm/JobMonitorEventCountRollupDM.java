package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Data access contract for the job monitor event count rollups. The target table is named in
 * TABLE_NAME.
 */
public interface JobMonitorEventCountRollupDM
{

	/**
	 * This is the registry key for the manager. Implementations must register under this exact
	 * string.
	 */
	public static final String NAME = "ENTERPRISE.JobMonitorEventCountRollupDM";

	static final String TABLE_NAME = "job_monitor_event_count_rollups";

    /**
     * Save job monitor events counts to db
     * 
     * @param eventCount
     * @param timestamp
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public void saveJobMonEventsCount(int eventCount, long timestamp) throws ResourceUnavailableException, DataException;

    /**
     * Delete job monitor events counts that are older than the purgeDays value
     * 
     * @param purgeDays number of days for retention
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public void manualJobMonEventsPurge(long purgeDays) throws ResourceUnavailableException, DataException;
  
}
