package com.elratia.enterprise.core.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.NotOnQueueException;
import com.elratia.enterprise.core.scheduler.JobSuiteInstanceMember;
import com.elratia.enterprise.core.scheduler.JobSuiteStatus;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJobBigProxy;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.SuiteInfo;

import java.util.List;

/**
 * Central job lifecycle manager: it submits, completes, restarts, terminates and moves jobs.
 */
public interface JobTrackerAM extends IAbstractManager
{

   public static final String NAME = "ENTERPRISE.JobTrackerAM";

   /**
    * Saves the given job history record.
    */
   public void saveJobHistory(JobHistory theJobHistory);

   /**
    * Skip the given job suite member.
    * 
    * @param member
    * @param jobHistoryId
    * @param id
    * @param parentSuiteInfo
    * @param skipReason
    */
   public JobHistory skipJobSuiteMember(JobSuiteInstanceMember member, long jobHistoryId, long id, SuiteInfo parentSuiteInfo, String skipReason) throws ResourceUnavailableException;

   /**
    * Submit the joint JobEvent that will be forwarded to the agent(s) on which the job is to be run (target).
    * 
    * @param jobHistory
    */
   public void submitJob(JobHistory jobHistory);

   /**
    * Submit JobHistory with specified job id.
    * 
    * @param member
    * @param jobId
    * @param agentId
    * @param parentSuiteInfo
    */
   public int submitJobSuiteMember(JobSuiteInstanceMember member, long jobId, long agentId, SuiteInfo parentSuiteInfo) throws ResourceUnavailableException;

   /**
    * Proceeds with submission of a missed job once that job has been removed from a job queue. If hold until date is set for the job, job queue placement may be missed by a significant amount of time.
    * 
    * @param jhist
    */
   public void submitMissedInitJob(JobHistory jhist);

   /**
    * Make call to agent to mark job as managed.
    * 
    * @param theJobHistory
    */
   public void markJobManaged(JobHistory theJobHistory);

   /**
    * Notify the agent (which originally triggered the job), the scheduler, and any GNS user/group of the completion of the job.
    * 
    * @param theJobHistory
    * @throws ActionFailedException
    */
   public void jobCompleted(JobHistory theJobHistory) throws ActionFailedException;

   /**
    * Handles completion of a job reported by the agent.
    * 
    * @param jobHistory
    * @param jobManagerProcessingRequired
    * @throws ActionFailedException
    */
   public void jobCompletedByAgent(JobHistory jobHistory, boolean jobManagerProcessingRequired) throws ActionFailedException;

   /**
    * Handles completion of a missed job using the proxy of that missed job.
    */
   public void jobCompletedMissed(JobHistory theJobHistory, ScheduleJobBigProxy missedJobProxy) throws ActionFailedException;

   /**
    * Runs the job now and returns the job histories it created. maxAllowed and releaseAt limit and
    * delay the run.
    */
   public List<JobHistory> doJobNow(long jobId, long agentId, ScheduleInfo.TargetType targetType, int retries, boolean hold, boolean skip, String jobLog, String userId, boolean managed, boolean notify,
            int maxAllowed, String releaseAt, String requestor);

   /**
    * Restarts the job of the given job history.
    * 
    * @param jobHistoryId
    */
   public void restartJob(long jobHistoryId, long agentId, ScheduleInfo.TargetType targetType, int retries, boolean hold, String jobLog, String userId, boolean managed, boolean notify, int maxAllowed, String requestor)
            throws ActionFailedException;

   /**
    * Terminates the given job. overrideID and reason are passed along with the status to apply.
    */
   public void terminateJob(long id, String overrideID, String reason, JobStatusCode terminateStatus) throws ActionFailedException, DataException, EndJobException;

   /**
    * The managed variant of terminateJob, with the same arguments and exceptions.
    */
   public void terminateManagedJob(long id, String overrideID, String reason, JobStatusCode terminateStatus) throws ActionFailedException, DataException, EndJobException;

   /**
    * Terminates a job on behalf of a job monitor and sets it to the given status.
    */
   public void terminateJobViaJobMonitor(long jobID, JobStatusCode newStatusID, String comment) throws ActionFailedException, DataException, EndJobException;

