/*
 * Loads scheduled job definitions from the jobs table over JDBC into five object shapes: full job,
 * suite, list proxy, monitor proxy and big proxy. It writes back only the hold columns. Each
 * single-row read builds a column list, binds the job id, checks that a row came back, and hands
 * the row to a generator. The generator's getDataFromRS fills the new object one numbered pass at
 * a time, reading columns by name. The two list lookups instead wrap the open result set and leave
 * their statement open. Shared state is the schema-qualified table names, a GMT calendar cloned
 * for each timestamp, and the command set manager used while a full job row is read.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.JobMonitor;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.ParentType;
import com.elratia.enterprise.core.dm.CommandSetDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.scheduler.CalendarObject.DayType;
import com.elratia.enterprise.core.scheduler.JobHoldFlag;
import com.elratia.enterprise.core.scheduler.MissedJobAction;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.NonWorkdayOption;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TargetType;
import com.elratia.enterprise.core.scheduler.ScheduleInfo.TimeZoneType;
import com.elratia.enterprise.core.scheduler.ScheduleJob;
import com.elratia.enterprise.core.scheduler.ScheduleJobBigProxy;
import com.elratia.enterprise.core.scheduler.ScheduleJobMonitorProxy;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy.ScheduleType;
import com.elratia.enterprise.core.scheduler.SimpleList;
import com.elratia.enterprise.core.util.LongConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Statements come from inherited helpers such as getDefaultPreparedStmt,
 * getPreparedStmtForScrollableList and getConnectionOrFail. Each method releases its statement
 * through closeConnection or closeEm in a finally block. The exception is the two list lookups,
 * which do not close on success.
 */
public class ScheduleJobDMJdbc extends AbstractDatabaseManager implements ScheduleJobDM
{
	/**
	 * Logs two things: a suite member that failed to load while late start monitors are gathered,
	 * and a command set that could not be built while a full job row is read.
	 */
	private final static Logger logger = Logger.getLogger(ScheduleJobDMJdbc.class);
	private final static String objDesc = "Schedule Job";
	private final static String TABLE = "jobs";
	private final static String JOB_DATE_OBJECTS_TABLE = "job_date_objects";
	/**
	 * Used only by getDepJobIdsAffectedByAgtGroupChange, which joins each of these tables to the
	 * dependencies table.
	 */
	private final static String DEPENDENCIES_TABLE = "dependencies";
	private final static String AGENT_EVENT_MONITORS_TABLE = "agent_event_monitors";
	/**
	 * Set once in the constructor and concatenated into the SQL text on each call, because a table
	 * name cannot be bound as a statement parameter.
	 */
	private String table;
	private String jobDateObjectsTable;

	/**
	 * Calendar is mutable, so every timestamp read or write passes its own clone rather than this
	 * instance. Each clone keeps the GMT zone, so hold_until is written and read as GMT whatever
	 * the JVM default zone is.
	 */
	private Calendar cloneOnly_GMTCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT")); // Used only for cloning.

	// These are Business Object Generators used
	// to construct Business Objects from data in ResultSets
	BusinessObjectGenerator busObjGenerator = new ScheduleJobGenerator();
	/**
	 * The full-job generator above and this suite generator both build a ScheduleJob. Each one
	 * reads the columns of its own SELECT, getSqlStatement or getSqlStatementForSuite. Pairing a
	 * generator with the other query would ask for columns that query did not return.
	 */
	BusinessObjectGenerator suiteGenerator = new ScheduleJobSuiteGenerator();
	/**
	 * Shared by both list lookups. Each of their SELECTs must name every column this generator
	 * reads.
	 */
	BusinessObjectGenerator proxyGenerator = new ScheduleJobProxyGenerator();
	/**
	 * Filled from the column list built in getScheduleJobMonitorProxy(Connection, long).
	 */
	BusinessObjectGenerator scheduleJobMonitorProxyGenerator = new ScheduleJobMonitorProxyGenerator();
	/**
	 * Reads the long SELECT in getScheduleJobBigProxy, including every email subject and body
	 * column.
	 */
	BusinessObjectGenerator bigProxyGenerator = new ScheduleJobBigProxyGenerator();

	/**
	 * Called in the middle of reading a full job row, on the connection of that row's statement,
	 * to attach the referenced command set.
	 */
	private CommandSetDM commandSetDM;

	/**
	 * The schema prefix is applied to the jobs and job_date_objects table names. The dependency
	 * query and the agent group query use bare table names, so they resolve
	 * against the connection's default schema.
	 */
	public ScheduleJobDMJdbc(String managerName, String dbSchema, CommandSetDM commandSetDM) throws ResourceUnavailableException
	{
		super(managerName);
		// Example: with dbSchema "ent", table becomes "ent.jobs" and jobDateObjectsTable becomes
		// "ent.job_date_objects".
		this.table = dbSchema + "." + TABLE;
		this.jobDateObjectsTable = dbSchema + "." + JOB_DATE_OBJECTS_TABLE;
		this.commandSetDM = commandSetDM;

		this.setName("ENTERPRISE.ScheduleJobDM");
	}

	/**
	 * Column list for a full ScheduleJob; get appends its WHERE clause. The generator fetches each
	 * column by name, so the order here is free. Removing a column that any getDataFromRS pass
	 * names would make that pass throw SQLException.
	 */
	private String getSqlStatement()
	{
		return ("SELECT id, "
				+ "name, "
				+ "description, "
				+ "job_type, "
				+ "agent_environment_type, "
				+ "agent_environment_id, "
				+ "command_set_id, "
				+ "missed_action, "
				+ "system_defaults_for_job_history_purge, "
				+ "job_history_purge, "
				+ "job_history_runs_to_keep, "
				+ "copy_joblog_to_server, "
				+ "overrun_monitor_option, "
				+ "overrun_time, "
				+ "overrun_monitor_selected, "
				+ "overrun_completion_time, "
				+ "overrun_send_snmp_trap, "
				+ "overrun_send_email, "
				+ "overrun_end_job, "
				+ "overrun_notification_list_id, "
				+ "underrun_monitor_selected, "
				+ "underrun_time, "
				+ "underrun_send_snmp_trap, "
				+ "underrun_send_email, "
				+ "underrun_notification_list_id, "
				+ "late_start_monitor_selected, "
				+ "late_start_monitor_option, "
				+ "late_start_time, "
				+ "late_start_start_time, "
				+ "late_start_send_snmp_trap, "
				+ "late_start_send_email, "
				+ "late_start_end_job, "
				+ "late_start_notification_list_id, "
				+ "send_submit_snmp_trap, "
				+ "send_submit_email, "
				+ "submit_notification_list_id, "
				+ "send_run_snmp_trap, "
				+ "send_run_email, "
				+ "run_notification_list_id, "
				+ "send_complete_snmp_trap, "
				+ "send_complete_email, "
				+ "complete_notification_list_id, "
				+ "send_fail_snmp_trap, "
				+ "send_fail_email, "
				+ "fail_notification_list_id, "
				+ "send_cancel_snmp_trap, "
				+ "send_cancel_email, "
				+ "cancel_notification_list_id, "
				+ "hold, "
				+ "hold_times, "
				+ "held_count, "
				+ "hold_until, "
				+ "schedule_type, "
				+ "time_range_start, "
				+ "time_range_end, "
				+ "target_id, "
				+ "target_type, "
				+ "hold_on_failure, "
				+ "skip_on_not_completed, "
				+ "calendar_id, "
				+ "day_type, "
				+ "email_job_log, "
				+ "email_notification_list_id, "
				+ "ibmi_job_name, "
				+ "job_history_days_to_keep, "
				+ "job_history_purge_option, "
				+ "conditional, "
				+ "cond_retry, "
				+ "cond_retry_delay, "
				+ "cond_retry_count, "
				+ "condition_fail_status, "
				+ "send_retry_wait_snmp_trap, "
				+ "send_retry_wait_email, "
				+ "retry_wait_notification_list_id, "
				+ "timezone_type, "
				+ "generate_skipped_history, "
				+ "default_priority, "
				+ "send_skipped_snmp_trap, "
				+ "send_skipped_email, "
				+ "skipped_notification_list_id, "
				+ "variable_base_date, "
				+ "email_subject_running, "
				+ "email_body_running, "
				+ "send_failed_email_log, "
				+ "send_complete_email_log, "
				+ "send_canceled_email_log, "
				+ "send_member_failed_email_log, "
				+ "send_member_canceled_email_log, "
				+ "timezone, "
				+ "job_queue_id, "
				+ "job_queue_name, "
				+ " job_parameters, "
				+ "non_workday_option "
				+ "FROM " + table);
	}

	/**
	 * Suite variant of the column list. It leaves out the agent environment id, command set,
	 * target, job queue, conditional retry, retry wait and running-email columns, which the suite
	 * generator never reads. It adds the member fail and member cancel notification columns, which
	 * that generator does read.
	 */
	private String getSqlStatementForSuite()
	{
		return ("SELECT id, "
				+ "name, "
				+ "description, "
				+ "job_type, "
				+ "missed_action, "
				+ "system_defaults_for_job_history_purge, "
				+ "job_history_purge, "
				+ "job_history_runs_to_keep, "
				+ "copy_joblog_to_server, "
				+ "overrun_monitor_option, "
				+ "overrun_time, "
				+ "overrun_monitor_selected, "
				+ "overrun_completion_time, "
				+ "overrun_send_snmp_trap, "
				+ "overrun_send_email, "
				+ "overrun_end_job, "
				+ "overrun_notification_list_id, "
				+ "underrun_monitor_selected, "
				+ "underrun_time, "
				+ "underrun_send_snmp_trap, "
				+ "underrun_send_email, "
				+ "underrun_notification_list_id, "
				+ "late_start_monitor_selected, "
				+ "late_start_monitor_option, "
				+ "late_start_time, "
				+ "late_start_start_time, "
				+ "late_start_send_snmp_trap, "
				+ "late_start_send_email, "
				+ "late_start_end_job, "
				+ "late_start_notification_list_id, "
				+ "send_submit_snmp_trap, "
				+ "send_submit_email, "
				+ "submit_notification_list_id, "
				+ "send_run_snmp_trap, "
				+ "send_run_email, "
				+ "run_notification_list_id, "
				+ "send_complete_snmp_trap, "
				+ "send_complete_email, "
				+ "complete_notification_list_id, "
				+ "send_fail_snmp_trap, "
				+ "send_fail_email, "
				+ "fail_notification_list_id, "
				+ "send_cancel_snmp_trap, "
				+ "send_cancel_email, "
				+ "cancel_notification_list_id, "
				+ "hold, "
				+ "hold_times, "
				+ "held_count, "
				+ "hold_until, "
				+ "schedule_type, "
				+ "time_range_start, "
				+ "time_range_end, "
				+ "hold_on_failure, "
				+ "skip_on_not_completed, "
				+ "calendar_id, "
				+ "day_type, "
				+ "email_job_log, "
				+ "email_notification_list_id, "
				+ "generate_skipped_history, "
				+ "send_skipped_snmp_trap, "
				+ "send_skipped_email, "
				+ "skipped_notification_list_id, "
				+ "send_member_fail_snmp_trap, "
				+ "send_member_fail_email, "
				+ "member_fail_notification_list_id, "
				+ "send_member_cancel_snmp_trap, "
				+ "send_member_cancel_email, "
				+ "member_cancel_notification_list_id, "
				+ "variable_base_date, "
				+ "send_failed_email_log, "
				+ "send_complete_email_log, "
				+ "send_canceled_email_log, "
				+ "send_member_failed_email_log, "
				+ "send_member_canceled_email_log, "
				+ "agent_environment_type, "
				+ " timezone_type, "
				+ "timezone, "
				+ " job_parameters, "
				+ "non_workday_option, "
				+ "job_history_days_to_keep, "
				+ " job_history_purge_option FROM " + table);
	}

