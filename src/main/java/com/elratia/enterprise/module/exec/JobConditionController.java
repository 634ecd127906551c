package com.elratia.enterprise.module.exec;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.tl.PeerID;
import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.dm.JobTrackerAM;
import com.elratia.enterprise.core.dm.PostJobLogEntryHelperAM;
import com.elratia.enterprise.core.dm.SubmitFailedException;
import com.elratia.enterprise.core.exec.ExecutableJob;
import com.elratia.enterprise.peer.preconditions.JobConditionHelper;

import org.apache.log4j.Logger;

/**
 * This is a controller for job condition status. It controls and records job history when job condition status changed.
 */
public class JobConditionController
{
	/**
	 * Job condition handling: retry with a delay, run anyway, or fail or cancel the job. Each step
	 * is recorded in job history.
	 */
	private static Logger logger = Logger.getLogger(JobConditionController.class);
	
	/* values returned by getConditionFailStatus */
	public static int FAILED  = 0;		//Fail Job
	/**
	 * Values compared with executableJob.getConditionFailStatus(). Any value other than RUN_ANYWAY
	 * ends the job; only FAILED gives a failed status, everything else counts as canceled.
	 */
	public static int CANCELED  = 1;	//Cancel Job
	public static int RUN_ANYWAY = 2;	//Run Anyway
	
	private JobTrackerAM jobTrackerAM;
	private PostJobLogEntryHelperAM postJobLogEntryHelperAM;

	/**
	 * Retry count and status are kept here for this controller's whole life. One instance should
	 * serve a single job run, or retries from different runs add up.
	 */
	private JobHistory localJobHistory = null;
	
	public JobConditionController(PeerID  peerID){
		localJobHistory = new JobHistory();
		try
		{
			// A manager that cannot be found is logged and left null. Later steps check for null
			// and skip persisting history or posting log entries.
			jobTrackerAM = (JobTrackerAM)ManagerRegistry.getManagerStartsWith(peerID, "ENTERPRISE.JobTrackerAM"); 
		}
		catch (Exception e)
		{
			logger.info("Can not get data manager for JobTrackerAM.", e);
		}
		try
		{
			postJobLogEntryHelperAM = (PostJobLogEntryHelperAM)ManagerRegistry.getManagerStartsWith(peerID, "ENTERPRISE.PostJobLogEntryHelperAM"); 
		}
		catch (Exception e)
		{
			logger.info("Can not get data manager for PostJobLogEntryHelperAM.", e);
		}	
		
	}
	
	/**
	 * Wakes every thread sleeping in the retry delay so its conditions are checked again at once.
	 */
	public synchronized void wakeUpRetryWaitJobs(){
		this.notifyAll();
	}
	
	public synchronized void openWayForNewThread(){
		//wake up one thread that is waiting in the condition retry delay
		this.notify(); 
	}
	
