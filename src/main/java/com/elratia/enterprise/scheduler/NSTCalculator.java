package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ExceptionErrorList;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.JobMonitorManagerAM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.CalendarObjectRangeException;
import com.elratia.enterprise.core.scheduler.InvalidDateTimeException;
import com.elratia.enterprise.core.scheduler.JobInfo;
import com.elratia.enterprise.core.scheduler.MovedNST;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleInfoDM;
import com.elratia.enterprise.core.scheduler.ScheduleInfo_DayCount;
import com.elratia.enterprise.core.scheduler.ScheduleInfo_TimedInterval;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.ScheduledTime;
import com.elratia.enterprise.core.scheduler.ScheduledTimeDM;
import com.elratia.enterprise.core.scheduler.UpdateCounterException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.log4j.Logger;

import sun.util.calendar.ZoneInfo;

/**
 * The Class NSTCalculator.
 */
public class NSTCalculator {

	/** The Constant logger. */
	private static final Logger logger = Logger.getLogger(NSTCalculator.class);

	/** The schedule info dm. */
	private ScheduleInfoDM scheduleInfoDM;

	/** The scheduled time dm. */
	private ScheduledTimeDM scheduledTimeDM;

	/** The schedule job dm. */
	private ScheduleJobDM scheduleJobDM;

	/** The agent dm. */
	private AgentDM agentDM;

	/** The agent group dm. */
	private AgentGroupDM agentGroupDM;

	/** The job monitor manager am. */
	private JobMonitorManagerAM jobMonitorManagerAM;

	/** The scheduler. */
	private Scheduler scheduler;

	/**
	 * For the current thread, whether to suppress/not make entries in the Schedule Data Log for run time (NST
	 * computation) errors. Entries to the log file are still made.
	 */
	private static ThreadLocal<Boolean> suppressScheduleLogEntry = new ThreadLocal<Boolean>();

	/**
	 * For the current thread, whether to suppress/not make entries in the Schedule Data Log for run time (NST
	 * computation) errors. Entries to the log file are still made.
	 * 
	 * @param suppressScheduleLogEntry
	 *            Whether to suppress/not make entries in Schedule Data Log.
	 */
	public static void setSuppressScheduleLogEntry(boolean suppressScheduleLogEntry) {
		// Per thread, so one caller can suppress schedule log entries without affecting others;
		// pooled threads keep the value until reset.
		NSTCalculator.suppressScheduleLogEntry.set(suppressScheduleLogEntry);
	}

	/**
	 * Instantiates a new NST calculator.
	 * 
	 * @param scheduleInfoDM
	 *            the schedule info dm
	 * @param scheduledTimeDM
	 *            the scheduled time dm
	 * @param scheduleJobDM
	 *            the schedule job dm
	 * @param agentDM
	 *            the agent dm
	 * @param jobMonitorManagerAM
	 *            the job monitor manager am
	 * @param agentGroupDM
	 *            the agent group dm
	 */
	public NSTCalculator(ScheduleInfoDM scheduleInfoDM, ScheduledTimeDM scheduledTimeDM, ScheduleJobDM scheduleJobDM, AgentDM agentDM,
			JobMonitorManagerAM jobMonitorManagerAM, AgentGroupDM agentGroupDM) {
		ValidationHelper.checkForNull("ScheduleInfoDM", scheduleInfoDM);
		ValidationHelper.checkForNull("ScheduledTimeDM", scheduledTimeDM);
		ValidationHelper.checkForNull("ScheduleJobDM", scheduleJobDM);
		ValidationHelper.checkForNull("AgentDM", agentDM);
		ValidationHelper.checkForNull("JobMonitorManagerAM", jobMonitorManagerAM);
		ValidationHelper.checkForNull("AgentGroupDM", agentGroupDM);
		this.scheduleInfoDM = scheduleInfoDM;
		this.scheduledTimeDM = scheduledTimeDM;
		this.scheduleJobDM = scheduleJobDM;
		this.agentDM = agentDM;
		this.jobMonitorManagerAM = jobMonitorManagerAM;
		this.agentGroupDM = agentGroupDM;
	}

	/**
	 * Calculate the next scheduled time for a job on an agent, based on its considered scheduled time, and save it.
	 * The next scheduled time is cleared when the job is not found or its schedule data is bad. If the scheduled time
	 * data was changed meanwhile (update counter mismatch), the NST is recalculated from fresh schedule data.
	 * 
	 * @param scheduledTimeIn
	 *            the scheduled time in
	 * @param jobInfo
	 *            the job info
	 */
	public void calcNST(ScheduledTime scheduledTimeIn, JobInfo jobInfo) {
		ValidationHelper.checkForNull("Scheduled Time", scheduledTimeIn);
		ValidationHelper.checkForNull("Job Info", jobInfo);

		/*
		 * Restore the original NST in case the considered scheduled time is a MovedNST.
		 */
		restoreOriginalNST(scheduledTimeIn);

		int jobID = scheduledTimeIn.getJobNumber();
		int agentID = scheduledTimeIn.getSystem();
		ScheduleInfo scheduleInfo;
		try {
			// Retrieve the schedule data.
			try {
				scheduleInfo = scheduleInfoDM.get(jobID);
				if (scheduleInfo == null) {
					logError_NotScheduleJob(jobInfo);
					return;
				}
				/*
				 * Use the considered scheduled time as a basis for calculating the next NST.
				 */
				Calendar forecastWindowStartDateTime = scheduledTimeIn.getConsideredScheduledTime();
				/*
				 * Try to set the Calendar's time zone based on the type of scheduled time zone.
				 */
				setTimeZoneForDateCalcs(forecastWindowStartDateTime, scheduleInfo, jobID, agentID);
				Calendar calculatedNST = calcNST_Common(forecastWindowStartDateTime, scheduleInfo, jobInfo, agentID);
				scheduledTimeIn.setNextScheduledTime(calculatedNST);
			} catch (NoDataException e) {
				logError_JobNotFound(jobInfo, e);
				/*
				 * The job no longer exists; clear its next scheduled time.
				 */
				scheduledTimeIn.setNextScheduledTime(null);
				try {
					/*
					 * Save the job's next scheduled time data
					 */
					scheduledTimeDM.update(scheduledTimeIn);
				} catch (Exception e1) {
					logError_NSTClearError(jobInfo, e1);
				}
				return;
			} catch (BadDataException e) {
				// true: the NST is cleared below in this path, so the message says so.
				logError_BadScheduleInfo(jobInfo, e, true);
				/*
				 * Get the Schedule Info object anyway, so that we can update the scheduled time with the correct update
				 * counter, in order to properly clear the NST.
				 */
				scheduleInfo = (ScheduleInfo) e.getLoadedObject();
				scheduledTimeIn.setNextScheduledTime(null);
			}

			// The save is checked against the schedule data's counter; a mismatch means the data
			// changed since it was read and raises UpdateCounterException.
			scheduledTimeIn.setUpdateCounter(scheduleInfo.getUpdateCounter());

			// Save the job's next scheduled time data
			try {
				scheduledTimeDM.updateByCounter(scheduledTimeIn);
			} catch (NotSavedException e) {
				if (e instanceof UpdateCounterException) {
					/*
					 * The scheduled time data was changed during this method's elapsed time. Recalculate the NST from
					 * fresh schedule data and save it without the update counter check.
					 */
					String msg = MessageUtil
							.formatMsg(
									"The value of the Scheduled Time data update counter for job {0}, agent {1} was not as expected. Expected {2}, found {3}.",
									new Object[] { jobID, agentID, ((UpdateCounterException) e).getUpdateCounterExpected(),
											((UpdateCounterException) e).getUpdateCounterFound() });
					logger.info(msg);

					try {
						// Reread so the recalculation uses the schedule data that caused the
						// counter mismatch.
						scheduleInfo = scheduleInfoDM.get(jobID);
					} catch (NoDataException e1) {
						logError_JobNotFound(jobInfo, e1);
						return;
					} catch (BadDataException e1) {
						logError_BadScheduleInfo(jobInfo, e1, false);
						return;
					}
					/*
					 * Use the considered scheduled time as the basis for calculating the next NST.
					 */
					Calendar forecastWindowStartDateTime = scheduledTimeIn.getConsideredScheduledTime();
					/*
					 * Try to set the Calendar's time zone based on the type of scheduled time zone.
					 */
					setTimeZoneForDateCalcs(forecastWindowStartDateTime, scheduleInfo, jobID, agentID);
					Calendar calculatedNST = calcNST_Common(forecastWindowStartDateTime, scheduleInfo, jobInfo, agentID);
					scheduledTimeIn.setNextScheduledTime(calculatedNST);

					try {
						// The plain update skips the counter check, so this second save cannot
						// fail on a mismatch again.
						scheduledTimeDM.update(scheduledTimeIn);
					} catch (NotSavedException e1) {
						logError_TimeDataNotSaved(jobInfo, e1, scheduledTimeIn);
						return;
					}
				} else {
					logError_TimeDataNotSaved(jobInfo, e, scheduledTimeIn);
					return;
				}
			}
		} catch (Exception e) {
			/*
			 * Not thrown back to the caller; instead it is written to the schedule log and the diagnostic log. The
			 * next scheduled time is left unchanged.
			 */
			logError_NSTCalcError_NotSetToNull(jobInfo, e);
			return;
		} catch (Error e) {
			/*
			 * Log the severe error and rethrow it.
			 */
			logError_JVMError(jobInfo, e);

			// Errors are logged but rethrown, as they are not recoverable here.
			throw e;
		}
		/*
		 * Notify the scheduler of the newly calculated NST.
		 */
		notifyScheduler(scheduledTimeIn.getNextScheduledTime());

		// Not reached on a return from the paths above, so the Job Monitor Manager hears only
		// about NSTs that were saved.
		if (scheduleInfo.isLateStartJob()) {
			/*
			 * The previous NST is not known here, so report the NST as added or replaced.
			 */
			try {
				jobMonitorManagerAM.lateStartNSTAddedOrReplaced(jobID, agentID, scheduledTimeIn.getNextScheduledTime());
			} catch (Exception e) {
				String msg = MessageUtil
						.formatMsg(
								"An error occurred while trying to notify the Job Monitor Manager of a change to the next scheduled time value for job {0} on agent {1}.",
								new Object[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID() });
				// log it and don't blow up.
				logger.warn(msg, e);
			}
		}
	}