	/**
	 * Returns proxies for every job whose calendar_id equals calendarID, in ascending id order.
	 * When no job matches, the result is a list over an empty result set, not an exception.
	 */
	@Override
	public SimpleList<ScheduleJobProxy> getList_JobsThatReferToCalendar(long calendarID) throws ResourceUnavailableException
	{
		// The statement is not closed here on success, because the returned list keeps reading
		// rows from its result set after this method returns.
		PreparedStatement pstmt = getPreparedStmtForScrollableList(proxySQLSelectString() + " WHERE calendar_id=? ORDER BY id");

		ResultSet rs = null;
		try
		{
			pstmt.setLong(1, calendarID);
			rs = pstmt.executeQuery();
		}
		catch (SQLException sqlE)
		{
			// Once the query fails no list will hold the statement, so it is released before the
			// exception is thrown.
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving the list of Schedule jobs that refer to Calendar {0}.", calendarID);
			closeConnection(pstmt);
			throw new ResourceUnavailableException(errMsg, sqlE);
		}

		return new ResultSetSimpleList<ScheduleJobProxy>(rs, this.proxyGenerator);
	}

	@Override
	public SimpleList<ScheduleJobProxy> getList_JobsThatReferToDateObject(long dateObjectID) throws ResourceUnavailableException
	{
		// A job linked to the same date object by several job_date_objects rows would otherwise
		// come back once per link; DISTINCT collapses those rows into one proxy. The id is
		// qualified with the j alias so it names the job's own id. The column list carries every
		// column the proxy generator reads by name.
		PreparedStatement pstmt = getPreparedStmtForScrollableList(
				"SELECT DISTINCT j.id, name, description, job_type, schedule_type, hold, hold_times, "
						+ "held_count, hold_until, target_type, target_id, hold_on_failure, calendar_id, skip_on_not_completed, day_type, "
						+ "late_start_monitor_selected, generate_skipped_history, default_priority, time_range_start, time_range_end, timezone_type, timezone, non_workday_option "
						+ "FROM " + this.jobDateObjectsTable + " jdo "
						+ "JOIN " + this.table + " j "
						+ "ON job_id = j.id WHERE date_object_id=? ORDER BY j.id");

		ResultSet rs = null;
		try
		{
			// The date object id is the only bound value; the table names were fixed when the
			// manager was built.
			pstmt.setLong(1, dateObjectID);
			rs = pstmt.executeQuery();
		}
		catch (SQLException sqlE)
		{
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving the list of Schedule jobs that refer to Date List {0}.", dateObjectID);
			closeConnection(pstmt);
			throw new ResourceUnavailableException(errMsg, sqlE);
		}

		return new ResultSetSimpleList<ScheduleJobProxy>(rs, this.proxyGenerator);
	}

	/**
	 * Reads one complete job, including its command set, by id. A missing row raises
	 * NoDataException. An SQL failure while binding, querying or reading columns becomes
	 * ResourceUnavailableException.
	 */
	@Override
	public ScheduleJob get(long baseJobID) throws ResourceUnavailableException, DataException
	{
		// The WHERE clause is appended to the shared column list. Only the first row after
		// rs.next() is turned into an object.
		PreparedStatement pstmt = getDefaultPreparedStmt(getSqlStatement() + " WHERE id=?");

		try
		{
			pstmt.setLong(1, baseJobID);
			ResultSet rs = pstmt.executeQuery();

			// NoDataException is not an SQLException, so it passes the catch below unchanged. The
			// finally block still releases the statement on every exit path.
			if (!rs.next())
			{
				String errMsg = MessageUtil.formatMsg("{0} not found for id {1}.", ScheduleJobDMJdbc.objDesc, Long.toString(baseJobID));
				throw new NoDataException(errMsg);
			}

			// The generator reads the current row into a new ScheduleJob. A command set failure
			// inside it surfaces as RuntimeException, which the SQLException catch does not
			// intercept.
			return (ScheduleJob) this.busObjGenerator.generateObject(rs);
		}
		catch (SQLException sqlE)
		{
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", ScheduleJobDMJdbc.objDesc, Long.toString(baseJobID));
			throw new ResourceUnavailableException(errMsg, sqlE);
		}
		finally
		{
			closeConnection(pstmt);
		}
	}

	/**
	 * Same flow as get, but with the suite column list and generator. No command set, target or
	 * job queue is read.
	 */
	@Override
	public ScheduleJob getSuite(long baseJobID) throws ResourceUnavailableException, DataException
	{
		PreparedStatement pstmt = getDefaultPreparedStmt(getSqlStatementForSuite() + " WHERE id=?");

		try
		{
			pstmt.setLong(1, baseJobID);
			ResultSet rs = pstmt.executeQuery();

			if (!rs.next())
			{
				String errMsg = MessageUtil.formatMsg("{0} not found for id {1}.", ScheduleJobDMJdbc.objDesc, Long.toString(baseJobID));
				throw new NoDataException(errMsg);
			}

			// The suite generator also builds a ScheduleJob, so the returned type alone does not
			// show which loader produced it.
			return (ScheduleJob) this.suiteGenerator.generateObject(rs);
		}
		catch (SQLException sqlE)
		{
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", ScheduleJobDMJdbc.objDesc, Long.toString(baseJobID));
			throw new ResourceUnavailableException(errMsg, sqlE);
		}
		finally
		{
			closeConnection(pstmt);
		}
	}

	/**
	 * Builds the proxy by hand instead of through proxyGenerator. It reads more than the list
	 * queries do: job queue, missed action, agent environment type and job parameters.
	 */
	@Override
	public ScheduleJobProxy getScheduleJobProxy(long jobID) throws NoDataException, ResourceUnavailableException
	{
		PreparedStatement pstmt = getDefaultPreparedStmt("SELECT id, "
				+ "name, "
				+ "description, "
				+ "job_type, "
				+ "schedule_type, "
				+ "hold, "
				+ "hold_times, "
				+ "held_count, "
				+ "hold_until, "
				+ "target_id, "
				+ "target_type, "
				+ "job_queue_id, "
				+ "job_queue_name, "
				+ "hold_on_failure, "
				+ "calendar_id, "
				+ "skip_on_not_completed, "
				+ "generate_skipped_history, "
				+ "day_type, "
				+ "late_start_monitor_selected, "
				+ "timezone_type, "
				+ "missed_action, "
				+ "time_range_start, "
				+ "time_range_end, "
				+ "default_priority, "
				+ "agent_environment_type, "
				+ "timezone, "
				+ "job_parameters, "
				+ "non_workday_option "
				+ "FROM " + table + " WHERE id=?");
		try
		{
			pstmt.setLong(1, jobID);
			ResultSet rs = pstmt.executeQuery();

			if (!rs.next())
			{
				String errMsg = MessageUtil.formatMsg("Schedule Job {0} was not found.", jobID);
				throw new NoDataException(errMsg);
			}

			ScheduleJobProxy sjProxy = new ScheduleJobProxy();

			// The job number comes from the argument, which equals the row's id because of the
			// WHERE clause.
			sjProxy.setSkybotJobNumber(jobID);
			sjProxy.setName(Convert.trimR(rs.getString("name")));
			sjProxy.setDescription(Convert.trimR(rs.getString("description")));
			// Job type is set here, ahead of the isSuite() checks further down that decide target,
			// job queue and timezone handling.
			sjProxy.setJobType(JobType.persistanceCodeToEnum(rs.getInt("job_type")));
			sjProxy.setScheduleType(getScheduleType(jobID, rs));
			sjProxy.setJobHoldFlag(getJobHoldFlag(jobID, rs));
			sjProxy.setHoldTimes(rs.getInt("hold_times"));
			sjProxy.setHeldCount(rs.getInt("held_count"));
			// A NULL hold_until becomes 0. updateHeldInfo turns 0 back into NULL, so 0 stands for
			// no hold-until time in both directions.
			Timestamp ts = rs.getTimestamp("hold_until", (Calendar) this.cloneOnly_GMTCalendar.clone());
			if (ts != null)
			{
				sjProxy.setHoldUntil(ts.getTime());
			}
			else
			{
				sjProxy.setHoldUntil(0);
			}
			sjProxy.setHoldOnFailure(rs.getBoolean("hold_on_failure"));
			sjProxy.setSkipOnNotCompleted(rs.getBoolean("skip_on_not_completed"));
			sjProxy.setGenerateSkippedHistory(rs.getBoolean("generate_skipped_history"));
			sjProxy.setJobParameters(rs.getString("job_parameters"));

			// Suites get no target and no job queue; those fields keep whatever the new proxy was
			// constructed with.
			if (!sjProxy.isSuite())
			{
				// target_id is read twice: as a long for the target id, and as an int for the
				// model or system slot set below.
				sjProxy.setTargetId(rs.getLong("target_id"));

				TargetType targetType = TargetType.persistanceCodeToEnum(rs.getString("target_type"));

				sjProxy.setTargetType(targetType);

				int targetId = rs.getInt("target_id");
				// AGENT_GROUP routes the id to setModel; any other decoded target type routes it
				// to setSystem.
				if (targetType == TargetType.AGENT_GROUP)
				{
					sjProxy.setModel(targetId);
				}
				else
				{
					sjProxy.setSystem(targetId);
				}

				// The queue name is stored as read, without trimming, unlike name and description.
				sjProxy.setJobQueueID(rs.getLong("job_queue_id"));
				sjProxy.setJobQueueName(rs.getString("job_queue_name"));
			}

			// The raw timezone_type string goes to the helper untrimmed. For a suite member the
			// stored code is ignored and SERVER is used.
			sjProxy.setTimezoneType(timezoneType(rs.getString("timezone_type"), sjProxy.isSuite(), sjProxy.isSuiteMember()));
			sjProxy.setJobTimezone(Convert.trimR(rs.getString("timezone")));

			sjProxy.setCalendarID(rs.getLong("calendar_id"));

			String dayTypeObj = rs.getString("day_type");
			// Only a non-blank code is decoded; null or whitespace-only leaves the day type null.
			// The untrimmed string is what gets decoded.
			if (dayTypeObj != null && dayTypeObj.trim().length() > 0)
			{
				sjProxy.setDayType(DayType.persistanceCodeToEnum(dayTypeObj));
			}
			else
			{
				sjProxy.setDayType(null);
			}

			sjProxy.setLateStartMonitorSelected(rs.getBoolean("late_start_monitor_selected"));
			sjProxy.setMissedJobAction(MissedJobAction.persistanceCodeToEnum(rs.getInt("missed_action")));
			// getInt yields 0 for SQL NULL. A zero priority is skipped, so the proxy keeps the
			// priority it was constructed with, whereas the proxy generator copies zero through.
			int priority = rs.getInt("default_priority");

			if (priority != 0)
			{
				sjProxy.setDefaultPriority(priority);
			}

			sjProxy.setAgentEnvironmentType(rs.getString("agent_environment_type"));
			sjProxy.setTimeRangeStart(rs.getInt("time_range_start"));
			sjProxy.setTimeRangeEnd(rs.getInt("time_range_end"));
			// A NULL or empty non_workday_option maps to a null option rather than being decoded.
			String nonWorkdayOption = Convert.trimR(rs.getString("non_workday_option"));
			if (nonWorkdayOption == null || nonWorkdayOption.isEmpty())
			{
				sjProxy.setNonWorkdayOption(null);
			}
			else
			{
				sjProxy.setNonWorkdayOption(NonWorkdayOption.persistanceCodeToEnum(nonWorkdayOption));
			}

			return sjProxy;
		}
		catch (SQLException sqlE)
		{
			// Any SQLException, from binding through the last column read, is reported with the
			// job id.
			throw new ResourceUnavailableException(MessageUtil.formatMsg("SQL error while retrieving Schedule Job {0}.", jobID), sqlE);
		}
		finally
		{
			closeConnection(pstmt);
		}

	}

