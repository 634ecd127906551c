/*
 * Declares setters for the current status rollup values, with the table name kept in TABLE_NAME.
 * setAll sets six values in one call, and six single setters each change one of them. The setAll
 * parameters match those setters in order and type, from the job scheduler int through the standby
 * server number.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface CurrentStatusRollupDM extends IAbstractManager
{
	public static final String NAME = "ENTERPRISE.CurrentStatusRollupDM";

	static final String TABLE_NAME = "current_status_rollups";

	public void setAll(int jobSchedulerStatus, boolean jobQueueLockStatus,
					   boolean snmpStatus, boolean auditStatus, int purgeJobHist, int serverNum)
					   														throws ResourceUnavailableException;

	public void setJobScheduler(int jobScheduler) throws ResourceUnavailableException;

	public void setJobQueueLock(boolean locked) throws ResourceUnavailableException;

	public void setSNMPMonitoring(boolean monitoring) throws ResourceUnavailableException;

	public void setAuditing(boolean auditing) throws ResourceUnavailableException;

	public void setHistoryPurge(int purgeTime) throws ResourceUnavailableException;

	public void setStandbyServer(int serverNumber) throws ResourceUnavailableException;
}
