package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobMonitor;

/**
 * Data access for the job_monitors rows that drive late start and runaway checks.
 */
public interface JobMonitorDM
{

   public static final String NAME = "ENTERPRISE.JobMonitorDM";

   /**
    * The table name is shared with implementations. Renaming it here requires a matching schema
    * change.
    */
   final static String TABLE_NAME = "job_monitors";

   /**
    * Persists the given job monitor row.
    */
   public void save(JobMonitor theJM) throws DataException, ResourceUnavailableException;

   /**
    * Update the row with the given monitor ID with the given start, end, warning, and late times.
    * Returns the number of rows updated. Right now, this should return either 0 or 1.
    * 
    * @param monitorId
    * @param nextStartTime
    * @param nextEndTime
    * @param nextWarningTime
    * @param lateTime
    * @return The number of rows updated.
    * @throws DataException
    * @throws ResourceUnavailableException
    */
   public int updateTimes(long monitorId, long nextStartTime, long nextEndTime, long nextWarningTime, long lateTime)
            throws DataException, ResourceUnavailableException;

   /**
    * Add job history id to NONQUEUED Job Monitors
    * 
    * @param jhist
    * @return
    * @throws DataException
    * @throws ResourceUnavailableException
    */
   public JobMonitor addJobHistoryID(JobHistory jhist) throws DataException, ResourceUnavailableException;

   /**
    * Get the monitor time for the JM of the given type and job ID
    * 
    * @param jobID
    * @param jmType
    * @return returns the next monitor time for a particular status type and jobID
    */
   public long getMonitorTime(long jobID, long jmType, long agentId) throws DataException, ResourceUnavailableException;

   /**
    * Get all non-queued late start JobMonitors for the given job ID.
    * 
    * @param jobID
    * @return
    * @throws DataException
    * @throws ResourceUnavailableException
    */
   public JobMonitor[] getNonQueuedLSJMs(long jobID) throws DataException, ResourceUnavailableException;

   /**
    * Returns the next job monitor to process. The order and the result when no rows remain are
    * defined by the implementation.
    */
   public JobMonitor getNext() throws DataException, ResourceUnavailableException;

   /**
    * Deletes a row from job monitors and returns the number of rows deleted. The same job_id, job_history_id, job_monitor_type, and status combination may appear in multiple rows. However, these rows
    * should be duplicates. The return value is used to correct scheduler job monitor counts.
    * 
    * @param theJM the JobMonitor to delete
    * @return number of rows deleted
    * @throws DataException
    * @throws ResourceUnavailableException
    */
   public int delete(JobMonitor theJM) throws DataException, ResourceUnavailableException;

   /**
    * Delete Queued MEs (both Runaway and Late Start) for the specified job
    * 
    * @param jobId
    * @throws DataException
    * @throws ResourceUnavailableException
    */
   public void deleteAllLateStartJMs(long jobId) throws DataException, ResourceUnavailableException;

   /**
    * Deletes all job monitors for the given job history ID.
    * 
    * @param theJobHistoryId
    * @throws DataException
    * @throws ResourceUnavailableException
    */
   public void deleteAllJobMonitorsForJobHistoryID(long theJobHistoryId) throws DataException, ResourceUnavailableException;

   /**
    * Returns every job monitor attached to the given job history ID.
    */
   public JobMonitor[] get(long theJobHistoryId) throws DataException, ResourceUnavailableException;

   /**
    * Deletes all job monitors for a job. This is called when a job is deleted.
    * 
    * @param theJobId
    */
   public void deleteAllJobMonitorsForJobID(long theJobId) throws DataException, ResourceUnavailableException;

   /**
    * Update agent id for the specified job monitor
    * 
    * @param monitorId
    * @param agentId
    * @param jobId
    * @throws ResourceUnavailableException
    */
   public int updateAgentOnLateStart(long monitorId, long agentId, long jobId) throws ResourceUnavailableException;

   /**
    * Deletes all non-queued late start job monitors for the job.
    * 
    * @param jobid
    */
   public void deleteAllNonQueuedLateStartJMs(long jobid) throws DataException, ResourceUnavailableException;

   /**
    * Deletes all non-queued late start job monitors for the job and agent.
    * 
    * @param jobid
    * @param agentid
    */
   public void deleteAllNonQueuedLateStartJMs(long jobid, Long agentid) throws DataException, ResourceUnavailableException;

   /**
    * This is deleting the Job Monitors for the members of the suite instance.
    * 
    * @param theSuiteInstanceId The suite instance which needs the job monitors removed.
    * @throws DataException
    * @throws ResourceUnavailableException
    */
   public void deleteAllSuiteInstanceMonitors(long theSuiteInstanceId) throws DataException, ResourceUnavailableException;
}