	@Override
	public ScheduleJobMonitorProxy getScheduleJobMonitorProxy(long jobID) throws DataException, ResourceUnavailableException
	{
		// Passing null tells the private overload to acquire a connection of its own and release
		// it afterwards.
		return getScheduleJobMonitorProxy(null, jobID);
	}

	/**
	 * When connection is non-null it is borrowed. The statement and result set are closed here,
	 * but the connection stays open for the caller. getSuiteMembersWithLateStartMonitors relies on
	 * this to load many members over its single connection.
	 */
	private ScheduleJobMonitorProxy getScheduleJobMonitorProxy(Connection connection, long jobID) throws DataException, ResourceUnavailableException
	{
		String sql = "SELECT id, "
				+ "name, "
				+ "missed_action, "
				+ "schedule_type, "
				+ "job_type, "
				+ "overrun_monitor_option, "
				+ "overrun_time, "
				+ "overrun_monitor_selected, "
				+ "overrun_completion_time, "
				+ "overrun_send_snmp_trap, "
				+ "overrun_send_email, "
				+ "overrun_end_job, "
				+ "overrun_notification_list_id, "
				+ "underrun_monitor_selected, "
				+ "underrun_time, "
				+ "underrun_send_snmp_trap, "
				+ "underrun_send_email, "
				+ "underrun_notification_list_id, "
				+ "late_start_monitor_selected, "
				+ "late_start_monitor_option, "
				+ "late_start_time, "
				+ "late_start_start_time, "
				+ "late_start_send_snmp_trap, "
				+ "late_start_send_email, "
				+ "late_start_end_job, "
				+ "late_start_notification_list_id, "
				+ "hold, "
				+ "timezone_type, "
				+ "target_id, "
				+ "target_type, "
				+ "email_subject_overrun, "
				+ "email_body_overrun, "
				+ "email_subject_underrun, "
				+ "email_body_underrun, "
				+ "email_subject_latestart, "
				+ "email_body_latestart, "
				+ "timezone FROM " + this.table + " WHERE id=?";

		Connection conToUse = connection;

		if (conToUse == null)
		{
			// Reached only when no connection was passed in; closeConnection in the finally block
			// is the matching release.
			conToUse = super.getConnectionOrFail();
		}

		// The statement is prepared on conToUse, so both paths run the query on the chosen
		// connection.
		PreparedStatement pstmt = getDefaultPreparedStmt(sql, conToUse);
		ResultSet rs = null;

		try
		{
			pstmt.setLong(1, jobID);
			rs = pstmt.executeQuery();

			if (!rs.next())
			{
				String errMsg = MessageUtil.formatMsg("{0} not found for id {1}.", ScheduleJobDMJdbc.objDesc, Long.toString(jobID));
				throw new NoDataException(errMsg);
			}

			// Fills the overrun, underrun and late start monitor settings together with their
			// email subject and body texts.
			return (ScheduleJobMonitorProxy) this.scheduleJobMonitorProxyGenerator.generateObject(rs);
		}
		catch (SQLException sqlE)
		{
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", ScheduleJobDMJdbc.objDesc, Long.toString(jobID));
			throw new ResourceUnavailableException(errMsg, sqlE);
		}
		finally
		{
			// closeEm is given null for the connection, so a borrowed connection is left to its
			// owner. A connection acquired here is released through closeConnection instead.
			if (connection != null)
			{
				AbstractDatabaseManager.closeEm(null, pstmt, rs);
			}
			else
			{
				closeConnection(pstmt);
			}
		}
	}

	/**
	 * Loads the widest proxy: every notification flag and list id, all email subjects and bodies,
	 * and the job history settings. It reads no target, calendar or timezone columns.
	 */
	@Override
	public ScheduleJobBigProxy getScheduleJobBigProxy(long jobID) throws DataException, ResourceUnavailableException
	{
		PreparedStatement pstmt = getDefaultPreparedStmt("SELECT id, "
				+ "name, "
				+ "description, "
				+ "missed_action, "
				+ " system_defaults_for_job_history_purge, "
				+ "job_history_purge, "
				+ "job_history_runs_to_keep, "
				+ " overrun_monitor_option, "
				+ "overrun_time, "
				+ "overrun_monitor_selected, "
				+ "overrun_completion_time, "
				+ "overrun_send_snmp_trap, "
				+ "overrun_send_email, "
				+ "overrun_end_job, "
				+ "overrun_notification_list_id, "
				+ "underrun_monitor_selected, "
				+ "underrun_time, "
				+ "underrun_send_snmp_trap, "
				+ "underrun_send_email, "
				+ "underrun_notification_list_id, "
				+ "late_start_monitor_selected, "
				+ "late_start_monitor_option, "
				+ "late_start_time, "
				+ "late_start_start_time, "
				+ "late_start_send_snmp_trap, "
				+ "late_start_send_email, "
				+ "late_start_end_job, "
				+ "late_start_notification_list_id, "
				+ "send_submit_snmp_trap, "
				+ "send_submit_email, "
				+ "submit_notification_list_id, "
				+ "send_run_snmp_trap, "
				+ "send_run_email, "
				+ "run_notification_list_id, "
				+ "send_complete_snmp_trap, "
				+ "send_complete_email, "
				+ "complete_notification_list_id, "
				+ "send_fail_snmp_trap, "
				+ "send_fail_email, "
				+ "fail_notification_list_id, "
				+ "send_cancel_snmp_trap, "
				+ "send_cancel_email, "
				+ "cancel_notification_list_id, "
				+ "hold, "
				+ "hold_times, "
				+ "held_count, "
				+ "hold_until, "
				+ "schedule_type, "
				+ "hold_on_failure, "
				+ "email_job_log, "
				+ "email_notification_list_id, "
				+ "send_retry_wait_snmp_trap, "
				+ "send_retry_wait_email, "
				+ "retry_wait_notification_list_id, "
				+ "copy_joblog_to_server, "
				+ "skipped_notification_list_id, "
				+ "send_skipped_email, "
				+ "send_skipped_snmp_trap, "
				+ "default_priority, "
				+ "job_type, "
				+ "send_member_fail_snmp_trap, "
				+ "send_member_fail_email, "
				+ "member_fail_notification_list_id, "
				+ "send_member_cancel_snmp_trap, "
				+ "send_member_cancel_email, "
				+ "member_cancel_notification_list_id, "
				+ "variable_base_date, "
				+ "email_subject_overrun, "
				+ " email_subject_underrun, "
				+ "email_subject_latestart, "
				+ "email_subject_canceled, "
				+ "email_subject_member_canceled, "
				+ " email_subject_completed, "
				+ "email_subject_failed, "
				+ "email_subject_member_failed, "
				+ "email_subject_running, "
				+ " email_subject_submitted, "
				+ "email_subject_retry_wait, "
				+ "email_subject_skipped, "
				+ " email_body_overrun, "
				+ " email_body_underrun, "
				+ "email_body_latestart, "
				+ "email_body_canceled, "
				+ "email_body_member_canceled, "
				+ " email_body_completed, "
				+ "email_body_failed, "
				+ "email_body_member_failed, "
				+ "email_body_running, "
				+ " email_body_submitted, "
				+ "email_body_retry_wait, "
				+ "email_body_skipped, "
				+ "send_failed_email_log, "
				+ "send_complete_email_log, "
				+ "send_canceled_email_log, "
				+ "send_member_failed_email_log, "
				+ "send_member_canceled_email_log, "
				+ "job_history_days_to_keep, "
				+ " job_history_purge_option FROM " + table + " WHERE id=?");

		try
		{
			pstmt.setLong(1, jobID);
			ResultSet rs = pstmt.executeQuery();

			if (!rs.next())
			{
				String errMsg = MessageUtil.formatMsg("{0} not found for id {1}.", ScheduleJobDMJdbc.objDesc, Long.toString(jobID));
				throw new NoDataException(errMsg);
			}

			// A missing row raises NoDataException before the generator runs, and the finally
			// block still releases the statement.
			return (ScheduleJobBigProxy) this.bigProxyGenerator.generateObject(rs);
		}
		catch (SQLException sqlE)
		{
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", ScheduleJobDMJdbc.objDesc, Long.toString(jobID));
			throw new ResourceUnavailableException(errMsg, sqlE);
		}
		finally
		{
			closeConnection(pstmt);
		}
	}

	/**
	 * Passing zeros resets hold_times and held_count. Because a holdUntil of 0 is stored as NULL,
	 * it also clears hold_until.
	 */
	@Override
	public void hold(long jobID) throws ResourceUnavailableException
	{
		try
		{
			// Sets the HELD flag with all three counters zeroed.
			updateHeldInfo(jobID, JobHoldFlag.HELD, 0, 0, 0);
		}
		catch (Exception exc)
		{
			// Any failure is wrapped again with a hold-specific message, including the
			// ResourceUnavailableException already thrown by updateHeldInfo.
			String errMsg = MessageUtil.formatMsg("Error holding Schedule Job {0}.", jobID);
			throw new ResourceUnavailableException(errMsg, exc);
		}
	}

	/**
	 * Same zeroing as hold but with the NOT_HELD flag, so a release also discards the hold counts
	 * and the hold-until time.
	 */
	@Override
	public void release(long jobID) throws ResourceUnavailableException
	{
		try
		{
			updateHeldInfo(jobID, JobHoldFlag.NOT_HELD, 0, 0, 0);
		}
		catch (Exception exc)
		{
			String errMsg = MessageUtil.formatMsg("Error releasing Schedule Job {0}.", jobID);
			throw new ResourceUnavailableException(errMsg, exc);
		}
	}

	/**
	 * Overwrites all four hold columns in one statement. A job id that matches no row is reported
	 * as ResourceUnavailableException rather than ignored.
	 */
	@Override
	public void updateHeldInfo(long jobID, JobHoldFlag holdFlag, int holdTimes, int heldCount, long holdUntil) throws ResourceUnavailableException
	{
		String sql = "UPDATE " + this.table + " SET hold=?, hold_times=?, held_count=?, hold_until=? WHERE id=?";
		PreparedStatement pstmt = getDefaultPreparedStmt(sql);
		int result = 0;

		try
		{
			// The flag's persistance code is the stored integer; getJobHoldFlag decodes the same
			// code on the way back.
			pstmt.setInt(1, holdFlag.persistanceCode());
			pstmt.setInt(2, holdTimes);
			pstmt.setInt(3, heldCount);

			// Example: a holdUntil of 0 writes NULL. Any other value is taken as epoch
			// milliseconds and written as a GMT timestamp through a fresh calendar clone.
			if (holdUntil == 0)
			{
				pstmt.setNull(4, java.sql.Types.TIMESTAMP);
			}
			else
			{
				Calendar cal = (Calendar) this.cloneOnly_GMTCalendar.clone();
				pstmt.setTimestamp(4, new Timestamp(holdUntil), cal);
			}

			pstmt.setLong(5, jobID);

			// executeUpdate returns the number of rows changed: 0 when the id is absent, and more
			// than 1 if several rows share the id. Both fail the check below.
			result = pstmt.executeUpdate();

			// There should only be one record affected by this update.  It is an error if no records come back.
			if (result != 1)
			{
				String errMsg = MessageUtil.formatMsg("Job number {0} was not found while updating hold information.", jobID);
				throw new ResourceUnavailableException(errMsg);
			}
		}
		catch (ResourceUnavailableException rue)
		{
			// Rethrown as is, so the not-found message is not wrapped inside the generic error
			// below. This catch has to stay ahead of the Exception catch.
			throw rue;
		}
		catch (Exception exc)
		{
			String errMsg = MessageUtil.formatMsg("Error updating hold information for Schedule Job {0}.", jobID);
			throw new ResourceUnavailableException(errMsg, exc);
		}
		finally
		{
			// Runs on success and on every failure, after the update has completed or thrown.
			closeConnection(pstmt);
		}
	}