	/**
	 * Calculate the next scheduled time for a job on <b>all </b> agents it runs on.
	 * 
	 * @param jobID
	 *            the system specific ID of the job.
	 */
	public void calcNST(int jobID) {
		try {
			// A job name lookup failure falls back to the job number, so the calculation still
			// runs.
			calcNST(jobID, getJobName(jobID));
		} catch (Exception e) {
			/*
			 * Not thrown back to the caller; instead it is written to the schedule log.
			 */
			logError_NSTCalcError(jobID, e);
		} catch (Error e) {
			throw e;
		}
	}

	/**
	 * Calculate the next scheduled time for a job on an agent.
	 * 
	 * @param jobID
	 *            the system specific ID of the job.
	 * @param agentID
	 *            the agent id
	 */
	public void calcNST(int jobID, int agentID) {
		// Names are looked up before anything else so every log message can show them; lookups
		// fall back to IDs on error.
		JobInfo jobInfo = constructJobInfo(jobID, agentID);
		ScheduleInfo scheduleInfo;
		try {
			try {
				scheduleInfo = scheduleInfoDM.get(jobID);
				if (scheduleInfo == null) {
					logError_NotScheduleJob(jobInfo);
					return;
				}
			} catch (NoDataException e) {
				logError_JobNotFound(jobInfo, e);
				return;
			} catch (BadDataException e) {
				logError_BadScheduleInfo(jobInfo, e, false);
				return;
			}
			// Runs in the caller's thread; calcNST_Maint saves the result and notifies.
			calcNST_Maint(jobID, agentID, scheduleInfo, jobInfo); // continue on in this thread
		} catch (Exception e) {
			/*
			 * Not thrown back to the caller; instead it is written to the schedule log and the diagnostic log. The
			 * next scheduled time is left unchanged.
			 */
			logError_NSTCalcError_NotSetToNull(jobInfo, e);
			return;
		} catch (Error e) {
			/*
			 * Log the severe error and rethrow it.
			 */
			logError_JVMError(jobInfo, e);

			throw e;
		}
	}

	/**
	 * Calculate the series of next scheduled date/times that correspond to the 'job' for an agent and schedule data,
	 * within a period. Uses an inclusive period begin value.
	 * 
	 * @param jobID
	 *            the system specific ID of the job.
	 * @param agentID
	 *            the agent id
	 * @param scheduleInfo
	 *            the schedule info
	 * @param periodBegin
	 *            the period begin
	 * @param periodEnd
	 *            the period end
	 * @return the calendar[]
	 * @throws ResourceUnavailableException
	 *             the resource unavailable exception
	 * @throws DataException
	 *             the data exception
	 */
	public Calendar[] calcNST(int jobID, int agentID, ScheduleInfo scheduleInfo, Calendar periodBegin, Calendar periodEnd)
			throws ResourceUnavailableException, DataException {
		ValidationHelper.checkForNull("Scheduled Info", scheduleInfo);
		ValidationHelper.checkForNull("Period Begin", periodBegin);
		ValidationHelper.checkForNull("Period End", periodEnd);

		/*
		 * Add each next scheduled runtime date/time (NST) that is on or after the period begin to the date/time
		 * collection, and call ScheduleInfo.calcNST to get the following NST. Continue until the sequence of NSTs
		 * exceeds the period end; this final NST will not be included in the result.
		 */
		final Calendar CAL = (Calendar) periodBegin.clone();
		final JobInfo jobInfo = new JobInfo(jobID, "", agentID, "");
		Calendar nextScheduledTime;
		ArrayList<Calendar> nsts = new ArrayList<Calendar>();

		final TimeZone TIME_ZONE;

		/*
		 * Try to set the Calendar's time zone based on the type of scheduled time zone.
		 */
		setTimeZoneForDateCalcs(CAL, scheduleInfo, jobID, agentID);
		// The zone is captured once so every NST in the series is calculated in the same zone.
		TIME_ZONE = CAL.getTimeZone();

		if (scheduleInfo.getScheduleType() == ScheduleJobProxy.ScheduleType.TIMED_INTERVAL
				|| scheduleInfo.getScheduleType() == ScheduleJobProxy.ScheduleType.DAY_COUNT) {
			Calendar consideredScheduledTime;

			/*
			 * Establish a considered scheduled time to determine the first next scheduled runtime. For an interval type
			 * schedule, it is based on the stored considered scheduled time, if there is one.
			 */
			consideredScheduledTime = null;
			/*
			 * Get the current scheduled time.
			 */
			if (scheduledTimeDM.isInDatabase(jobID, agentID)) {
				/*
				 * Back up the considered scheduled time to before the period begin, if needed.
				 */
				consideredScheduledTime = adjustCstIfNotBeforePeriodBegin(getCST(jobID, agentID), CAL, scheduleInfo, jobID, agentID);
			}
			// for this calculation we need this calendar to be in the schedule's time zone
			if (consideredScheduledTime != null) {
				setTimeZoneForDateCalcs(consideredScheduledTime, scheduleInfo, jobID, agentID);
			}
			// calculate the first next scheduled time
			nextScheduledTime = scheduleInfo.calcNST(consideredScheduledTime, jobInfo, TIME_ZONE);
			// skip the ones where nextScheduledTime is before the period begin
			while (nextScheduledTime != null && nextScheduledTime.before(CAL)) {
				nextScheduledTime = scheduleInfo.calcNST(nextScheduledTime, jobInfo, TIME_ZONE);
			}
		} else {
			/*
			 * Other schedule types are based on the period begin.
			 */

			// We want the first runtime in the window so we need to pretend that we are coming into
			// this method with the last run date. So backup one millisecond as the ScheduleInfo.calcNST
			// method uses this value to find the first NST after this value.
			CAL.setTimeInMillis(CAL.getTimeInMillis() - 1);
			// calculate the first next scheduled time
			nextScheduledTime = scheduleInfo.calcNST(CAL, jobInfo, TIME_ZONE);
		}

		// if the nextScheduledTime is after the periodEnd, we are done
		while (nextScheduledTime != null && !nextScheduledTime.after(periodEnd)) {
			// add the next scheduled time
			nsts.add(nextScheduledTime);

			/*
			 * Account for the case when the computed start time was moved by a calendar calculation.
			 */
			nextScheduledTime = restoreOriginalNST(nextScheduledTime);

			/*
			 * Calculate the next runtime in the sequence.
			 */
			try {
				nextScheduledTime = scheduleInfo.calcNST(nextScheduledTime, jobInfo, TIME_ZONE);
			} catch (Exception e) {
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
				dateFormat.setTimeZone(nextScheduledTime.getTimeZone());
				String msg = MessageUtil.formatMsg("Unable to determine a next scheduled runtime for job {0} on agent {1}, that occurs after {2}.",
						new Object[] { getJobName(jobID), getAgentName(agentID), dateFormat.format(nextScheduledTime.getTime()) });
				logger.info(msg);
				nextScheduledTime = null;
			}
		}

		return (nsts.toArray(new Calendar[nsts.size()]));
	}

