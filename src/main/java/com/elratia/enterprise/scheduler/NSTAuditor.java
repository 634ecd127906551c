package com.elratia.enterprise.scheduler;

import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ErrorList;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.scheduler.JobInfo;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleInfoDM;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.ScheduledTime;
import com.elratia.enterprise.core.scheduler.ScheduledTimeDM;
import com.elratia.enterprise.core.scheduler.SimpleList;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

import sun.util.calendar.ZoneInfo;

public class NSTAuditor {
	private static final Logger logger = Logger.getLogger(NSTAuditor.class);
	private ScheduleInfoDM scheduleInfoDM;
	private ScheduledTimeDM scheduledTimeDM;
	private ScheduleJobDM scheduleJobDM;
	private AgentDM agentDM;
	private AgentGroupDM agentGroupDM;
	private static TimeZone serverTimeZone = TimeZone.getDefault();

	/**
	 * Constructor.
	 */
	public NSTAuditor() {
		super();

		this.scheduleInfoDM = (ScheduleInfoDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleInfoDM");
		this.scheduledTimeDM = (ScheduledTimeDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduledTimeDM");
		this.scheduleJobDM = (ScheduleJobDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.ScheduleJobDM");
		this.agentDM = (AgentDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentDM");
		this.agentGroupDM = (AgentGroupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");

		ScheduleInfo.setSuppressScheduleLogEntry(true);
	}

	public String audit() {
		MessageList messageList = new MessageList();

		try {
			verifyThatAllTimeBasedJobsHaveAnNstRecord(messageList);
			verifyThatThereAreNoDuplicateNSTPairs(messageList);
			verifyThatThereAreNoOrphanedNSTRecords(messageList);
			verifyAllOfTheNstValuesInTheDatabase(messageList);

			return resultsAsFormattedString(messageList);
		} catch (Error e) {
			try {
				logFatal("Unable to complete the audit of the next scheduled time values in the database, due to a severe system error.", e);
			} catch (Exception e2) {
			}

			throw e;
		}
	}

	/**
	 * Calculate the NST based on the parameters sent in, and then
	 * compare it to the NST read from the ScheduledTime object. If
	 * they are not the same, add a message to the message list.
	 * @param scheduledTime The ScheduledTime object that was read from the database.
	 * @param scheduleInfo The ScheduleInfo object (the schedule record) that
	 * the caller already read.
	 * @param jobInfo A JobInfo object that was constructed by the caller and already
	 * has the job information (for logging purposes).
	 * @param messageList The list that receives any discrepancy messages.
	 */
	private void compareNSTs(ScheduledTime scheduledTime, ScheduleInfo scheduleInfo, JobInfo jobInfo, MessageList messageList)
			throws ResourceUnavailableException, DataException {
		// The system number is passed on as the agent ID when the schedule's time zone type is
		// AGENT.
		int system = scheduledTime.getSystem();

		// Check if it's an interval type job
		boolean isIntervalTypeJob = isIntervalTypeJob(scheduleInfo.getScheduleType());

		Calendar consideredScheduledTime = scheduledTime.getConsideredScheduledTime();
		// The next scheduled time currently stored in the database.
		Calendar currentNST = scheduledTime.getNextScheduledTime();
		Calendar maintainedAtDateTime = scheduledTime.getMaintainedAtDateTime();
		if (maintainedAtDateTime == null) {
			String msg = MessageUtil
					.formatMsg(
							"Unable to determine the next scheduled runtime for job {0} on agent {1}. The maintenance date/time field is missing from the next_scheduled_times table, in the database.",
							new Object[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID() });

			messageList.add(msg);

			return;
		}

		Calendar calculateFromCal = null;
		// Interval jobs always calculate from the considered scheduled time, which may be null;
		// calcNST then gets a null start and the time zone comes from getTimeZone instead.
		if (isIntervalTypeJob) {
			// Interval type job - use consideredScheduledTime
			calculateFromCal = consideredScheduledTime;
		} else {
			// Base the calculation on the considered scheduled time, unless there is none
			// or the maintained at date/time is after it; then use the current time.
			if (consideredScheduledTime == null || maintainedAtDateTime.after(consideredScheduledTime)) {
				// Current time
				calculateFromCal = Calendar.getInstance();
			} else {
				// Use consideredScheduledTime
				calculateFromCal = consideredScheduledTime;
			}
		}
		// The start calendar is re-zoned in place before the calculation, so calcNST sees the
		// schedule's time zone rather than the one it was read with; this also changes the zone of
		// the ScheduledTime's own calendar when that is the one used.
		if (calculateFromCal != null) {
			try {
				setTimeZoneForDateCalcs(calculateFromCal, scheduleInfo, system);
			} catch (Exception e) {
				String additIinfo = e.getMessage();
				Throwable cause = e.getCause();
				// The messages of the whole cause chain are appended so the report shows the root
				// cause; a null message is appended as the text "null".
				while (cause != null) {
					additIinfo += " " + cause.getMessage();
					cause = cause.getCause();
				}

				String msg = MessageUtil
						.formatMsg(
								"Unable to determine the next scheduled runtime for job {0} on agent {1}. Cause: {2}",
								new Object[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(), additIinfo });

				messageList.add(msg);

				return;
			}
		}

		// Calculate the next scheduled time.
		Calendar calculatedNST;

		TimeZone tz = null;
		try {

			if (calculateFromCal != null) {
				tz = calculateFromCal.getTimeZone();
			} else {
				tz = getTimeZone(scheduleInfo, system);
			}
			calculatedNST = scheduleInfo.calcNST(calculateFromCal, jobInfo, tz);
		} catch (RuntimeException e) {
			String additIinfo = e.getMessage();
			Throwable cause = e.getCause();
			while (cause != null) {
				additIinfo += " " + cause.getMessage();
				cause = cause.getCause();
			}

			String msg = MessageUtil
					.formatMsg(
							"Unable to determine the next scheduled runtime for job {0} on agent {1}. Cause: {2}",
							new Object[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(), additIinfo });

			messageList.add(msg);

			return;
		}

		if (calculatedNST == null) {
			String msg = MessageUtil
					.formatMsg(
							"Unable to determine the next scheduled runtime for job {0} on agent {1}. Cause: Unknown.",
							new Object[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID() });

			messageList.add(msg);

			return;
		}

		if (currentNST == null) {
			// Not scheduled, but it should be
			// Use a consistent date/time format
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
			// Set the time zone to the time zone that the NST was calculated in.
			format.setTimeZone(calculatedNST.getTimeZone());
			String msg = MessageUtil.formatMsg(
					"Next scheduled time discrepancy for job {0}, on agent {1}. Current NST: NULL. Should be: {2}.",
					new Object[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
							format.format(calculatedNST.getTime()) });
			messageList.add(msg);
		} else if (currentNST.getTimeInMillis() != calculatedNST.getTimeInMillis()) {
			// Wrong NST, one exists but it is wrong
			// Use a consistent date/time format
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
			// Set the time zone to the time zone that the NST was calculated in.
			format.setTimeZone(calculatedNST.getTimeZone());
			String msg = MessageUtil.formatMsg(
					"Next scheduled time discrepancy for job {0}, on agent {1}. Current NST: {2}. Should be: {3}.",
					new Object[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
							format.format(currentNST.getTime()), format.format(calculatedNST.getTime()) });
			messageList.add(msg);
		}
	}

	private JobInfo constructJobInfo(int jobID, int agentID) {
		return new JobInfo(jobID, retrieveJobName(jobID), agentID, retrieveAgentName(agentID));
	}

	private String formatNST(Calendar nst) {
		if (nst == null) {
			return "null";
		}

		// Use a consistent date/time format for the timestamp
		// and place it in the message.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
		// Orphan reports always print in the server's zone, since no schedule zone is known for an
		// orphaned row.
		format.setTimeZone(serverTimeZone());
		return format.format(nst.getTime());
	}

	/**
	 * Get the ScheduleInfo object that describing the schedule definition fora job/schedule.
	 *
	 * @param jobID The current job number from the ScheduledTime object
	 *
	 * @param system System number. Used to check for a next scheduled time row.
	 *
	 * @param jobInfo  A JobInfo object that was constructed by the caller and already
	 * has the job information (for logging purposes).
	 *
	 * @return The ScheduleInfo object, if it can be found. Null otherwise.
	 *
	 * @exception ResourceUnavailableException Cannot get to the database
	 */
	private ScheduleInfo getScheduleInfo(int jobID, int system, JobInfo jobInfo)
			throws ResourceUnavailableException {

		// Get scheduling information
		ScheduleInfo si;
		try {
			si = this.scheduleInfoDM.get(jobID);
			// A null schedule is an error only when the job still has a next-scheduled-time row
			// for this system; otherwise the caller skips the job.
			if ((si == null) && (this.scheduledTimeDM.isInDatabase(jobID, system))) {
				// No schedule could be found for the supposedly-scheduled job.
				// Critical error.
				String msg = MessageUtil
						.formatMsg(
								"A request was made to calculate the next scheduled time for job {0} on agent {1}, but it is not a scheduled type job. Technical note: There is a row in the next_scheduled_time table for this job and agent, but there should not be.",
								new Object[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID() });
				// IllegalStateException is the signal the audit loop catches to record the message
				// and move on to the next row.
				throw new IllegalStateException(msg);
			}
			return si;
		} catch (NoDataException e) {
			// No schedule could be found for the supposedly-scheduled job.
			// Critical error.

			if (this.scheduledTimeDM.isInDatabase(jobID, system)) {
				String msg = MessageUtil
						.formatMsg(
								"A request was made to calculate the next scheduled time for job {0} on agent {1}, but the job was not found. Technical note: There is a row in the next_scheduled_time table for this job and agent, but there should not be.",
								new Object[] { jobInfo.getJobIDAsString(), jobInfo.getAgentNameWithID() });
				throw new IllegalStateException(msg);
			}
			return null;
		} catch (BadDataException e) {
			String reason = "";
			ErrorList errorList = e.getErrorList();
			if (errorList != null) {
				reason += " Details:";
				// nextError advances before each read, so the first getErrorText follows the first
				// successful nextError; an empty list adds only " Details:".
				boolean hasMoreErrors = errorList.nextError();
				while (hasMoreErrors) {
					reason += " " + errorList.getErrorText();
					hasMoreErrors = errorList.nextError();
				}
			}

			String message = MessageUtil
					.formatMsg(
							"Unable to determine the next scheduled runtime for job {0} on agent {1}, due to corrupted scheduling data.{2}",
							new Object[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(), reason });

			throw new IllegalStateException(message, e);
		}
	}

	/**
	 * Is the agent in the agent group?
	 * @param agentID Candidate agent ID.
	 * @param groupID Candidate agent group ID.
	 */
	private boolean isAgentInGroup(long agentID, long groupID)
			throws ResourceUnavailableException {
		// Returns false for an empty group; the null argument is passed through as given.
		long[] agentsInGroup = agentGroupDM.getAgentsIDsInGroup(groupID, null);

		// Do they match?
		for (long a : agentsInGroup) {
			if (a == agentID) {
				return true;
			}
		}

		return false;
	}

	private boolean isIntervalTypeJob(ScheduleJobProxy.ScheduleType type) {
		// TIMED_INTERVAL and DAY_COUNT schedules count from the previous run, not from the clock.
		return (type == ScheduleJobProxy.ScheduleType.TIMED_INTERVAL) || (type == ScheduleJobProxy.ScheduleType.DAY_COUNT);
	}

	/**
	 * Verify that the agent ID is in the database.
	 *
	 * @param agentID The agent ID to check.
	 *
	 * @return True if the agent exists. False if not.
	 *
	 * @exception ResourceUnavailableException Cannot get to the database
	 * @exception IllegalStateException  A program error occurred.
	 */
	private boolean isValidAgentID(int agentID)
			throws ResourceUnavailableException {
		try {
			this.agentDM.get(agentID);
			return true;
		} catch (DataException e) {
			// Only a missing agent means invalid; any other data error is a failure and ends the
			// orphan check.
			if (e instanceof NoDataException) {
				// Agent ID does not exist in the agent table. Thus, it is undefined.
				return false;
			} else {
				throw new IllegalStateException(
						MessageUtil.formatMsg("Data exception. Agent ID = {0}.", new Object[] { agentID }), e);
			}
		}
	}

	private void logFatal(String errMsg, Throwable exception) {
		logger.error(errMsg, exception);
	}

	private String resultsAsFormattedString(MessageList messageList) {
		// Use a consistent date/time format for the timestamp
		// and place it in the message.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm z");
		// This header timestamp uses the JVM default zone, unlike the per-row messages.
		String message = "Audit of the Next Scheduled Time values - " + format.format(new Date()) + "\n";

		message += messageList.getMessagesAsFormattedString();

		message += "-End of audit-\n";

		return message;
	}

	/**
	 * Look up and return the agent group type.
	 *
	 * @param agentGroupID The agent group ID in question.
	 *
	 * @return The agent group type.
	 * @throws ResourceUnavailableException
	 * @exception IllegalStateException No AgentGroup object could be found because it was not in the DB.
	 */
	private AgentGroupType retrieveAgentGroupType(long agentGroupID) throws ResourceUnavailableException {
		try {
			return this.agentGroupDM.getProxy(agentGroupID).getAgentGroupType();
		} catch (DataException e) {
			// The cause is not attached, so the report shows only this message.
			throw new IllegalStateException(MessageUtil.formatMsg(
					"Unable to retrieve the agent group type because no agent group was found whose id is {0}.",
					new Object[] { agentGroupID }));
		}
	}

	/**
	 * Get just the agent name based on the specified agent ID.
	 */
	private String retrieveAgentName(int agentID) {
		// Any failure, including a null agent, falls back to the numeric ID so the report can
		// still be written.
		try {
			return this.agentDM.get(agentID).getName();
		} catch (Exception e) {
			// Could not find since it is an undefined agent ID
			return String.valueOf(agentID);
		}
	}

	/**
	 * Get the agent ID associated with the job and then get the
	 * agent name based on the agent ID. This is used when there
	 * is a bad agent ID and an associated jobID. If anything
	 * fails, "Unknown" is returned in lieu of the name.
	 *
	 * @param jobID The job ID used to get the associated agent.
	 *
	 * @return The agent name/ID, if found; "Unknown" otherwise.
	 */
	private String retrieveAgentNameWithIDForJob(int jobID) {
		try {
			ScheduleJobProxy proxy = this.scheduleJobDM.getScheduleJobProxy(jobID);
			// Only single-agent jobs have one agent to name; other target types fall through to
			// "Unknown".
			if (proxy.getTargetType() == ScheduleInfo.TargetType.AGENT) {
				int agentID = (int) proxy.getTargetId();
				String name = retrieveAgentName(agentID);
				String id = Integer.toString(agentID);
				// Falls back to the bare ID when the name is null or empty, e.g. "12" rather than
				// " (12)".
				String fullName = (((name == null) || (name.length() == 0)) ? id
						: MessageUtil.formatMsg("{0} ({1})", new Object[] { name, id }));
				return fullName;
			} else {
				// The job does not run on just 1 agent.
				throw new IllegalStateException(
						"Program error: Asking for the agent name associated with a job that does not run on just 1 agent.");
			}
		} catch (Exception e) {
			return "Unknown";
		}
	}

	/**
	 * Get just the job name based on the specified job number.
	 */
	private String retrieveJobName(int jobID) {
		try {
			return this.scheduleJobDM.getScheduleJobProxy(jobID).getName();
		} catch (Exception e) {
			// Could not find since it is an undefined job ID
			return String.valueOf(jobID);
		}
	}

	/**
	 * Get the server's (local host's) time zone.
	 */
	private TimeZone serverTimeZone() {
		// Captured once at class load, so later changes to the JVM default zone are not seen here.
		return NSTAuditor.serverTimeZone;
	}

	/**
	 * Used for verifying NST records.
	 * Set the time zone for date/time cals based upon the time zone type
	 * of the schedule (server, agent or job).
	 *
	 * @param cal The date/time Calendar object.
	 *
	 * @param scheduleInfo The ScheduleInfo object (the schedule record) that
	 * the caller already read.
	 *
	 * @param system The system.
	 *
	 * @exception DataException Data could not be retrieved from the database
	 *
	 * @exception ResourceUnavailableException Cannot get to the database
	 *
	 * @exception IllegalStateException The time zone ID (such as PST or GMT) assigned to the
	 * job/agent is not one than can be converted to a proper TimeZone object
	 * - that is, it is not recognized by the sun.util.calendar.ZoneInfo object.
	 */
	private void setTimeZoneForDateCalcs(Calendar cal, ScheduleInfo scheduleInfo, int system)
			throws DataException, ResourceUnavailableException {
		TimeZone timeZone = getTimeZone(scheduleInfo, system);
		// Apply the time zone to the date/time cal object.
		cal.setTimeZone(timeZone);
	}

	/**
	 * Get the time zone, given the time zone type.
	 *
	 * @param scheduleInfo The ScheduleInfo object (the schedule record) that
	 * the caller already read.
	 *
	 * @param agentID The current agent ID from the ScheduledTime object.
	 *
	 * @return The TimeZone object for the specified type.
	 *
	 * @exception DataException Data could not be retrieved from the database
	 *
	 * @exception ResourceUnavailableException Cannot get to the database
	 *
	 * @exception IllegalArgumentException The TimeZoneType enumeration is invalid.
	 */
	private TimeZone getTimeZone(ScheduleInfo scheduleInfo, int agentID)
			throws DataException, ResourceUnavailableException {
		ScheduleInfo.TimeZoneType tzType = scheduleInfo.getTimeZoneType();
		TimeZone timeZone = null;
		// A null time zone type makes the switch throw a NullPointerException.
		switch (tzType) {
			case SERVER:
				timeZone = serverTimeZone();
				break;
			case AGENT:
				timeZone = timeZoneOfSystem(agentID);
				break;
			case JOB:
				timeZone = timezone(scheduleInfo.getJobTimezone());
				break;
			default:
				throw new IllegalArgumentException(
						MessageUtil.formatMsg("Unrecognized Timezone Type - {0}", new Object[] { tzType }));
		}
		return timeZone;
	}

	/**
	 * <p>Get the time zone of the agent with the specified ID.</p>
	 *
	 * <p>Use this if the job or suite is scheduled to run based
	  * upon the agent's time zone.</p>
	 *
	 * @param agentID Agent whose time zone we need
	 *
	 * @return The time zone at the agent.
	 *
	 * @throws DataException When the agent is not defined or other non-transient data errors
	 *
	 * @throws ResourceUnavailableException When a transient connectivity problem is detected
	 */
	private TimeZone timeZoneOfSystem(int agentID) throws DataException, ResourceUnavailableException {
		// TimeZone.getTimeZone returns GMT for an ID it does not recognize, so a bad agent zone
		// gives GMT without an error.
		return TimeZone.getTimeZone(agentDM.get(agentID).getTimeZone());
	}

	/**
	 * This is called to get the time zone
	 * assigned to the job/suite.
	 *
	 * @param zoneAbbrev Abbreviation used to convert into a full
	 * TimeZone object.
	 *
	 * @return The TimeZone associated with the job/suite.
	 *
	 * @exception IllegalStateException The time zone ID (such as
	 * PST or GMT) assigned to the job/agent is not one than can be
	 * converted to a proper TimeZone object - that is, it is not
	 * recognized by the sun.util.calendar.ZoneInfo object.
	 */
	private TimeZone timezone(String zoneAbbrev) {
		TimeZone tz = null;
		try {
			// Unlike the agent lookup, an unrecognized job zone is reported as an error instead of
			// quietly becoming GMT.
			tz = ZoneInfo.getTimeZone(zoneAbbrev);
			if (tz == null) {
				throw new IllegalStateException(
						MessageUtil.formatMsg(
								"The time zone ID {0} assigned to the job/suite) is unrecognized.",
								new Object[] { zoneAbbrev }));
			}
			return tz;
		} catch (Exception e) {
			// This also wraps the IllegalStateException thrown just above, so an unknown ID is
			// reported through the conversion-error message.
			throw new IllegalStateException(
					MessageUtil.formatMsg(
							"An error occurred while trying to convert the time zone ID {0} to a TimeZone object.",
							new Object[] { zoneAbbrev }),
					e);
		}
	}

	/**
	 * Verify that all time-based (or else certain event-based)
	 * jobs have an associated NST record
	 * in the next_scheduled_time table. That is, the method ensures
	 * that it is possible for the scheduler to be able to run all
	 * time-based jobs. Create an error message for each job that
	 * does not have an associated NST record in the database.
	 */
	private void verifyThatAllTimeBasedJobsHaveAnNstRecord(MessageList messageList) {
		try {
			ScheduleJobProxy[] jobsThatDoNotHaveAnNstRecord;
			try {
				jobsThatDoNotHaveAnNstRecord = this.scheduledTimeDM.getTimeBasedJobsWithNoNSTRecord();
			} catch (Exception e) {
				throw new IllegalStateException(
						"An error occurred while trying to get a list of all time-based jobs that do not have a next scheduled time entry in the database.",
						e);
			}

			if (jobsThatDoNotHaveAnNstRecord.length == 0) {
				messageList.add(
						"Verified that a next scheduled time entry exists in the database, for each time-based job or suite, for each agent that it runs on.");

				return;
			}

			// Log an error message for each time-based (or certain event-based) job that
			// currently does not have a NST record in the database.
			for (int i = 0; i < jobsThatDoNotHaveAnNstRecord.length; i++) {
				ScheduleJobProxy proxy = jobsThatDoNotHaveAnNstRecord[i];
				// The job number is narrowed to int and may be truncated if it is outside the int
				// range.
				int skybotJobNumber = (int) proxy.getSkybotJobNumber();
				JobInfo jobInfo = constructJobInfo(skybotJobNumber, proxy.getSystem());

				String msg = MessageUtil
						.formatMsg(
								"A next scheduled time entry does not exist in the database for time-based job {0} on agent {1}.",
								new Object[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID() });

				messageList.add(msg);
			}
		} catch (Exception e) {
			messageList.addError(
					"Unable to verify that each time-based job or suite has a next scheduled time entry in the database, due to an error.",
					e);
		}
	}

	/**
	 * Verify that there are no multiple NST records for any job on
	 * a particular agent. That is, make sure that the next_scheduled_time
	 * is not missing a unique constraint on the job and agent columns.
	 * Create an error message for each record that has more than 1 NST record
	 * in the database for the same job and agent.
	 */
	private void verifyThatThereAreNoDuplicateNSTPairs(MessageList messageList) {
		try {
			ScheduledTime[] duplicateNstRecords = this.scheduledTimeDM.getDuplicateNSTPairs();

			if (duplicateNstRecords.length == 0) {
				messageList.add(
						"Verified that no more than 1 next scheduled time entry exists in the database, for each time-based job or suite, for each agent that it runs on.\n"
								+ " That is, that there are no cases where there are multiple next scheduled time entries for the same job/agent.");

				return;
			}

			// Log an error message for each job/agent pair that has
			// more than one NST record in the database.
			for (int i = 0; i < duplicateNstRecords.length; i++) {
				ScheduledTime duplicate = duplicateNstRecords[i];
				JobInfo jobInfo = constructJobInfo(duplicate.getJobNumber(), duplicate.getSystem());

				String msg = MessageUtil
						.formatMsg(
								"Job {0} on agent {1} has {2} next scheduled time entries in the database. There should only be one.",
								new Object[] { jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
										duplicate.getUpdateCounter() });

				messageList.add(msg);
			}
		} catch (Exception e) {
			messageList.addError(
					"Unable to verify that there are no cases where there are multiple next scheduled time entries for the same job/agent, due to an error.",
					e);
		}
	}

	/**
	 * Verify that the next_scheduled_time table does not contain
	 * any orphaned rows. That is, each job and agent must be
	 * set up properly in the other tables, and they must
	 * be scheduled to run in at least 1 way. Otherwise, the
	 * NST record does not belong in the next_scheduled_time
	 * table.
	 *
	 * Create an error message for each record that is considered
	 * to be an orphan.
	 */
	private void verifyThatThereAreNoOrphanedNSTRecords(MessageList messageList) {
		try {
			ScheduledTime[] orphanedNstRecords = this.scheduledTimeDM.getOrphanedNSTRecords();

			if (orphanedNstRecords.length == 0) {
				messageList.add("Verified that there are no orphaned next scheduled time entries in the database.");

				return;
			}

			// Log an error message for each orphaned NST record, with the
			// reason it is considered an orphan where that can be determined.
			for (int i = 0; i < orphanedNstRecords.length; i++) {
				ScheduledTime orphan = orphanedNstRecords[i];

				// For orphan rows the update counter is reported as the row ID.
				int rowID = orphan.getUpdateCounter();
				int jobID = orphan.getJobNumber();
				String currentNSTAsFormattedString = formatNST(orphan.getNextScheduledTime());
				String msg;
				ScheduleJobProxy proxy;

				try {
					proxy = this.scheduleJobDM.getScheduleJobProxy(jobID);
				} catch (NoDataException e1) {
					// The job is not in the database. That in itself is reason enough to
					// consider it to be an orphan.

					msg = MessageUtil.formatMsg("An invalid next scheduled time entry exists in the database: "
							+ "row ID = {0}, job ID = {1}, next scheduled time = {2}. "
							// Reason:
							+ "The job ID is invalid. It is undefined.",
							new Object[] { rowID, jobID, currentNSTAsFormattedString });
					messageList.add(msg);

					continue;
				}

				// Check the validity of the agent ID because all records must have a valid
				// agent ID ... even those that are for agent groups.
				int agentID = orphan.getSystem();
				// Every row needs a real agent, even for group targets; the job is checked first
				// so an undefined job gives the more specific reason.
				if (!isValidAgentID(agentID)) {
					// Critical error.
					// The agent ID is invalid. Orphaned row.

					// Create the job info object so that the error message is as comprehensive as
					// possible
					JobInfo jobInfo = constructJobInfo(orphan.getJobNumber(), orphan.getSystem());

					msg = MessageUtil.formatMsg("An invalid next scheduled time entry exists in the database: "
							+ "row ID = {0}, job = {1}, agentID = {2}, next scheduled time = {3}. "
							// Reason:
							+ "The agent ID is invalid. It is undefined.",
							new Object[] { rowID, jobInfo.getJobNameWithID(), agentID, currentNSTAsFormattedString });
					messageList.add(msg);

					continue;
				}

				switch (proxy.getTargetType()) {
					case AGENT:
						long target = proxy.getTargetId();
						// A single-agent job is valid only on its target agent; the long target ID
						// is compared to the int system number.
						if (target != agentID) {
							// Critical error.
							// The job and agent are valid, individually. They are not defined to work
							// together, and therefore, this is an orphan.
							JobInfo jobInfo = constructJobInfo(orphan.getJobNumber(), orphan.getSystem());
							String assignedJobAgent = jobInfo.getAgentNameWithID();
							String actualJobAgent = retrieveAgentNameWithIDForJob(jobID);

							msg = MessageUtil.formatMsg("An invalid next scheduled time entry exists in the database: "
									+ "row ID = {0}, job = {1}, agent = {2}, next scheduled time = {3}. "
									// Reason:
									+ "Job {4} is currently defined to run on 1 agent and that agent is {5}.",
									new Object[] { rowID, jobInfo.getJobNameWithID(), assignedJobAgent,
											currentNSTAsFormattedString, jobInfo.getJobName(), actualJobAgent });
							messageList.add(msg);

							// continue goes on to the next orphan; the break statements below
							// instead reach the "Unknown reason" message.
							continue;
						}

						break;

					case AGENT_GROUP:
						// To determine if the NST is valid, we must know the agent group type
						// and exactly what it represents.

						long agentGroupID = proxy.getTargetId();
						AgentGroupType agType = retrieveAgentGroupType(agentGroupID);

						switch (agType) {
							case ALL_AGENTS:
								// The job is assigned to run on an agent group and thus, can only run on
								// agents that are in the agent group.

								// Check the validity of the agent ID
								if (!isAgentInGroup(agentID, agentGroupID)) {
									// Critical error.
									// The agent ID is not located in the associated agent group.
									JobInfo jobInfo = constructJobInfo(orphan.getJobNumber(), orphan.getSystem());
									String theAgentGroup = agentGroupDM.getProxy(agentGroupID).getName();
									String agent = jobInfo.getAgentName();
									msg = MessageUtil
											.formatMsg("An invalid next scheduled time entry exists in the database: "
													+ "row ID = {0}, job = {1}, agent = {2}, next scheduled time = {3}. "
													// Reason:
													+ "Job {4} is currently defined to run on agent group {5}. "
													+ "Agent {6} is not defined as part of {5}.",
													new Object[] { rowID, jobInfo.getJobNameWithID(),
															jobInfo.getAgentNameWithID(), currentNSTAsFormattedString,
															jobInfo.getJobName(), theAgentGroup, agent });
									messageList.add(msg);

									continue;
								}

								break;
							case UTILIZATION_BALANCED:
							case PREFERRED_AGENT:
								// The job is assigned to run on an agent group. The agent group is balanced
								// The system should be 0.
								if (agentID != 0) {
									JobInfo jobInfo = constructJobInfo(orphan.getJobNumber(), orphan.getSystem());
									String theAgentGroup = agentGroupDM.getProxy(agentGroupID).getName();
									msg = MessageUtil
											.formatMsg("An invalid next scheduled time entry exists in the database: "
													+ "row ID = {0}, job = {1}, agent = {2}, next scheduled time = {3}. "
													// Reason:
													+ "Job {4} is currently defined to run on balanced agent group {5}. "
													+ "The agent should not be assigned at this time.",
													new Object[] { rowID, jobInfo.getJobNameWithID(),
															jobInfo.getAgentNameWithID(), currentNSTAsFormattedString,
															jobInfo.getJobName(), theAgentGroup });
									messageList.add(msg);

									continue;
								}

								break;
							default:
								throw new IllegalStateException(
										MessageUtil.formatMsg(
												"Program error: Agent Group type {0} is not supported by this method.",
												new Object[] { agType }));
						}

						break;

					default:
						throw new IllegalStateException(MessageUtil.formatMsg(
								"Program error: Target Type {0} is not supported by this method.",
								new Object[] { proxy.getTargetType() }));
				}

				// Reached when the job, agent and target all match, yet the data layer still
				// reported the row as an orphan.
				JobInfo jobInfo = constructJobInfo(orphan.getJobNumber(), orphan.getSystem());

				msg = MessageUtil.formatMsg("An invalid next scheduled time entry exists in the database: "
						+ "row ID = {0}, job = {1}, agent = {2}, next scheduled time = {3}. " +
						// Reason:
						"Unknown reason.",
						new Object[] { rowID, jobInfo.getJobNameWithID(), jobInfo.getAgentNameWithID(),
								currentNSTAsFormattedString });
				messageList.add(msg);
			}
		} catch (Exception e) {
			messageList.addError(
					"Unable to verify that there are no orphaned next scheduled time entries in the database, due to an error.",
					e);
		}
	}

	/**
	 * Go through each ScheduledTime object from the database.
	 * Get the individual scheduled time settings and verify that the
	 * time of the next scheduled time is correct.
	 *
	 * Create an error message for each record that has NST scheduling information stored in the database,
	 * but has the wrong NST.
	 */
	private void verifyAllOfTheNstValuesInTheDatabase(MessageList messageList) {
		// The success line is added only if this pass adds no messages, so it is counted from
		// here.
		int previousNumberOfMessages = messageList.getMessageCount();

		try {
			SimpleList list;
			try {
				list = this.scheduledTimeDM.getNextScheduledTimeAuditList();
			} catch (Exception e) {
				throw new IllegalStateException("An error occurred while trying to get a list of all Scheduled Time objects.", e);
			}

			// For every ScheduledTime object, calculate the next scheduled time and compare it to the value
			// that is stored in the database. If there is a discrepancy, record a message. The job
			// information, agent names and the schedule are reused between rows to minimize
			// the number of accesses to the DB.
			JobInfo jobInfo = new JobInfo();
			// -1 forces the first row to load its schedule; rows for the same job are expected to
			// be next to each other, or a schedule is fetched again each time the job changes.
			int currentJobID = -1;
			ScheduleInfo currentSchedule = null;

			int currentAgentID;
			// Cache of agent names by agent ID.
			Map<Integer, String> agentNameMap = new HashMap<Integer, String>();
			try {
				while (list.next()) {
					ScheduledTime st = (ScheduledTime) list.get();
					int jobID = st.getJobNumber();
					currentAgentID = st.getSystem();

					// Get the job information, if different from the one
					// that was just used.
					if (jobInfo.getJobID() != jobID) {
						jobInfo.setJobID(jobID);
						jobInfo.setJobName(retrieveJobName(jobID));
					}

					// Get the agent name, if different from the one that
					// was just used.
					if (jobInfo.getAgentID() != currentAgentID) {
						String agentName = agentNameMap.get(currentAgentID);

						// Look the name up only if it has not been recorded yet.
						if ((agentName == null) && !agentNameMap.containsKey(currentAgentID)) {
							agentName = retrieveAgentName(currentAgentID);

							// Record it for later use
							agentNameMap.put(currentAgentID, agentName);
						}

						// The agent ID is set after the name so the check above finds the new
						// agent on the next row.
						jobInfo.setAgentName(agentName);
						jobInfo.setAgentID(currentAgentID);
					}

					// Get the job's schedule information, if this is a new job. Otherwise,
					// reuse the schedule that was already retrieved for this job.
					if (jobID != currentJobID) {
						try {
							currentSchedule = getScheduleInfo(jobID, currentAgentID, jobInfo);

							// Remember this job ID so that the schedule is reused if the same
							// job number comes up.
							currentJobID = jobID;
						} catch (IllegalStateException e) {
							// Record the problem and go to the next entry.
							messageList.add(e.getMessage());

							continue;
						}
					}

					// A null schedule means the job has no schedule and no NST row, so there is
					// nothing to compare.
					if (currentSchedule != null) {
						// Compare the NST that we are going to calculate with the NST
						// set in the ScheduledTime object. Record any discrepancies.
						compareNSTs(st, currentSchedule, jobInfo, messageList);
					}
				}
			} finally {
				// The list is closed even when compareNSTs throws, so the database cursor is
				// released.
				list.close();
			}

			if (messageList.getMessageCount() == previousNumberOfMessages) {
				messageList.add("Recalculated and verified all of the next scheduled time values in the database.");
			}
		} catch (Exception e) {
			messageList.addError(
					"Unable to recalculate and verify all of the next scheduled time values in the database, due to an error.",
					e);
		}
	}

	/**
	 * Use this class to collect the messages that are meant for the audit results.
	 */
	private class MessageList {
		private List<String> msgList;

		/**
		 * Constructor
		 */
		public MessageList() {
			super();

			this.msgList = new ArrayList<String>();
		}

		/**
		 * Add a message.
		 * @param s The message.
		 */
		public void add(String s) {
			this.msgList.add(s);
		}

		/**
		 * Add an error message, followed by the stack trace.
		 * @param s The message.
		 * @param e The exception object.
		 */
		public void addError(String s, Throwable e) {
			add(s);
			add(stackTrace(e));
		}

		/**
		 * Get all messages as a formatted string, one message per line.
		 * @return The formatted string.
		 */
		public String getMessagesAsFormattedString() {
			// The capacity guesses about 80 characters per message; it only sizes the buffer and
			// does not limit the output.
			StringBuffer sb = new StringBuffer(msgList.size() * 80);
			for (String msg : this.msgList) {
				sb.append(msg + "\n");
			}

			return sb.toString();
		}

		/**
		 * Get the message count.
		 * @return The message count.
		 */
		public int getMessageCount() {
			return this.msgList.size();
		}

		private String stackTrace(Throwable e) {
			CharArrayWriter ca = new CharArrayWriter();
			PrintWriter pw = new PrintWriter(ca);
			// Captures the full stack trace as one message, which may contain several lines.
			e.printStackTrace(pw);
			pw.flush();
			pw.close();
			return ca.toString();
		}
	}
}