   /**
    * This will terminate an individual member of a job suite.
    * 
    * @param jobhistoryID The job history ID of the member of a job suite to terminate.
    * @param jobStatusCode just needs the abrievated code to set the job status to when terminated.
    * @param comment
    * @throws NoDataException
    * @throws ActionFailedException
    * @throws ResourceUnavailableException
    */
   public int terminateMember(long jobhistoryID, JobStatusCode jobStatusCode, String comment) throws NoDataException, ActionFailedException, ResourceUnavailableException;

   /**
    * Removes the job from its queue. NotOnQueueException is thrown when the job is not on a queue.
    */
   public void dequeueJob(long id, String overrideID, String reason, JobStatusCode terminateStatus) throws ActionFailedException, NotOnQueueException, DataException, EndJobException;

   /**
    * Runs a skipped job now. instanceLimit caps how many instances may be started.
    */
   public void doSkippedJobNow(long id, long msgQueue, int maxAllowed, boolean hold, String jobLog, String userId, boolean managed, boolean notify, int instanceLimit)
            throws DataException, ActionFailedException;

   /**
    * Package-private in effect only by omission; interface methods are public anyway. It runs a
    * managed job now and takes runDetails.
    */
   void doManagedJobNow(long id, long msgQueue, int maxAllowed, boolean hold, String jobLog, String userId, boolean skip, boolean notify, int instanceLimit, String runDetails)
            throws DataException, ActionFailedException;

   /**
    * Update job history with new status.
    * 
    * @param jobHistory
    */
   public void jobRequeuedForRetry(JobHistory jobHistory);

   /**
    * Register a new notification event with GNS API for this job
    * 
    * @param theJobHistory
    * @param iProxy
    * @param notification
    * @throws com.elratia.common.core.access.ResourceUnavailableException
    * @throws ActionFailedException
    * @throws DataException
    */
   void notifyOfJobStatus(JobHistory theJobHistory, ScheduleJobBigProxy iProxy, String notification) throws ResourceUnavailableException, ActionFailedException, DataException;

   /**
    * Register a new notification event with GNS API for this job suite
    * 
    * @param theJobHistory
    * @param status
    * @param userID
    * @throws com.elratia.common.core.access.ResourceUnavailableException
    * @throws ActionFailedException
    * @throws DataException
    */
   void notifyOfJobSuiteStatus(JobHistory theJobHistory, JobSuiteStatus status, String userID) throws DataException, ResourceUnavailableException, ActionFailedException;

   /**
    * Deletes every job monitor linked to the given job history.
    */
   public void deleteAllJobMonitors(long jobHistoryId);

   /**
    * Returns the proxy for the given job ID.
    */
   public ScheduleJobProxy getJobProxy(long jobId);

   /**
    * Exposes the JobHistoryDM used by this manager.
    */
   public JobHistoryDM getJobHistoryDM();

   /**
    * Puts a failed job on hold.
    */
   public void holdFailedJob(JobHistory jobHistory);

    /**
     * Handles a generic event for the job. shouldQueue controls whether the event is queued.
     */
    public boolean serviceEvent(GenericEvent event, long jobId, boolean shouldQueue);

    /**
     * Check for output of a running AS400 job and update the joblog accordingly.
     * 
     * @return "good" means the search method completed cleanly, "error" means something went wrong
     *         (and the diagnostic message should be set as the job log)
     */
    String getLoadRunningJobLogResult(String pid, String systemId, JobHistory jobHistory);

    /**
     * Moves a job to a different job queue if the job is eligible (held or scheduled state)
     * 
     * @param userID the user id of the user requesting the move.
     * @param comment user comment for the action.
     * @param jobID The ID of the job to be moved to a differnt job queue.
     * @param originalJobQueueID The ID of the job queue the job is currently on.
     * @param newParentQueueID The ID of the job queue that will be used to store the job item.
     * @throws DataException
     * @throws ActionFailedException
     * @throws NotOnQueueException
     */
    public void moveJobToQueue(String userID, String comment, long jobID, long originalJobQueueID, long newParentQueueID) throws DataException, ActionFailedException, NotOnQueueException;

    /**
     * Finds a skew job by job history ID and resubmits another load balanced job history
     * 
     * @param jobHistoryID the jobHistoryID of the SKEW job
     * @return the JobHistory of the newly created reSubmitted load balanced job
     * @throws ActionFailedException if a SKEW job is not found
     */
    public JobHistory reSubmitLoadBalancedJob(long jobHistoryID) throws ActionFailedException;

}