	/**
	 * Calculate the series of next scheduled date/times for an event on an agent and schedule data, within a period.
	 * Uses an inclusive period begin value.
	 * 
	 * @param scheduleInfo
	 *            the schedule info
	 * @param periodBegin
	 *            the period begin
	 * @param periodEnd
	 *            the period end
	 * @param agentID
	 *            the agent id
	 * @return the calendar[]
	 * @throws ResourceUnavailableException
	 *             the resource unavailable exception
	 * @throws DataException
	 *             the data exception
	 */
	public Calendar[] calcNST(ScheduleInfo scheduleInfo, Calendar periodBegin, Calendar periodEnd, int agentID)
			throws ResourceUnavailableException, DataException {
		ValidationHelper.checkForNull("Scheduled Info", scheduleInfo);
		ValidationHelper.checkForNull("Period Begin", periodBegin);
		ValidationHelper.checkForNull("Period End", periodEnd);

		/*
		 * Add each next scheduled runtime date/time (NST) that is on or after the period begin to the date/time
		 * collection, and call ScheduleInfo.calcNST to get the following NST. Continue until the sequence of NSTs
		 * exceeds the period end; this final NST will not be included in the result.
		 */
		final JobInfo jobInfo = new JobInfo(-99999, "event", agentID, "");
		final TimeZone TIME_ZONE;
		Calendar nextScheduledTime;
		ArrayList<Calendar> nsts = new ArrayList<Calendar>();

		/*
		 * Try to set the Calendar's time zone based on the type of scheduled time zone.
		 */
		setTimeZoneForDateCalcs(periodBegin, scheduleInfo, jobInfo.getJobID(), agentID);
		TIME_ZONE = periodBegin.getTimeZone();

		// We want the first runtime in the window so we need to pretend that we are coming into
		// this method with the last run date. So backup one millisecond as the ScheduleInfo.calcNST
		// method uses this value to find the first NST after this value.
		periodBegin.setTimeInMillis(periodBegin.getTimeInMillis() - 1);
		// calculate the first next scheduled time
		nextScheduledTime = scheduleInfo.calcNST(periodBegin, jobInfo, TIME_ZONE);
		// restore the period begin
		periodBegin.setTimeInMillis(periodBegin.getTimeInMillis() + 1);

		// if the nextScheduledTime is after the periodEnd, we are done
		while (nextScheduledTime != null && !nextScheduledTime.after(periodEnd)) {
			// add the next scheduled time
			nsts.add(nextScheduledTime);

			/*
			 * Account for the case when the computed start time was moved by a calendar calculation.
			 */
			nextScheduledTime = restoreOriginalNST(nextScheduledTime);

			/*
			 * Calculate the next runtime in the sequence.
			 */
			try {
				nextScheduledTime = scheduleInfo.calcNST(nextScheduledTime, jobInfo, TIME_ZONE);
			} catch (Exception e) {
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS z");
				dateFormat.setTimeZone(nextScheduledTime.getTimeZone());
				String msg = MessageUtil.formatMsg("Unable to determine a next scheduled runtime event ? on agent {0}, that occurs after {1}.",
						new Object[] { getAgentName(agentID), dateFormat.format(nextScheduledTime.getTime()) });
				logger.info(msg);
				nextScheduledTime = null;
			}
		}

		return (nsts.toArray(new Calendar[nsts.size()]));
	}

	/**
	 * Gets a fresh Schedule Job object from the Schedule Job data manager. If the job does not have a schedule type,
	 * its per-agent next scheduled time data is deleted from the database; otherwise a fresh set of NST data is
	 * calculated for the job.
	 * 
	 * @param jobID
	 *            the system specific ID of the job.
	 */
	public void jobChange(int jobID) {
		try {
			// get the current schedule job data.
			ScheduleJobProxy scheduleJobProxy;
			try {
				scheduleJobProxy = scheduleJobDM.getScheduleJobProxy(jobID);
			} catch (NoDataException e1) {
				String msg = MessageUtil
						.formatMsg(
								"The scheduler was notified that job {0} changed, so that the next scheduled time could be (re)calculated. However, the job was not found.",
								new Object[] { jobID });
				logger.warn(msg);
				return;
			}

			JobInfo jobInfo = new JobInfo(jobID, scheduleJobProxy.getName());
			// if there is not a schedule type on the current data ...
			if (!scheduleJobProxy.isScheduleTypeJob()) {
				// delete the next schedule time data for the job
				deleteNextScheduledTimesIfAny(jobID, jobInfo);
				return;
			}

			// Calculate the NST for the job. Let calcNST handle logging.
			calcNST(jobID, scheduleJobProxy.getName());
		} catch (Exception e) {
			// The job ID is used because no job name is certain to be known when this fails.
			String[] replacements = { Integer.toString(jobID), getUnanticipatedErrorMessageText(), nestedMsgText(e) };
			RosettaMsg nstMsg = RosettaMsg.NST_CALC_UNABLE_TO_DETERMINE_NOT_SET_TO_NULL_JOB_CHANGE;
			writeToScheduleLog(nstMsg, replacements, jobID);
			writeToDiagnosticLog(nstMsg, replacements, e);
			return;
		} catch (Error e) {
			/*
			 * Attempt to log the severe error, then rethrow it.
			 */
			try {
				String msg = MessageUtil.formatMsg("Unable to process the job change request for job {0}, due to a severe system error.",
						new Object[] { jobID });
				// The logging is wrapped so a failure while logging cannot hide the original
				// Error.
				logger.fatal(msg, e);
			} catch (Exception e1) {
				// ignore
			}
			throw e;
		}
	}

