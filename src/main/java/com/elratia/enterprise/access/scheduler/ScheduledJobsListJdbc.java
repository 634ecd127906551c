package com.elratia.enterprise.access.scheduler;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.scheduler.MovedNST;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.ScheduledJobsList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.log4j.Logger;

import sun.util.calendar.ZoneInfo;

/**
 * Encapsulates the result of a query in order to create a <em>snapshot</em>
 * list of the scheduled jobs, starting with the list of detail rows returned
 * by the query.
 * <p>
 * Items in this list remain in the order in which they are returned by the
 * query.
 * <p>
 * To iterate through the items, invoke the <code>next</code> method until it
 * returns <code>false</code>, and then close the list as soon as all the
 * desired information has been retrieved from it.
 * <p>
 * The calendar returned by <code>getNextScheduledTime</code> is an instance of
 * <code>java.util.Calendar</code> or of its subclass <code>MovedNST</code>.
 */
public class ScheduledJobsListJdbc implements ScheduledJobsList {

	/**
	 * Only debug-level logging here; every SQL failure is still rethrown to the caller as a
	 * ResourceUnavailableException.
	 */
	private static final Logger logger = Logger.getLogger(ScheduledJobsListJdbc.class);

	/**
	 * Used only to resolve a job number to its proxy when a moved scheduled time needs the job's
	 * time zone type.
	 */
	private ScheduleJobDM scheduleJobDM;
	private AgentDM agentDM;
	/**
	 * Holds the current result set, which is replaced on every reload; close() closes whichever
	 * one is current at the time.
	 */
	private ResultSet rs;
	/**
	 * Taken from the statement so that close() can release the connection as well; the list owns
	 * all three resources.
	 */
	private Connection con;
	private PreparedStatement stmt;

	/**
	 * For cloning only.
	 */
	private Calendar cloneOnly_GMTCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

	/**
	 * Package-level constructor. Requires a <code>PreparedStatement</code> for
	 * running the query that obtains data for the scheduled jobs list.
	 */
	ScheduledJobsListJdbc(PreparedStatement stmt, ScheduleJobDM scheduleJobDM, AgentDM agentDM)
			throws ResourceUnavailableException {
		// These checks run before the query, so a null argument fails without executing any SQL.
		ValidationHelper.checkForNull("Prepared Statement", stmt);
		ValidationHelper.checkForNull("ScheduleJobDM", scheduleJobDM);
		ValidationHelper.checkForNull("AgentDM", agentDM);

		this.stmt = stmt;
		this.scheduleJobDM = scheduleJobDM;
		this.agentDM = agentDM;

		// Extract the Connection from the PreparedStatement provided...
		con = extractConnectionFromStmt();

		// ...and run the query.
		rs = runQuery();
	}

	public boolean next() throws ResourceUnavailableException {
		try {
			// The first call positions on the first row; the column getters fail until next() has
			// returned true.
			return rs.next();
		}
		catch (final SQLException e) {
			// On failure the whole list is closed before rethrowing, so it cannot be used
			// afterwards.
			String errShortText = "SQL error while positioning to the next item in the list.";
			logger.debug(errShortText, e);
			close();
			throw new ResourceUnavailableException(errShortText, e);
		}
	}

	/**
	 * Returns the job number associated with the current item.
	 */
	public int getJobNumber() throws ResourceUnavailableException {
		try {
			return rs.getInt("job_id");
		}
		catch (final SQLException e) {
			close();
			throw new ResourceUnavailableException("", e);
		}
	}

	/**
	 * Returns the next scheduled time associated with the current item, or
	 * <code>null</code> if the stored scheduled time is NULL.
	 * <p>
	 * If the scheduled time of the item has been moved (days or minutes moved
	 * are non-zero), the Calendar returned by this method is an instance of
	 * the class MovedNST whose Time Zone is that of the job, agent or server,
	 * depending on the time zone type of the job. Otherwise a GMT based
	 * Calendar is returned.
	 *
	 * @see	MovedNST
	 */
	public Calendar getNextScheduledTime() throws ResourceUnavailableException {

		// Returned as is if the database contains a null value for the scheduled time.
		Calendar nextScheduledTime = null;

		// The calendar is cloned so that getTimestamp never changes the shared GMT template's
		// fields between calls.
		Calendar tempCal = (Calendar)cloneOnly_GMTCalendar.clone();
		// Clearing the clone leaves only its GMT zone for the driver to use when it reads the
		// stored timestamp.
		tempCal.clear();

		try {
			// Start by requesting the SQL Timestamp from the database...
			Timestamp nstTmstmp = rs.getTimestamp("next_scheduled_time", tempCal);
			if (nstTmstmp != null) {
				// ...and initialize the result to a GMT based calendar at the same
				// elapsed time.
				nextScheduledTime = (Calendar)cloneOnly_GMTCalendar.clone();
				// The instant is copied in epoch milliseconds, so the GMT calendar represents the
				// same moment that was stored.
				nextScheduledTime.setTimeInMillis(nstTmstmp.getTime());

				// Check whether the next scheduled time has been moved.
				int daysMoved = rs.getInt("days_moved");
				int minsMoved = rs.getInt("minutes_moved");
				// A move is recognised when either offset is non-zero; for example, 0 days and 30
				// minutes still yields a MovedNST.
				if (daysMoved != 0 || minsMoved != 0) {
					// NULL days or minutes read back as 0 through getInt, so a row with no move
					// data keeps the plain GMT calendar.
					Calendar movedNST = new MovedNST(nextScheduledTime, daysMoved, minsMoved);

					// Assign the time zone according to the timezone type of the job that
					// the MovedNST represents.
					movedNST.setTimeZone(timezone(getJobNumber(), getSystem()));

					// Time zone lookup failures surface as IllegalStateException from jobProxy or
					// timezone, not as ResourceUnavailableException.
					nextScheduledTime = movedNST;
				}
			}
		}
		catch (final SQLException e) {
			close();
			throw new ResourceUnavailableException("", e);
		}
		return nextScheduledTime;
	}

