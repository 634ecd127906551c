package com.elratia.enterprise.module;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.access.jdbc.JobHistoryDMJdbc;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.busobj.EndJobException;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobMissedCode;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.MissedAgentJob;
import com.elratia.enterprise.core.busobj.PersistedJobQueueEntry;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobMonitorDM;
import com.elratia.enterprise.core.dm.JobQueuePersisterAM;
import com.elratia.enterprise.core.dm.JobTrackerAM;
import com.elratia.enterprise.core.dm.PersistedJobQueueEntryDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.ScheduleJobBigProxy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/** Manager that persists job queue data to survive a server shutdown
 *
 */
public class JobQueuePersisterAMImpl extends AbstractManager implements JobQueuePersisterAM {

	/**
	 * Only the runner thread drains the queue, so entries reach the database in the order they
	 * were offered.
	 */
	private static final Logger logger = Logger.getLogger(JobQueuePersisterAMImpl.class);
	static PersistedJobQueueEntry.Action currentGroupAction = null;
	/**
	 * Shared by every instance; only read and rolled inside the synchronized block on the queue,
	 * and it wraps from Integer.MAX_VALUE back to 1, so it never becomes 0 or negative.
	 */
	private static int rollingGroupID = 1;

	private ScheduleJobDM scheduleJobDM;
	private AgentGroupDM agentGroupDM;
	private JobHistoryDM jobHistoryDM;
	private JobTrackerAM jobTrackerAM;
	private EnterpriseServerAM enterpriseServerAM;
	private PersistedJobQueueEntryDM persistedJobQueueEntryDM;

	private Thread persisterThread;
	private BlockingQueue<PersistedJobQueueEntry> queue;

	/**
	 * Agent or group plus job pairs requeued or ended during the reload; start() returns it and
	 * the run-once missed actions check it to decide which duplicate runs are skipped.
	 */
	private HashSet<MissedAgentJob> allAddedEntries;
	/**
	 * Set to true only when start() creates a runner, and back to false in the runner's finally
	 * block, so it also turns false after an unexpected error.
	 */
	private boolean runnerIsActive = false;