	/**
	 * Calculate the next scheduled time for a job on <b>all </b> agents it runs on.
	 * 
	 * @param jobID
	 *            the job id
	 * @param jobName
	 *            the job name
	 * @throws Exception
	 */
	private void calcNST(int jobID, String jobName) throws Exception {
		JobInfo jobInfo = new JobInfo(jobID, jobName);
		// Used in job-level messages, since this covers every agent the job runs on.
		jobInfo.setAgentName("ALL AGENTS");
		ScheduleInfo scheduleInfo;
		try {
			// Retrieve the schedule data.
			try {
				scheduleInfo = scheduleInfoDM.get(jobID);
				if (scheduleInfo == null) {
					logError_NotScheduleJob(jobInfo);
					return;
				}
			} catch (NoDataException e) {
				logError_JobNotFound(jobInfo, e);
				return;
			} catch (BadDataException e) {
				logError_BadScheduleInfo(jobInfo, e, false);
				return;
			}
			// A separate JobInfo is reused across agents, so jobInfo keeps "ALL AGENTS" for the
			// summary messages.
			JobInfo aJobInfo = new JobInfo(jobID, jobName);
			int[] agentIDs = systemsTheJobRunsOn(scheduleInfo);
			int successfulNstCalcs = 0;
			try {
				for (int i = 0; i < agentIDs.length; i++) {
					aJobInfo.setAgentInfo(agentIDs[i], getAgentName(agentIDs[i]));
					Calendar result = calcNST_Maint(jobID, agentIDs[i], scheduleInfo, aJobInfo); // continue on in this thread
					// A null result means that agent's NST could not be determined or saved; the
					// agent was already logged in calcNST_Maint.
					if (result != null) {
						successfulNstCalcs++;
					}
				}
				if (successfulNstCalcs == agentIDs.length) {
					return;
				}
				// With one agent the per-agent message already covers the failure, so the summary
				// is written only for several agents. An empty agent list counts as all succeeded.
				if (agentIDs.length > 1) {
					String[] replacements = { Integer.toString(agentIDs.length), jobInfo.getJobNameWithID(),
							Integer.toString(successfulNstCalcs) };
					writeToScheduleLog(RosettaMsg.NST_CALC_UNABLE_TO_DETERMINE_MULTIPLE_SYSTEMS, replacements, jobID);
				}
			} catch (Exception e) {
				/*
				 * Not thrown back to the caller; instead it is written to the schedule log and the diagnostic log.
				 */
				String[] replacements = { Integer.toString(agentIDs.length), jobInfo.getJobNameWithID(),
						Integer.toString(successfulNstCalcs), nestedMsgText(e) };
				writeToScheduleLog(RosettaMsg.NST_CALC_ERROR_MULTIPLE_SYSTEMS, replacements, jobID);
				writeToDiagnosticLog(RosettaMsg.NST_CALC_ERROR_MULTIPLE_SYSTEMS, replacements, e);
				return;
			}
		} catch (Exception e) {
			/*
			 * Write it to the schedule log and the diagnostic log, then rethrow it. The next scheduled time is left
			 * unchanged.
			 */
			logError_NSTCalcError_NotSetToNull(jobInfo, e);
			// Rethrown unlike the other entry points; the public calcNST(int) catches it and logs
			// it again by job ID.
			throw e;
		} catch (Error e) {
			/*
			 * Log the severe error and rethrow it.
			 */
			logError_JVMError(jobInfo, e);
			throw e;
		}
	}

	/**
	 * Calculate the next scheduled time, starting with the considered scheduled time. Returns null if it could not be
	 * calculated.
	 * 
	 * @param consideredScheduledTime
	 *            the considered scheduled time
	 * @param scheduleInfo
	 *            the schedule info
	 * @param jobInfo
	 *            the job info
	 * @param agentID
	 *            the agent id
	 * @return the calendar
	 * @throws DataException
	 *             the data exception
	 * @throws ResourceUnavailableException
	 *             the resource unavailable exception
	 */
	private Calendar calcNST_Common(Calendar consideredScheduledTime, ScheduleInfo scheduleInfo, JobInfo jobInfo, int agentID)
			throws DataException, ResourceUnavailableException {
		Calendar calculatedNST = null;
		try {
			/*
			 * Calculate the new NST.
			 */
			final TimeZone TIME_ZONE;
			// A given CST carries the zone the caller set; only with no CST is the zone derived
			// from the schedule.
			if (consideredScheduledTime != null) {
				// If considered scheduled time is set, caller is expecting us to use that time zone
				TIME_ZONE = consideredScheduledTime.getTimeZone();
			} else {
				TIME_ZONE = getTimeZone(scheduleInfo, jobInfo.getJobID(), agentID);
			}
			calculatedNST = scheduleInfo.calcNST(consideredScheduledTime, jobInfo, TIME_ZONE);
			validateMaxYear(calculatedNST);

		} catch (IllegalStateException e) {
			logError_NSTCalcError(jobInfo, nestedMsgText(e));
			calculatedNST = null;
		} catch (RuntimeException e) {
			logError_NSTCalcError(jobInfo, e);
			calculatedNST = null;
		}

		return (calculatedNST);
	}

	/**
	 * Calculate the next scheduled time for a job on an agent and save it.
	 * 
	 * @param jobID
	 *            the job id
	 * @param agentID
	 *            the agent id
	 * @param scheduleInfo
	 *            the schedule info
	 * @param jobInfo
	 *            the job info
	 * @return the calendar, or null if it could not be determined or saved
	 * @throws ResourceUnavailableException
	 *             the resource unavailable exception
	 * @throws DataException
	 *             the data exception
	 */
	public Calendar calcNST_Maint(int jobID, int agentID, ScheduleInfo scheduleInfo, JobInfo jobInfo)
			throws ResourceUnavailableException, DataException {
		Calendar calculatedNST;
		ScheduledTime scheduledTime;
		Calendar previousNST = null;
		boolean isInScheduledTimeTable;
		Calendar now;
		try {
			/*
			 * Current date/time at the server.
			 */
			now = Calendar.getInstance();

			/*
			 * Now, try to set the Calendar's time zone based on the type of scheduled time zone.
			 */
			try {
				// now must be in the schedule's zone so day and time rules are applied as the
				// schedule sees them.
				setTimeZoneForDateCalcs(now, scheduleInfo, jobID, agentID);
			} catch (DataException e1) {
				logError_NSTCalcError(jobInfo, e1);
				throw e1;
			}

			/*
			 * Find out if the scheduled time table contains a scheduled time record for this job on this agent. This
			 * determines whether we update it when we are done calculating the new next scheduled time, or insert a
			 * new one.
			 */
			isInScheduledTimeTable = scheduledTimeDM.isInDatabase(jobID, agentID);

			/*
			 * Calculate the new NST.
			 */
			if (scheduleInfo.getScheduleType() == ScheduleJobProxy.ScheduleType.TIMED_INTERVAL
					|| scheduleInfo.getScheduleType() == ScheduleJobProxy.ScheduleType.DAY_COUNT) {
				Calendar cst = null;
				if (isInScheduledTimeTable) {
					// Interval schedules are based on the stored considered scheduled time.
					try {
						// A CST read failure ends this agent with null, and nothing is saved.
						cst = getCST(jobID, agentID);
					} catch (Exception e) {
						logError_NSTCalcError(jobInfo, e);
						return null;
					}
				}
				// for this calculation we need this calendar to be in the schedule's time zone
				if (cst != null) {
					try {
						setTimeZoneForDateCalcs(cst, scheduleInfo, jobID, agentID);
					} catch (DataException e1) {
						logError_NSTCalcError(jobInfo, e1);
						throw e1;
					}
				}
				calculatedNST = calcNST_Common(cst, scheduleInfo, jobInfo, agentID);
				// Interval runs catch up from the stored CST to the first one not before now, so
				// past runs are not stored as the NST. A null stops the loop.
				while (calculatedNST != null && calculatedNST.before(now)) {
					calculatedNST = calcNST_Common(calculatedNST, scheduleInfo, jobInfo, agentID);
				}
			} else {
				/*
				 * Other schedule types are based on the current date and time; not on the considered scheduled time.
				 */
				calculatedNST = calcNST_Common(now, scheduleInfo, jobInfo, agentID);
			}

			// Create a new scheduled time object.
			scheduledTime = new ScheduledTime();

			// Initialize all members of the newly instantiated ScheduledTime object.
			scheduledTime.setJobNumber(jobID);
			scheduledTime.setSystem(agentID);
			// A null NST is still saved, clearing the stored value.
			scheduledTime.setNextScheduledTime(calculatedNST);
			scheduledTime.setMaintainedAtDateTime(now);
			scheduledTime.setUpdateCounter(scheduleInfo.getUpdateCounter());

			try {
				if (isInScheduledTimeTable) {
					// Get the previous NST, for the late start notification.
					previousNST = getOldNST(jobID, agentID, jobInfo);
					// Save the job's next scheduled time data
					scheduledTimeDM.updateNST(scheduledTime);
				} else {
					scheduledTimeDM.insert(scheduledTime);
				}
			} catch (NotSavedException e) {
				// The NST may be null here; the logger allows for that.
				logError_TimeDataNotSaved(jobInfo, e, scheduledTime);
				return null;
			}
		} catch (ResourceUnavailableException e) {
			logError_NSTCalcError(jobInfo, e);
			throw e;
		}
		// Reached for a null NST too; notifyScheduler ignores null, and the Job Monitor Manager
		// then gets an unknown-NST notice.
		final Calendar NST = scheduledTime.getNextScheduledTime();
		notifyScheduler(NST);

		if (scheduleInfo.isLateStartJob()) {
			notifyJobMonitorManager(jobID, agentID, NST, previousNST, isInScheduledTimeTable, jobInfo);
		}
		return NST;
	}