	/**
	 * Returns the agent ID of the agent associated with the current item.
	 */
	public int getSystem() throws ResourceUnavailableException {
		try {
			return rs.getInt("agent_id");
		}
		catch (final SQLException e) {
			close();
			throw new ResourceUnavailableException("", e);
		}
	}

	/**
	 * Reloads the list from scratch by re-executing the query with the
	 * PreparedStatement that was assigned during instantiation of this list.
	 * The previous result set is closed afterwards.
	 */
	public void reload() throws ResourceUnavailableException {
		// Keep the previous result set, then re-execute the query.
		ResultSet prevRS = rs;
		// If the new query fails, runQuery has already closed every resource, including the
		// previous result set.
		rs = runQuery();

		// The old result set is closed only after the new query has succeeded.
		if (prevRS != null) {
			// Close the old result set and ignore whatever exception may be thrown.
			try {
				prevRS.close();
			}
			catch (Throwable t) {
			}
			prevRS = null;
		}
	}

	/**
	 * Disposes of the database resources in this list by closing its result set,
	 * its prepared statement and its connection.
	 */
	public void close() {
		// Each resource is closed in its own try block, so one failure does not prevent the
		// remaining closes.
		if (rs != null) {
			try {
				rs.close();
			}
			catch (final SQLException e) {
			}
		}
		// close() is also called from every error path, so it may run more than once on the same
		// list.
		if (stmt != null) {
			try {
				stmt.close();
			}
			catch (final SQLException e) {
			}
		}
		if (con != null) {
			try {
				con.close();
			}
			catch (final SQLException e) {
			}
		}
	}

	/**
	 * Executes the query that creates the scheduled jobs list.
	 */
	private ResultSet runQuery() throws ResourceUnavailableException {
		try {
			// The same statement is executed again on reload, with whatever parameters it already
			// has bound.
			return stmt.executeQuery();
		}
		catch (final SQLException e) {
			String errShortText = "SQL error while retrieving the scheduled jobs list. ";
			logger.debug(errShortText, e);
			close();
			throw new ResourceUnavailableException(errShortText, e);
		}
	}

	/**
	 * Returns the Time Zone ID of the specified agent, or the ID of the server
	 * time zone if it cannot be retrieved.
	 */
	private String agentTimezoneID(long agentID) {
		String timeZoneID;
		try {
			// Any failure, including a missing agent, falls back to the server zone rather than
			// failing the read.
			timeZoneID = agentDM.get(agentID).getTimeZone();
		}
		catch (final Exception e) {
			timeZoneID = serverTimeZone().getID();
			String errText = MessageUtil
					.formatMsg("Unable to retrieve the time zone ID for the agent with ID {0}. "
							+ "The ID of the server time zone ({1}) will be used instead.", new Object[]{agentID, timeZoneID});
			logger.error(errText, e);
		}
		return timeZoneID;
	}

	/**
	 * Obtains the <code>Connection</code> associated with the
	 * <code>Statement</code> assigned during construction of this scheduled
	 * jobs list. Throws a <code>ResourceUnavailableException</code> whenever
	 * the <code>Connection</code> cannot be obtained from the PreparedStatement.
	 */
	private Connection extractConnectionFromStmt() throws ResourceUnavailableException {
		try {
			// If this call fails, the statement is still closed, because no list will be created
			// to own it.
			return stmt.getConnection();
		}
		catch (SQLException e) {
			logger.debug("Cannot retrieve Connection from Statement.", e);

			// Still attempt to close stmt. If closing fails, its SQLException
			// becomes the cause that is reported.
			SQLException sqle = e;

			try {
				stmt.close();
			}
			catch (SQLException exc) {
				// A failure while closing replaces the original cause in the thrown exception.
				sqle = exc;
				logger.debug("SQL error while trying to close the Statement.", exc);
			}

			throw new ResourceUnavailableException("SQL error while trying to build the list.", sqle);
		}
	}