	/**
	 * Shared by the hand-built proxy and all five generators. A NULL or empty code after
	 * Convert.trimR maps to UNSCHEDULED instead of being decoded.
	 */
	private ScheduleType getScheduleType(long jobID, ResultSet rs) throws ResourceUnavailableException
	{
		String scType = null;

		try
		{
			scType = Convert.trimR(rs.getString("schedule_type"));
		}
		catch (SQLException sqlE)
		{
			// The job id only labels the error message.
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving Schedule Type code for job {0}.", jobID);
			throw new ResourceUnavailableException(errMsg, sqlE);
		}

		if (scType != null && scType.length() > 0)
		{
			return ScheduleType.persistanceCodeToEnum(scType);
		}
		else
		{
			return ScheduleType.UNSCHEDULED;
		}
	}

	/**
	 * getInt returns 0 for a NULL hold column, so NULL is decoded as code 0.
	 */
	private JobHoldFlag getJobHoldFlag(long jobID, ResultSet rs) throws ResourceUnavailableException
	{
		int jhFlag;

		try
		{
			jhFlag = rs.getInt("hold");
		}
		catch (SQLException sqlE)
		{
			String errMsg = MessageUtil.formatMsg("SQL error while retrieving Job Hold Flag for job {0}.", jobID);
			throw new ResourceUnavailableException(errMsg, sqlE);
		}

		return JobHoldFlag.persistanceCodeToEnum(jhFlag);
	}

	/**
	 * Column list for the calendar lookup. Like the date-object query, it must cover every column
	 * ScheduleJobProxyGenerator reads by name.
	 */
	private String proxySQLSelectString()
	{
		return ("SELECT id, "
				+ "name, "
				+ "description, "
				+ "job_type, "
				+ "schedule_type, "
				+ "hold, "
				+ "hold_times, "
				+ "held_count, "
				+ "hold_until, "
				+ "hold_on_failure, "
				+ "skip_on_not_completed, "
				+ "target_type, "
				+ "target_id, "
				+ "calendar_id, "
				+ "day_type, "
				+ "late_start_monitor_selected, "
				+ "generate_skipped_history, "
				+ "default_priority, "
				+ "time_range_start, "
				+ "time_range_end, "
				+ "timezone_type, "
				+ "timezone, "
				+ "non_workday_option "
				+ "FROM " + table);
	}

