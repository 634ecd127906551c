/*
 * Finds scheduled jobs whose next run time fell before a given start point and hands each one to a
 * prerequisite evaluator, which decides how the job is handled and records the outcome.
 * processMissedJobs waits up to three minutes for the ReactivityMonitor, builds an NSTCalculator
 * and a PrereqEvaluator from registry managers, then walks the ordered scheduled-jobs list. It
 * calls processMissedJob for each entry earlier than the start time. processMissedJob resolves the
 * job's proxy and keys a shared ignore set, using agent 0 for some agent group types, so repeats
 * of a job are flagged. Totals are then logged, a notice is queued when managed jobs exist, and
 * the list and evaluator are released in a finally block.
 */
package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.busobj.MissedAgentJob;
import com.elratia.enterprise.core.busobj.MissedJobsAccountant;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobMonitorManagerAM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.messages.SystemMessage;
import com.elratia.enterprise.core.messages.SystemMessageQueue;
import com.elratia.enterprise.core.scheduler.PrereqDM;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleInfoDM;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.ScheduledJobsList;
import com.elratia.enterprise.core.scheduler.ScheduledTimeDM;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class RunMissedJobs {
	private static final Logger logger = Logger.getLogger(RunMissedJobs.class);

	private static final TimeZone GMT_TZ = TimeZone.getTimeZone("GMT");

	private boolean testMode = false;
	private ScheduleJobDM scheduleJobDM = null;
	private AgentGroupDM agentGroupDM = null;

	/**
	 * Resolves the two managers that the proxy lookup helpers below rely on.
	 */
	public RunMissedJobs() {
		super();
		scheduleJobDM = (ScheduleJobDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleJobDM");
		agentGroupDM = (AgentGroupDM)ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");
	}

	/**
	 * Callers can pass this as startTime, so only jobs scheduled strictly before this instant
	 * count as missed.
	 */
	public static Calendar getStartTime() {
		// Set the time that we should consider our 'starting point':
		Calendar now = Calendar.getInstance(GMT_TZ);
		now.setTimeInMillis(System.currentTimeMillis());

		return now;
	}

	public void processMissedJobs(Calendar startTime, Set<MissedAgentJob> ignoreSet, Scheduler scheduler, boolean singleThreaded, Date threadDateLimit) {
		// Note that each missed job will be logged individually, but this is the 'top-level' log message to indicate the start of missed job processing:
		String[] args = {ScheduleLogger.formatTimeStamp(startTime)};
		ScheduleLogEntry log = RosettaMsg.MISSED_JOB_PROCESS_STARTED.newLogEntry(args);
		logger.info(log.getMessageText());
		ScheduleLogger.write(log);

		waitForReactivityMonitor();

		// A null set is replaced with an empty one so processMissedJob can add to it without
		// checks; a caller-supplied set is updated in place, so keys added here stay in it
		// afterwards.
		Set<MissedAgentJob> ignore = ignoreSet;
		if (ignore == null) {
			ignore = new HashSet<MissedAgentJob>();
		}

		ScheduledJobsList jobList = null;
		ScheduledTimeDM timeDM = null;
		PrereqEvaluator prereqEvaluator = null;

		try {
			// If any lookup or later step throws ResourceUnavailableException, the outer catch
			// logs it and the finally block still runs, skipping whichever of jobList and
			// prereqEvaluator are still null.
			ScheduleInfoDM sid = 		(ScheduleInfoDM) 		ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleInfoDM");
			ScheduleJobDM sjd = 		(ScheduleJobDM) 		ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleJobDM");
			timeDM = 					(ScheduledTimeDM) 		ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduledTimeDM");
			JobMonitorManagerAM jmm = 	(JobMonitorManagerAM) 	ManagerRegistry.getManagerOrFail("ENTERPRISE.JobMonitorManagerAM");
			PrereqDM prereqDM = 		(PrereqDM) 				ManagerRegistry.getManagerOrFail("ENTERPRISE.PrereqDM");
			JobHistoryDM jhdm =			(JobHistoryDM) 			ManagerRegistry.getManagerOrFail("ENTERPRISE.JobHistoryDM");
			AgentDM agentDM = 			(AgentDM)				ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
			AgentGroupDM agentGrpDM =	(AgentGroupDM) 			ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");

			// Create an NSTCalculator to use with the PrereqEvaluator:
			NSTCalculator calc =
				new NSTCalculator(	sid,
									timeDM,
									sjd,
									agentDM,
									jmm,
									agentGrpDM);

			try {
				prereqEvaluator =
					new PrereqEvaluator(calc, sjd, prereqDM);
			} catch (ResourceUnavailableException e) {
				logger.error("Could not start the Scheduler Prerequisite Evaluator.", e);
				// Returning here skips the job loop and the summary; the finally block still runs,
				// but jobList is still null, so nothing is closed.
				return;
			}

			// The scheduler is attached to the calculator only after the evaluator has been built
			// from it.
			calc.setScheduler(scheduler);

			int missedJobCount = 0;
			MissedJobsAccountant jobsAccountant = new MissedJobsAccountant();

			jobList = timeDM.getScheduledJobsList();
			while (jobList.next()) {
				int jobNumber = jobList.getJobNumber();
				int agentId = jobList.getSystem();
				Calendar nextScheduledTime = jobList.getNextScheduledTime();

				// The comparison is strict, so with startTime 12:00:00.000 a job due at exactly
				// 12:00:00.000 is not missed and ends the loop.
				if (nextScheduledTime.before(startTime)) {
					missedJobCount++;

					// When the evaluator returns a calendar, the list is reloaded before the next
					// call to next(), so the walk continues over the refreshed rows.
					if (processMissedJob(jobNumber, agentId, nextScheduledTime, prereqEvaluator, ignore, jobsAccountant, singleThreaded, threadDateLimit) != null) {
						jobList.reload();
					}
				} else {
					// Since this list is ordered, when we find one job that is not before the start time then we know we're done.
					break;
				}

			}

			// Summary arguments are the start time followed by six totals gathered by the
			// accountant during the evaluator calls.
			String[] args2 = {ScheduleLogger.formatTimeStamp(startTime),
							  Integer.toString(jobsAccountant.getAllmissedJobsCount()),
							  Integer.toString(jobsAccountant.getIgnoredissedJobsCount()),
							  Integer.toString(jobsAccountant.getFailedMissedJobsCount()),
					          Integer.toString(jobsAccountant.getCompletedMissedJobsCount()),
					          Integer.toString(jobsAccountant.getRanMissedJobsCount()),
					          Integer.toString(jobsAccountant.getManagedMissedJobsCount())};
			ScheduleLogEntry logMsg2 = RosettaMsg.MISSED_JOB_PROCESS_COMPLETED.newLogEntry(args2);
			logger.info(logMsg2.getMessageText());
			ScheduleLogger.write(logMsg2);

			int managedJobCount = 0;

			// A failure reading the managed count is only logged at debug level and leaves the
			// count at 0, so no notice is sent.
			try {
				managedJobCount = jhdm.getManagedJobCount();
			} catch (Exception e) {
				logger.debug("Error retrieving manged job count.", e);
			}

			if (managedJobCount > 0) {
				String[] args4 = {Integer.toString(managedJobCount)};
				SystemMessage sm = RosettaMsg.MISSED_JOB_MANAGING_EXIST.newSystemMessage(args4);
				SystemMessage sm2 = RosettaMsg.SKYBOT_SCHEDULER_SERVER_NOTICE_MISSED_JOB_MANAGING_EXISTS.newSystemMessage(args4);
				// With exactly one managed job, the argument-free singular messages replace the
				// plural ones; for two or more, the count is passed in args4.
				if (managedJobCount == 1) {
					sm = RosettaMsg.MISSED_JOB_MANAGING_EXIST_ONE.newSystemMessage();
					sm2 = RosettaMsg.SKYBOT_SCHEDULER_SERVER_NOTICE_MISSED_JOB_MANAGING_EXIST_ONE.newSystemMessage();
				}
				SystemMessageQueue.write(sm, sm2);

				ScheduleLogEntry logMsg3 = managedJobCount == 1 ? RosettaMsg.MISSED_JOB_MANAGING_EXIST_ONE.newLogEntry()
						: RosettaMsg.MISSED_JOB_MANAGING_EXIST.newLogEntry(args4);
				ScheduleLogger.write(logMsg3);
				logger.info(logMsg3.getMessageText());
			}
		} catch (ResourceUnavailableException e) {
			logger.error("Error processing missed jobs.", e);
		} finally {
			// Cleanup sits in finally so the list is closed and the evaluator shut down on both
			// the normal and the error paths.
			if (jobList != null) {
				jobList.close();
			}

			if (prereqEvaluator != null) {
				prereqEvaluator.shutDown();
			}

			logger.debug("Missed job processing is complete.");
		}
	}

	/**
	 * Processes a single missed job record.  This includes evaluation of prerequisites and generation of a schedule record used for the TimerEvent with the NSTCalculator.
	 * 
	 * @param jobId
	 * @param agentId
	 * @param scheduledTime
	 * @param ignore
	 * @param jobsAccountant
	 * @param threadDateLimit
	 * @return
	 * @throws ResourceUnavailableException
	 */
	private Calendar processMissedJob(int jobId, int agentId, Calendar scheduledTime, PrereqEvaluator prereqEvaluator, Set<MissedAgentJob> ignore, MissedJobsAccountant jobsAccountant, boolean singleThreaded, Date threadDateLimit) throws ResourceUnavailableException {
		String name = ScheduleLogger.formatTimeStamp(scheduledTime);
		logger.debug("Processing missed job " + jobId + " which was scheduled to run at " + name + " on agent " + agentId);

		// useAgentId only shapes the ignore-set key; the evaluator still receives the original
		// agentId.
		int useAgentId = agentId;

		ScheduleJobProxy sjp = getScheduleJobProxy(jobId);
		// The proxy may not load; log it when it is null.
		if (sjp != null) {
			// A null proxy skips the group check, so the key keeps the real agent id and sjp is
			// passed to the evaluator as null.
			if (sjp.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
				AgentGroupProxy agProxy = getAgentGroupProxy(sjp.getTargetId(), sjp.getName());
				if (agProxy != null){
					// For these two group types the agent becomes 0, so missed runs of job 42 on
					// agents 5 and 7 both build MissedAgentJob(0, 42) from the same values instead
					// of two distinct keys.
					if (agProxy.getAgentGroupType() == AgentGroupType.UTILIZATION_BALANCED || agProxy.getAgentGroupType() == AgentGroupType.PREFERRED_AGENT) {
						useAgentId = 0;
					}
				} else {
					logger.warn("Agent Group Proxy was not loaded for ID: " + sjp.getTargetId());
				}
			}
		} else {
			logger.warn("Schedule Job Proxy was not loaded for Job ID: " + jobId);
		}

		MissedAgentJob mts = new MissedAgentJob(useAgentId, jobId);

		// The first occurrence of a key is added to the set and the evaluator is passed true for
		// !setIgnored; later occurrences of the same key are passed false.
		boolean setIgnored = ignore.contains(mts);
		if (!setIgnored) {
			ignore.add(mts);
		}

		// If the evaluator could not be created, the caller stops before any missed job reaches
		// this call.
		return prereqEvaluator.timerEventMissed(jobId, agentId, scheduledTime, !setIgnored, testMode, jobsAccountant, singleThreaded, threadDateLimit, sjp);
	}

	/**
	 * Any exception from the lookup is logged with the job name and group ID and turned into null,
	 * so the caller warns and keeps the original agent id.
	 */
	private AgentGroupProxy getAgentGroupProxy(long agentGroupID ,String jobName){
		AgentGroupProxy agProxy = null;
		try{
			agProxy = agentGroupDM.getProxy(agentGroupID);
		}catch(Exception e){
			logger.error("Error retrieving Agent Group Proxy for Job " + jobName + " with Agent Group ID " + agentGroupID + ".", e);
			agProxy = null;
		}
		return agProxy;
	}

	/**
	 * Any exception is logged and returned as null; the missed job is then still evaluated, with a
	 * null proxy.
	 */
	private ScheduleJobProxy getScheduleJobProxy(long jobID) {
		ScheduleJobProxy sjp = null;
		try {
			sjp = scheduleJobDM.getScheduleJobProxy(jobID);
		} catch (Exception e) {
			logger.error("Error retrieving Job Proxy for Job ID " + jobID + ".", e);
			sjp = null;
		}
		return sjp;
	}

	/**
	 * Waits up to three minutes for the ReactivityMonitor to catch up.
	 */
	private void waitForReactivityMonitor() {
		// tick counts one-second polls: it climbs from 0 to 16 and on the next poll logs a
		// progress message and resets, so a message appears about every 17 seconds.
		int tick = 0;
		int minutes = 3;
		// 60000 ms times 3 minutes gives a deadline 180000 ms ahead; past it, the loop breaks with
		// a warning and missed-job processing goes on whether or not the monitor caught up.
		long deadline = System.currentTimeMillis() + (60000 * minutes);
		while (!ReactivityMonitor.isCaughtUp()) {
			if (deadline < System.currentTimeMillis()) {
				logger.warn("Missed Jobs processing waited the maximum time for the Reactivity Monitor to catch-up (" + minutes + " minutes).");
				break;
			}

			if (tick > 15) {
				logger.debug("Missed Jobs process is waiting for Reactivity Monitor to catchup...");
				tick = 0;
			} else {
				tick++;
			}

			try {
				// Anything thrown by the sleep, interruption included, is swallowed, so polling
				// continues until the monitor catches up or the deadline passes.
				Thread.sleep(1000);
			} catch (Throwable e) {
				// Ignore.
			}
		}
	}
}
