package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.core.scheduler.ScheduleJob;

/**
 * Marks job history entries as running. There are three overloads, each for a different caller: an
 * executable job, a schedule job proxy and job monitor processes.
 */
public interface JobMarkRunningAM extends IAbstractManager
{

   public static final String NAME = "ENTERPRISE.JobMarkRunningAM";

   /**
    * Get a JobHistory record.  Consider locking the record 
    * when performing this operation to prevent reading it while someone 
    * is in the middle of updating it.  
    * @param id the ID of the job history record
    * @return JobHistory object with given ID
    * @throws DataException
    * @throws ResourceUnavailableException
    */
   public JobHistory getJobHistory(long id) throws DataException, ResourceUnavailableException;

   /**
    * Marks the given executable job as running. No checked exceptions are declared, so failures
    * must be handled inside the implementation.
    */
   public void markJobAsRunning(ExecutableJob theJob);

   /**
    * Used with ScheduleJobProxy.
    * 
    * @param jobHistoryID
    * @param targetSystemId
    */
   public void markJobAsRunning(long jobHistoryID, long targetSystemId);

   /**
    * Used by job monitor processes.
    * 
    * @param jobHistory The JobHistory entry to be marked running.
    * @param theJobOnAgent The job on the agent that handled the job.
    * @param jobType The type of job (IBMi, Windows, Unix, ...).
    */
   public void markJobAsRunning(JobHistory jobHistory, ScheduleJob theJobOnAgent, long jobType);

   /**
    * Records the IBM i job name, user and number on the job history row identified by
    * jobHistoryID.
    */
   public void addIBMiJobToJobHistory(long jobHistoryID, String jobName, String jobUser, String jobNumber);

   /**
    * Sets the status of the job history identified by jobHistoryID. Callers get no checked
    * exception when it fails.
    */
   public void updateJobStatus(long jobHistoryID, JobStatusCode statusCode);
}
