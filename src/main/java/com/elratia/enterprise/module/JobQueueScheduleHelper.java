/*
 * Works out which schedule entry of a job queue is in force at a given instant and applies it to
 * the queue. calculateJobQueueSchedule checks its input and builds a window from seven days before
 * to seven days after the instant, in the JVM default time zone. calcSchedule expands each enabled
 * entry's cron expression into its start times in that window and walks them in time order. The
 * latest start at or before the instant becomes current and the first start after it becomes next.
 * The queue is rewritten from the current entry only if it was last updated before that start;
 * otherwise only its next start time is stored. Failures in these update steps are logged, not
 * thrown.
 */
package com.elratia.enterprise.module;

import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.AgentProxy;
import com.elratia.enterprise.core.busobj.JobQueueProxy;
import com.elratia.enterprise.core.busobj.JobQueueScheduleEntry;
import com.elratia.enterprise.core.busobj.JobQueueType;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.EnterpriseServerAM;
import com.elratia.enterprise.core.dm.JobQueuesDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.SkybotCronExpression;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class JobQueueScheduleHelper {
	private static Logger logger = Logger.getLogger(JobQueueScheduleHelper.class);
	
	/**
	 * currentTime is epoch milliseconds. A null queue or entry array throws NullPointerException,
	 * and a type other than AGENT or CROSS_AGENT throws IllegalStateException, before any schedule
	 * work is done.
	 */
	public static void calculateJobQueueSchedule(JobQueueProxy jobQueue, JobQueueScheduleEntry[] entries, long currentTime) {
		if (jobQueue == null) {
			throw new NullPointerException("Job Queue is null.");
		}
		
		if (entries == null) {
			throw new NullPointerException("Job Queue Schedule Entry array is null.");
		}
		
		switch (jobQueue.getJobQueueType()) {
		case AGENT:
			logger.debug("Calculating Job Queue Schedule for Agent Job Queue '" + jobQueue.getName() + "' with Target ID " + jobQueue.getTargetID() + ".");
			break;
		case CROSS_AGENT:
			logger.debug("Calculating Job Queue Schedule for Cross-Agent Job Queue '" + jobQueue.getName() + ".");
			break;
		default:
			throw new IllegalStateException("Invalid Job Queue Type: " + jobQueue.getJobQueueType());
		}
		
		// The zone is the JVM default, not one taken from the queue; both the window bounds and
		// the cron evaluation use it.
		TimeZone jobQueueTimezone = TimeZone.getDefault();
		Calendar currentTimePlusHoursCal = Calendar.getInstance(jobQueueTimezone);
		currentTimePlusHoursCal.setTimeInMillis(currentTime);
		
		//We want to run the schedule algorithm one week earlier than the current
		//time so that we can reliably determine which schedule is currently active.
		Calendar startTimeCal = Calendar.getInstance(jobQueueTimezone);
		startTimeCal.setTimeInMillis(currentTimePlusHoursCal.getTimeInMillis());
		// For example, noon on a Wednesday gives a window start of noon on the previous Wednesday.
		// add() carries into larger fields, so the window can cross a year boundary.
		startTimeCal.add(Calendar.DAY_OF_YEAR, -7);
		
		//We want to run the schedule algorithm one week into the future from the
		//current time so that we can find the next schedule.
		Calendar endTimeCal = Calendar.getInstance(jobQueueTimezone);
		endTimeCal.setTimeInMillis(currentTimePlusHoursCal.getTimeInMillis());
		endTimeCal.add(Calendar.DAY_OF_YEAR, 7);
		
		calcSchedule(jobQueue, startTimeCal, endTimeCal, currentTimePlusHoursCal, jobQueueTimezone, entries);
	}
	
	/**
	 * targetTime is the instant being resolved, and startTime and endTime bound how far each
	 * entry's occurrences are expanded.
	 */
	private static void calcSchedule(JobQueueProxy jobQueue, Calendar startTime, Calendar endTime, Calendar targetTime, TimeZone timezone, JobQueueScheduleEntry[] entries) {

		logger_trace("=====================================================================================================");
		logger_trace("Calculating schedule for: " + ScheduleLogger.formatTimeStamp(startTime) + " - " + ScheduleLogger.formatTimeStamp(endTime));
		logger_trace("=====================================================================================================");
		Object promotionMonitor = null;

		String jobQueueName = "";
		String agentName = "";
		
		jobQueueName = jobQueue.getName();
		
		try {
			// Only AGENT queues with a non-zero target get the agent name prefix. If the agent
			// lookup fails or finds nothing, agentName stays empty, and that empty value is what
			// the update log message receives.
			if (jobQueue.getJobQueueType() == JobQueueType.AGENT && jobQueue.getTargetID() != 0) {
				AgentDM agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
				AgentProxy tmpAgent = agentDM.get(jobQueue.getTargetID());
				if (tmpAgent != null) {
					agentName = tmpAgent.getName();
					jobQueueName = agentName + "/" + jobQueueName;
				}
			}
		} catch (Throwable t) {
			logger.error("Error loading Agent for Job Queue: " + jobQueue.getOID() + " - " + jobQueueName + " - " + jobQueue.getTargetID(), t);
		}
		
		// Keys are the decimal string of each start millisecond. When two entries start at the
		// same instant, the entry later in the array replaces the earlier one.
		HashMap<String, EffectiveSchedule> testMap = new HashMap<String, EffectiveSchedule>();
		// Earliest occurrence of any enabled entry at or after endTime.
		long laterStartTime = Long.MAX_VALUE;

		for (int i = 0; i < entries.length; i++) {
			// An entry valid on no weekday never starts; its cron string would have no day-of-week field.
			if (entries[i] == null || !entries[i].isEnabled() || !(entries[i].isValidSunday() || entries[i].isValidMonday()
					|| entries[i].isValidTuesday() || entries[i].isValidWednesday() || entries[i].isValidThursday()
					|| entries[i].isValidFriday() || entries[i].isValidSaturday())) {
				continue;
			}
			
			String cron = entries[i].buildCRONString();
			logger.debug("Processing: [" + entries[i] + "] as CRON expression: [" + cron + "]");
			SkybotCronExpression skybotCron = new SkybotCronExpression(cron, timezone);
			Calendar startTimeLocal = skybotCron.getNextScheduledTime(startTime);
			
			// Only occurrences strictly before endTime are collected. When the loop ends,
			// startTimeLocal holds this entry's first occurrence at or after endTime, and that
			// value feeds laterStartTime.
			while(endTime.getTimeInMillis() > startTimeLocal.getTimeInMillis()) {
				//We use getTimeInMillis() as the set key so that each schedule is ensured to be unique in the set.
				testMap.put(String.valueOf(startTimeLocal.getTimeInMillis()), new EffectiveSchedule(startTimeLocal, entries[i]));
				startTimeLocal = skybotCron.getNextScheduledTime(startTimeLocal);
			}
			laterStartTime = Math.min(laterStartTime, startTimeLocal.getTimeInMillis());
		}
		
		logger_trace("Schedule:");
		logger_trace("=====================================================================================================");
		
		EffectiveSchedule currentSchedule = null;
		EffectiveSchedule nextSchedule = null;
		
		// Sorting the string keys gives time order only while they share one digit count, as epoch
		// milliseconds of present-day dates do.
		Set<String> keySet = new TreeSet<String>(testMap.keySet());
		for (Iterator<String> iter = keySet.iterator(); iter.hasNext();) {
			String key = iter.next();
			EffectiveSchedule tmpSched = testMap.get(key);
			
			logger_trace("	Start Time: " + ScheduleLogger.formatTimeStamp(tmpSched.startTime) + " Max Active: " + tmpSched.jobQueueScheduleEntry.getMaxActiveJobs() + " Schedule Name: " + tmpSched.jobQueueScheduleEntry.getName());

			// Because keys are visited in ascending order, the last start at or before targetTime
			// ends up as current, and the first later start is kept as next. An equal start counts
			// as current. Example: with starts Mon 08:00 and Mon 18:00 and a target of Mon 12:00,
			// current is 08:00 and next is 18:00.
			if (targetTime.getTimeInMillis() >= tmpSched.startTime.getTimeInMillis()) {
				currentSchedule = tmpSched;
			} else {
				if (nextSchedule == null) {
					nextSchedule = tmpSched;
				}
			}
		}
		
		if (currentSchedule != null) {
			logger.debug("Current Schedule: Name: " + currentSchedule.jobQueueScheduleEntry.getName() + " Start Time: " + ScheduleLogger.formatTimeStamp(currentSchedule.startTime) + " Max Active: " + currentSchedule.jobQueueScheduleEntry.getMaxActiveJobs());
		}
		if (nextSchedule != null) {
			logger.debug("Next Schedule: Name: " + nextSchedule.jobQueueScheduleEntry.getName() + " Start Time: " + ScheduleLogger.formatTimeStamp(nextSchedule.startTime) + " Max Active: " + nextSchedule.jobQueueScheduleEntry.getMaxActiveJobs());
		}
		
		// If no occurrence in the past week starts at or before targetTime, nothing is written and
		// the queue is left as it was.
		if (currentSchedule != null) {
			String scheduleName = currentSchedule.jobQueueScheduleEntry.getName();
			long curStartTime = currentSchedule.startTime.getTimeInMillis();
			// nextSchedule is only non-null if some occurrence falls after targetTime within the
			// one-week look-ahead; otherwise the earliest occurrence past the window is used.
			long nextStartTime = nextSchedule != null ? nextSchedule.startTime.getTimeInMillis() : laterStartTime;
			
			// A queue updated at or after the current start is treated as already applied, so each
			// occurrence is applied once. Example: with a current start of 08:00, a last update at
			// 07:59 applies the entry, while a last update at 08:01 only refreshes the next time.
			if (jobQueue.getLastUpdatedUTC() < curStartTime) {
				try {
					logger.debug("Updating Job Queue '" + jobQueueName + "' with schedule '" + scheduleName + "'.");
					JobQueuesDM jobQueuesDM = (JobQueuesDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobQueuesDM");
					jobQueuesDM.updateJobQueueFromScheduleEntry(currentSchedule.jobQueueScheduleEntry, curStartTime, nextStartTime);
					EnterpriseServerAM entAM = (EnterpriseServerAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EnterpriseServerAM");
					// The change notice goes out only after the data update succeeds, and it is
					// keyed by the queue OID.
					entAM.jobQueueChanged(jobQueue.getOID()); 
					// Log-writing failures are caught here on their own, so they are not reported
					// as a failed queue update.
					try {
						ScheduleLogEntry logEntry = null;
						if (jobQueue.getJobQueueType() == JobQueueType.AGENT) {
							String[] msgParams = { jobQueue.getName(), scheduleName, agentName };
							// Agent queues add the agent name as a third message parameter.
							// Cross-agent queues use a different message with only two parameters.
							logEntry = new ScheduleLogEntry(RosettaMsg.JOB_QUEUE_UPDATED, msgParams, jobQueue.getTargetID(), 0, 0);
						} else {
							String[] msgParams = { jobQueue.getName(), scheduleName  };
							logEntry = new ScheduleLogEntry(RosettaMsg.JOB_QUEUE_UPDATED_XAGENT, msgParams, jobQueue.getTargetID(), 0, 0);
						}
						ScheduleLogger.write(logEntry);
					} catch (Exception ex) {
						logger.warn("Error logging job queue update.", ex);
					}
				} catch (Throwable e) {
					logger.error("Error updating Job Queue '" + jobQueueName + "' with Job Queue Schedule '" + scheduleName + "'.", e);
				}
			} else {
				logger.debug("Job queue schedule is already current for Job Queue: " + jobQueueName);
				try {
					JobQueuesDM jobQueuesDM = (JobQueuesDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.JobQueuesDM");
					// Even when the current schedule stays the same, the stored next start time is
					// refreshed, so it follows changes to the entries.
					jobQueuesDM.updateJobQueueNextScheduleTime(jobQueue.getOID(), nextStartTime);
				} catch (Throwable e) {
					logger.error("Error updating Job Queue '" + jobQueueName + "' with Job Queue Schedule '" + scheduleName + "'.", e);
				}
			}
		}

	}
	
	/**
	 * Trace lines are written at debug level, behind the isDebugEnabled guard.
	 */
	private static void logger_trace(String s) {
		if (logger.isDebugEnabled()) {
			logger.debug(s);
		}
	}
	
	/**
	 * Pairs one occurrence time with the entry that produced it; calcSchedule reads both fields
	 * directly.
	 */
	public static class EffectiveSchedule {
		public Calendar startTime;
		public JobQueueScheduleEntry jobQueueScheduleEntry;

		protected EffectiveSchedule(Calendar c, JobQueueScheduleEntry se) {
			startTime = c;
			jobQueueScheduleEntry = se;
		}

	}
}