	/**
	 * If the considered scheduled time is not before the period begin, back it up by whole intervals until it is.
	 * 
	 * @param consideredScheduledTime
	 *            the considered scheduled time
	 * @param periodBegin
	 *            the period begin
	 * @param scheduleInfo
	 *            the schedule info
	 * @param jobID
	 *            the job id
	 * @param agentID
	 *            the agent id
	 * @return the calendar
	 * @throws ResourceUnavailableException
	 *             the resource unavailable exception
	 * @throws DataException
	 *             the data exception
	 */
	private Calendar adjustCstIfNotBeforePeriodBegin(Calendar consideredScheduledTime, Calendar periodBegin, ScheduleInfo scheduleInfo,
			int jobID, int agentID) throws ResourceUnavailableException, DataException {
		Calendar adjustedConsideredScheduledTime = consideredScheduledTime;
		int minutesToBackup;
		long milliseconds;
		int timesBackedUp;
		// A null CST or one already before the period begin is returned unchanged; only a CST on
		// or after the begin is backed up.
		if (adjustedConsideredScheduledTime == null || adjustedConsideredScheduledTime.before(periodBegin)) {
			return (adjustedConsideredScheduledTime);
		}
		ScheduleInfo_DayCount dayCount;
		String msgText;
		int dayCountInterval;
		switch (scheduleInfo.getScheduleType()) {
		case TIMED_INTERVAL:
			minutesToBackup = ((ScheduleInfo_TimedInterval) scheduleInfo).getMinutes();
			// The long constant keeps the multiplication in long arithmetic, so a large minute
			// count cannot overflow int before it is widened.
			milliseconds = minutesToBackup * 60000L;
			// Whole intervals needed to land strictly before the period begin: the integer
			// quotient plus one. Example: a 15 minute interval with the CST 40 minutes after the
			// period begin gives 40/15 = 2, plus 1 = 3 intervals, so the CST moves back 45 minutes
			// and ends 5 minutes before the begin.
			timesBackedUp = (int) ((adjustedConsideredScheduledTime.getTimeInMillis() - periodBegin.getTimeInMillis()) / milliseconds) + 1;
			// The product is int, so minutes times intervals must stay within int range; the sign
			// is flipped because Calendar.add moves backward only for negative amounts.
			minutesToBackup = (minutesToBackup * timesBackedUp) * -1;
			adjustedConsideredScheduledTime.add(Calendar.MINUTE, minutesToBackup);
			msgText = MessageUtil.formatMsg("Backing up the forecast CST of timed interval job id {0} {1} minutes.", new Object[] { jobID,
					(minutesToBackup * -1) });
			logger.trace(msgText);
			break;
		case DAY_COUNT:
			dayCount = (ScheduleInfo_DayCount) scheduleInfo;
			dayCountInterval = dayCount.getDayCountInterval();
			// The day arithmetic must run in the schedule's time zone so day boundaries match
			// those the schedule uses.
			setTimeZoneForDateCalcs(adjustedConsideredScheduledTime, scheduleInfo, jobID, agentID);
			// Day count schedules step back through the schedule's calendar object, one interval
			// at a time, because calendar days cannot be converted to a fixed millisecond span.
			while (!adjustedConsideredScheduledTime.before(periodBegin)) {
				try {
					adjustedConsideredScheduledTime = scheduleInfo.getCalendarObject().addDays(-dayCountInterval, dayCount.getDayType(),
							adjustedConsideredScheduledTime);
				} catch (CalendarObjectRangeException e) {
					String rangeMsg = MessageUtil.formatMsg(
							"Unable to position to before the forecast window begin date/time, using Calendar {0}, for job id {1}.",
							new Object[] { scheduleInfo.getCalendarObject().getName(), jobID });
					// Running out of calendar range means no position before the window exists;
					// this becomes an IllegalStateException rather than a data exception.
					throw new IllegalStateException(rangeMsg, e);
				} catch (InvalidDateTimeException e) {
					// An invalid date/time is replaced by its moved value and the loop keeps going
					// from there, so it ends only when the result is before the period begin or a
					// range error is thrown.
					adjustedConsideredScheduledTime = e.getMovedInvalidDateTime();
				}
			}
			msgText = MessageUtil.formatMsg("Backing up the forecast CST of daily interval job id {0}.", new Object[] { jobID });
			logger.trace(msgText);
			break;
		default:
			throw new IllegalStateException(MessageUtil.formatMsg("Program error: Schedule Type {0} is not supported by this method.",
					new Object[] { scheduleInfo.getScheduleType() }));
		}
		return (adjustedConsideredScheduledTime);
	}

	/**
	 * Construct job info.
	 * 
	 * @param jobID
	 *            the job id
	 * @param agentID
	 *            the agent id
	 * @return the job info
	 */
	public JobInfo constructJobInfo(int jobID, int agentID) {
		return new JobInfo(jobID, getJobName(jobID), agentID, getAgentName(agentID));
	}

	/**
	 * Delete next scheduled times.
	 * 
	 * @param jobID
	 *            the job id
	 * @param jobInfo
	 *            the job info
	 * @return the int
	 */
	private int deleteNextScheduledTimesIfAny(int jobID, JobInfo jobInfo) {
		try {
			// Returns the rows deleted; 0 on failure, and that case is logged, not thrown.
			return scheduledTimeDM.delete(jobID);
		} catch (Exception e) {
			String msg = MessageUtil
					.formatMsg(
							"An error occurred while trying to delete the next scheduled time data associated with job {0}. It is possible that none existed. However, if some did, then it is likely that this data is now orphaned. That is, it has no associated schedule type job.",
							new Object[] { jobInfo.getJobNameWithID() });
			logger.error(msg, e);
			return 0;
		}
	}

	/**
	 * Get an agent name for message text.
	 * 
	 * @param agentID
	 *            the agent id
	 * @return the agent name
	 */
	private String getAgentName(long agentID) {
		// Agent 0 is the local agent used when no agent is known, so it gets no name.
		if (agentID == 0L) {
			return "";
		}
		try {
			return agentDM.get(agentID).getName();
		} catch (Exception e) {
			logger.warn("Error retrieving Agent Name - defaulting to Agent ID.", e);
			return String.valueOf(agentID);
		}
	}

	/**
	 * Get the considered scheduled time.
	 * 
	 * @param jobID
	 *            the job ID
	 * @param agentID
	 *            the agent ID
	 * @return the cST
	 */
	private Calendar getCST(int jobID, int agentID) {
		try {
			ScheduledTime scheduledTime = scheduledTimeDM.get(jobID, agentID);
			return scheduledTime.getConsideredScheduledTime();
		} catch (Exception e) {
			// Wrapped unchecked so callers handle it with their general exception catch.
			throw new RuntimeException("An error occurred while trying to retrieve the considered scheduled time value.", e);
		}
	}