	public JobQueuePersisterAMImpl(ScheduleJobDM scheduleJobDM, JobHistoryDMJdbc jobHistoryDM, JobTrackerAM jobTrackerAM, EnterpriseServerAM enterpriseServerAM, AgentGroupDM agentGroupDM) {
		super();
		this.setName("ENTERPRISE.JobQueuePersisterAM"); //$NON-NLS-1$

		this.scheduleJobDM = scheduleJobDM;
		this.jobHistoryDM = jobHistoryDM;
		this.jobTrackerAM = jobTrackerAM;
		this.enterpriseServerAM = enterpriseServerAM;
		this.agentGroupDM = agentGroupDM;

		this.persistedJobQueueEntryDM = (PersistedJobQueueEntryDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.PersistedJobQueueEntryDM"); //$NON-NLS-1$

		queue = new LinkedBlockingQueue<PersistedJobQueueEntry>();
	}

	@Override
	public int deletePersistedJobQueueEntries(ArrayList<Long> oids) {
		// Stays 0 when the delete throws, so callers can't tell a failure from an empty or
		// unmatched list.
		int deletedRows = 0;

		try {
			deletedRows = persistedJobQueueEntryDM.delete(oids);
		} catch (Exception e) {
			logger.error("An error occurred attempting to delete persisted entries.", e); //$NON-NLS-1$
		}

		return deletedRows;
	}

	@Override
	public void processNewJobHistory(JobHistory jobHistory) {

		boolean isNewJob = false;

		// A zero submitted time marks a history that has never been saved, so save() is told to
		// insert rather than update.
		if (jobHistory.getServerSubmittedTime() == 0) {
			isNewJob = true;
		}

		jobHistory.setStatusCode(JobStatusCode.SUBMITTED);
		jobHistory.setServerSubmittedTime(System.currentTimeMillis());

		PersistedJobQueueEntry entry = new PersistedJobQueueEntry(jobHistory.getId(), PersistedJobQueueEntry.Action.ADDED_TO_QUEUE);

		// The ADDED entry is queued before the history save, so it is persisted even when the save
		// fails and only logs at debug level.
		processPersistentEntry(entry);

		try {
			jobHistoryDM.save(jobHistory, isNewJob);
		} catch (Exception e) {
			logger.debug("Unable to update a job history state", e); //$NON-NLS-1$
		}
	}

	@Override
	public void processPersistentEntry(PersistedJobQueueEntry entry) {
		// The queue is unbounded, so offer never blocks and never drops an entry.
		queue.offer(entry);
	}

	/**
	 * Performs an asynchronous removal of the specified jobHistoryOID.  If the specified job
	 *  history entry is in the queue to be added still, it will just get removed immediately
	 *  when dequeued.
	 *
	 * @param jobHistoryOID The job history that has been removed from the agent job queue.
	 * @param queueEndedTime The end time of the runtime of the job.
	 */
	@Override
	public void removePersistedEntry(long jobHistoryOID, long queueEndedTime) {
		PersistedJobQueueEntry entry = new PersistedJobQueueEntry(jobHistoryOID, PersistedJobQueueEntry.Action.REMOVED_FROM_QUEUE, queueEndedTime);
		queue.offer(entry);
	}

	/**
	 * Assigns a rolled number to this group based on concurrency and rolls the number up. All PersistedJobQueueEntry
	 * objects contained within the ArrayList will be assigned that same groupID.
	 *
	 */
	@Override
	public void processPersistentEntryGroup(ArrayList<PersistedJobQueueEntry> persistedJobQueueEntryList) {
		// Synchronized this entire block to ensure entries in this list are written
		//  contiguously to the queue with a single groupID.  No other groups can be
		//  issued to the same groupID since the block is synchronized and the groupID
		//  will not be rolled up until the end of all entries added to the queue.
		synchronized (queue) {
			for (PersistedJobQueueEntry persistedJobQueueEntry : persistedJobQueueEntryList) {
				persistedJobQueueEntry.setGroupID(rollingGroupID);
				processPersistentEntry(persistedJobQueueEntry);
			}
			// The group ID is rolled only after every entry is queued, so an empty list still uses
			// up one ID.
			rollGroupID();
		}
	}

	/**
	 * Starts the Job Queue Runner thread and reloads all persisted
	 * Agent Job Queue entries from the database.
	 *
	 * @return All agent job pairs that started and jobs running on that agent queue.  This is AFTER the
	 * 			check for the applicable monitor, job actions, etc. for job activity.
	 */
	@Override
	public Set<MissedAgentJob> start() {
		// INIT jobs go first, then persisted entries, and only then is the runner started, so the
		// reload reads the table before new queue activity writes to it.
		processInitJobs();
		int requeueCount = reloadPersistedAgentJobs();
		// A second call while the runner is alive starts no new thread, but it still reloads
		// persisted entries and returns the set.
		if (persisterThread == null || !persisterThread.isAlive()) {
			persisterThread = new Thread(new PersistentJobQueueRunner());
			persisterThread.setName("PersistentJobQueueRunner"); //$NON-NLS-1$
			persisterThread.start();
			runnerIsActive = true;
		}

		String[] args = { String.valueOf(requeueCount) };
		ScheduleLogger.write(RosettaMsg.REQUEUED_JOBS.newLogEntry(args));
		return getAllAddedEntries();
	}

	private void processInitJobs() {
		try {
			ArrayList<Long> initHistoryIds = jobHistoryDM.getInitJobs();
			for (Long jobHistoryId : initHistoryIds) {
				JobHistory jobHistory = jobHistoryDM.getWithAgentEnvironment(jobHistoryId.longValue());
				jobTrackerAM.submitMissedInitJob(jobHistory);
				String[] args = { jobHistory.getJobName() + "(" + String.valueOf(jobHistory.getJobID()) + ")", String.valueOf(jobHistoryId) }; //$NON-NLS-1$
				ScheduleLogger.write(RosettaMsg.MISSED_JOB_SUBMITTED.newLogEntry(args));
			}
			logger.debug("Submitted " + initHistoryIds.size() + " INIT job(s)."); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			logger.error("Error persisting INIT jobs. ", e); //$NON-NLS-1$
		}
	}

	@Override
	public boolean isPersisterStopped() {
		// Also true before start() has ever run.
		return !runnerIsActive;
	}

	/**
	 * This will cause the persisterThread to finish processing its queue and then stop.
	 *
	 */
	@Override
	public void stopJobQueuePersister() {
		if (persisterThread != null && persisterThread.isAlive()) {
			// The runner stops once the queue is empty after the interrupt; entries queued
			// before that are still written.
			persisterThread.interrupt();
		}
	}

	/**
	 * Load all of the persisted Agent Job Queue entries from
	 * the database and put them back on the job queues.
	 *
	 * @return The total number of jobs re-queued.  This does not include all
	 * 			Agent Job Queue entries that were processed.
	 */
	private int reloadPersistedAgentJobs() {
		ScheduleLogger.write(RosettaMsg.REQUEUING_AGENT_QUEUES.newLogEntry());
		int requeueCount = 0;
		// Used to skip a second ADDED entry for the same history, which happens when a job was
		// moved and has more than one entry.
		ArrayList<Long> jobHistoryOIDsOnQueue = new ArrayList<Long>();	// Copy of OIDs known to be on the queue.
		JobMonitorDM jobMonitorDM = (JobMonitorDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobMonitorDM"); //$NON-NLS-1$
		// Taken once, so every late start deadline in this reload is compared against the same
		// moment.
		long currentTime = System.currentTimeMillis();
		int totalPersistedEntries = 0;
		long startTime = Calendar.getInstance().getTimeInMillis();

		try {
			logger.info("About to reload any persisted jobs..."); //$NON-NLS-1$

			PersistedJobQueueEntry[] entries = persistedJobQueueEntryDM.getAllEntries();
			totalPersistedEntries = entries.length;

			if (entries.length == 0) {
				logger.info("There are no persisted Agent Job Queue entries."); //$NON-NLS-1$
				return 0;
			}

			String message = "Total persisted Agent Job Queue entries = " + totalPersistedEntries + ".  Note: Does not always equal actual number of jobs as"; //$NON-NLS-1$ //$NON-NLS-2$
			message += " moves are also entries."; //$NON-NLS-1$
			logger.info(message);

			// Hold the queues during the reload process. We will release them later so that we
			//# can add persisted entries back on the Agent Job Queues in the same order they were
			//# placed there during normal operations.
			// Job history details are fetched as each entry is processed.
			enterpriseServerAM.softHoldAllJobQueues();

			JobHistory workingJobHistory = null;
			AgentGroupProxy agentGroupProxy = null;
			int totalRemovedEntries = 0;

			for (int i = 0; i < entries.length; i++) {
				PersistedJobQueueEntry removedEntry = entries[i];

				// Only ADDED entries are skipped as duplicates; a REMOVED entry is never requeued
				// anyway.
				if (removedEntry.getAction() == PersistedJobQueueEntry.Action.ADDED_TO_QUEUE &&
						jobHistoryOIDsOnQueue.contains(removedEntry.getJobHistoryOID())) {
					logger.debug("JobHistoryOID " + removedEntry.getJobHistoryOID() + " was already loaded.  This entry will be skipped."); //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}

				try {
					// When the history row is gone, its persisted entry is skipped and left in the
					// table.
					workingJobHistory = jobHistoryDM.getWithAgentEnvironment(removedEntry.getJobHistoryOID());
				} catch (NoDataException nde) {
					logger.debug(nde.getMessage() + ".  This persisted AgentJobQueue entry will be skipped."); //$NON-NLS-1$
					continue;
				}

				// Default is to use known agent
				long queuedAgentID = workingJobHistory.getAgentID();

				try {
					// An agent group ID of 0 means no group, so the history's own agent ID is
					// used.
					if (workingJobHistory.getAgentGroupID() != 0) {
						agentGroupProxy = agentGroupDM.getProxy(workingJobHistory.getAgentGroupID());

						// The agent job queue uses the agent group ID not the agent ID if the group type is utilization balanced
						//#  or preferred agent.
						if (agentGroupProxy.getAgentGroupType() == AgentGroupType.UTILIZATION_BALANCED ||
								agentGroupProxy.getAgentGroupType() == AgentGroupType.PREFERRED_AGENT) {
							// Zero stands in for the group queue, so all group runs of one job
							// count as one pair in the duplicate check.
							queuedAgentID = 0; // Agent group ID
						}
					}
				} catch (Exception e) {
					// Log the error but try processing the next entry.
					logger.debug("Error retrieving agent group information.", e); //$NON-NLS-1$
					// Skipping here leaves the persisted entry in the table for the next reload.
					continue;
				}

				switch (removedEntry.getAction()) {
				case ADDED_TO_QUEUE: {
					jobHistoryOIDsOnQueue.add(removedEntry.getJobHistoryOID());
					boolean requeued = false;

					try {
						ScheduleJobBigProxy schedJobProx = scheduleJobDM.getScheduleJobBigProxy(workingJobHistory.getJobID());
						if (!jobShouldBeRequeued(removedEntry, schedJobProx, workingJobHistory, queuedAgentID)) {
							// A run that is not requeued has its persisted entry deleted, so it is
							// not looked at again on the next start.
							totalRemovedEntries += persistedJobQueueEntryDM.delete(removedEntry.getJobHistoryOID());
							continue;
						}

						if (!workingJobHistory.isBypassJobMonitors() && schedJobProx.isLateStartMonitorSelected() && schedJobProx.isLateStartEndJob()) {
							long lateStartTime = jobMonitorDM.getMonitorTime(workingJobHistory.getJobID(), workingJobHistory.getAgentID(), workingJobHistory.getScheduledTime());
							// A monitor time of 0 means no monitor row exists; the run is then
							// requeued and an error is logged.
							if (lateStartTime != 0) {
								if (lateStartTime < currentTime) {
									logger.debug("jobHistoryOID " + removedEntry.getJobHistoryOID() + " will not be re-queued due to late start " + //$NON-NLS-1$ //$NON-NLS-2$
											"end job option."); //$NON-NLS-1$
									totalRemovedEntries += persistedJobQueueEntryDM.delete(removedEntry.getJobHistoryOID());
									// The pair is still recorded, so run-once actions treat this
									// run as the one instance already handled.
									addAgentJobToAllAddedSet(queuedAgentID, workingJobHistory.getJobID());
									workingJobHistory.setMissedCode(JobMissedCode.MISSED_END); /* missed at end */
									workingJobHistory.setQueueEndedTime(System.currentTimeMillis());
									jobHistoryDM.save(workingJobHistory);
									continue;
								}
							} else {
								logger.error("Job with job history ID " + workingJobHistory.getId() + " has Late Start monitor and the " + //$NON-NLS-1$ //$NON-NLS-2$
										"option to end the job selected, but no Job Monitor was found" + //$NON-NLS-1$
										" in the table " + "job_monitors"); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
					} catch (Exception e) {
						// Something bad has happened.
						logger.error(
								"Error obtaining scheduling or monitor information about persisted job historyID: " //$NON-NLS-1$
										+ removedEntry.getJobHistoryOID() + " for AgentID: " //$NON-NLS-1$
										+ workingJobHistory.getAgentID() + ". ", e); //$NON-NLS-1$
						// We will let it requeue since it is better than losing the run.
					}

					try {
						requeueEntry(workingJobHistory, removedEntry, queuedAgentID);
						logger.trace("Job HistoryID: " + workingJobHistory.getId() + " was placed on the queue for AgentID: " + workingJobHistory.getAgentID());
						requeued = true;
					} catch (IllegalStateException e) {
						logger.error("Persisted entry " + removedEntry.getJobHistoryOID() + " not requeued. " + e.getMessage());
						totalRemovedEntries += persistedJobQueueEntryDM.delete(removedEntry.getJobHistoryOID());
					}

					if (requeued) {
						requeueCount++;
					}
				}
				// With no break, the ADDED case falls through to this one; that is harmless only
				// while this case does nothing.
				case REMOVED_FROM_QUEUE:
					// Removed entries are not re-queued.
					break;
				} // End Action Switch
			} // End for loop (spin all persisted entries)

			logger.trace("Reload process directly removed " + totalRemovedEntries + " entries from the agent_job_queue_entries table."); //$NON-NLS-1$ //$NON-NLS-2$
			logger.info("Finished processing " + totalPersistedEntries + " persisted agent job queue entries.  Total re-queued = " + requeueCount); //$NON-NLS-1$ //$NON-NLS-2$

		} catch (Exception e) {
			logger.error("Failed to load all persisted Agent jobs from database.", e); //$NON-NLS-1$
		} finally {
			// Log timing information if debug level is set.  Do not log anything for INFO or lower
			//#  levels as it will just pollute the log.
			if (logger.isDebugEnabled()) {
				long endTime = Calendar.getInstance().getTimeInMillis();
				logger.debug("Processing " + totalPersistedEntries + " persisted entries took " + (endTime - startTime) + " ms or " + ((endTime - startTime) / 1000) + " seconds."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			// Paired with the soft hold above; an exception anywhere in the reload must still
			// reach this line.
			enterpriseServerAM.softReleaseAllJobQueues();
		}

		return requeueCount;
	}

	private void addAgentJobToAllAddedSet(long agentIDOrGroupID, long scheduleJobID) {
		MissedAgentJob missedAgentJob = new MissedAgentJob(agentIDOrGroupID, scheduleJobID);
		// The contains check is not needed, since a HashSet add ignores a pair that is already
		// there.
		if (!getAllAddedEntries().contains(missedAgentJob)) {
			getAllAddedEntries().add(missedAgentJob);
		}
	}

	/**
	 * Use the ScheduleJobProxy to determine if it still should be requeued. Look
	 * at the history record for evidence that this might already be a complete run or look
	 * at the scheduled job to find job actions that might disallow a requeue.
	 *
	 * @param workingEntry The persisted entry that is being worked on.
	 * @param scheduleJobProxy The schedule job for the job history record.
	 * @param workingJobHistory The work job history record that was built from the persisted action.
	 * @param queuedAgentID <b>ONLY</b> for group queues this will have the agent group ID. For all other, it will have the
	 * job queue's agent ID. Agent group types of utilization balanced and preferred agent all run on the agent job queue.
	 * @return <b>true</b> if this job entry should be loaded to a job queue; <b>false</b> if this job entry should not be loaded.
	 */
	private boolean jobShouldBeRequeued(PersistedJobQueueEntry workingEntry, ScheduleJobBigProxy scheduleJobProxy, JobHistory workingJobHistory, long queuedAgentID) {
		boolean replaceLikeJob = false;
		String logMessage = "Persisted run number " + workingEntry.getJobHistoryOID() + " of jobID " + workingJobHistory.getJobID() + //$NON-NLS-1$ //$NON-NLS-2$
		" for AgentID " + workingJobHistory.getAgentID(); //$NON-NLS-1$
		String debugMessage;

		// Suite members skip the terminal state check and the missed job action.
		if (scheduleJobProxy.isSuiteMember()) {
			// Suite members are always re-queued.
			logMessage += " will be run."; //$NON-NLS-1$
			if (logger.isDebugEnabled()) {
				logger.debug(logMessage);
			}
			return true;
		} else if (workingJobHistory.getStatusCode().isTerminalState()) {
			// Found the history record for the same job run date and end date/time that has a terminal status.
			logMessage += " will not be re-queued.  It has a matching Job History record in a terminal state."; //$NON-NLS-1$
			return false;
		}

		logMessage += " with missed job action of " + scheduleJobProxy.getMissedJobAction().name(); //$NON-NLS-1$
		switch (scheduleJobProxy.getMissedJobAction()) {
		case RUN_ONCE_COMPLETE_OTHERS: // fall through
		case RUN_ONCE_IGNORE_OTHERS: // fall through
		case RUN_ONCE_MANAGE_OTHERS: // fall through
		case RUN_ONCE_FAIL_OTHERS:
			// Keyed by queue rather than agent, so for balanced or preferred groups only one run
			// per job across the whole group is requeued.
			MissedAgentJob checkJob = new MissedAgentJob(queuedAgentID, workingJobHistory.getJobID());
			if (getAllAddedEntries().contains(checkJob)) {
				// This sentence is finished by the inner switch below, which adds the fate of the
				// duplicate run.
				logMessage += " will not be re-queued as another instance is already re-queued.  It will be "; //$NON-NLS-1$
			} else {
				logMessage += " will be run."; //$NON-NLS-1$
				if (logger.isDebugEnabled()) {
					logger.debug(logMessage);
				}
				return true;
			}
			switch (scheduleJobProxy.getMissedJobAction()) {
			case RUN_ONCE_COMPLETE_OTHERS:
				workingJobHistory.setStatusCode(JobStatusCode.COMPLETED);
				logMessage += " marked as completed (" + JobStatusCode.COMPLETED + ")."; //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case RUN_ONCE_IGNORE_OTHERS:
				workingJobHistory.setStatusCode(JobStatusCode.CANCELED);
				logMessage += " removed from history."; //$NON-NLS-1$
				break;
			case RUN_ONCE_MANAGE_OTHERS:
				replaceLikeJob = true;
				logMessage += " marked as manage (" + JobStatusCode.MANAGED + ")."; //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case RUN_ONCE_FAIL_OTHERS:
				workingJobHistory.setStatusCode(JobStatusCode.FAILED);
				logMessage += " marked as failed (" + JobStatusCode.FAILED + ")."; //$NON-NLS-1$ //$NON-NLS-2$
				break;
			}
			break;
		case MANAGE:
			replaceLikeJob = true;
			logMessage += " will not be re-queued and will be marked as manage (" + JobStatusCode.MANAGED + ")."; //$NON-NLS-1$ //$NON-NLS-2$
			break;

		case RUN_ALL:
			logMessage += " will be run."; //$NON-NLS-1$
			if (logger.isDebugEnabled()) {
				logger.debug(logMessage);
			}
			return true;

		case IGNORE:
			logMessage += " will not be re-queued and its history record will be removed."; //$NON-NLS-1$
			workingJobHistory.setStatusCode(JobStatusCode.CANCELED);
			break;
		case FAIL:
			logMessage += " will not be re-queued and will be marked failed (" + JobStatusCode.FAILED + ")."; //$NON-NLS-1$ //$NON-NLS-2$
			workingJobHistory.setStatusCode(JobStatusCode.FAILED);
			break;
		case COMPLETE:
			logMessage += " will not be re-queued and will be marked completed (" + JobStatusCode.COMPLETED + ")."; //$NON-NLS-1$ //$NON-NLS-2$
			workingJobHistory.setStatusCode(JobStatusCode.COMPLETED);
			break;
		// Any other action is handled like MANAGE, but logged as an error.
		default:
			debugMessage = logMessage + " resolved to an invalid MissedJobAction and will "; //$NON-NLS-1$
			debugMessage += "not be re-queued.  It will be marked Managed(" + JobStatusCode.MANAGED + ")."; //$NON-NLS-1$ //$NON-NLS-2$
			replaceLikeJob = true;
			logger.error(debugMessage);
			break;
		}

		if (logger.isDebugEnabled()) {
			logger.debug(logMessage);
		}

		if (replaceLikeJob) {
			jobTrackerAM.markJobManaged(workingJobHistory);
		} else {
			// Every path except the managed ones ends the run through jobCompletedMissed with
			// MISSED_JOB_ACTION as the reason.
			workingJobHistory.setJobEndedReasonCode(JobEndedReasonCode.MISSED_JOB_ACTION);
			try {
				jobTrackerAM.jobCompletedMissed(workingJobHistory, scheduleJobProxy);
			} catch (ActionFailedException e) {
				logger.error("Error updating job history", e); //$NON-NLS-1$
			}
		}

		// Keep logic clean, if it makes it to here, it should not be run.
		return false;
	}

	/**
	 * Puts the work job history back on its agent job queue and records the
	 * agent/job pair as added.
	 *
	 * @param workingJobHistory The work job history record that was built from the persisted action.
	 * @param workingEntry The persisted entry that is being worked on.
	 * @param queuedAgentID <b>ONLY</b> for group queues this will have the agent group ID. For all other, it will have the
	 * job queue's agent ID. Agent group types of utilization balanced and preferred agent all run on the agent job queue.
	 * @return The agent ID of the job history after requeuing.
	 */
	private long requeueEntry(JobHistory workingJobHistory, PersistedJobQueueEntry workingEntry, long queuedAgentID) throws ActionFailedException {
		// Only ADDED entries can be requeued.
		if (workingEntry.getAction() != PersistedJobQueueEntry.Action.ADDED_TO_QUEUE) {
			throw new IllegalStateException("Invalid Action on entry to be requeued.  Action must be ADDED_TO_QUEUE."); //$NON-NLS-1$
		}

		try {
			enterpriseServerAM.reloadPersistedJob(workingJobHistory);
		} catch (ResourceUnavailableException e) {
			// When the agent is unavailable the run is ended as canceled with AGENT_MISSING before
			// the failure is rethrown.
			workingJobHistory.setStatusCode(JobStatusCode.CANCELED);
			workingJobHistory.setJobEndedReasonCode(JobEndedReasonCode.AGENT_MISSING);
			jobTrackerAM.jobCompleted(workingJobHistory);
			throw new IllegalStateException(e.getMessage());
		} catch (EndJobException e) {
			throw new IllegalStateException(e.getMessage());
		}

		// Recorded only after a successful reload of the job, so failed requeues don't block later
		// run-once instances.
		addAgentJobToAllAddedSet(queuedAgentID, workingJobHistory.getJobID());

		return workingJobHistory.getAgentID();
	}

	/**
	 * Lazily creates the set of agent/job pairs that were put on agent job queues.
	 *
	 * @return HashSet of Objects that are combinations of AgentOID and ScheduleJobDOID of entries that were put on agent job queues.
	 */
	private Set<MissedAgentJob> getAllAddedEntries() {
		// Not synchronized; it is only used from the start() call chain.
		if (allAddedEntries == null) {
			allAddedEntries = new HashSet<MissedAgentJob>();
		}

		return allAddedEntries;
	}

	private static void rollGroupID() {
		// Wraps to 1 instead of overflowing to a negative value.
		if (rollingGroupID == Integer.MAX_VALUE) {
			rollingGroupID = 1;
		} else {
			rollingGroupID++;
		}
	}

	class PersistentJobQueueRunner implements Runnable {
		private boolean readyToShutDown = false;
		private boolean stopRequested = false;

		@Override
		public void run() {
			try {
				logger.debug("The PersistentJobQueueRunner has started."); //$NON-NLS-1$

				// Any Throwable ends the loop for good; later entries stay in memory and are never
				// written.
				while (!readyToShutDown) {
					dequeue();
				}
			} catch (Throwable t) {

				logger.warn("The PersistentJobQueueRunner has encountered a severe error. " + //$NON-NLS-1$
						"No more jobs on an Agent Job Queue will be persisted until the server is restarted.", t); //$NON-NLS-1$

			} finally {
				logger.debug("The PersistentJobQueueRunner has ended."); //$NON-NLS-1$
				runnerIsActive = false;
			}
		}

		private void dequeue() {
			PersistedJobQueueEntry entry = null;

			try {
				if (stopRequested) {
					entry = queue.poll();
					if (entry == null) {
						readyToShutDown = true;
					}
				} else {
					// This blocks until an element is available on the queue.
					entry = queue.take();
				}
			} catch (InterruptedException e) {
				// An interrupt while items remain is remembered and the loop carries on, so the
				// queue is drained before shutdown.
				stopRequested = true;
				if (queue.isEmpty()) {
					readyToShutDown = true;
				}
			}

			if (entry == null) {
				return;
			}

			try {
				// A REMOVED entry deletes every persisted row for that history, so an ADDED row
				// that is written first is dropped as well.
				if (entry.getAction() == PersistedJobQueueEntry.Action.REMOVED_FROM_QUEUE) {
					persistedJobQueueEntryDM.delete(entry.getJobHistoryOID());
					// Update the queue ended time on the job history record.
					jobHistoryDM.updateQueuedEndedTime(entry.getJobHistoryOID(), entry.getQueueEndedTime());
				} else {
					persistedJobQueueEntryDM.save(entry);
				}
			} catch (Exception e) {
				logger.error("Failed to update database persistence for entry with JobHistory ID " + entry.getJobHistoryOID(), e); //$NON-NLS-1$
			}
		}

	}
}
