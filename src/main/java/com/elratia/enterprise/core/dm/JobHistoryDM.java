/*
 * Reads, saves, updates and purges JOB_HISTORIES rows. Some lookups come in pairs, one of them
 * taking a caller Connection so the read joins work already done on that connection. Save variants
 * cover managed, skipped and retry cases, and purges run either system-wide from a SystemSetup or
 * per job or per history. Counting and duration queries feed reports and forecasts.
 */
package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobHistoryProxy;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.forecast.ForecastDurations;
import com.elratia.enterprise.core.forecast.ForecastJobAgentPair;
import com.elratia.enterprise.core.scheduler.JobInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.SimpleList;

import java.sql.Connection;
import java.util.ArrayList;

public interface JobHistoryDM extends IAbstractManager {

   public static final String NAME = "ENTERPRISE.JobHistoryDM";

   public static final String TABLE_NAME = "JOB_HISTORIES";

   /**
    * Published limit of 4096 for initiation data length.
    */
   public static final int MAX_INITIATION_DATA_LENGTH = 4096;

   void automaticJobHistoryPurge(SystemSetup systemSetup) throws ResourceUnavailableException;

   /**
    * Of the two purges, only the manual one declares DataException.
    */
   void manualJobHistoryPurge(SystemSetup systemSetup) throws ResourceUnavailableException, DataException;

   public JobHistory get(long jobHistoryId) throws DataException, ResourceUnavailableException;

   /**
    * Same lookup as get(long), but on the caller's Connection.
    */
   public JobHistory get(long jobHistoryId, Connection con) throws DataException, ResourceUnavailableException;

   public JobHistory getWithAgentEnvironment(long jobHistoryId) throws ResourceUnavailableException, DataException;

   /**
    * Returns the lighter JobHistoryProxy instead of a full JobHistory.
    */
   public JobHistoryProxy getProxy(long jobHistoryId) throws DataException, ResourceUnavailableException;

   public JobHistoryProxy getProxy(long jobHistoryId, Connection con) throws DataException, ResourceUnavailableException;

   public boolean hasActiveStatus(long jobHistoryId, long jobId) throws ResourceUnavailableException;

   public boolean hasActiveStatus(long jobHistoryId, JobInfo jobInfo) throws ResourceUnavailableException;

   /**
    * This is the only method here that also declares DataSetException.
    */
   public boolean hasJobEnded(long jobHistoryId) throws DataSetException, DataException, ResourceUnavailableException;

   /**
    * Declares no checked exception, so a failed lookup cannot reach callers as a checked error.
    */
   public boolean isJobRunningOrHasEnded(long jobId);

   /**
    * Purges one job's histories on the caller's connection. It takes a purge code, a retention
    * period in days and a minimum number of successful runs to keep, and returns an int count.
    */
   public int purgeForJob(Connection con, long jobId, int purgeCode, long keepHistoryInDaysForSystem,
         long keepMinimumSuccessfulRunsForSystem) throws ResourceUnavailableException, DataException;

   public int getManagedJobCount() throws ResourceUnavailableException, DataException;

   public JobHistory save(JobHistory jobHistory) throws ResourceUnavailableException, DataException;

   /**
    * immediateRun marks a managed history that is to run at once. skipped and retry saves carry
    * their own flags.
    */
   public JobHistory saveManaged(JobHistory jobHistory, boolean immediateRun) throws ResourceUnavailableException,
         DataException;

   public JobHistory saveSkipped(JobHistory jobHistory, boolean queued) throws ResourceUnavailableException, DataException;

   /**
    * When sleepForUniqueExpectedStartTime is true, the save may sleep so that no two histories
    * share an expected start time.
    */
   public JobHistory save(JobHistory jobHistory, boolean sleepForUniqueExpectedStartTime) throws ResourceUnavailableException,
         DataException;

   void updateToRunning(JobHistory jobHistory) throws ResourceUnavailableException, DataException;

   public JobHistory updateToRunWithoutConditions(long jobHistoryId) throws ResourceUnavailableException, DataException;

   void purgeJobHistory(long jobHistoryId, String user) throws ResourceUnavailableException, DataException;

   /**
    * startTime and endTime are boxed Long, so the type allows null; how null is treated is left to
    * the implementation.
    */
   public int getCountByStatusCodeInPeriod(String statusCode, Long startTime, Long endTime) throws DataException,
         ResourceUnavailableException;

   /**
    * Look up Job_History records that were INITIATED but are not yet ENDED
    * 
    */
   public ArrayList<Long> getInitJobs() throws ResourceUnavailableException;

   /**
    * Returns history ids in an ArrayList, like getInitJobs, but for histories that are waiting on
    * conditions.
    */
   public ArrayList<Long> getConditionalJobs() throws ResourceUnavailableException;

   /**
    * Lists job and agent pairs that have completion activity since the given timestamp, for
    * forecasting.
    */
   public SimpleList<ForecastJobAgentPair> getCompletionActivitySince(long timestamp) throws ResourceUnavailableException;

   public ForecastDurations calculateDurations(long jobId, long agentId) throws ResourceUnavailableException;

   public int getCountByManagedinPeriod(Long startTime, Long endTime) throws DataException, ResourceUnavailableException;

   JobHistory updateToCopiedJobLog(long jobHistoryId) throws ResourceUnavailableException, DataException;

   /**
    * Fills in time zone values on the given jobHistory from the start and stop specs, the job
    * definition and the agent.
    */
   public void setTimezoneValues(JobHistory jobHistory, long startSpecs, long stopSpecs, ScheduleJobProxy jobDef, Agent agent)
         throws DataException, ResourceUnavailableException;

   public abstract void updateAgentInfo(long jobHistoryId, long agentId) throws DataException, ResourceUnavailableException;

   public abstract JobHistoryProxy[] getByJobId(long jobId) throws DataException, ResourceUnavailableException;

   /**
    * Argument order here is priority first, then jobHistoryId, unlike the id-first methods around
    * it.
    */
   public abstract void updatePriority(int priority, long jobHistoryId) throws DataException, ResourceUnavailableException;

   public abstract void updateQueuedEndedTime(long jobHistoryId, long secondTime) throws DataException,
         ResourceUnavailableException;

   /**
    * Argument order is job name, current user, then job number.
    */
   public abstract void updateToIBMiSubmitted(long jobHistoryId, String iJobName, String currentUser, String iJobNumber)
         throws DataException, ResourceUnavailableException;

   /**
    * Takes the same sleep flag as save(JobHistory, boolean).
    */
   public void updateJobHistoryForConditionRetry(JobHistory jobHistory, boolean sleepForUniqueExpectedStartTime)
         throws DataException, ResourceUnavailableException;

   /**
    * Stores the resolved command and working path, and declares only ResourceUnavailableException.
    */
   void updateJobParameters(long jobHistoryId, String resolvedCmd, String resolvedWorkingPath) throws ResourceUnavailableException;

}