	/**
	 * return true if need to retry the Job; false if "Cancel job" or "Ignore condition and run anyway"
	 * 
	 * @param condition JobCondition
	 * @param executableJob ExecutableJob is the entity who will be updated, if the job status changed
	 * @param jobHistory JobHistory object is the Am version can be updated by this method
	 * @param process JobProcess
	 * @return true if need to retry the Job; false if "Cancel job" or "Ignore condition and run anyway"
	 * @throws SubmitFailedException
	 * @throws ActionFailedException
	 */
	public synchronized boolean controlNotMetJobCondition
	(
	JobCondition 	condition, 
	ExecutableJob 	executableJob,
	JobHistory   	jobHistory,
	JobProcess 		process
	)
	throws SubmitFailedException, ActionFailedException
	{
    	String jobName = executableJob.getScheduleJob().getName();
    	String eventID = executableJob.getEventID();
    	
		boolean boolRetryNeeded;
		// Retries happen only when condition retry is on and conditions are not already being
		// ignored.
		if( executableJob.isCondRetry() && ! executableJob.isIgnoreConditions() ){

			// Example: with a retry count of 3, retries 1 to 3 wait and the fourth call fails the
			// job. A count of 0 fails the job on the first call.
			if( localJobHistory.getRetryNumber() >= executableJob.getCondRetryCount() ) {
				// This job has been retried too many times, so fail it.
				conditionFailAction(condition, executableJob, jobHistory, process);
				boolRetryNeeded = false; //No need to retry
			}
            else {
				logger.trace("Setting run number " + eventID + " of job '" + jobName + "' status to " +
	 	                "Condition Retry-Wait and saving job history.");
	 	
	            // Get the next retry time from now.
				localJobHistory.setTerminationData(JobConditionHelper.getTerminationData(condition));
				localJobHistory.setStatusCode(JobStatusCode.CONDITION_RETRY_WAIT);
				// The number is raised before the history is synced, so the first retry records 1.
				localJobHistory.setRetryNumber(localJobHistory.getRetryNumber()+1);
	            // The condition retry delay time is in seconds, for waiting time.
	            long condRetryDelay = executableJob.getCondRetryDelay() * 1000;
				// Example: a delay of 30 seconds becomes 30000 ms, and the next retry time is now
				// + 30000.
				long retryNextTime = System.currentTimeMillis() + condRetryDelay;
				localJobHistory.setRetryNextTime(retryNextTime);
				
				//sync local version of JobHistory back to the AM version 
				if(jobHistory != null)
				{
					jobHistory.setTerminationData(localJobHistory.getTerminationData());
					jobHistory.setStatusCode(localJobHistory.getStatusCode());
					jobHistory.setRetryNumber(localJobHistory.getRetryNumber());
					jobHistory.setRetryNextTime(localJobHistory.getRetryNextTime());

					if(jobTrackerAM != null)
					{
	        			try
	        			{
	        				// Persistence failures are only logged; the retry still goes ahead.
	        				jobTrackerAM.jobRequeuedForRetry(jobHistory);
	        			}
	        			catch (Exception e)
	        			{
	        				logger.info(e);
	        			}

					}
					// The schedule log entry for entering retry wait is posted only on the first
					// retry, not on every one.
					if(jobHistory.getRetryNumber() == 1 && postJobLogEntryHelperAM != null)
					{
						try
	        			{
	        				postJobLogEntryHelperAM.postSLogEnterRetryWait(jobHistory, condition);
	        			}
	        			catch (Exception e)
	        			{
	        				logger.info(e);
	        			}
					}
				}
	            // Wait for the retry delay before the conditions are checked again.
	            if (condRetryDelay>0) {
		            try { 
		                // wait releases this monitor, so other threads can call into the
		                // controller during the delay. notify or notifyAll can end the wait early.
		                // An interrupt is logged and still counts as a retry.
		                wait(condRetryDelay);
		            } catch (InterruptedException ex) {
		                logger.info(ex);
		            }
	            }
	            boolRetryNeeded = true; //retry the job conditions
			}
		} else {

			conditionFailAction(condition, executableJob, jobHistory, process);
			boolRetryNeeded = false; //No need to retry
		}

		return boolRetryNeeded;
	}

	
	/**
	 * Either marks the job to run without conditions, with history set to bypass and the retry
	 * time set to now, or terminates it.
	 */
	private void conditionFailAction(JobCondition condition, ExecutableJob executableJob, JobHistory jobHistory, JobProcess process)
	throws SubmitFailedException, ActionFailedException {
		
		String jobName = executableJob.getScheduleJob().getName();
    	String eventID = executableJob.getEventID();
		
        // Condition failed for this job, and this job is not to be retried.
        // Determine whether to run job without checking conditions.
		//Job is going to be terminated if executableJob.getConditionFailStatus() == FAILED || executableJob.getConditionFailStatus() == CANCELED
		if (executableJob.getConditionFailStatus() == RUN_ANYWAY ) {
			logger.debug("Conditions were not met for Job '" + jobName + "' with run number " + eventID +
			             ".  Updating job history.");
	
			localJobHistory.setTerminationData(JobConditionHelper.getTerminationData(condition));
			localJobHistory.setBypassConditions(true);
			long currTime = System.currentTimeMillis();
			localJobHistory.setRetryNextTime(currTime);

			//sync local version of JobHistory back to the AM version 
			if(jobHistory != null)
			{
				jobHistory.setTerminationData(localJobHistory.getTerminationData());
				jobHistory.setBypassConditions(localJobHistory.isBypassConditions());
	        	jobHistory.setRetryNextTime(localJobHistory.getRetryNextTime());
            	
            	if(postJobLogEntryHelperAM != null)
        		{
        			try
        			{
        				postJobLogEntryHelperAM.postSLogRunAnyway(jobHistory, condition);
        			}
        			catch (Exception e)
        			{
        				logger.info(e);
        			}
        		}
            	if(jobTrackerAM != null)
            	{
            		try
            		{
            			jobTrackerAM.saveJobHistory(jobHistory);
            		}
            		catch (Exception e)
            		{
            			logger.info(e);
            		}
            	}
			}
			
			// After this is set, later calls skip the retry branch because isIgnoreConditions() is
			// true.
			executableJob.setIgnoreConditions(true);
			String message = "About to run job '" + jobName + "' run number " + eventID + " without " +
        			"checking conditions.";
			logger.debug(message);

		} else {
			logger.debug("Conditions were not met for Job '" + jobName + "' with run number " + eventID +
		                 ".  Terminating job.");
		
			terminateJobEnd(condition, executableJob, jobHistory, process);
		}
	}
	
	private void terminateJobEnd(
								JobCondition condition, 
								ExecutableJob executableJob,
								JobHistory jobHistory,
								JobProcess process
								)
	{
		String jobName = executableJob.getScheduleJob().getName();
		String agentName = executableJob.getAgent().getName();
		String eventID = executableJob.getEventID();
		// Condition failed and job is to be terminated.
		JobStatusCode jsc = executableJob.getConditionFailStatus() == FAILED ? JobStatusCode.FAILED : JobStatusCode.CANCELED;
		localJobHistory.setStatusCode(jsc);
		localJobHistory.setJobEndedReasonCode(JobEndedReasonCode.CONDITION_NOT_MET);

		localJobHistory.setTerminationData(JobConditionHelper.getTerminationData(condition));
		//sync local version back to AM version
		if(jobHistory != null)
		{
			jobHistory.setStatusCode(localJobHistory.getStatusCode());
			jobHistory.setJobEndedReasonCode(localJobHistory.getJobEndedReasonCode());
			jobHistory.setTerminationData(localJobHistory.getTerminationData());
		}	

		logger.trace("A condition was not satisfied for job '" + jobName + "' with run number " + eventID +
		             " on agent " + agentName + ".  Posting entry to schedule log.");
		                	
		// Completion code 'F' goes with FAILED and 'A' with canceled, matching the status set
		// above.
		process.setCompletionCode(executableJob.getConditionFailStatus() == FAILED ? 'F' : 'A');
		process.setJobEndedReasonCode(JobEndedReasonCode.CONDITION_NOT_MET);
		process.setTerminationData(JobConditionHelper.getTerminationData(condition));
		process.setTerminationReason("Job condition not met.");

		logger.trace("Terminating job '" + jobName + "' with run number " + eventID + " due to condition not satisfied on agent " + agentName + ".");

	}
}