	/**
	 * Returns the ids of JOB-type rows aimed at one agent group; rows of other job types are
	 * excluded by the job_type filter. No match leaves the list empty before conversion.
	 */
	@Override
	public long[] getJobIDsForAgentGroup(long agentGroupID) throws ResourceUnavailableException
	{
		// The target type is written into the SQL as the literal 'AgentGroup' rather than taken
		// from TargetType.
		String sql = "select id from " + this.table + " where target_type='AgentGroup' and target_id = ? and job_type =?";
		WrappedConnection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			// The connection obtained here is closed by closeEm in the finally block, together
			// with the statement and result set.
			con = super.getConnectionOrFail();
			pstmt = super.getDefaultPreparedStmt(sql, con);
			pstmt.setLong(1, agentGroupID);
			pstmt.setInt(2, JobType.JOB.persistanceCode());
			rs = pstmt.executeQuery();

			List<Long> ids = new ArrayList<Long>();
			while (rs.next())
			{
				ids.add(rs.getLong("id"));
			}

			return LongConverter.toLongArray(ids);
		}
		catch (SQLException sqle)
		{
			throw new ResourceUnavailableException("Error retrieving Jobs for Agent Group: " + agentGroupID, sqle);
		}
		finally
		{
			super.closeEm(con, pstmt, rs);
		}
	}

	/**
	 * Collects monitor proxies for suite members whose late_start_monitor_option holds the
	 * RUN_DURATION code. Each member is loaded on the same connection as the member query.
	 */
	@Override
	public ScheduleJobMonitorProxy[] getSuiteMembersWithLateStartMonitors(long jobSuiteID) throws ResourceUnavailableException
	{
		// Get the members of the suite with late start monitors defined.
		String sql = "select jobs.id from (job_suite_member_jobs jsmj JOIN jobs ON jsmj.member_job_id = jobs.id) where jsmj.job_suite_id=? and jobs.late_start_monitor_option=?";
		WrappedConnection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			con = super.getConnectionOrFail();
			pstmt = super.getDefaultPreparedStmt(sql, con);
			pstmt.setLong(1, jobSuiteID);
			// The filter is on the monitor option code, not on late_start_monitor_selected, so a
			// member with that option stored but the monitor deselected still qualifies.
			pstmt.setInt(2, JobMonitor.MonitorOption.RUN_DURATION.persistanceCode());

			rs = pstmt.executeQuery();

			List<ScheduleJobMonitorProxy> monitors = new ArrayList<ScheduleJobMonitorProxy>();
			while (rs.next())
			{
				// Read by position, since the SELECT returns only jobs.id.
				long memberJobID = rs.getLong(1);
				try
				{
					// Passing con makes the nested lookup leave it open. The outer result set's
					// connection therefore survives each member load.
					ScheduleJobMonitorProxy proxy = getScheduleJobMonitorProxy(con, memberJobID);
					monitors.add(proxy);
				}
				catch (Exception exc)
				{
					// A member that fails to load is logged and skipped, so the array can hold
					// fewer entries than the member query returned.
					ScheduleJobDMJdbc.logger.warn("Error loading suite member: " + memberJobID, exc);
				}
			}

			// A suite with no qualifying members, or whose members all failed to load, gives an
			// empty array.
			return monitors.toArray(new ScheduleJobMonitorProxy[0]);
		}
		catch (SQLException sqle)
		{
			throw new ResourceUnavailableException("Error retrieving members with late start monitors for Job Suite ID: " + jobSuiteID, sqle);
		}
		finally
		{
			// Releases the connection, statement and result set obtained in this method, after
			// every nested member lookup has finished.
			super.closeEm(con, pstmt, rs);
		}
	}

	/**
	 * Picks the zone type from the stored code and the job's role. A suite with a blank code gets
	 * SERVER, and a suite with a code gets it decoded. A suite member gets SERVER whatever is
	 * stored. Any other job has its code decoded as given, blank or not.
	 */
	private TimeZoneType timezoneType(String timezoneType, boolean isSuite, boolean isMember)
	{
		TimeZoneType retType;

		if (isSuite)
		{
			if (timezoneType == null || timezoneType.trim().isEmpty())
			{
				retType = TimeZoneType.SERVER;
			}
			else
			{
				retType = TimeZoneType.persistanceCodeToEnum(timezoneType);
			}

		}
		else if (isMember)
		{
			// The stored code is not consulted for members; their rows never reach
			// persistanceCodeToEnum.
			retType = TimeZoneType.SERVER;
		}
		else
		{
			retType = TimeZoneType.persistanceCodeToEnum(timezoneType);
		}

		return retType;
	}

	/*-----------------------------------*
	 * Business Object Generator classes *
	 *-----------------------------------*/

	// Instances of the Business Object Generator classes encapsulate the logic required
	// to generate a Business Object from a single row in a JDBC Result Set

	private class ScheduleJobGenerator extends AbstractBusObjGenerator
	{

		/**
		 * 91 equals the highest case in getDataFromRS below; the default branch rejects any other
		 * pass number.
		 */
		public ScheduleJobGenerator()
		{
			super(91, ScheduleJobDMJdbc.objDesc);
		}

		@Override
		protected Object constructObject()
		{
			return new ScheduleJob();
		}

		/**
		 * Each pass sets one field, or one related group, from a column looked up by name. Pass 50
		 * uses the job number set in pass 2. Passes 54, 71, 87 and 88 call isSuite() on an object
		 * whose job type pass 53 has already set.
		 */
		@Override
		protected void getDataFromRS(ResultSet rs, Object obj, int argNumber) throws SQLException, ResourceUnavailableException
		{
			ScheduleJob newObj = (ScheduleJob) obj;

			switch (argNumber)
			{
			case 1:
				// Here trim() is applied to the name, whereas the description goes through
				// Convert.trimR.
				String tmpName = rs.getString("name").trim();
				newObj.setSkybotJobName(tmpName);
				break;
			case 2:
				// The id set here is what pass 50 hands to getScheduleType.
				newObj.setSkybotJobNumber(rs.getLong("id"));
				break;
			case 3:
				newObj.setDescription(Convert.trimR(rs.getString("description")));
				break;
			case 4:
				newObj.setAgentEnvironmentID(rs.getLong("agent_environment_id"));
				break;
			case 5:
				// getLong gives 0 for NULL, so a NULL, zero or negative id skips the command set
				// lookup.
				long cmdSetId = rs.getLong("command_set_id");

				if (cmdSetId > 0)
				{
					// The command set is read on the same connection that produced this row, while
					// this result set is still open.
					Connection conFromRs = rs.getStatement().getConnection();

					try
					{
						newObj.setCommandSet(ScheduleJobDMJdbc.this.commandSetDM.get(cmdSetId, conFromRs));
					}
					catch (Exception exc)
					{
						// Wrapped as RuntimeException because getDataFromRS may throw only
						// SQLException and ResourceUnavailableException. It aborts the whole row,
						// and get reports it unchanged.
						String errMsg = ("Error while constructing the Command Set from ID " + cmdSetId);
						ScheduleJobDMJdbc.logger.error(errMsg, exc);
						throw new RuntimeException(errMsg, exc);
					}
				}
				break;
			case 6:
				newObj.setMissedJobAction(MissedJobAction.persistanceCodeToEnum(rs.getInt("missed_action")));
				break;
			case 7:
				// Only one retention value is set: option 0 means a run count, and any other
				// option means a day count. Example: option 0 with 10 runs and 30 days sets 10
				// runs to keep and ignores the 30.
				if (rs.getInt("job_history_purge_option") == 0)
				{
					newObj.setJobHistoriesToKeep(rs.getInt("job_history_runs_to_keep"));
				}
				else
				{
					newObj.setJobHistoryDaysToKeep(rs.getInt("job_history_days_to_keep"));
				}

				break;
			case 8:
				newObj.setCopyJobLogToServer(rs.getBoolean("copy_joblog_to_server"));
				break;
			case 9:
				// The overrun option is read with getShort, while the late start option uses
				// getInt. Both go to MonitorOption.persistanceCodeToEnum.
				newObj.setOverrunMonitorOption(JobMonitor.MonitorOption.persistanceCodeToEnum(rs.getShort("overrun_monitor_option")));
				break;
			case 10:
				newObj.setOverrunMaximumMinutes(rs.getInt("overrun_time"));
				break;
			case 11:
				newObj.setOverrunMonitorSelected(rs.getBoolean("overrun_monitor_selected"));
				break;
			case 12:
				newObj.setOverrunTargetCompletionTime(rs.getInt("overrun_completion_time"));
				break;
			case 13:
				newObj.setOverrunSendSNMPTrap(rs.getBoolean("overrun_send_snmp_trap"));
				break;
			case 14:
				newObj.setOverrunSendEmail(rs.getBoolean("overrun_send_email"));
				break;
			case 15:
				newObj.setOverrunEndJob(rs.getBoolean("overrun_end_job"));
				break;
			case 16:
				newObj.setOverrunNotificationListID(rs.getLong("overrun_notification_list_id"));
				break;
			case 17:
				newObj.setUnderrunMonitorSelected(rs.getBoolean("underrun_monitor_selected"));
				break;
			case 18:
				newObj.setUnderrunMinimumMinutes(rs.getInt("underrun_time"));
				break;
			case 19:
				newObj.setUnderrunSendSNMPTrap(rs.getBoolean("underrun_send_snmp_trap"));
				break;
			case 20:
				newObj.setUnderrunSendEmail(rs.getBoolean("underrun_send_email"));
				break;
			case 21:
				newObj.setUnderrunNotificationListID(rs.getLong("underrun_notification_list_id"));
				break;
			case 22:
				newObj.setLateStartMonitorSelected(rs.getBoolean("late_start_monitor_selected"));
				break;
			case 23:
				newObj.setLateStartMonitorOption(JobMonitor.MonitorOption.persistanceCodeToEnum(rs.getInt("late_start_monitor_option")));
				break;
			case 24:
				newObj.setLateStartMaximumMinutes(rs.getInt("late_start_time"));
				break;
			case 25:
				newObj.setLateStartTargetStartTime(rs.getInt("late_start_start_time"));
				break;
			case 26:
				newObj.setLateStartSendSNMPTrap(rs.getBoolean("late_start_send_snmp_trap"));
				break;
			case 27:
				newObj.setLateStartSendEmail(rs.getBoolean("late_start_send_email"));
				break;
			case 28:
				newObj.setLateStartEndJob(rs.getBoolean("late_start_end_job"));
				break;
			case 29:
				newObj.setLateStartNotificationListID(rs.getLong("late_start_notification_list_id"));
				break;
			case 30:
				newObj.setSendSubmitSNMPTrap(rs.getBoolean("send_submit_snmp_trap"));
				break;
			case 31:
				newObj.setSendSubmitEmail(rs.getBoolean("send_submit_email"));
				break;
			case 32:
				newObj.setSubmitNotificationListID(rs.getLong("submit_notification_list_id"));
				break;
			case 33:
				newObj.setSendRunSNMPTrap(rs.getBoolean("send_run_snmp_trap"));
				break;
			case 34:
				newObj.setSendRunEmail(rs.getBoolean("send_run_email"));
				break;
			case 35:
				newObj.setRunNotificationListID(rs.getLong("run_notification_list_id"));
				break;
			case 36:
				newObj.setSendCompleteSNMPTrap(rs.getBoolean("send_complete_snmp_trap"));
				break;
			case 37:
				newObj.setSendCompleteEmail(rs.getBoolean("send_complete_email"));
				break;
			case 38:
				newObj.setCompleteNotificationListID(rs.getLong("complete_notification_list_id"));
				break;
			case 39:
				newObj.setSendFailSNMPTrap(rs.getBoolean("send_fail_snmp_trap"));
				break;
			case 40:
				newObj.setSendFailEmail(rs.getBoolean("send_fail_email"));
				break;
			case 41:
				newObj.setFailNotificationListID(rs.getLong("fail_notification_list_id"));
				break;
			case 42:
				newObj.setSendCancelSNMPTrap(rs.getBoolean("send_cancel_snmp_trap"));
				break;
			case 43:
				newObj.setSendCancelEmail(rs.getBoolean("send_cancel_email"));
				break;
			case 44:
				newObj.setCancelNotificationListID(rs.getLong("cancel_notification_list_id"));
				break;
			case 45:
				// A NULL hold column reaches persistanceCodeToEnum as 0.
				newObj.setJobHoldFlag(JobHoldFlag.persistanceCodeToEnum(rs.getInt("hold")));
				break;
			case 46:
				newObj.setHoldTimes(rs.getInt("hold_times"));
				break;
			case 47:
				newObj.setHeldCount(rs.getInt("held_count"));
				break;
			case 48:
				newObj.setPurgeJobHistory(rs.getBoolean("job_history_purge"));
				break;
			case 49:
				newObj.setUseDefaultsForJobHistoryPurge(rs.getBoolean("system_defaults_for_job_history_purge"));
				break;
			case 50:
				// The job number from pass 2 only labels errors raised by the helper.
				newObj.setScheduleType(getScheduleType(newObj.getSkybotJobNumber(), rs));
				break;
			case 51:
				newObj.setTimeRangeStart(rs.getInt("time_range_start"));
				break;
			case 52:
				newObj.setTimeRangeEnd(rs.getInt("time_range_end"));
				break;
			case 53:
				newObj.setJobType(JobType.persistanceCodeToEnum(rs.getInt("job_type")));
				break;
			case 54:
				// Suites stop here with no target. Non-suites get the decoded target type and the
				// id as a long, plus the same id as an int in the model slot for AGENT_GROUP or in
				// the system slot otherwise.
				if (newObj.isSuite())
				{
					break;
				}

				newObj.setTargetId(rs.getLong("target_id"));

				TargetType targetType = TargetType.persistanceCodeToEnum(rs.getString("target_type"));

				newObj.setTargetType(targetType);

				int targetId = rs.getInt("target_id");
				if (targetType == TargetType.AGENT_GROUP)
				{
					newObj.setModel(targetId);
				}
				else
				{
					newObj.setSystem(targetId);
				}
				break;
			case 55:
				newObj.setHoldOnFailure(rs.getBoolean("hold_on_failure"));
				break;
			case 56:
				newObj.setSkipOnNotCompleted(rs.getBoolean("skip_on_not_completed"));
				break;
			case 57:
				newObj.setCalendarID(rs.getLong("calendar_id"));
				break;
			case 58:
				String dayTypeObj = rs.getString("day_type");
				// A whitespace-only day_type counts as absent.
				if (dayTypeObj != null && dayTypeObj.trim().length() > 0)
				{
					newObj.setDayType(DayType.persistanceCodeToEnum(dayTypeObj));
				}
				else
				{
					newObj.setDayType(null);
				}
				break;
			case 59:
				newObj.setConditional(rs.getBoolean("conditional"));
				break;
			case 60:
				newObj.setCondRetry(rs.getBoolean("cond_retry"));
				break;
			case 61:
				newObj.setCondRetryDelay(rs.getInt("cond_retry_delay"));
				break;
			case 62:
				newObj.setCondRetryCount(rs.getInt("cond_retry_count"));
				break;
			case 63:
				newObj.setConditionFailStatus(rs.getInt("condition_fail_status"));
				break;
			case 64:
				break;
			case 65:
				newObj.setEmailJobLog(rs.getBoolean("email_job_log"));
				break;
			case 66:
				newObj.setEmailNotificationListId(rs.getLong("email_notification_list_id"));
				break;
			case 67:
				newObj.setSendRetryWaitSNMPTrap(rs.getBoolean("send_retry_wait_snmp_trap"));
				break;
			case 68:
				newObj.setSendRetryWaitEmail(rs.getBoolean("send_retry_wait_email"));
				break;
			case 69:
				newObj.setRetryWaitNotificationListID(rs.getLong("retry_wait_notification_list_id"));
				break;
			case 70:
				// NULL becomes 0, matching updateHeldInfo, which writes 0 as NULL.
				Timestamp ts = rs.getTimestamp("hold_until", (Calendar) ScheduleJobDMJdbc.this.cloneOnly_GMTCalendar.clone());
				if (ts != null)
				{
					newObj.setHoldUntil(ts.getTime());
				}
				else
				{
					newObj.setHoldUntil(0);
				}
				break;
			case 71:
				// Trimmed before the helper, which also asks isSuite() and isSuiteMember() of the
				// object as built so far.
				String timezoneType = Convert.trimR(rs.getString("timezone_type"));
				newObj.setTimezoneType(timezoneType(timezoneType, newObj.isSuite(), newObj.isSuiteMember()));
				break;
			case 72:
				newObj.setGenerateSkippedHistory(rs.getBoolean("generate_skipped_history"));
				break;
			case 73:
				// Copied even when zero, unlike the hand-built proxy in getScheduleJobProxy.
				newObj.setDefaultPriority(rs.getInt("default_priority"));
				break;
			case 74:
				newObj.setSendSkipSNMPTrap(rs.getBoolean("send_skipped_snmp_trap"));
				break;
			case 75:
				newObj.setSendSkipEmail(rs.getBoolean("send_skipped_email"));
				break;
			case 76:
				newObj.setSkipNotificationListID(rs.getLong("skipped_notification_list_id"));
				break;
			case 77:
				newObj.setVariableBaseDate(rs.getInt("variable_base_date"));
				break;
			case 78:
				newObj.setEmailSubjectRunning(rs.getString("email_subject_running"));
				break;
			case 79:
				newObj.setEmailBodyRunning(rs.getString("email_body_running"));
				break;
			case 80:
				newObj.setSendFailJobLog(rs.getBoolean("send_failed_email_log"));
				break;
			case 81:
				newObj.setSendCompleteJobLog(rs.getBoolean("send_complete_email_log"));
				break;
			case 82:
				newObj.setSendCancelJobLog(rs.getBoolean("send_canceled_email_log"));
				break;
			case 83:
				newObj.setSendMemberFailedEmailLog(rs.getBoolean("send_member_failed_email_log"));
				break;
			case 84:
				newObj.setSendMemberCanceledEmailLog(rs.getBoolean("send_member_canceled_email_log"));
				break;
			case 85:
				newObj.setAgentEnvironmentType(rs.getString("agent_environment_type"));
				break;
			case 86:
				newObj.setIBMiJobName(rs.getString("ibmi_job_name"));
				break;
			case 87:
				// The job queue id and name are left unset for suites.
				if (newObj.isSuite())
				{
					break;
				}
				newObj.setJobQueueID(rs.getLong("job_queue_id"));
				break;
			case 88:
				if (newObj.isSuite())
				{
					break;
				}
				newObj.setJobQueueName(rs.getString("job_queue_name"));
				break;
			case 89:
				newObj.setJobTimezone(Convert.trimR(rs.getString("timezone")));
				break;
			case 90:
				newObj.setJobParameters(rs.getString("job_parameters"));
				break;
			case 91:
				// A NULL or empty value after trimming maps to a null option.
				String nonWorkdayOption = Convert.trimR(rs.getString("non_workday_option"));
				if (nonWorkdayOption == null || nonWorkdayOption.isEmpty())
				{
					newObj.setNonWorkdayOption(null);
				}
				else
				{
					newObj.setNonWorkdayOption(NonWorkdayOption.persistanceCodeToEnum(nonWorkdayOption));
				}
				break;
			default:
				// Reached for any pass number outside 1 to 91.
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	private class ScheduleJobSuiteGenerator extends AbstractBusObjGenerator
	{

		public ScheduleJobSuiteGenerator()
		{
			// 79 matches the highest case below. The numbering here is separate from
			// ScheduleJobGenerator's, so the same field sits at different pass numbers in the two
			// generators.
			super(79, ScheduleJobDMJdbc.objDesc);
		}

		@Override
		protected Object constructObject()
		{
			return new ScheduleJob();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object obj, int argNumber) throws SQLException, ResourceUnavailableException
		{
			ScheduleJob newObj = (ScheduleJob) obj;

			switch (argNumber)
			{
			case 1:
				String tmpName = rs.getString("name").trim();
				newObj.setSkybotJobName(tmpName);
				break;
			case 2:
				newObj.setSkybotJobNumber(rs.getLong("id"));
				break;
			case 3:
				newObj.setDescription(Convert.trimR(rs.getString("description")));
				break;
			case 4:
				newObj.setMissedJobAction(MissedJobAction.persistanceCodeToEnum(rs.getInt("missed_action")));
				break;
			case 5:
				// Same retention rule as the full job: option 0 keeps a run count, any other
				// option keeps a day count.
				if (rs.getInt("job_history_purge_option") == 0)
				{
					newObj.setJobHistoriesToKeep(rs.getInt("job_history_runs_to_keep"));
				}
				else
				{
					newObj.setJobHistoryDaysToKeep(rs.getInt("job_history_days_to_keep"));
				}
				break;
			case 6:
				newObj.setCopyJobLogToServer(rs.getBoolean("copy_joblog_to_server"));
				break;
			case 7:
				newObj.setOverrunMonitorOption(JobMonitor.MonitorOption.persistanceCodeToEnum(rs.getShort("overrun_monitor_option")));
				break;
			case 8:
				newObj.setOverrunMaximumMinutes(rs.getInt("overrun_time"));
				break;
			case 9:
				newObj.setOverrunMonitorSelected(rs.getBoolean("overrun_monitor_selected"));
				break;
			case 10:
				newObj.setOverrunTargetCompletionTime(rs.getInt("overrun_completion_time"));
				break;
			case 11:
				newObj.setOverrunSendSNMPTrap(rs.getBoolean("overrun_send_snmp_trap"));
				break;
			case 12:
				newObj.setOverrunSendEmail(rs.getBoolean("overrun_send_email"));
				break;
			case 13:
				newObj.setOverrunEndJob(rs.getBoolean("overrun_end_job"));
				break;
			case 14:
				newObj.setOverrunNotificationListID(rs.getLong("overrun_notification_list_id"));
				break;
			case 15:
				newObj.setUnderrunMonitorSelected(rs.getBoolean("underrun_monitor_selected"));
				break;
			case 16:
				newObj.setUnderrunMinimumMinutes(rs.getInt("underrun_time"));
				break;
			case 17:
				newObj.setUnderrunSendSNMPTrap(rs.getBoolean("underrun_send_snmp_trap"));
				break;
			case 18:
				newObj.setUnderrunSendEmail(rs.getBoolean("underrun_send_email"));
				break;
			case 19:
				newObj.setUnderrunNotificationListID(rs.getLong("underrun_notification_list_id"));
				break;
			case 20:
				newObj.setLateStartMonitorSelected(rs.getBoolean("late_start_monitor_selected"));
				break;
			case 21:
				newObj.setLateStartMonitorOption(JobMonitor.MonitorOption.persistanceCodeToEnum(rs.getInt("late_start_monitor_option")));
				break;
			case 22:
				newObj.setLateStartMaximumMinutes(rs.getInt("late_start_time"));
				break;
			case 23:
				newObj.setLateStartTargetStartTime(rs.getInt("late_start_start_time"));
				break;
			case 24:
				newObj.setLateStartSendSNMPTrap(rs.getBoolean("late_start_send_snmp_trap"));
				break;
			case 25:
				newObj.setLateStartSendEmail(rs.getBoolean("late_start_send_email"));
				break;
			case 26:
				newObj.setLateStartEndJob(rs.getBoolean("late_start_end_job"));
				break;
			case 27:
				newObj.setLateStartNotificationListID(rs.getLong("late_start_notification_list_id"));
				break;
			case 28:
				newObj.setSendSubmitSNMPTrap(rs.getBoolean("send_submit_snmp_trap"));
				break;
			case 29:
				newObj.setSendSubmitEmail(rs.getBoolean("send_submit_email"));
				break;
			case 30:
				newObj.setSubmitNotificationListID(rs.getLong("submit_notification_list_id"));
				break;
			case 31:
				newObj.setSendRunSNMPTrap(rs.getBoolean("send_run_snmp_trap"));
				break;
			case 32:
				newObj.setSendRunEmail(rs.getBoolean("send_run_email"));
				break;
			case 33:
				newObj.setRunNotificationListID(rs.getLong("run_notification_list_id"));
				break;
			case 34:
				newObj.setSendCompleteSNMPTrap(rs.getBoolean("send_complete_snmp_trap"));
				break;
			case 35:
				newObj.setSendCompleteEmail(rs.getBoolean("send_complete_email"));
				break;
			case 36:
				newObj.setCompleteNotificationListID(rs.getLong("complete_notification_list_id"));
				break;
			case 37:
				newObj.setSendFailSNMPTrap(rs.getBoolean("send_fail_snmp_trap"));
				break;
			case 38:
				newObj.setSendFailEmail(rs.getBoolean("send_fail_email"));
				break;
			case 39:
				newObj.setFailNotificationListID(rs.getLong("fail_notification_list_id"));
				break;
			case 40:
				newObj.setSendCancelSNMPTrap(rs.getBoolean("send_cancel_snmp_trap"));
				break;
			case 41:
				newObj.setSendCancelEmail(rs.getBoolean("send_cancel_email"));
				break;
			case 42:
				newObj.setCancelNotificationListID(rs.getLong("cancel_notification_list_id"));
				break;
			case 43:
				// A NULL hold column is decoded as code 0.
				newObj.setJobHoldFlag(JobHoldFlag.persistanceCodeToEnum(rs.getInt("hold")));
				break;
			case 44:
				newObj.setHoldTimes(rs.getInt("hold_times"));
				break;
			case 45:
				newObj.setHeldCount(rs.getInt("held_count"));
				break;
			case 46:
				newObj.setPurgeJobHistory(rs.getBoolean("job_history_purge"));
				break;
			case 47:
				newObj.setUseDefaultsForJobHistoryPurge(rs.getBoolean("system_defaults_for_job_history_purge"));
				break;
			case 48:
				// Uses the job number from pass 2, only for error messages.
				newObj.setScheduleType(getScheduleType(newObj.getSkybotJobNumber(), rs));
				break;
			case 49:
				newObj.setTimeRangeStart(rs.getInt("time_range_start"));
				break;
			case 50:
				newObj.setTimeRangeEnd(rs.getInt("time_range_end"));
				break;
			case 51:
				newObj.setJobType(JobType.persistanceCodeToEnum(rs.getInt("job_type")));
				break;
			case 52:
				newObj.setHoldOnFailure(rs.getBoolean("hold_on_failure"));
				break;
			case 53:
				newObj.setSkipOnNotCompleted(rs.getBoolean("skip_on_not_completed"));
				break;
			case 54:
				newObj.setCalendarID(rs.getLong("calendar_id"));
				break;
			case 55:
				// A whitespace-only day_type leaves the day type null.
				String dayTypeObj = rs.getString("day_type");
				if (dayTypeObj != null && dayTypeObj.trim().length() > 0)
				{
					newObj.setDayType(DayType.persistanceCodeToEnum(dayTypeObj));
				}
				else
				{
					newObj.setDayType(null);
				}
				break;
			case 56:
				newObj.setEmailJobLog(rs.getBoolean("email_job_log"));
				break;
			case 57:
				newObj.setEmailNotificationListId(rs.getLong("email_notification_list_id"));
				break;
			case 58:
				// A NULL hold_until becomes 0, the value updateHeldInfo writes back as NULL.
				Timestamp ts = rs.getTimestamp("hold_until", (Calendar) ScheduleJobDMJdbc.this.cloneOnly_GMTCalendar.clone());
				if (ts != null)
				{
					newObj.setHoldUntil(ts.getTime());
				}
				else
				{
					newObj.setHoldUntil(0);
				}
				break;
			case 59:
				newObj.setGenerateSkippedHistory(rs.getBoolean("generate_skipped_history"));
				break;
			case 60:
				newObj.setSendSkipSNMPTrap(rs.getBoolean("send_skipped_snmp_trap"));
				break;
			case 61:
				newObj.setSendSkipEmail(rs.getBoolean("send_skipped_email"));
				break;
			case 62:
				newObj.setSkipNotificationListID(rs.getLong("skipped_notification_list_id"));
				break;
			case 63:
				newObj.setSendMemberFailSNMPTrap(rs.getBoolean("send_member_fail_snmp_trap"));
				break;
			case 64:
				newObj.setSendMemberFailEmail(rs.getBoolean("send_member_fail_email"));
				break;
			case 65:
				newObj.setMemberFailNotificationListID(rs.getLong("member_fail_notification_list_id"));
				break;
			case 66:
				newObj.setSendMemberCancelSNMPTrap(rs.getBoolean("send_member_cancel_snmp_trap"));
				break;
			case 67:
				newObj.setSendMemberCancelEmail(rs.getBoolean("send_member_cancel_email"));
				break;
			case 68:
				newObj.setMemberCancelNotificationListID(rs.getLong("member_cancel_notification_list_id"));
				break;
			case 69:
				newObj.setVariableBaseDate(rs.getInt("variable_base_date"));
				break;
			case 70:
				newObj.setSendFailJobLog(rs.getBoolean("send_failed_email_log"));
				break;
			case 71:
				newObj.setSendCompleteJobLog(rs.getBoolean("send_complete_email_log"));
				break;
			case 72:
				newObj.setSendCancelJobLog(rs.getBoolean("send_canceled_email_log"));
				break;
			case 73:
				newObj.setSendMemberFailedEmailLog(rs.getBoolean("send_member_failed_email_log"));
				break;
			case 74:
				newObj.setSendMemberCanceledEmailLog(rs.getBoolean("send_member_canceled_email_log"));
				break;
			case 75:
				newObj.setAgentEnvironmentType(rs.getString("agent_environment_type"));
				break;
			case 76:
				// Suites resolve the zone type here directly: a blank or NULL code gives SERVER,
				// and any other code is decoded. There is no member check.
				String timezoneType = Convert.trimR(rs.getString("timezone_type"));
				TimeZoneType tzt = null;
				if (timezoneType == null || timezoneType.isEmpty())
				{
					tzt = TimeZoneType.SERVER;
				}
				else
				{
					tzt = TimeZoneType.persistanceCodeToEnum(timezoneType);
				}
				newObj.setTimezoneType(tzt);
				break;
			case 77:
				newObj.setJobTimezone(Convert.trimR(rs.getString("timezone")));
				break;
			case 78:
				newObj.setJobParameters(rs.getString("job_parameters"));
				break;
			case 79:
				// A NULL or empty value after trimming maps to a null option.
				String nonWorkdayOption = Convert.trimR(rs.getString("non_workday_option"));
				if (nonWorkdayOption == null || nonWorkdayOption.isEmpty())
				{
					newObj.setNonWorkdayOption(null);
				}
				else
				{
					newObj.setNonWorkdayOption(NonWorkdayOption.persistanceCodeToEnum(nonWorkdayOption));
				}
				break;
			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	private class ScheduleJobProxyGenerator extends AbstractBusObjGenerator
	{

		public ScheduleJobProxyGenerator()
		{
			// 22 passes, one per case below. Each reads a column from proxySQLSelectString or from
			// the date-object query.
			super(22, "Schedule Job Proxy");
		}

		@Override
		protected Object constructObject()
		{
			return new ScheduleJobProxy();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object obj, int argNumber) throws SQLException, ResourceUnavailableException
		{
			// Checked on every pass, before the cast.
			ValidationHelper.checkForNull("ResultSet", rs);
			ValidationHelper.checkForNull("Object", obj);

			ScheduleJobProxy sjProxy = (ScheduleJobProxy) obj;
			long jobID;

			switch (argNumber)
			{
			case 1:
				sjProxy.setSkybotJobNumber(rs.getLong("id"));
				break;
			case 2:
				sjProxy.setName(Convert.trimR(rs.getString("name")));
				break;
			case 3:
				sjProxy.setDescription(Convert.trimR(rs.getString("description")));
				break;
			case 4:
				// The job number from pass 1 only labels errors raised by the helper.
				jobID = sjProxy.getSkybotJobNumber();
				sjProxy.setScheduleType(getScheduleType(jobID, rs));
				break;
			case 5:
				jobID = sjProxy.getSkybotJobNumber();
				sjProxy.setJobHoldFlag(getJobHoldFlag(jobID, rs));
				break;
			case 6:
				sjProxy.setHoldTimes(rs.getInt("hold_times"));
				break;
			case 7:
				sjProxy.setHeldCount(rs.getInt("held_count"));
				break;
			case 8:
				// JDBC matches column labels case-insensitively, so "target_Type" finds
				// target_type. The raw string is compared to "AgentGroup" instead of being decoded
				// through TargetType. A NULL or any other value routes the id to setSystem.
				String targetType = rs.getString("target_Type");
				int targetId = rs.getInt("target_id");
				if (targetType != null && targetType.equals("AgentGroup"))
				{
					sjProxy.setModel(targetId);
				}
				else
				{
					sjProxy.setSystem(targetId);
				}
				break;
			case 9:
				sjProxy.setHoldOnFailure(rs.getBoolean("hold_on_failure"));
				break;
			case 10:
				sjProxy.setSkipOnNotCompleted(rs.getBoolean("skip_on_not_completed"));
				break;
			case 11:
				sjProxy.setCalendarID(rs.getLong("calendar_id"));
				break;
			case 12:
				// A whitespace-only day_type leaves the day type null.
				String dayTypeObj = rs.getString("day_type");
				if (dayTypeObj != null && dayTypeObj.trim().length() > 0)
				{
					sjProxy.setDayType(DayType.persistanceCodeToEnum(dayTypeObj));
				}
				else
				{
					sjProxy.setDayType(null);
				}
				break;
			case 13:
				sjProxy.setLateStartMonitorSelected(rs.getBoolean("late_start_monitor_selected"));
				break;
			case 14:
				// NULL becomes 0 through a fresh GMT calendar clone.
				Timestamp ts = rs.getTimestamp("hold_until", (Calendar) ScheduleJobDMJdbc.this.cloneOnly_GMTCalendar.clone());
				if (ts != null)
				{
					sjProxy.setHoldUntil(ts.getTime());
				}
				else
				{
					sjProxy.setHoldUntil(0);
				}
				break;
			case 15:
				sjProxy.setGenerateSkippedHistory(rs.getBoolean("generate_skipped_history"));
				break;
			case 16:
				// Copied even when zero, unlike the hand-built proxy.
				sjProxy.setDefaultPriority(rs.getInt("default_priority"));
				break;
			case 17:
				sjProxy.setJobType(JobType.persistanceCodeToEnum(rs.getInt("job_type")));
				break;
			case 18:
				sjProxy.setTimeRangeStart(rs.getInt("time_range_start"));
				break;
			case 19:
				sjProxy.setTimeRangeEnd(rs.getInt("time_range_end"));
				break;
			case 20:
				String timezoneType = Convert.trimR(rs.getString("timezone_type"));
				// The job type was set in pass 17, before this isSuite() check.
				sjProxy.setTimezoneType(timezoneType(timezoneType, sjProxy.isSuite(), sjProxy.isSuiteMember()));
				break;
			case 21:
				sjProxy.setJobTimezone(Convert.trimR(rs.getString("timezone")));
				break;
			case 22:
				String nonWorkdayOption = Convert.trimR(rs.getString("non_workday_option"));
				if (nonWorkdayOption == null || nonWorkdayOption.isEmpty())
				{
					sjProxy.setNonWorkdayOption(null);
				}
				else
				{
					sjProxy.setNonWorkdayOption(NonWorkdayOption.persistanceCodeToEnum(nonWorkdayOption));
				}
				break;
			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}

	}

	private class ScheduleJobMonitorProxyGenerator extends AbstractBusObjGenerator
	{

		public ScheduleJobMonitorProxyGenerator()
		{
			// 37 passes, matching the columns selected in getScheduleJobMonitorProxy.
			super(37, ScheduleJobDMJdbc.objDesc);

		}

		@Override
		protected Object constructObject()
		{
			return new ScheduleJobMonitorProxy();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object obj, int argNumber) throws SQLException, ResourceUnavailableException
		{
			ScheduleJobMonitorProxy newObj = (ScheduleJobMonitorProxy) obj;

			switch (argNumber)
			{
			case 1:
				// The name is trimmed with trim() before it is stored.
				String tmpName = rs.getString("name").trim();
				newObj.setSkybotJobName(tmpName);
				break;
			case 2:
				newObj.setSkybotJobNumber(rs.getLong("id"));
				break;
			case 3:
				newObj.setMissedJobAction(MissedJobAction.persistanceCodeToEnum(rs.getInt("missed_action")));
				break;
			case 4:
				// Uses the job number from pass 2 only to label errors.
				newObj.setScheduleType(getScheduleType(newObj.getSkybotJobNumber(), rs));
				break;
			case 5:
				newObj.setOverrunMonitorOption(JobMonitor.MonitorOption.persistanceCodeToEnum(rs.getShort("overrun_monitor_option")));
				break;
			case 6:
				newObj.setOverrunMaximumMinutes(rs.getInt("overrun_time"));
				break;
			case 7:
				newObj.setOverrunMonitorSelected(rs.getBoolean("overrun_monitor_selected"));
				break;
			case 8:
				newObj.setOverrunTargetCompletionTime(rs.getInt("overrun_completion_time"));
				break;
			case 9:
				newObj.setOverrunSendSNMPTrap(rs.getBoolean("overrun_send_snmp_trap"));
				break;
			case 10:
				newObj.setOverrunSendEmail(rs.getBoolean("overrun_send_email"));
				break;
			case 11:
				newObj.setOverrunEndJob(rs.getBoolean("overrun_end_job"));
				break;
			case 12:
				newObj.setOverrunNotificationListID(rs.getLong("overrun_notification_list_id"));
				break;
			case 13:
				newObj.setUnderrunMonitorSelected(rs.getBoolean("underrun_monitor_selected"));
				break;
			case 14:
				newObj.setUnderrunMinimumMinutes(rs.getInt("underrun_time"));
				break;
			case 15:
				newObj.setUnderrunSendSNMPTrap(rs.getBoolean("underrun_send_snmp_trap"));
				break;
			case 16:
				newObj.setUnderrunSendEmail(rs.getBoolean("underrun_send_email"));
				break;
			case 17:
				newObj.setUnderrunNotificationListID(rs.getLong("underrun_notification_list_id"));
				break;
			case 18:
				newObj.setLateStartMonitorSelected(rs.getBoolean("late_start_monitor_selected"));
				break;
			case 19:
				newObj.setLateStartMonitorOption(JobMonitor.MonitorOption.persistanceCodeToEnum(rs.getInt("late_start_monitor_option")));
				break;
			case 20:
				newObj.setLateStartMaximumMinutes(rs.getInt("late_start_time"));
				break;
			case 21:
				newObj.setLateStartTargetStartTime(rs.getInt("late_start_start_time"));
				break;
			case 22:
				newObj.setLateStartSendSNMPTrap(rs.getBoolean("late_start_send_snmp_trap"));
				break;
			case 23:
				newObj.setLateStartSendEmail(rs.getBoolean("late_start_send_email"));
				break;
			case 24:
				newObj.setLateStartEndJob(rs.getBoolean("late_start_end_job"));
				break;
			case 25:
				newObj.setLateStartNotificationListID(rs.getLong("late_start_notification_list_id"));
				break;
			case 26:
				// A NULL hold column is decoded as code 0.
				newObj.setJobHoldFlag(JobHoldFlag.persistanceCodeToEnum(rs.getInt("hold")));
				break;
			case 27:
				newObj.setJobType(JobType.persistanceCodeToEnum(rs.getInt("job_type")));
				break;
			case 28:
				String timezoneType = Convert.trimR(rs.getString("timezone_type"));
				// Runs after job type pass 27, so isSuite() is asked of an object that already has
				// its type.
				newObj.setTimezoneType(timezoneType(timezoneType, newObj.isSuite(), newObj.isSuiteMember()));
				break;
			case 29:
				// The target id is kept for every row, but pass 30 records the target type only
				// for non-suites.
				newObj.setTargetID(rs.getLong("target_id"));
				break;
			case 30:
				if (!newObj.isSuite())
				{
					newObj.setTargetType(rs.getString("target_type"));
				}
				break;
			case 31:
				newObj.setEmailSubjectOverrun(rs.getString("email_subject_overrun"));
				break;
			case 32:
				newObj.setEmailBodyOverrun(rs.getString("email_body_overrun"));
				break;
			case 33:
				newObj.setEmailSubjectUnderrun(rs.getString("email_subject_underrun"));
				break;
			case 34:
				newObj.setEmailBodyUnderrun(rs.getString("email_body_underrun"));
				break;
			case 35:
				newObj.setEmailSubjectLatestart(rs.getString("email_subject_latestart"));
				break;
			case 36:
				newObj.setEmailBodyLatestart(rs.getString("email_body_latestart"));
				break;
			case 37:
				newObj.setJobTimezone(Convert.trimR(rs.getString("timezone")));
				break;
			default:
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	private class ScheduleJobBigProxyGenerator extends AbstractBusObjGenerator
	{

		public ScheduleJobBigProxyGenerator()
		{
			// 95 passes. This generator reads no target, calendar or timezone columns.
			super(95, ScheduleJobDMJdbc.objDesc);
		}

		@Override
		protected Object constructObject()
		{
			return new ScheduleJobBigProxy();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object obj, int argNumber) throws SQLException, ResourceUnavailableException
		{
			ScheduleJobBigProxy newObj = (ScheduleJobBigProxy) obj;

			switch (argNumber)
			{
			case 1:
				// The name is trimmed with trim(); the description below goes through
				// Convert.trimR.
				newObj.setSkybotJobName(rs.getString("name").trim());
				break;
			case 2:
				newObj.setSkybotJobNumber(rs.getLong("id"));
				break;
			case 3:
				newObj.setDescription(Convert.trimR(rs.getString("description")));
				break;
			case 4:
				newObj.setMissedJobAction(MissedJobAction.persistanceCodeToEnum(rs.getInt("missed_action")));
				break;
			case 5:
				// Same retention rule as the other generators: option 0 keeps a run count,
				// anything else keeps a day count.
				if (rs.getInt("job_history_purge_option") == 0)
				{
					newObj.setJobHistoriesToKeep(rs.getInt("job_history_runs_to_keep"));
				}
				else
				{
					newObj.setJobHistoryDaysToKeep(rs.getInt("job_history_days_to_keep"));
				}

				break;
			case 6:
				newObj.setOverrunMonitorOption(JobMonitor.MonitorOption.persistanceCodeToEnum(rs.getShort("overrun_monitor_option")));
				break;
			case 7:
				newObj.setOverrunMaximumMinutes(rs.getInt("overrun_time"));
				break;
			case 8:
				newObj.setOverrunMonitorSelected(rs.getBoolean("overrun_monitor_selected"));
				break;
			case 9:
				newObj.setOverrunTargetCompletionTime(rs.getInt("overrun_completion_time"));
				break;
			case 10:
				newObj.setOverrunSendSNMPTrap(rs.getBoolean("overrun_send_snmp_trap"));
				break;
			case 11:
				newObj.setOverrunSendEmail(rs.getBoolean("overrun_send_email"));
				break;
			case 12:
				newObj.setOverrunEndJob(rs.getBoolean("overrun_end_job"));
				break;
			case 13:
				newObj.setOverrunNotificationListID(rs.getLong("overrun_notification_list_id"));
				break;
			case 14:
				newObj.setUnderrunMonitorSelected(rs.getBoolean("underrun_monitor_selected"));
				break;
			case 15:
				newObj.setUnderrunMinimumMinutes(rs.getInt("underrun_time"));
				break;
			case 16:
				newObj.setUnderrunSendSNMPTrap(rs.getBoolean("underrun_send_snmp_trap"));
				break;
			case 17:
				newObj.setUnderrunSendEmail(rs.getBoolean("underrun_send_email"));
				break;
			case 18:
				newObj.setUnderrunNotificationListID(rs.getLong("underrun_notification_list_id"));
				break;
			case 19:
				newObj.setLateStartMonitorSelected(rs.getBoolean("late_start_monitor_selected"));
				break;
			case 20:
				newObj.setLateStartMonitorOption(JobMonitor.MonitorOption.persistanceCodeToEnum(rs.getInt("late_start_monitor_option")));
				break;
			case 21:
				newObj.setLateStartMaximumMinutes(rs.getInt("late_start_time"));
				break;
			case 22:
				newObj.setLateStartTargetStartTime(rs.getInt("late_start_start_time"));
				break;
			case 23:
				newObj.setLateStartSendSNMPTrap(rs.getBoolean("late_start_send_snmp_trap"));
				break;
			case 24:
				newObj.setLateStartSendEmail(rs.getBoolean("late_start_send_email"));
				break;
			case 25:
				newObj.setLateStartEndJob(rs.getBoolean("late_start_end_job"));
				break;
			case 26:
				newObj.setLateStartNotificationListID(rs.getLong("late_start_notification_list_id"));
				break;
			case 27:
				newObj.setSendSubmitSNMPTrap(rs.getBoolean("send_submit_snmp_trap"));
				break;
			case 28:
				newObj.setSendSubmitEmail(rs.getBoolean("send_submit_email"));
				break;
			case 29:
				newObj.setSubmitNotificationListID(rs.getLong("submit_notification_list_id"));
				break;
			case 30:
				newObj.setSendRunSNMPTrap(rs.getBoolean("send_run_snmp_trap"));
				break;
			case 31:
				newObj.setSendRunEmail(rs.getBoolean("send_run_email"));
				break;
			case 32:
				newObj.setRunNotificationListID(rs.getLong("run_notification_list_id"));
				break;
			case 33:
				newObj.setSendCompleteSNMPTrap(rs.getBoolean("send_complete_snmp_trap"));
				break;
			case 34:
				newObj.setSendCompleteEmail(rs.getBoolean("send_complete_email"));
				break;
			case 35:
				newObj.setCompleteNotificationListID(rs.getLong("complete_notification_list_id"));
				break;
			case 36:
				newObj.setSendFailSNMPTrap(rs.getBoolean("send_fail_snmp_trap"));
				break;
			case 37:
				newObj.setSendFailEmail(rs.getBoolean("send_fail_email"));
				break;
			case 38:
				newObj.setFailNotificationListID(rs.getLong("fail_notification_list_id"));
				break;
			case 39:
				newObj.setSendCancelSNMPTrap(rs.getBoolean("send_cancel_snmp_trap"));
				break;
			case 40:
				newObj.setSendCancelEmail(rs.getBoolean("send_cancel_email"));
				break;
			case 41:
				newObj.setCancelNotificationListID(rs.getLong("cancel_notification_list_id"));
				break;
			case 42:
				// A NULL hold column is decoded as code 0.
				newObj.setJobHoldFlag(JobHoldFlag.persistanceCodeToEnum(rs.getInt("hold")));
				break;
			case 43:
				newObj.setHoldTimes(rs.getInt("hold_times"));
				break;
			case 44:
				newObj.setHeldCount(rs.getInt("held_count"));
				break;
			case 45:
				newObj.setPurgeJobHistory(rs.getBoolean("job_history_purge"));
				break;
			case 46:
				newObj.setUseDefaultsForJobHistoryPurge(rs.getBoolean("system_defaults_for_job_history_purge"));
				break;
			case 47:
				// Uses the job number from pass 2 only to label errors.
				newObj.setScheduleType(getScheduleType(newObj.getSkybotJobNumber(), rs));
				break;
			case 48:
				newObj.setHoldOnFailure(rs.getBoolean("hold_on_failure"));
				break;
			case 49:
				newObj.setEmailJobLog(rs.getBoolean("email_job_log"));
				break;
			case 50:
				newObj.setEmailNotificationListId(rs.getLong("email_notification_list_id"));
				break;
			case 51:
				newObj.setSendRetryWaitSNMPTrap(rs.getBoolean("send_retry_wait_snmp_trap"));
				break;
			case 52:
				newObj.setSendRetryWaitEmail(rs.getBoolean("send_retry_wait_email"));
				break;
			case 53:
				newObj.setRetryWaitNotificationListID(rs.getLong("retry_wait_notification_list_id"));
				break;
			case 54:
				// A NULL hold_until becomes 0, the value updateHeldInfo writes back as NULL.
				Timestamp ts = rs.getTimestamp("hold_until", (Calendar) ScheduleJobDMJdbc.this.cloneOnly_GMTCalendar.clone());
				if (ts != null)
				{
					newObj.setHoldUntil(ts.getTime());
				}
				else
				{
					newObj.setHoldUntil(0);
				}
				break;
			case 55:
				newObj.setSendSkippedSNMPTrap(rs.getBoolean("send_skipped_snmp_trap"));
				break;
			case 56:
				newObj.setSendSkippedEmail(rs.getBoolean("send_skipped_email"));
				break;
			case 57:
				newObj.setSkippedNotificationListID(rs.getLong("skipped_notification_list_id"));
				break;
			case 58:
				newObj.setCopyJobLogToServer(rs.getBoolean("copy_joblog_to_server"));
				break;
			case 59:
				newObj.setDefaultPriority(rs.getInt("default_priority"));
				break;
			case 60:
				// Job type is read late here, since no pass of this generator calls isSuite().
				newObj.setJobType(JobType.persistanceCodeToEnum(rs.getInt("job_type")));
				break;
			case 61:
				newObj.setSendMemberFailSNMPTrap(rs.getBoolean("send_member_fail_snmp_trap"));
				break;
			case 62:
				newObj.setSendMemberFailEmail(rs.getBoolean("send_member_fail_email"));
				break;
			case 63:
				newObj.setMemberFailNotificationListID(rs.getLong("member_fail_notification_list_id"));
				break;
			case 64:
				newObj.setSendMemberCancelSNMPTrap(rs.getBoolean("send_member_cancel_snmp_trap"));
				break;
			case 65:
				newObj.setSendMemberCancelEmail(rs.getBoolean("send_member_cancel_email"));
				break;
			case 66:
				newObj.setMemberCancelNotificationListID(rs.getLong("member_cancel_notification_list_id"));
				break;
			case 67:
				newObj.setEmailSubjectOverrun(rs.getString("email_subject_overrun"));
				break;
			case 68:
				newObj.setEmailSubjectUnderrun(rs.getString("email_subject_underrun"));
				break;
			case 69:
				newObj.setEmailSubjectLatestart(rs.getString("email_subject_latestart"));
				break;
			case 70:
				newObj.setEmailSubjectCanceled(rs.getString("email_subject_canceled"));
				break;
			case 71:
				newObj.setEmailSubjectMemberCanceled(rs.getString("email_subject_member_canceled"));
				break;
			case 72:
				newObj.setEmailSubjectCompleted(rs.getString("email_subject_completed"));
				break;
			case 73:
				newObj.setEmailSubjectFailed(rs.getString("email_subject_failed"));
				break;
			case 74:
				newObj.setEmailSubjectMemberFailed(rs.getString("email_subject_member_failed"));
				break;
			case 75:
				newObj.setEmailSubjectRunning(rs.getString("email_subject_running"));
				break;
			case 76:
				newObj.setEmailSubjectSubmitted(rs.getString("email_subject_submitted"));
				break;
			case 77:
				newObj.setEmailSubjectRetryWait(rs.getString("email_subject_retry_wait"));
				break;
			case 78:
				newObj.setEmailSubjectSkipped(rs.getString("email_subject_skipped"));
				break;
			case 79:
				newObj.setEmailBodyOverrun(rs.getString("email_body_overrun"));
				break;
			case 80:
				newObj.setEmailBodyUnderrun(rs.getString("email_body_underrun"));
				break;
			case 81:
				newObj.setEmailBodyLatestart(rs.getString("email_body_latestart"));
				break;
			case 82:
				newObj.setEmailBodyCanceled(rs.getString("email_body_canceled"));
				break;
			case 83:
				newObj.setEmailBodyMemberCanceled(rs.getString("email_body_member_canceled"));
				break;
			case 84:
				newObj.setEmailBodyCompleted(rs.getString("email_body_completed"));
				break;
			case 85:
				newObj.setEmailBodyFailed(rs.getString("email_body_failed"));
				break;
			case 86:
				newObj.setEmailBodyMemberFailed(rs.getString("email_body_member_failed"));
				break;
			case 87:
				newObj.setEmailBodyRunning(rs.getString("email_body_running"));
				break;
			case 88:
				newObj.setEmailBodySubmitted(rs.getString("email_body_submitted"));
				break;
			case 89:
				newObj.setEmailBodyRetryWait(rs.getString("email_body_retry_wait"));
				break;
			case 90:
				newObj.setEmailBodySkipped(rs.getString("email_body_skipped"));
				break;
			case 91:
				newObj.setSendFailJobLog(rs.getBoolean("send_failed_email_log"));
				break;
			case 92:
				newObj.setSendCompleteJobLog(rs.getBoolean("send_complete_email_log"));
				break;
			case 93:
				newObj.setSendCancelJobLog(rs.getBoolean("send_canceled_email_log"));
				break;
			case 94:
				newObj.setSendMemberFailedEmailLog(rs.getBoolean("send_member_failed_email_log"));
				break;
			case 95:
				newObj.setSendMemberCanceledEmailLog(rs.getBoolean("send_member_canceled_email_log"));
				break;
			default:
				// Reached for any pass number outside 1 to 95.
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	/**
	 * Returns the ids of jobs that depend on a job or an agent event monitor whose target is the
	 * given agent group.
	 */
	@Override
	public long[] getDepJobIdsAffectedByAgtGroupChange(long agtGroupId) throws ResourceUnavailableException
	{
		StringBuilder sql = new StringBuilder();
		// Two SELECTs joined by UNION. The first finds dependencies whose prerequisite is a jobs
		// row, and the second those whose prerequisite is an agent_event_monitors row. Each branch
		// is limited to the AGENT_GROUP target and the bound id. The ParentType and TargetType
		// codes are written in as quoted literals, and UNION drops duplicate dependent ids within
		// and across both branches.
		sql.append("SELECT dependent_job_id FROM ").append(DEPENDENCIES_TABLE).append(" JOIN ").append(TABLE).
				append(" ON ").append(DEPENDENCIES_TABLE).append(".prereq_object_id=").append(TABLE).append(".id AND prereq_object_type='").
				append(ParentType.JOBS.persistanceCode()).append("' AND ").append("target_type='").append(TargetType.AGENT_GROUP.persistanceCode()).
				append("' AND target_id = ? ").
				append("UNION ").
				append("SELECT dependent_job_id FROM ").append(DEPENDENCIES_TABLE).append(" JOIN ").append(AGENT_EVENT_MONITORS_TABLE).
				append(" ON ").append(DEPENDENCIES_TABLE).append(".prereq_object_id=").append(AGENT_EVENT_MONITORS_TABLE).append(".id AND prereq_object_type='").
				append(ParentType.AGENT_EVENT_MONITORS.persistanceCode()).append("' AND ").append("target_type='").append(TargetType.AGENT_GROUP.persistanceCode()).
				append("' AND target_id = ? ");

		WrappedConnection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			con = getConnection();
			pstmt = getDefaultPreparedStmt(sql.toString(), con);
			// The same group id fills both placeholders, one per branch of the UNION.
			pstmt.setLong(1, agtGroupId);
			pstmt.setLong(2, agtGroupId);
			rs = pstmt.executeQuery();
			List<Long> idlist = new ArrayList<>();
			// Each row contributes one dependent id; no match leaves the list empty before
			// conversion.
			while (rs.next())
			{
				idlist.add(rs.getLong("dependent_job_id"));
			}
			return LongConverter.toLongArray(idlist);
		}
		catch (SQLException sqle)
		{
			String errMsg = "Error retrieving dependent jobs affected by agent group change: " + agtGroupId;
			throw new ResourceUnavailableException(errMsg, sqle);
		}
		finally
		{
			// Closes the connection, statement and result set obtained here, on success and on
			// failure alike.
			closeEm(con, pstmt, rs);
		}
	}

}