	/* ****************************************************************************************/
	// CONVENIENCE METHODS FOR DETERMINING THE TIME ZONE OF A JOB
	/* ****************************************************************************************/

	/**
	 * Resolves the specified job number to the <code>ScheduleJobProxy</code> representing the job.
	 */
	private ScheduleJobProxy jobProxy(long jobNum) {
		try {
			// Every lookup failure is turned into an unchecked exception, since a job that cannot
			// be loaded leaves no way to pick a zone.
			return scheduleJobDM.getScheduleJobProxy(jobNum);
		}
		catch (Exception exc) {
			throw new IllegalStateException(MessageUtil.formatMsg(
					"Unable to load the ScheduleJobProxy for the job/suite with ID {0}.", new Object[]{Long.valueOf(jobNum)}), exc);
		}
	}

	/**
	 * Returns the <code>TimeZone</code> that's either
	 * explicitly or implicitly associated with the specified scheduled job or
	 * suite, based on the timezone type of the job.
	 * @param	jobNum				the job number for which the timezone is sought.
	 * @param	agentID				the agent associated with the job or suite.
	 * @throws	IllegalStateException	for an unsupported timezone type
	 *									or if the specified job cannot be loaded.
	 */
	private TimeZone timezone(long jobNum, long agentID) {
		// The job is looked up again for every moved row; nothing is cached between rows.
		ScheduleJobProxy jobProxy = jobProxy(jobNum);
		String jobName = jobProxy.getName();
		ScheduleInfo.TimeZoneType timeZoneType = jobProxy.getTimezoneType();
		TimeZone timezone;

		switch (timeZoneType) {
			case SERVER:
				timezone = serverTimeZone();
				break;

			case AGENT:
				String agentTzID = agentTimezoneID(agentID);
				timezone = timezone(agentTzID, jobName);
				break;

			case JOB:
				String jobTzID = jobProxy.getJobTimezone();
				// A null or empty job zone ID falls back to the server zone and logs an error.
				if (jobTzID != null && !jobTzID.isEmpty()) {
					timezone = timezone(jobTzID, jobName);
				}
				else {
					timezone = serverTimeZone();
					String serverTimeZoneID = timezone.getID();
					logger
							.error(MessageUtil
									.formatMsg(
											"The job-specific time zone ID for job/suite {0} is missing. The server time zone ID {1} will be used instead.",
											new Object[]{jobName, serverTimeZoneID}));
				}
				break;

			// Any time zone type added later must be handled here, or it throws an
			// IllegalStateException.
			default:
				throw new IllegalStateException(MessageUtil.formatMsg(
						"Program error: Timezone Type {0} is not supported by this method.", new Object[]{timeZoneType}));
		}

		return timezone;
	}

	/**
	 * For the specified Time Zone ID, returns the represented <code>TimeZone</code>.
	 * If the ID is not recognized or cannot be converted, returns the server time zone.
	 * @param	tzID	the ID of the time zone desired
	 * @param	jobName	the name of the job or suite for which the given time zone ID
	 *					is applicable; used for constructing a text error message, if
	 *					needed, to the effect that an unrecognized time zone ID has been
	 *					replaced with the server time zone ID
	 */
	private TimeZone timezone(String tzID, String jobName) {
		TimeZone timeZone = null;
		try {
			// A null result means the ID was not recognised; an exception means the conversion
			// failed. Both fall back to the server zone.
			timeZone = ZoneInfo.getTimeZone(tzID);
			if (timeZone == null) {
				// Configure the server time zone to use instead.
				timeZone = serverTimeZone();
				String serverTimeZoneID = timeZone.getID();
				logger
						.error(MessageUtil
								.formatMsg(
										"The time zone ID {0}, for job/suite {1} is unrecognized. The server time zone {2} will be used instead.",
										new Object[]{tzID, jobName, serverTimeZoneID}));
			}

		}
		catch (Exception exc) {
			timeZone = serverTimeZone();
			String serverTimeZoneID = timeZone.getID();
			String errText = MessageUtil
					.formatMsg(
							"An error occurred while trying to convert the time zone ID {0}, for job/suite {1}, to a TimeZone object. The server time zone ({2}) will be used instead.",
							new Object[]{tzID, jobName, serverTimeZoneID});
			logger.error(errText, exc);
		}
		return timeZone;
	}

	/**
	 * Returns the default time zone of the server.
	 */
	private TimeZone serverTimeZone() {
		// This is the JVM default zone, read again on every call, so a change to the default takes
		// effect immediately.
		return TimeZone.getDefault();
	}
}