	/**
	 * Get the job name for message text.
	 * 
	 * @param jobID
	 *            the job id
	 * @return the job name
	 */
	private String getJobName(long jobID) {
		try {
			ScheduleJobProxy scheduleJob = scheduleJobDM.getScheduleJobProxy(jobID);
			return scheduleJob.getName();
		} catch (Exception e) {
			logger.warn(MessageUtil.formatMsg("Error retrieving Job Name. Defaulting to Job Number - {0}.", new Object[] { jobID }), e);
			return String.valueOf(jobID);
		}
	}

	/**
	 * Get the old next scheduled time value.
	 * 
	 * @param jobID
	 *            the job id
	 * @param agentID
	 *            the agent ID
	 * @param jobInfo
	 *            a JobInfo object
	 * @return the oldNST
	 */
	private Calendar getOldNST(int jobID, int agentID, JobInfo jobInfo) {
		ScheduledTime oldScheduledTime;
		try {
			oldScheduledTime = scheduledTimeDM.get(jobID, agentID);
			return oldScheduledTime.getNextScheduledTime();
		} catch (Exception e) {
			String msg = MessageUtil
					.formatMsg(
							"An error occurred while trying to retrieve the next scheduled time value for job {0} on agent {1}.",
							new Object[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID() });
			logger.error(msg, e);
			return null;
		}
	}

	/**
	 * Notify the job monitor manager of a change to the next scheduled time of a late start job.
	 * 
	 * @param jobID
	 *            the job id
	 * @param agentID
	 *            the agent id
	 * @param nextScheduledTime
	 *            the next scheduled time
	 * @param previousNST
	 *            the previous nst
	 * @param isInScheduledTimeTable
	 *            the is in scheduled time table
	 * @param jobInfo
	 *            the job info
	 */
	private void notifyJobMonitorManager(int jobID, int agentID, Calendar nextScheduledTime, Calendar previousNST,
			boolean isInScheduledTimeTable, JobInfo jobInfo) {
		try {
			if (isInScheduledTimeTable) {
				// The row existed but had no NST, so the new one counts as added.
				if (previousNST == null) {
					if (nextScheduledTime != null) {
						jobMonitorManagerAM.lateStartNSTAddedOrReplaced(jobID, agentID, nextScheduledTime);
					}
				} else if (nextScheduledTime == null) {
					// The new NST is unknown; pass along the previous one.
					jobMonitorManagerAM.lateStartNSTUnknown(jobID, agentID, previousNST);
				} else if (previousNST.compareTo(nextScheduledTime) != 0) {
					jobMonitorManagerAM.lateStartNSTUpdated(jobID, agentID, previousNST, nextScheduledTime);
				}
			} else {
				if (nextScheduledTime != null) {
					jobMonitorManagerAM.lateStartNSTAddedOrReplaced(jobID, agentID, nextScheduledTime);
				}
			}
		} catch (Exception e) {
			String msg = MessageUtil
					.formatMsg(
							"An error occurred while trying to notify the Job Monitor Manager of a change to the next scheduled time value for job {0} on agent {1}.",
							new Object[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID() });
			logger.error(msg, e);
		}
	}

