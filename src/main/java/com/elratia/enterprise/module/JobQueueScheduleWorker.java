package com.elratia.enterprise.module;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobQueueProxy;
import com.elratia.enterprise.core.busobj.JobQueueScheduleEntry;
import com.elratia.enterprise.core.dm.JobQueueScheduleEntryDM;
import com.elratia.enterprise.core.dm.JobQueuesDM;

import org.apache.log4j.Logger;

public class JobQueueScheduleWorker {
	/**
	 * Logs under the monitor's category, so worker output appears alongside the monitor's.
	 */
	private static Logger logger = Logger.getLogger(JobQueueScheduleMonitor.class);
	
	/**
	 * Iterates through each job queue that has a schedule, calculates what,
	 * if any schedule it should be using then if the schedule is not the
	 * correct one currently assigned to the queue, the queue is updated.
	 */
	public void processAllJobQueues(long currentTime) throws ResourceUnavailableException {
		JobQueuesDM jobQueuesDM = (JobQueuesDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobQueuesDM");
		JobQueueProxy[] jobQueuesWithSchedules = jobQueuesDM.getJobQueuesWithSchedules(currentTime);
		
		// Each queue is handled in its own try block, so one failing queue does not stop the rest
		// from being processed.
		for (int i = 0; i < jobQueuesWithSchedules.length; i++) {
			String jobQueueName = "";
			try {
				jobQueueName = jobQueuesWithSchedules[i].getName();
				logger.debug("Processing job queue schedule: " + jobQueueName + " (" + jobQueuesWithSchedules[i].getDescription() + ")");
				processJobQueue(jobQueuesWithSchedules[i], currentTime);
			} catch (Exception e) {
				logger.error("Error processing job queue schedule: " + jobQueueName, e);
			}
		}
	}
	
	private void processJobQueue(JobQueueProxy jobQueue, long currentTime) throws ResourceUnavailableException, DataException {
		if (jobQueue == null) {
			throw new NullPointerException("Job Queue is null.");
		}
		
		//Load all of the schedules for this Job Queue.
		JobQueueScheduleEntryDM queueScheduleEntryDM = (JobQueueScheduleEntryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobQueueScheduleEntryDM");
		JobQueueScheduleEntry[] entries = queueScheduleEntryDM.getEntriesForQueue(jobQueue.getOID());
		
		JobQueueScheduleHelper.calculateJobQueueSchedule(jobQueue, entries, currentTime);
	}
}