	/**
	 * Notify scheduler.
	 * 
	 * @param nextScheduledTime
	 *            the next scheduled time
	 */
	private void notifyScheduler(Calendar nextScheduledTime) {
		if (nextScheduledTime == null) {
			return;
		}
		// The scheduler is set after construction; until then NST changes are only calculated and
		// saved.
		if (scheduler == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("The scheduler is not available to notify of NST change.");
			}
			return;
		}
		try {
			// The NST can only move the scheduler's earliest wake-up earlier; failures are logged
			// and not thrown.
			scheduler.notifyOfPossibleEarliestNST(nextScheduledTime);
		} catch (Exception e) {
			logger.error("Unable to notify the scheduler of a possible earliest Next Scheduled Time.", e);
		}
	}

	/**
	 * Account for the case when the considered scheduled time was moved by a calendar calculation, by restoring the
	 * original time.
	 * 
	 * @param scheduledTime
	 *            the scheduled time
	 */
	private void restoreOriginalNST(ScheduledTime scheduledTime) {
		Calendar considered = scheduledTime.getConsideredScheduledTime();
		// Only a MovedNST is replaced; any other considered time is left as it is.
		if (considered instanceof MovedNST) {
			scheduledTime.setConsideredScheduledTime(((MovedNST) considered).getOriginalNST());
		}
	}

	/**
	 * Account for the case when the computed start time was moved by a calendar calculation.
	 * 
	 * @param nextScheduledTime
	 *            the next scheduled time
	 * @return the calendar
	 */
	private Calendar restoreOriginalNST(Calendar nextScheduledTime) {
		if (nextScheduledTime instanceof MovedNST) {
			return ((MovedNST) nextScheduledTime).getOriginalNST();
		}
		return nextScheduledTime;
	}

	/**
	 * Get the server time zone.
	 * 
	 * @return the server time zone
	 */
	private TimeZone serverTimeZone() {
		return TimeZone.getDefault();
	}

	/**
	 * Change the calendar's time zone to the one needed to do the date/time calculations.
	 * 
	 * @param forecastWindowStartDateTime
	 *            Its time zone will be set to that needed for the date/time calculations.
	 * @param scheduleInfo
	 *            The which provides the scheduled time zone.
	 * @param jobID
	 *            the job id
	 * @param agentID
	 *            the agent ID
	 * @throws DataException
	 *             Unable to perform database operations.
	 * @throws ResourceUnavailableException
	 *             Unable to get resources required to execute the command.
	 */
	private void setTimeZoneForDateCalcs(Calendar forecastWindowStartDateTime, ScheduleInfo scheduleInfo, int jobID, int agentID)
			throws DataException, ResourceUnavailableException {
		final TimeZone TIME_ZONE = getTimeZone(scheduleInfo, jobID, agentID);
		forecastWindowStartDateTime.setTimeZone(TIME_ZONE);
	}

	/**
	 * Converts a time zone type (SERVER, AGENT, JOB) to a time zone. An unrecognized time zone type causes an
	 * IllegalArgumentException.
	 * 
	 * @param scheduleInfo
	 *            The which provides the scheduled time zone.
	 * @param jobID
	 *            the job id
	 * @param agentID
	 *            the agent ID
	 * @return the time zone
	 * @throws DataException
	 *             Unable to perform database operations.
	 * @throws ResourceUnavailableException
	 *             Unable to get resources required to execute the command.
	 */
	private TimeZone getTimeZone(ScheduleInfo scheduleInfo, int jobID, int agentID) throws DataException, ResourceUnavailableException {
		final ScheduleInfo.TimeZoneType TIME_ZONE_TYPE = scheduleInfo.getTimeZoneType();

		TimeZone timeZone = null;

		switch (TIME_ZONE_TYPE) {
		case SERVER:
			timeZone = serverTimeZone();
			break;

		case AGENT:
			timeZone = timeZoneOfSystem(agentID);
			break;

		case JOB:
			final String USER_TIME_ZONE = scheduleInfo.getJobTimezone();
			// An unrecognized job time zone falls back to the server zone, not an error.
			timeZone = timezone(USER_TIME_ZONE, jobID);
			break;

		default:
			throw new IllegalArgumentException(MessageUtil.formatMsg("Unrecognized Timezone Type - {0}", new Object[] { TIME_ZONE_TYPE }));
		}

		return timeZone;
	}

	/**
	 * Systems the job runs on.
	 * 
	 * @param scheduleInfo
	 *            the schedule info
	 * @return the int[]
	 * @throws ResourceUnavailableException
	 *             the resource unavailable exception
	 */
	private int[] systemsTheJobRunsOn(ScheduleInfo scheduleInfo) throws ResourceUnavailableException {
		final ScheduleInfo.TargetType JOB_TARGET = scheduleInfo.getTargetType();
		int[] agentIDs;
		if (JOB_TARGET != null) {
			switch (JOB_TARGET) {
			case AGENT:
				agentIDs = new int[1];
				agentIDs[0] = scheduleInfo.getTargetID();
				break;
			case AGENT_GROUP:
				switch (scheduleInfo.getAgentGroupType()) {
				case ALL_AGENTS:
					// Agents are stored as long but used as int here, so IDs beyond int range
					// would be cut.
					long[] longGroupAgentIDs = agentGroupDM.getAgentsIDsInGroup(scheduleInfo.getTargetID(), null);
					agentIDs = new int[longGroupAgentIDs.length];
					for (int idx = 0; idx < agentIDs.length; idx++) {
						agentIDs[idx] = (int) longGroupAgentIDs[idx];
					}
					break;
				case UTILIZATION_BALANCED:
					// arbitrary agent ID: 0
					agentIDs = new int[1];
					agentIDs[0] = 0;
					break;
				case PREFERRED_AGENT:
					// preferred agent ID: 0
					agentIDs = new int[1];
					agentIDs[0] = 0;
					break;
				default:
					throw new IllegalStateException(MessageUtil.formatMsg(
							"Program error: Agent Group Type {0} is not supported by this method.", new Object[] { scheduleInfo
									.getAgentGroupType() }));
				}
				break;
			default:
				throw new IllegalArgumentException(MessageUtil.formatMsg("Unrecognized Target Type - {0}", new Object[] { JOB_TARGET }));
			}
		} else {
			// Jobs having a null target type use the local agent ID, which is 0.
			agentIDs = new int[1];
			agentIDs[0] = 0;
		}

		return agentIDs;
	}

	/**
	 * Returns the time zone that corresponds to the agent's time zone ID.
	 * 
	 * @param agentID
	 *            the agent ID
	 * @return the time zone of system
	 * @throws DataException
	 *             the data exception
	 * @throws ResourceUnavailableException
	 *             the resource unavailable exception
	 */
	private TimeZone timeZoneOfSystem(int agentID) throws DataException, ResourceUnavailableException {
		TimeZone timeZone;
		String timeZoneID;

		timeZoneID = agentDM.get(agentID).getTimeZone();

		// TimeZone.getTimeZone returns GMT for an unknown ID instead of failing, so a bad agent
		// zone quietly becomes GMT.
		timeZone = TimeZone.getTimeZone(timeZoneID);

		return timeZone;
	}

	/**
	 * Returns the time zone for a time zone ID, or the server time zone if the ID is not recognized.
	 * 
	 * @param timezone
	 *            the timezone
	 * @param jobID
	 *            the job id
	 * @return the time zone
	 */
	private TimeZone timezone(String timezone, int jobID) {
		TimeZone timeZone;

		try {
			/*
			 * Convert the time zone ID using ZoneInfo.
			 */
			timeZone = ZoneInfo.getTimeZone(timezone);
			// A null result, unlike TimeZone.getTimeZone, shows an unknown ID, so the fallback can
			// be logged.
			if (timeZone == null) {
				/*
				 * The time zone is not recognized, so use the default.
				 */
				timeZone = TimeZone.getDefault();
				logError_UnrecognizedTimeZoneID(timezone, timeZone.getID(), jobID);
			}
		} catch (Exception e) {
			timeZone = TimeZone.getDefault();
			final String SERVER_TIME_ZONE = timeZone.getID();
			String msg = MessageUtil
					.formatMsg(
							"An error occurred while trying to convert the time zone ID {0}, for job/suite {1}, to a TimeZone object. The server time zone ({2}) will be used instead, for the calculation of the next scheduled time.",
							new Object[] { timezone, getJobName(jobID), SERVER_TIME_ZONE });
			logger.error(msg, e);
		}

		return timeZone;
	}

	/**
	 * Validate max year.
	 * 
	 * @param calendarDate
	 *            the calendar date
	 */
	private void validateMaxYear(Calendar calendarDate) {
		// The local year is checked first as a cheap filter; only 9999 or later needs the GMT
		// conversion. A local year of 9999 can still be 9999 or 10000 in GMT, and the limit is on
		// the GMT year.
		if (calendarDate != null && calendarDate.get(Calendar.YEAR) > 9998) {
			final Calendar CALENDAR = (Calendar) calendarDate.clone();
			CALENDAR.setTimeZone(TimeZone.getTimeZone("GMT"));
			// Thrown as IllegalStateException so calcNST_Common logs it and returns a null NST
			// instead of storing a year past 9999 GMT.
			if (CALENDAR.get(Calendar.YEAR) > 9999) {
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
				dateFormat.setTimeZone(calendarDate.getTimeZone());
				// Five year digits so a GMT year beyond 9999 is printed in full in the message.
				DateFormat gmtDateFormat = new SimpleDateFormat("yyyyy-MM-dd HH:mm z");
				gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				throw new IllegalStateException(MessageUtil.formatMsg("{0} ({1}) exceeds the maximum allowed year value of 9999 GMT.",
						new Object[] { dateFormat.format(calendarDate.getTime()), gmtDateFormat.format(CALENDAR.getTime()) }));
			}
		}
	}

	/**
	 * Log error bad schedule info.
	 * 
	 * @param jobInfo
	 *            the job info
	 * @param e
	 *            the e
	 * @param isNstCleared
	 *            the is nst cleared
	 */
	private void logError_BadScheduleInfo(JobInfo jobInfo, BadDataException e, boolean isNstCleared) {
		String nstClearText;
		if (isNstCleared) {
			nstClearText = "The next scheduled runtime was cleared.";
		} else {
			nstClearText = "No change was made to the next scheduled runtime(s).";
		}
		String e1Msg = e.getMessage();
		// The schedule log message includes every collected cause, not just the top message.
		for (Exception theCause : ((ExceptionErrorList) e.getErrorList()).getExceptions()) {
			e1Msg += (" " + theCause.getMessage());
		}
		String[] replacements = new String[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(), nstClearText, e1Msg };
		RosettaMsg nstMsg = RosettaMsg.NST_CALC_BAD_SCHEDULE_INFO;
		writeToScheduleLog(nstMsg, replacements, jobInfo);
		writeToDiagnosticLog(nstMsg, replacements, e);
	}

	/**
	 * Log error job not found. This is written to the log file only; not to the schedule data log.
	 * 
	 * @param jobInfo
	 *            the job info
	 * @param e
	 *            the e
	 */
	private void logError_JobNotFound(JobInfo jobInfo, Exception e) {
		String msg = MessageUtil.formatMsg(
				"A request was made to calculate the next scheduled time for job {0} on agent {1}, but the job was not found.", new Object[] {
						jobInfo.getJobIDAsString(), jobInfo.getAgentNameWithID() });
		logger.warn(msg, e);
	}

	/**
	 * Log error jvm error.
	 * 
	 * @param jobInfo
	 *            the job info
	 * @param e
	 *            the e
	 */
	private void logError_JVMError(JobInfo jobInfo, Error e) {
		try {
			String msg = MessageUtil.formatMsg(
					"Unable to determine the next scheduled runtime for job {0} on agent {1}, due to a severe system error.", new Object[] {
							jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID() });
			logger.fatal(msg, e);
		} catch (Exception ex) {
			// ignore
		}
	}

	/**
	 * Log error not schedule job.
	 * 
	 * @param jobInfo
	 *            the job info
	 */
	private void logError_NotScheduleJob(JobInfo jobInfo) {
		String msg = MessageUtil.formatMsg(
				"A request was made to calculate the next scheduled time for job {0} on agent {1}, but it is not a scheduled type job.",
				new Object[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID() });
		logger.warn(msg);
	}

	/**
	 * Log error nst calc error.
	 * 
	 * @param jobID
	 *            the job id
	 * @param e
	 *            the e
	 */
	private void logError_NSTCalcError(int jobID, Exception e) {
		String[] replacements = new String[] { Integer.toString(jobID), nestedMsgText(e) };
		writeToScheduleLog(RosettaMsg.NST_CALC_UNABLE_TO_DETERMINE, replacements, jobID);
	}

	/**
	 * Log error nst calc error.
	 * 
	 * @param jobInfo
	 *            the job info
	 * @param e1Msg
	 *            the e1 msg
	 */
	private void logError_NSTCalcError(JobInfo jobInfo, String e1Msg) {
		String[] replacements = new String[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(), e1Msg };
		writeToScheduleLog(RosettaMsg.NST_CALC_UNABLE_TO_DETERMINE, replacements, jobInfo);
	}

	/**
	 * Log error nst calc error.
	 * 
	 * @param jobInfo
	 *            the job info
	 * @param e
	 *            the e
	 */
	private void logError_NSTCalcError(JobInfo jobInfo, Exception e) {
		String e1Msg;
		// A NullPointerException usually has no message, so the schedule log points to the
		// diagnostic log, which gets the stack trace.
		if (e instanceof NullPointerException) {
			e1Msg = "NullPointerException. See diagnostic log for details.";
		} else {
			e1Msg = nestedMsgText(e);
		}
		String[] replacements = new String[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(), e1Msg };
		RosettaMsg nstMsg = RosettaMsg.NST_CALC_UNABLE_TO_DETERMINE;
		writeToScheduleLog(nstMsg, replacements, jobInfo);
		writeToDiagnosticLog(nstMsg, replacements, e);
	}

	/**
	 * Log error nst calc error_ not set to null.
	 * 
	 * @param jobInfo
	 *            the job info
	 * @param e
	 *            the e
	 */
	private void logError_NSTCalcError_NotSetToNull(JobInfo jobInfo, Exception e) {
		String[] replacements = new String[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(), getUnanticipatedErrorMessageText(),
				nestedMsgText(e) };
		RosettaMsg nstMsg = RosettaMsg.NST_CALC_UNABLE_TO_DETERMINE_NOT_SET_TO_NULL;
		writeToScheduleLog(nstMsg, replacements, jobInfo);
		writeToDiagnosticLog(nstMsg, replacements, e);
	}

	/**
	 * Log error nst clear error.
	 * 
	 * @param jobInfo
	 *            the job info
	 * @param e1
	 *            the e1
	 */
	private void logError_NSTClearError(JobInfo jobInfo, Exception e1) {
		String msg = MessageUtil.formatMsg("Unable to clear the next scheduled runtime for job {0}, agent {1} in the database.",
				new Object[] { jobInfo.getJobIDAsString(), jobInfo.getAgentNameWithID() });
		logger.error(msg, e1);
	}

	/**
	 * Log error time data not saved.
	 * 
	 * @param jobInfo
	 *            the job info
	 * @param e
	 *            the e
	 * @param scheduledTime
	 *            the scheduled time
	 */
	private void logError_TimeDataNotSaved(JobInfo jobInfo, Exception e, ScheduledTime scheduledTime) {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
		// A null NST is shown as "null".
		final Calendar NST = scheduledTime.getNextScheduledTime();
		String nstText = "null";
		if (NST != null) {
			dateFormat.setTimeZone(NST.getTimeZone());
			nstText = dateFormat.format(NST.getTime());
		}
		String[] replacements = new String[] { nstText, jobInfo.getJobNameWithID(),
				jobInfo.getAgentNameWithID() };
		RosettaMsg nstMsg = RosettaMsg.NST_CALC_TIME_DATA_NOT_SAVED;
		writeToScheduleLog(nstMsg, replacements, jobInfo);
		writeToDiagnosticLog(nstMsg, replacements, e);
	}

	/**
	 * Log error unrecognized time zone id.
	 * 
	 * @param jobTimezone
	 *            the job timezone
	 * @param timeZoneUsed
	 *            the time zone used
	 * @param jobID
	 *            the job id
	 */
	private void logError_UnrecognizedTimeZoneID(String jobTimezone, String timeZoneUsed, int jobID) {
		String[] replacements = new String[] { jobTimezone, getJobName(jobID), timeZoneUsed };
		RosettaMsg nstMsg = RosettaMsg.NST_CALC_UNRECOGNIZED_TIME_ZONE_ID;
		writeToScheduleLog(nstMsg, replacements, jobID);
		// Also log these errors in the main server log.
		String text = RosettaMsg.getMsgText(nstMsg, replacements);
		logger.error(text);
	}

	/**
	 * Gets the unanticipated error message text.
	 * 
	 * @return the unanticipated error message text
	 */
	private String getUnanticipatedErrorMessageText() {
		return "This was an unanticipated error and no attempt was made to change or clear the next scheduled runtime, in the database! In other words, the next scheduled runtime value will be the same as the last time the job was scheduled to run.";
	}

	/**
	 * Nest the message text.
	 * 
	 * @param e
	 *            the e
	 * @return the string
	 */
	private String nestedMsgText(Exception e) {
		String nestedMsg = e.getMessage();

		Throwable aThrowable = e.getCause();
		while (aThrowable != null) {
			// A cause with no message adds the text "null".
			nestedMsg = nestedMsg + " " + aThrowable.getMessage();
			aThrowable = aThrowable.getCause();
		}

		return nestedMsg;
	}

	/**
	 * Write to diagnostic log, minus any 'Cause' text.
	 * 
	 * @param nstMsg
	 *            the Rosetta message
	 * @param replacements
	 *            the replacements
	 * @param e
	 *            the e
	 */
	private void writeToDiagnosticLog(RosettaMsg nstMsg, String[] replacements, Exception e) {
		// Leave the 'Cause' text out of the diagnostic log.
		String diagnosticErrorMsg = RosettaMsg.getMsgText(nstMsg, replacements).split("Cause:")[0];

		logger.error(diagnosticErrorMsg, e);
	}

	/**
	 * For errors where agent ID is known.
	 * 
	 * @param nstMsg
	 *            the Rosetta message, with arguments
	 * @param replacements
	 *            the text that will replace the placeholder markers in the message format.
	 * @param jobInfo
	 *            the job info
	 */
	private void writeToScheduleLog(RosettaMsg nstMsg, String[] replacements, JobInfo jobInfo) {
		if (!isSuppressScheduleLogEntry()) {
			// The log entry uses the agent and job from jobInfo, so the schedule log ties it to
			// that agent.
			ScheduleLogger.write(nstMsg.newLogEntry(replacements, jobInfo.getAgentID(), jobInfo.getJobID()));
		}
	}

	/**
	 * For errors where agent ID is not known. A 'local' agent ID of zero is used.
	 * 
	 * @param nstMsg
	 *            the Rosetta message, with arguments
	 * @param replacements
	 *            the text that will replace the placeholder markers in the message format.
	 * @param jobID
	 *            the job id
	 */
	private void writeToScheduleLog(RosettaMsg nstMsg, String[] replacements, int jobID) {
		if (!isSuppressScheduleLogEntry()) {
			// Agent 0 marks an error not tied to a specific agent.
			ScheduleLogger.write(nstMsg.newLogEntry(replacements, 0L, jobID));
		}
	}

	/**
	 * Sets the scheduler.
	 * 
	 * @param scheduler
	 *            the new scheduler
	 */
	public void setScheduler(Scheduler scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * For the current thread, whether to suppress/not make entries in the Schedule Data Log for run time (NST
	 * computation) errors. Entries to the log file are still made.
	 * 
	 * @return Whether to suppress/not make entries in Schedule Data Log.
	 */
	private boolean isSuppressScheduleLogEntry() {
		final Boolean WRAPPER_SUPPRESS_LOG_ENTRY = suppressScheduleLogEntry.get();
		// Unset for a thread means not suppressed; the value stays set on that thread until it is
		// changed.
		return (WRAPPER_SUPPRESS_LOG_ENTRY != null && WRAPPER_SUPPRESS_LOG_ENTRY.booleanValue() == true);
	}
}
