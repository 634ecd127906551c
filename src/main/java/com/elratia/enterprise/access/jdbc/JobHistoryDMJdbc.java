/*
 * Reads, changes and deletes job run history rows in the schema's job_histories table over JDBC,
 * and runs the automatic and manual history purges. Single rows are loaded and saved through the
 * base manager's generic get, save, search and doCount helpers. Status, priority, timing and
 * parameter changes use direct UPDATE statements that expect exactly one row. Status changes are
 * passed to the reactivity manager and, for suite members, to the suite manager, so
 * setReactivityAM and setJobSuiteAM must be called before saving or marking a run as running. Job
 * and member runs are deleted through the private purgeJobHistory, which also removes output
 * distribution history, email attachments and copied job logs and records emptied log directories
 * in parentRootArray for clearEmptyParentRoots; suite runs go through purgeJobSuiteHistory, which
 * deletes the members that way before the suite row.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.busobj.JobEndedReasonCode;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobHistoryProxy;
import com.elratia.enterprise.core.busobj.JobMissedCode;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.JobType;
import com.elratia.enterprise.core.busobj.OutputDistributionHistory;
import com.elratia.enterprise.core.busobj.SystemSetup;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.AgentGroupDM;
import com.elratia.enterprise.core.dm.AgentLogAM;
import com.elratia.enterprise.core.dm.EmailTargetAttachmentDM;
import com.elratia.enterprise.core.dm.EventHistoryXRefDM;
import com.elratia.enterprise.core.dm.JobHistoryDM;
import com.elratia.enterprise.core.dm.JobSuiteAM;
import com.elratia.enterprise.core.dm.OutputDistributionAM;
import com.elratia.enterprise.core.dm.OutputDistributionHistoryDM;
import com.elratia.enterprise.core.dm.ReactivityAM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.dm.StandbyBackupFileQueueAM;
import com.elratia.enterprise.core.forecast.ForecastDurations;
import com.elratia.enterprise.core.forecast.ForecastJobAgentPair;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.scheduler.ActivityMatcherAM;
import com.elratia.enterprise.core.scheduler.JobInfo;
import com.elratia.enterprise.core.scheduler.JobSuiteStatus;
import com.elratia.enterprise.core.scheduler.ScheduleInfo;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.SimpleList;
import com.elratia.enterprise.core.user.file.StandbyBackupFile;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class JobHistoryDMJdbc extends AbstractHelpingDatabaseManager implements JobHistoryDM {

	private static final Logger logger = Logger.getLogger(JobHistoryDMJdbc.class);

	private static final String TABLE = "job_histories";
	/**
	 * The jobs table is named without a schema prefix in every query that uses it, while job
	 * history queries go through the schema-qualified table field.
	 */
	private static final String JOBS_TABLE = "jobs";
	/**
	 * Schema-qualified history table name, built once in the constructor as schema plus "." plus
	 * job_histories and then concatenated into nearly every query.
	 */
	private String table;

	private ReactivityAM reactivityAM;
	private JobSuiteAM jobSuiteAM;
	private EventHistoryXRefDM eventHistoryXRefDM;
	/**
	 * This manager and the three fields after its neighbour are null until first needed, then
	 * fetched once from ManagerRegistry and cached for the life of this object.
	 */
	private AgentLogAM agentLogAM = null;
	/**
	 * Directories returned by the job log purge, collected across run deletions without duplicates
	 * so that clearEmptyParentRoots can later remove those left empty; that method drains the
	 * list.
	 */
	private ArrayList<String> parentRootArray;
	private OutputDistributionHistoryDM odhDM = null;
	private OutputDistributionAM odAM = null;
	private EmailTargetAttachmentDM etaDM = null;
	private StandbyBackupFileQueueAM standbyBackupFileQueueAM = null;
	private ActivityMatcherAM activityMatcherAM;
	/**
	 * IN clause of the five purgeable statuses, set at the start of automaticJobHistoryPurge; both
	 * jobHistoryRuns overloads format it into their WHERE clause, so it must be set before either
	 * is called.
	 */
	private String jobStatusFilterClause;

	/**
	 * 
	 * @param databaseName the database to use for requests
	 * @param schemaName the schema to use in the database for requests
	 * @param sqlHelper the SQLManagerHelper used to create requests
	 * @param activityMatcherAM the ActivityMatcherAM
	 * @throws ResourceUnavailableException
	 */
	public JobHistoryDMJdbc(String databaseName, String schemaName, SQLManagerHelper sqlHelper,
			ActivityMatcherAM activityMatcherAM) throws ResourceUnavailableException {

		// The base class receives the database, schema and SQL helper that every inherited get,
		// save, search and prepared statement call relies on.
		super(databaseName, schemaName, sqlHelper);

		table = schemaName + "." + TABLE;

		// Name under which this manager is identified; the other managers used here are looked up
		// by similar "ENTERPRISE." names in ManagerRegistry.
		setName("ENTERPRISE.JobHistoryDM");

		// The activity matcher is mandatory because purgeJobSuiteHistory calls it unconditionally
		// for managed suites; a null argument fails here instead of later during a purge.
		ValidationHelper.checkForNull("ActivityMatcherAM", activityMatcherAM);
		this.activityMatcherAM = activityMatcherAM;
	}

	/**
	 * Checks whether job history in the given status may be deleted. Only terminal states allow it.
	 * @param jobStatus the status of the job history to be deleted
	 * @param manualPurge indicates whether or not the delete is being requested from the user interface
	 * @return boolean true if OK to delete
	 * @throws IllegalStateException if the status does not allow the delete
	 */
	public static final boolean isOkToDeleteJobHistory(JobStatusCode jobStatus, boolean manualPurge ) {
		// The user-interface purge uses a different list of allowed states than the automatic one.
		// The method never returns false: an allowed status returns true and any other status
		// throws IllegalStateException, so callers that test the result still need to handle the
		// exception.
		List okCodes = JobStatusCode.TERMINAL_STATES;
		if (manualPurge) {
			okCodes = JobStatusCode.MANUAL_PURGE_TERMINAL_STATES;
		}
		// The null check comes after the list choice but before any lookup, so a missing status is
		// reported as an argument error rather than a state error.
		if (jobStatus == null) {
			throw new IllegalArgumentException("The Job status code is required.");
		}
		if (okCodes.contains(jobStatus)) {
			return true;
		} else {
			throw new IllegalStateException("Cannot delete Job History for jobs in status " + jobStatus.name());
		}
	}

	@Override
	public JobHistory get(long oid) throws ResourceUnavailableException, DataException {
		return get(oid, null);
	}

	@Override
	public JobHistory getWithAgentEnvironment(long oid) throws ResourceUnavailableException, DataException {
		// The history row is read first because the jobs table is keyed by the history's job ID,
		// not by the run ID.
		JobHistory jobHistory = get(oid, null);
		String query = "SELECT agent_environment_type FROM jobs WHERE ID = ?";
		WrappedConnection conn = super.getConnectionOrFail();;
		PreparedStatement ps = getDefaultPreparedStmt(query, conn);
		ResultSet rs = null;
		try {
			ps.setLong(1, jobHistory.getJobID());
			rs = ps.executeQuery();
			// A missing jobs row throws NoDataException. An SQL error is logged and the history is
			// returned without an environment type, so callers cannot tell that case from a job
			// whose column is empty.
			if (rs.next()) {
				String agentEnvironmentType = rs.getString("agent_environment_type");
				logger.trace("Job History ID " + oid + " agentEnvironmentType set to: " + agentEnvironmentType);
				jobHistory.setAgentEnvironmentType(agentEnvironmentType);
			} else {
				throw new NoDataException("No Automate Schedule job found in jobs for job ID " + jobHistory.getJobID());
			}
		} catch (SQLException se) {
			logger.error("Error getting agentEnvironmentType for JobHistory ID " + oid);
		} finally {
			closeEm(conn, ps, rs);
		}
		return jobHistory;
	}

	@Override
	public JobHistory get(long oid, Connection conn) throws DataException, ResourceUnavailableException {

		// The base get works from a template object carrying only the id; the base class fills the
		// rest from the row or returns null when no row exists.
		JobHistory jh = new JobHistory();
		jh.setId(oid);

		JobHistory result = null;

		// @formatter:off
		if (conn != null) {
			result = (JobHistory) super.get(conn, jh);
		} else {
			result = (JobHistory) super.get(jh);
		}
		// @formatter:on

		if (result == null) {
			// A missing row becomes NoDataException instead of a null result, so callers such as
			// isJobRunningOrHasEnded can treat absence as its own case.
			throw new NoDataException("The Job History for oid " + oid + " was not found.");
		}

		return result;
	}

	/**
	 * Retrieves the id(s) of any Skybot job(s) that have yet to be processed.
	 * @return array of id(s)
	 * @throws ResourceUnavailableException
	 */
	@Override
	public ArrayList<Long> getInitJobs() throws ResourceUnavailableException {

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		StringBuffer query = new StringBuffer();
		query.append("SELECT id FROM ");
		query.append(table);
		// The status code is written into the SQL as a literal, so the statement needs no
		// parameters; ordering by id ascending hands runs back oldest first.
		query.append(" WHERE job_status = '" + JobStatusCode.INITIATED.persistanceCode() + "'");
		query.append(" ORDER BY id asc");
		ArrayList<Long> list = new ArrayList<Long>();
		try {
			// Any failure, including getting the connection, is logged at debug level and rethrown
			// as ResourceUnavailableException; the finally block releases the connection,
			// statement and result set in every case.
			conn = super.getConnectionOrFail();
			pstmt = getDefaultPreparedStmt(query.toString(), conn);
			rs = pstmt.executeQuery();
			int count = 0;
			while (rs.next()) {
				count++;
				list.add(rs.getLong("id"));
			}
			logger.debug("Found " + count + " job(s) in INIT state.");
		} catch (Exception e) {
			String errMsg = "Error collecting Job History records in INIT state.";
			logger.debug(errMsg, e);
			throw new ResourceUnavailableException(errMsg, e);
		} finally {
			closeEm(conn, pstmt, rs);
		}
		return list;
	}

	@Override
	public ArrayList<Long> getConditionalJobs() throws ResourceUnavailableException
	{
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		StringBuffer query = new StringBuffer();
		query.append("SELECT id FROM ");
		query.append(table);
		// Runs waiting on a condition check or a condition retry are returned together, ordered by
		// id ascending so that older runs come first.
		query.append(" WHERE job_status = '" + JobStatusCode.CONDITION_CHECK.persistanceCode() + "'");
		query.append(" OR job_status = '" + JobStatusCode.CONDITION_RETRY_WAIT.persistanceCode() + "'");
		query.append(" ORDER BY id asc");
		ArrayList<Long> list = new ArrayList<Long>();
		try
		{
			conn = super.getConnectionOrFail();
			pstmt = getDefaultPreparedStmt(query.toString(), conn);
			rs = pstmt.executeQuery();
			while (rs.next()){list.add(rs.getLong("id"));}
		}
		catch (Exception e)
		{
			String msg = "Error collecting Job History records in Condition_check or Contition_Retry_Wait states.";
			logger.debug(msg, e);
			throw new ResourceUnavailableException(msg, e);
		}
		finally
		{
			closeEm(conn, pstmt, rs);
		}
		return list;
	}

	@Override
	public JobHistoryProxy getProxy(long oid) throws ResourceUnavailableException, DataException {
		return getProxy(oid, null);
	}

	@Override
	public JobHistoryProxy getProxy(long oid, Connection conn) throws DataException, ResourceUnavailableException {

		// Same lookup as get but filled into the lighter JobHistoryProxy; a missing row also
		// becomes NoDataException.
		JobHistoryProxy jh = new JobHistoryProxy();
		jh.setId(oid);

		JobHistoryProxy result = null;

		// @formatter:off
		if (conn != null) {
			result = (JobHistoryProxy) super.get(conn, jh);
		} else {
			result = (JobHistoryProxy) super.get(jh);
		}
		// @formatter:on

		if (result == null) {
			throw new NoDataException("The Job History for oid " + oid + " was not found.");
		}

		return result;
	}

	@Override
	public int getManagedJobCount() throws ResourceUnavailableException, DataException {

		// Counts all runs in the managed state; doCount binds the parms array in order to the
		// single placeholder.
		final String query = "SELECT COUNT(*) FROM " + table + " WHERE job_status=?";
		Object[] parms = { JobStatusCode.MANAGED.persistanceCode() };

		try {
			return doCount(query, parms);
		} catch (ResourceUnavailableException e) {
			throw new ResourceUnavailableException("Error while checking if Managed job histories exists.", e);
		}

	}

	@Override
	public boolean hasJobEnded(long jobNumber) throws DataException, DataSetException, ResourceUnavailableException {

		boolean jobEnded = false;

		// @formatter:off
		StringBuilder query = new StringBuilder();
		
		// The IN list is built from whatever TERMINAL_STATES holds: with two states whose codes
		// were a and b, the clause ends "job_status in ('a','b')". The comma is written before
		// every code except the first.
		Iterator<JobStatusCode> iter = JobStatusCode.TERMINAL_STATES.iterator();
		query.append("SELECT COUNT(*) FROM " + table + " WHERE id=? and job_status in (");
		boolean appendedFirstJobStatus = false;

		while (iter.hasNext()) {
			if(appendedFirstJobStatus){query.append(",");}
			String jobStatus = iter.next().persistanceCode();
			query.append("'" + jobStatus + "'");
			appendedFirstJobStatus = true;
		}
		query.append(")");

		String thequery = query.toString();

		Object[] parms = { jobNumber };
		try {
			// The count is 0 or 1 because id is the primary run key; any positive count means the
			// run is in a terminal status. A missing run also counts 0 and returns false.
			long count = doCount(thequery, parms);
			if (count > 0) {
				jobEnded = true;
				if (logger.isTraceEnabled()) {
					final String msg = "Job with Run ID " + jobNumber + " is in a terminal status.";
					logger.trace(msg);
				}
			} else {
				if (logger.isTraceEnabled()) {
					final String msg = "Job with Run ID " + jobNumber + " is not in a terminal status.";
					logger.trace(msg);
				}
			}

		} catch (ResourceUnavailableException e) {
			throw new ResourceUnavailableException("Error while checking if job history is in a terminal status.", e);
		}
		// @formatter:on

		return jobEnded;
	}

	@Override
	public boolean isJobRunningOrHasEnded(long jobRunNumber) {
		boolean actionIsAllowed = false;
		JobStatusCode status = null;
		try {
			// A run that no longer exists answers false instead of failing; any other lookup error
			// is wrapped in an unchecked exception carrying the run ID.
			JobHistoryProxy proxy = getProxy(jobRunNumber);
			status = proxy.getStatusCode();
		} catch (NoDataException ex) {
			return false;
		} catch (Exception e) {
			String msg = MessageUtil.formatMsg("Unable to determine the status of run ID {0}.", jobRunNumber);
			throw new RuntimeException(msg, e);
		}

		// Running and the three normal end states return true; waiting, managed, skipped, error
		// and suite-member states return false. A status added to JobStatusCode later falls into
		// default and throws, so the switch must be extended with the enum.
		switch (status) {
			case RUNNING:
			case COMPLETED:
			case FAILED:
			case CANCELED:
				actionIsAllowed = true;
				break;
			case ERROR:
			case INITIATED:
			case SUBMITTED:
			case CONDITION_CHECK:
			case CONDITION_RETRY_WAIT:
			case SKIPPED:
			case MANAGED:
			case MEMBER_CANCELED:
			case MEMBER_FAILED:
				actionIsAllowed = false;
				break;
			default:
				String msg = MessageUtil.formatMsg("Program error: Job Status {0} is not supported by this " +
													"method.", status);
				throw new IllegalStateException(msg);
		}

		return actionIsAllowed;
	}

	@Override
	public JobHistoryProxy[] getByJobId(long oid) throws DataException, ResourceUnavailableException {
		HashMap<String, Long> fields = new HashMap<String, Long>();

		// Returns every proxy run recorded for the job ID through the base search; the field map
		// holds the single filter for that search.
		fields.put("getJobID", Long.valueOf(oid));

		// @formatter:off
		return (JobHistoryProxy[]) super.search(new JobHistoryProxy(), fields);
		// @formatter:on
	}

	/**
	 * Gets a List of agents that have job history for a given Job ID.
	 * @param jobID
	 * @return a List of SimpleAgentKey's  that have job history for a job
	 */
	private SimpleAgentKey[] getAgentsWithJobHistory(long jobID) {
		// Reads the distinct agent ID and agent name pairs that appear in the job's history. An
		// agent whose name changed appears once per name, which is why manualJobHistoryPurge
		// tracks processed agent IDs.
		List<SimpleAgentKey> agents = new ArrayList<SimpleAgentKey>();
		String query = "select distinct agent_id, agent_name from job_histories where job_id = ?";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = getDefaultPreparedStmt(query);
			pstmt.setLong(1, jobID);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				long agentID = rs.getLong("agent_id");
				String agentName = rs.getString("agent_name");
				SimpleAgentKey sak = new SimpleAgentKey(agentID, agentName);
				agents.add(sak);
			}
		} catch (Exception e) {
			logger.error("Error getting agents with history for job: " + jobID, e);
		} finally {
			super.closeConnection(pstmt);
		}

		SimpleAgentKey[] list = new SimpleAgentKey[] {};
		return agents.toArray(agents.toArray(list));
	}

	/**
	 * Holds one agent ID and name pair read from history rows, used only by the per-agent branch
	 * of manualJobHistoryPurge.
	 */
	class SimpleAgentKey {
		public long agentID = 0;
		public String agentName = null;

		public SimpleAgentKey(long agentID, String name) {
			this.agentID = agentID;
			this.agentName = name;
		}

		/**
		 * Formats the pair for log messages, for example agent 12 named HOSTA gives "HOSTA (ID:
		 * 12)".
		 */
		public String getNameWithID() {
			return agentName + " (ID: " + agentID + ")";
		}

	}

	/**
	 * Looks up one proxy by run ID through the base search and returns the first result; used to
	 * load member runs before they are deleted.
	 */
	public JobHistoryProxy getById(long id) throws DataException, ResourceUnavailableException {

		HashMap<String, Long> fields = new HashMap<String, Long>();

		fields.put("getId", id);

		// @formatter:off
		return ((JobHistoryProxy[]) super.search(new JobHistoryProxy(), fields))[0];
		// @formatter:on
	}

	@Override
	public int purgeForJob(Connection conn, long jobID, int numberToKeep, long agentID, long groupID)
			throws ResourceUnavailableException, DataException {

		// Deletes the ended runs of one job beyond the newest numberToKeep and returns how many
		// were deleted. Only canceled, completed, error, failed and skipped runs are read, so runs
		// still in progress are never touched.
		int numberDeleted = 0;
		Connection connection = conn;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		StringBuffer qry = new StringBuffer();
		qry.append("SELECT ");
		qry.append(
				"id, job_id, agent_id, job_name, agent_name, job_status, was_missed, copied_joblog_to_server, server_ended_time_utc, job_priority, agent_ended_time_utc, job_suite_history_id, job_suite_member_job_id, job_suite_id");
		qry.append(" FROM ");
		qry.append(table);
		qry.append(" WHERE ");
		qry.append("job_id=?  and job_status in ('" + JobStatusCode.CANCELED.persistanceCode() + "','" + JobStatusCode.COMPLETED.persistanceCode()
				+ "','" + JobStatusCode.ERROR.persistanceCode() + "','" + JobStatusCode.FAILED.persistanceCode() + "','"
				+ JobStatusCode.SKIPPED.persistanceCode() + "')");

		// Three filters: agent and group both non-zero limits the runs to that agent within that
		// group; group alone selects runs whose agent_group_id differs from the group; both zero
		// applies no extra filter. A non-zero agent with a zero group also applies no extra
		// filter.
		if (groupID != 0 && agentID != 0) {
			qry.append(" AND agent_id=? AND agent_group_id=?");
		} else if (groupID != 0 && agentID == 0) {
			qry.append(" AND agent_group_id!=?");
		}
		// Newest runs come first, so the first numberToKeep rows are the ones kept. With
		// numberToKeep 3 and five matching runs, rows four and five, the two oldest, are deleted;
		// numberToKeep 0 deletes every matching run.
		qry.append(" ORDER BY id desc");

		String query = qry.toString();

		try {
			if (conn != null) {
				connection = conn;
			} else {
				// A connection is opened only when the caller passed none, and the finally block
				// closes it only in that case, so a caller's connection stays open for its further
				// work.
				connection = super.getConnection();
			}

			pstmt = getDefaultPreparedStmt(query, connection);

			BusinessObjectGenerator jhpg = new JobHistoryProxyGenerator();
			pstmt.setLong(1, jobID);
			// The parameter positions follow the filter branch chosen above: position 1 is always
			// the job ID, and positions 2 and 3 exist only when the matching condition was
			// appended.
			if (groupID != 0 && agentID != 0) {
				pstmt.setLong(2, agentID);
				pstmt.setLong(3, groupID);
			} else if (groupID != 0 && agentID == 0) {
				pstmt.setLong(2, groupID);
			}
			rs = pstmt.executeQuery();

			int count = 0;

			while (rs.next()) {
				count++;
				if (count > numberToKeep) {

					// Only rows past the kept count are turned into proxies, using the same
					// fourteen columns the query selects.
					JobHistoryProxy jhp = (JobHistoryProxy) jhpg.generateObject(rs);

					// Delete job history record
					purgeJobHistory(connection, jhp, null);
					numberDeleted++;
				}
			}
		} catch (SQLException se) {
			String msg = "Error purging Job History for jobID " + jobID;
			logger.debug(msg, se);
			throw new ResourceUnavailableException(msg, se);
		} catch (Throwable t) {
			String msg = "Error purging Job History for jobID " + jobID;
			logger.debug(msg, t);
			throw new ResourceUnavailableException(msg, t);
		} finally {
			closeEm(null, pstmt, rs);
			if (conn == null) {
				closeEm(connection, null, null);
			}
		}

		return numberDeleted;
	}

	/**
	 * Label for debug messages: "suite" takes precedence over "member", and anything else is
	 * "job".
	 */
	private String jobType(JobHistoryProxy jhp) {
		String jobType = "job";
		if (jhp.isJobSuite()) {
			jobType = "suite";
		} else if (jhp.isJobSuiteMember()) {
			jobType = ("member");
		}
		return jobType;
	}

	/**
	 * Deletes one run and everything attached to it. The job log is purged first while the run's
	 * names and end time are still in hand, then output distribution history, email attachments
	 * and finally the history row.
	 */
	private void purgeJobHistory(Connection connection, JobHistoryProxy jobHistory, String userId) {

		if (logger.isDebugEnabled()) {
			String endTime;
			// A run with no server end time logs "0" instead of a formatted time stamp.
			if (jobHistory.getServerEndedTime() > 0) {
				endTime = ScheduleLogger.formatTimeStamp(jobHistory.getServerEndedTime());
			} else {
				endTime = "0";
			}
			String jobType = jobType(jobHistory);
			String msg = MessageUtil.formatMsg("  Purged run {0} ended {1} for {2} {3}", jobHistory.getId(), endTime, jobType,
					jobHistory.getJobName());
			logger.debug(msg);
		}

		String parentRoot = null;

		// Delete job history record
		if (logger.isTraceEnabled()) {
			logger.trace("Deleting job history for job " + jobHistory.getJobName() + " with run number " + jobHistory.getId());
		}
		// The log purge runs only when the log was copied to the server; its failure is logged and
		// leaves parentRoot null, so no directory is recorded, but the row deletion below still
		// goes ahead.
		if (jobHistory.isCopiedJobLogToServer()) {
			try {
				AgentLogAM alam = getAgentLogAM();
				parentRoot = alam.purgeAndGetParentDirectory(jobHistory.getId(), jobHistory.getAgentName(), jobHistory.getJobName(),
						jobHistory.getAgentEndedTime());
			} catch (Exception jle) {
				logger.debug("Error deleting Job log for run number " + jobHistory.getId(), jle);
				parentRoot = null;
			}
		}

		try {
			long purgedJobHistoryId = jobHistory.getId();

			// Delete any Output Distributions
			removeOutputDistributionHistory(connection, purgedJobHistoryId);

			// Delete any Email Targets
			removeEmailTargetAttachment(connection, purgedJobHistoryId);

			// Delete history
			removeJobHistory(connection, purgedJobHistoryId);

			// Log removal if it was once a managed job
			if (jobHistory.getMissedCode().equals(JobMissedCode.MISSED)) {
				if (userId != null) {
					logRemoveManagedJobHistory(jobHistory, userId, connection);
				}
			}
		} catch (Exception jle) {
			logger.debug("Error deleting Job History for run number " + jobHistory.getId(), jle);
		}

		// Each directory is recorded once even when several purged runs shared it.
		if (parentRoot != null) {
			if (parentRootArray == null) {
				parentRootArray = new ArrayList<String>();
			}
			if (!parentRootArray.contains(parentRoot)) {
				parentRootArray.add(parentRoot);
			}
		}
	}

	/**
	 * Only output distribution entries whose keep-until value is 0 have their files purged and
	 * their IDs handed to limitedDelete along with the run ID. Data and resource errors are
	 * printed, not thrown, so the run deletion continues.
	 */
	private void removeOutputDistributionHistory(Connection connection, long jobHistoryID) {
		List<Long> ids = new ArrayList<Long>();
		try {
			if (odhDM == null) {
				odhDM = (OutputDistributionHistoryDM) ManagerRegistry.getManager("ENTERPRISE.OutputDistributionHistoryDM");
			}
			if (odAM == null) {
				odAM = (OutputDistributionAM) ManagerRegistry.getManager("ENTERPRISE.OutputDistributionAM");
			}
			OutputDistributionHistory[] ohs = odhDM.getByJobHistoryId(jobHistoryID);
			for (OutputDistributionHistory oh : ohs) {
				if (oh.getKeepUntil() == 0) {
					ids.add(Long.valueOf(oh.getOid()));
					odAM.purgeOutputDistributionHistoryFiles(oh);
				}
			}
			odhDM.limitedDelete(connection, ids, jobHistoryID);
		} catch (DataException e) {
			e.printStackTrace();
		} catch (ResourceUnavailableException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes job history entry from database
	 * 
	 * @param conn
	 * @param jobRunNumber
	 * @return the number of deleted rows
	 * @throws ResourceUnavailableException
	 */
	private int removeJobHistory(Connection conn, long jobRunNumber) throws ResourceUnavailableException {
		// Deletes the single row with this run ID and returns the row count, 1 when it existed and
		// 0 otherwise.
		int numberDeleted = 0;
		Connection connection = conn;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		String qry = "DELETE FROM " + table + " WHERE " + "id=?";

		try {
			// A connection is opened only when none is passed, and the finally block closes it
			// only in that case.
			if (conn != null) {
				connection = conn;
			} else {
				connection = super.getConnection();
			}

			pstmt = getDefaultPreparedStmt(qry, connection);
			pstmt.setLong(1, jobRunNumber);
			numberDeleted = pstmt.executeUpdate();

		} catch (SQLException se) {
			String msg = "Error Deleting Job History  " + jobRunNumber;
			logger.debug(msg, se);
			throw new ResourceUnavailableException(msg, se);
		} catch (Throwable t) {
			String msg = "Error Deleting Job History " + jobRunNumber;
			logger.debug(msg, t);
			throw new ResourceUnavailableException(msg, t);
		} finally {
			closeEm(null, pstmt, rs);
			if (conn == null) {
				closeEm(connection, null, null);
			}
		}

		return numberDeleted;
	}

	/**
	 * The email attachment manager is found by name prefix on first use; errors while purging
	 * attachments are printed and do not stop the run deletion.
	 */
	private void removeEmailTargetAttachment(Connection connection, long historyId) {
		if (etaDM == null) {
			etaDM = ((EmailTargetAttachmentDM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.EmailTargetAttachmentDM"));
		}
		try {
			etaDM.purgeEmailTargetAttachment(connection, historyId);
		} catch (DataException e) {
			e.printStackTrace();
		} catch (ResourceUnavailableException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a JobHistoryProxy from a row selected with the fourteen columns listed in purgeForJob
	 * or proxyFields. Columns are read by name, so the order in the SELECT does not matter but
	 * every name must be present. The 14 given to the base class equals the number of cases
	 * handled in getDataFromRS; any other pass number throws.
	 */
	private class JobHistoryProxyGenerator extends AbstractBusObjGenerator {

		public JobHistoryProxyGenerator() {
			super(14, "JobHistoryProxy");
		}

		@Override
		protected Object constructObject() {
			return new JobHistoryProxy();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object o, int passNum) throws SQLException, ResourceUnavailableException {

			JobHistoryProxy jhp = (JobHistoryProxy) o;

			switch (passNum) {
				case 1:
					jhp.setId(rs.getLong("id"));
					break;
				case 2:
					jhp.setJobID(rs.getLong("job_id"));
					break;
				case 3:
					jhp.setAgentID(rs.getLong("agent_id"));
					break;
				case 4:
					jhp.setJobName(rs.getString("job_name"));
					break;
				case 5:
					jhp.setAgentName(rs.getString("agent_name"));
					break;
				case 6:
					// Status, missed code and flags arrive as their stored forms and are converted
					// by the proxy's setters.
					jhp.setStatusCode_asStr(rs.getString("job_status"));
					break;
				case 7:
					jhp.setMissedCode_asInt(rs.getInt("was_missed"));
					break;
				case 8:
					jhp.setCopiedJobLogToServer(rs.getBoolean("copied_joblog_to_server"));
					break;
				case 9:
					jhp.setServerEndedTime(rs.getLong("server_ended_time_utc"));
					break;
				case 10:
					jhp.setJobPriority(rs.getInt("job_priority"));
					break;
				case 11:
					jhp.setAgentEndedTime(rs.getLong("agent_ended_time_utc"));
					break;
				case 12:
					jhp.setJobSuiteID(rs.getLong("job_suite_id"));
					break;
				case 13:
					jhp.setJobSuiteMemberID(rs.getLong("job_suite_member_job_id"));
					break;
				case 14:
					jhp.setJobSuiteHistoryID(rs.getLong("job_suite_history_id"));
					break;
				default:
					throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}

		}

	}

	@Override
	public JobHistory save(JobHistory toSave) throws ResourceUnavailableException, DataException {
		return save(toSave, false);
	}

	@Override
	public JobHistory save(JobHistory toSave, boolean sendStatusNotifications) throws ResourceUnavailableException, DataException {

		// Plain saves and saveSkipped skip the managed-status check; only saveManaged asks for it.
		return internal_save(toSave, sendStatusNotifications, false);
	}

	@Override
	public void updatePriority(int newPriority, long jobRunNumber) throws DataException, ResourceUnavailableException {

		// The priority is bound with setLong even though it is an int; the driver converts it for
		// the column.
		final String query = "UPDATE " + table + " SET job_priority=? WHERE id=?";
		int rowsAffected = 0;
		PreparedStatement pstmt = getDefaultPreparedStmt(query);
		try {
			pstmt.setLong(1, newPriority);
			pstmt.setLong(2, jobRunNumber);
			rowsAffected = pstmt.executeUpdate();

			// Exactly one row must change; 0 means the run ID does not exist and is reported as
			// ResourceUnavailableException, which the catch below passes through unwrapped.
			if (rowsAffected != 1) {
				String msg = MessageUtil.formatMsg("Error updating job priority.  Job Run Number {0} was not found.", jobRunNumber);
				throw new ResourceUnavailableException(msg);
			}
		} catch (ResourceUnavailableException rue) {
			throw rue;
		} catch (Exception e) {
			String msg = MessageUtil.formatMsg("Error updating priority for Job Run Number {0}.", jobRunNumber);
			throw new ResourceUnavailableException(msg, e);
		} finally {
			closeConnection(pstmt);
		}
	}

	@Override
	public void updateQueuedEndedTime(long jobRunNumber, long queuedEndedTime) throws DataException, ResourceUnavailableException {

		// Records when the run left the queue; a run ID matching no row is reported as not found.
		final String query = "UPDATE " + table + " SET queue_ended_time_utc=? WHERE id=?";
		int rowsAffected = 0;
		PreparedStatement pstmt = getDefaultPreparedStmt(query);
		try {
			pstmt.setLong(1, queuedEndedTime);
			pstmt.setLong(2, jobRunNumber);
			rowsAffected = pstmt.executeUpdate();
			if (rowsAffected != 1) {
				String msg = MessageUtil.formatMsg("Job number {0} was not found while updating queue ended information.", jobRunNumber);
				throw new ResourceUnavailableException(msg);
			}
		} catch (ResourceUnavailableException rue) {
			throw rue;
		} catch (Exception e) {
			String msg = MessageUtil.formatMsg("Error updating queue ended information for Job Run Number {0}.", jobRunNumber);
			throw new ResourceUnavailableException(msg, e);
		} finally {
			closeConnection(pstmt);
		}
	}

	/**
	 * Updates a JobHistory record to indicate that the job is running.
	 */
	@Override
	public void updateToRunning(JobHistory historyObj) throws ResourceUnavailableException, DataException {

		// A run that already reached a terminal status keeps it: only the server running and agent
		// start times are written, and no notifications are sent. If the check itself fails, the
		// run is treated as not terminal and its status is set to Running.
		boolean jobAlreadyTerminal = false;

		try {
			if (hasJobEnded(historyObj.getId())) {
				jobAlreadyTerminal = true;
				logger.warn("Job history ID " + historyObj.getId() + " is already in a terminal status." + "  Status will not be updated to Running.");
			}
		} catch (Exception e) {
			logger.warn("Error checking if job history ID " + historyObj.getId() + " has already ended.", e);
		}

		// The SET list grows by one column when the status is updated, so parameter positions are
		// counted instead of fixed: with the status the run ID goes to position 4, without it to
		// position 3.
		String query = "UPDATE " + table + " SET server_running_time_utc=?, agent_started_time_utc=?";
		if (!jobAlreadyTerminal) {
			query += ", job_status=?";
		}
		query += " WHERE id=?";

		int rowsAffected = 0;
		PreparedStatement pstmt = getDefaultPreparedStmt(query);
		try {
			int colPos = 1;
			pstmt.setLong(colPos++, historyObj.getServerRunningTime());
			pstmt.setLong(colPos++, historyObj.getAgentStartedTime());
			if (!jobAlreadyTerminal) {
				// The in-memory object is set to Running too, so the notifications below report
				// the new status.
				historyObj.setStatusCode(JobStatusCode.RUNNING);
				pstmt.setString(colPos++, JobStatusCode.RUNNING.persistanceCode());
			}
			pstmt.setLong(colPos, historyObj.getId());

			rowsAffected = pstmt.executeUpdate();

			if (rowsAffected != 1) {
				String msg = MessageUtil.formatMsg("Job History ID {0} was not found while updating to running status.", historyObj.getId());
				throw new ResourceUnavailableException(msg);
			}

			// The statement is released before the notification calls and set to null so the
			// finally block does not close it a second time.
			closeConnection(pstmt);
			pstmt = null;

			if (!jobAlreadyTerminal) {
				logger.trace("Updated history for " + historyObj.getId() + " to Running status.");

				// The suite manager is told before the reactivity manager, and only when the
				// status really changed to Running.
				if (historyObj.isJobSuiteMember()) {
					jobSuiteAM.memberStatusChange(historyObj);
				}
				reactivityAM.notifyJobStatusChange(historyObj);
			}

		} catch (ResourceUnavailableException rue) {
			throw rue;
		} catch (Exception e) {
			String msg = MessageUtil.formatMsg("Error updating history record to running status for Job Run Number {0}.", historyObj.getId());
			throw new ResourceUnavailableException(msg, e);
		} finally {
			if (pstmt != null) {
				closeConnection(pstmt);
			}
		}
	}

	@Override
	public JobHistory updateToRunWithoutConditions(long jobRunNumber) throws ResourceUnavailableException, DataException {

		// Makes a run waiting on conditions run: the next retry is set to now, conditions are
		// bypassed, and the save sends status notifications.
		JobHistory jobHistory = get(jobRunNumber);
		jobHistory.setRetryNextTime(System.currentTimeMillis());
		jobHistory.setBypassConditions(true);

		return save(jobHistory, true);
	}

	@Override
	public JobHistory updateToCopiedJobLog(long jobRunNumber) throws ResourceUnavailableException, DataException {

		// Marks the job log as copied to the server, which later makes the purge delete that log;
		// saved without status notifications.
		JobHistory jobHistory = get(jobRunNumber);
		jobHistory.setCopiedJobLogToServer(true);

		return internal_save(jobHistory, false, false);
	}

	@Override
	public void updateToIBMiSubmitted(long jobRunNumber, String jobName, String jobUser, String ibmiJobNr) throws DataException, ResourceUnavailableException {

		// Stores the IBM i job number, name and user that identify the submitted run; exactly one
		// row must change.
		final String query = "UPDATE " + table + " SET ibmi_job_number=?, ibmi_job_name=?, ibmi_job_user=? WHERE id=?";
		int rowsAffected = 0;
		PreparedStatement pstmt = getDefaultPreparedStmt(query);
		try {
			pstmt.setString(1, ibmiJobNr);
			pstmt.setString(2, jobName);
			pstmt.setString(3, jobUser);
			pstmt.setLong(4, jobRunNumber);
			rowsAffected = pstmt.executeUpdate();
			if (rowsAffected != 1) {
				String msg = MessageUtil.formatMsg("Job number {0} was not found while updating IBM i  Job information.", jobRunNumber);
				throw new ResourceUnavailableException(msg);
			}
			logger.trace("Updated history for " + jobRunNumber + " ibmi_job_number= " + ibmiJobNr + " ibmi_job_name= " + jobName + " ibmi_job_user= " + jobUser);
		} catch (ResourceUnavailableException rue) {
			throw rue;
		} catch (Exception e) {
			String msg = MessageUtil.formatMsg("Error updating IBM i Job information for Job Run Number {0}.", jobRunNumber);
			throw new ResourceUnavailableException(msg, e);
		} finally {
			closeConnection(pstmt);
		}
	}

	@Override
	public void updateAgentInfo(long jobRunNumber, long agentEndedTime) throws DataException, ResourceUnavailableException {

		// Only the agent ended time is updated; the run status is left as it is.
		final String query = "UPDATE " + table + " SET agent_ended_time_utc=? WHERE id=?";
		int rowsAffected = 0;
		PreparedStatement pstmt = getDefaultPreparedStmt(query);
		try {
			pstmt.setLong(1, agentEndedTime);
			pstmt.setLong(2, jobRunNumber);
			rowsAffected = pstmt.executeUpdate();
			if (rowsAffected != 1) {
				String msg = MessageUtil.formatMsg("Job number {0} was not found while updating agent ended information.", jobRunNumber);
				throw new ResourceUnavailableException(msg);
			}
			logger.trace("Updated history for " + jobRunNumber + " agent_ended_time_utc = " + agentEndedTime);
		} catch (ResourceUnavailableException rue) {
			throw rue;
		} catch (Exception e) {
			String msg = MessageUtil.formatMsg("Error updating agent ended information for Job Run Number {0}.", jobRunNumber);
			throw new ResourceUnavailableException(msg, e);
		} finally {
			closeConnection(pstmt);
		}
	}

	@Override
	public void updateJobParameters(long jobRunNumber, String jobParameters, String defaultSuiteParams) throws ResourceUnavailableException {

		// Both parameter strings are replaced in one statement; either may be null and is written
		// as given.
		final String query = "UPDATE " + table + " SET job_parameters=?, default_suite_parameters=? WHERE id=?";
		int rowsAffected = 0;
		PreparedStatement pstmt = getDefaultPreparedStmt(query);
		try {
			pstmt.setString(1, jobParameters);
			pstmt.setString(2, defaultSuiteParams);
			pstmt.setLong(3,   jobRunNumber);
			rowsAffected = pstmt.executeUpdate();
			if (rowsAffected != 1) {
				String msg = MessageUtil.formatMsg("Job number {0} was not found while updating jobParameter information.", jobRunNumber);
				throw new ResourceUnavailableException(msg);
			}
			logger.trace("Updated history for " + jobRunNumber + " jobParameters = " + jobParameters + " defaultSuiteParameters = " + defaultSuiteParams);
		} catch (ResourceUnavailableException rue) {
			throw rue;
		} catch (Exception e) {
			String msg = MessageUtil.formatMsg("Error updating jobParameter information for Job Run Number {0}.", jobRunNumber);
			throw new ResourceUnavailableException(msg, e);
		} finally {
			closeConnection(pstmt);
		}
	}

	@Override
	public JobHistory saveManaged(JobHistory toSave, boolean sendStatusNotifications) throws ResourceUnavailableException, DataException {

		// Managed runs are saved only while the stored row is still in the managed state;
		// otherwise NoDataException reports the current state and nothing is saved.
		return internal_save(toSave, sendStatusNotifications, true);
	}

	@Override
	public JobHistory saveSkipped(JobHistory toSave, boolean sendStatusNotifications) throws ResourceUnavailableException, DataException {

		// Skipped runs are saved like any other run, without the managed-status check.
		return internal_save(toSave, sendStatusNotifications, false);
	}

	private JobHistory internal_save(JobHistory jobHistory, boolean sendStatusNotifications, boolean verifyStatus) throws ResourceUnavailableException,
	DataException {

		JobHistory saved = null;
		WrappedConnection conn = null;

		try {

			// Initiation data over 4096 characters is cleared to an empty string with a warning
			// rather than rejected; a 5000-character value is saved as empty, a 4096-character one
			// is kept.
			if ((jobHistory.getInitiationData() != null) && (jobHistory.getInitiationData().length() > 4096)) {
				String msg = "Job History Initiation Data length " + jobHistory.getInitiationData().length() + " exceeds maximum length of "
						+ 4096 + ". Initiation Data will be cleared.";
				logger.warn(msg);
				jobHistory.setInitiationData("");
			}

			// Load the currently stored record
			conn = getConnection();

			// The stored row is read before the save so that its old status can decide the
			// notifications below; the same connection is used for the read and the save.
			JobHistory currentHistory = (JobHistory) super.get(conn, jobHistory);

			if (verifyStatus) {

				if (!currentHistory.getStatusCode().equals(JobStatusCode.MANAGED)) {
					String msg = "The job history record is no longer managed.  The current state is " + currentHistory.getStatusCode_asText();
					throw new NoDataException(msg);
				}

				saved = (JobHistory) super.save(conn, jobHistory);

			} else {

				saved = (JobHistory) super.save(conn, jobHistory);
			}

			// The connection is closed as soon as the save is done and set to null so the finally
			// block skips it; the notifications below run without holding it.
			closeEm(conn, null, null);
			conn = null;

			// Notifications go out by default, but not when the stored run was already terminal.
			// Two exceptions send them anyway: a suite member ended because its parent suite
			// ended, and a suite member changed from FAILED to COMPLETED because it was ended
			// manually. The caller's flag must also be true for anything to be sent.
			boolean sendStatusNot = true;

			if (currentHistory != null) {

				if (currentHistory.getStatusCode().isTerminalState()) {
					// Do not send messages if already in terminal state
					sendStatusNot = false;

					// But do send them for a suite member that was changed to a
					// terminal state only because the parent suite ended
					// (via cancel or failure)
					if (jobHistory.isJobSuiteMember() && jobHistory.getJobEndedReasonCode() == JobEndedReasonCode.PARENT_SUITE_ENDED) {
						sendStatusNot = true;
					}
				}

				// Also send them for a job suite member job
				if (currentHistory.isJobSuiteMember()
						// whose original status is FAILED
						// and whose status is now COMPLETED
						// because the job was ended manually
						&&
						JobStatusCode.FAILED == currentHistory.getStatusCode()
						&&
						JobStatusCode.COMPLETED == jobHistory.getStatusCode()
						&&
						JobEndedReasonCode.ENDED_MANUALLY == jobHistory.getJobEndedReasonCode()) {

					sendStatusNot = true;

				}

			}

			// Only send status notifications when requested and allowed by the checks above
			if (sendStatusNot && sendStatusNotifications) {
				// The saved object returned by the base class is what listeners receive, not the
				// object passed in.
				reactivityAM.notifyJobStatusChange(saved);
			}

			if (jobHistory.isJobSuiteMember()) {
				// The suite manager hears about a member only when the status actually changed or
				// no stored row existed, so saving other fields of a member does not disturb the
				// suite.
				if (currentHistory == null || jobHistory.getStatusCode() != currentHistory.getStatusCode()) {
					jobSuiteAM.memberStatusChange(jobHistory);
				}
			}

		} catch (SQLException e) {
			String msg = "Error saving Job History ID " + jobHistory.getId();
			logger.error(msg, e);
			throw new ResourceUnavailableException(msg, e);
		} finally {
			if (conn != null) {
				closeEm(conn, null, null);
			}
		}

		// An SQLException above is rethrown, so saved is set when this line is reached.
		logger.trace("Saved history for " + saved.getId() + " with queue_ended_time = " + saved.getQueueEndedTime() + " and status = "
				+ saved.getStatusCode());
		return saved;
	}

	private AgentLogAM getAgentLogAM() {
		// Fetched on first use; getManagerOrFail is used because a missing log manager makes log
		// purging impossible.
		if (agentLogAM == null) {
			agentLogAM = (AgentLogAM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentLogAM");
		}
		return agentLogAM;
	}

	private EventHistoryXRefDM getEventHistoryXRefDM() {
		if (eventHistoryXRefDM == null) {
			eventHistoryXRefDM = (EventHistoryXRefDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.EventHistoryXRefDM");
		}
		return eventHistoryXRefDM;
	}

	/**
	 * Removes a job history record from the database. For a suite run, its
	 * member runs are removed as well.
	 * 
	 * @param runNumber
	 * @param userId
	 * @throws ResourceUnavailableException
	 * @throws DataException
	 */
	@Override
	public void purgeJobHistory(long runNumber, String userId) throws ResourceUnavailableException, DataException {

		WrappedConnection conn = null;

		try {

			// One connection is shared by the status check and the deletes; the finally block
			// closes it after the purge or on any failure.
			conn = super.getConnectionOrFail();
			JobHistoryProxy jobInfo = getProxy(runNumber, conn);
			if (jobInfo == null) {
				return;
			}

			// Uses the user-interface list of deletable states. A status outside it throws
			// IllegalStateException out of this method, so nothing is deleted for runs that are
			// still active.
			if (isOkToDeleteJobHistory(jobInfo.getStatusCode(), true)) {
				// A suite run is deleted together with its member runs; any other run is deleted
				// alone.
				if (jobInfo.isJobSuite()) {
					purgeJobSuiteHistory(conn, jobInfo, userId);
				} else {
					purgeJobHistory(conn, jobInfo, userId);
				}
			}
		} finally {
			closeEm(conn, null, null);
		}
	}

	@Override
	public void automaticJobHistoryPurge(SystemSetup setup) throws ResourceUnavailableException {
		ValidationHelper.checkForNull("System Setup", setup);

		// One generator is reused for every run read during this purge.
		final JobHistoryProxyGenerator generator = new JobHistoryProxyGenerator();
		// In MessageFormat two single quotes produce one literal quote, so each status code ends
		// up quoted in the SQL, as in job_status IN ('a', 'b', ...). The clause is stored in a
		// field because the run queries read it there.
		this.jobStatusFilterClause = MessageUtil.formatMsg("job_status IN (''{0}'', ''{1}'', ''{2}'', ''{3}'', ''{4}'')",
				JobStatusCode.CANCELED.persistanceCode(), JobStatusCode.COMPLETED.persistanceCode(), JobStatusCode.ERROR.persistanceCode(),
				JobStatusCode.FAILED.persistanceCode(), JobStatusCode.SKIPPED.persistanceCode());

		int jobsPurged = 0;
		int suitesPurged = 0;
		int purgedForDeletedJobs = 0;
		int purgedOrphanedMembers = 0;

		ScheduleLogEntry sle = RosettaMsg.PURGE_JOB_HISTORY_NAME.newLogEntry();
		String purgeWhat = sle.getMessageText();
		sle = RosettaMsg.HISTORY_PURGE.newLogEntry(purgeWhat);
		ScheduleLogger.write(sle);
		final String logStartMessage = sle.getMessageText();
		logger.info(logStartMessage);
		// Retention in days used for runs of agents that left an all-agents group and for runs of
		// jobs and suites that no longer exist.
		final int daysToKeepOrphans = setup.getJobHistoryDaysToKeepOrphans();

		final String query = "SELECT id, name, job_type, target_type, target_id, system_defaults_for_job_history_purge, job_history_purge, "
				+ "job_history_purge_option, job_history_runs_to_keep, job_history_days_to_keep "
				+ "FROM " + JOBS_TABLE + " WHERE job_type =? OR job_type =? ORDER BY name";

		// Only regular jobs and suites are selected; suite members are purged through their
		// suites. Ordering by name makes the per-job log lines appear alphabetically.
		PreparedStatement pstmt = getDefaultPreparedStmt(query);
		try {

			// Every purge query and delete below reuses the connection of this statement, so the
			// whole purge runs on one connection.
			Connection connection = pstmt.getConnection(); // reuse the connection for intermediate statements
			pstmt.setInt(1, JobType.JOB.persistanceCode());
			pstmt.setInt(2, JobType.SUITE.persistanceCode());
			ResultSet purgeJobs = pstmt.executeQuery();

			while (purgeJobs.next()) {
				// Each job row is turned into its effective settings, job-level or system
				// defaults; jobs whose option is DO_NOT_PURGE are only logged.
				final PurgeJob job = loadJobToPurge(purgeJobs, setup);
				if (job.isPurgeEnabledForThisJob()) {
					int purgedForThisJob = 0;
					// The counts for jobs and suites are kept apart for the totals log; a job type
					// other than JOB or SUITE throws, ending the purge.
					switch (job.getJobType()) {
						case JOB:
							purgedForThisJob  = purgeJob(job, connection, generator, daysToKeepOrphans);
							jobsPurged += purgedForThisJob;
							break;
						case SUITE:
							purgedForThisJob  = purgeSuite(job, connection, generator);
							suitesPurged += purgedForThisJob;
							break;
						default:
							final String msg = MessageUtil.formatMsg("Program error: Job Type {0} is not supported by this method.", job.getJobType());
							throw new IllegalStateException(msg);
					}
					logDetailResults(job, purgedForThisJob);
				} else {
					logger.debug(MessageUtil.formatMsg("Job History purge is disabled for job/suite {0}", job.getName()));
				}
			}

			// After the existing jobs, runs of deleted jobs and suites are purged, then member
			// runs whose suite row is gone, in that order, so members orphaned by the suite
			// deletes in this pass are also found.
			purgedForDeletedJobs = purgeEntriesForDeletedJobsAndSuites(daysToKeepOrphans, connection, generator);

			purgedOrphanedMembers = purgeOrphanedMembers(connection);

			// Log directories emptied by this purge are removed only after all deletions are done.
			if (parentRootArray != null) {
				logger.debug("Clearing Empty Parent Roots....");
				clearEmptyParentRoots();
			}

		} catch (SQLException sqle) {
			final String msg = "SQL error while trying to run the automatic Job History purge.";
			throw new ResourceUnavailableException(msg, sqle);
		} finally {
			closeConnection(pstmt);
		}

		logger.info("Finished Job History purge.");
		logGrandTotals(jobsPurged, suitesPurged, purgedForDeletedJobs, purgedOrphanedMembers);
	}

	/**
	 * How the Job History of a job or suite is purged.
	 */
	private enum JobHistoryPurgeOption {
		/**
		 * Purging is off, keeps the newest N runs, or keeps runs that ended within the last N
		 * days.
		 */
		DO_NOT_PURGE,
		PURGE_BY_RUNS_TO_KEEP,
		PURGE_BY_DAYS_TO_KEEP
	}

	/**
	 * A light-weight object with only the data needed for purging Job History
	 * for jobs and suites.
	 */
	class PurgeJob {
		/**
		 * Effective purge settings for one job or suite. The first six fields after the target are
		 * used by manualJobHistoryPurge; purgeOption, runsToKeep and daysToKeep are filled by
		 * loadJobToPurge for the automatic purge.
		 */
		private long skybotJobNumber;
		private String name;
		private JobType jobType;
		// job level setting
		private boolean useDefaultsForJobHistoryPurge;

		private boolean purgeJobHistory;
		private int jobHistoriesToKeep;

		private ScheduleInfo.TargetType targetType;
		private long targetId;

		// response to job setting
		private JobHistoryPurgeOption purgeOption;
		private int runsToKeep;
		private int daysToKeep;

		public long getSkybotJobNumber() {
			return skybotJobNumber;
		}

		public void setSkybotJobNumber(long skybotJobNumber) {
			this.skybotJobNumber = skybotJobNumber;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public JobType getJobType() {
			return jobType;
		}

		public void setJobType(JobType jobType) {
			this.jobType = jobType;
		}

		public boolean isUseDefaultsForJobHistoryPurge() {
			return useDefaultsForJobHistoryPurge;
		}

		public void setUseDefaultsForJobHistoryPurge(boolean useDefaultsForJobHistoryPurge) {
			this.useDefaultsForJobHistoryPurge = useDefaultsForJobHistoryPurge;
		}

		public boolean isPurgeJobHistory() {
			return purgeJobHistory;
		}

		public void setPurgeJobHistory(boolean purgeJobHistory) {
			this.purgeJobHistory = purgeJobHistory;
		}

		public int getJobHistoriesToKeep() {
			return jobHistoriesToKeep;
		}

		public void setJobHistoriesToKeep(int jobHistoriesToKeep) {
			this.jobHistoriesToKeep = jobHistoriesToKeep;
		}

		public ScheduleInfo.TargetType getTargetType() {
			return targetType;
		}

		public void setTargetType(ScheduleInfo.TargetType targetType) {
			this.targetType = targetType;
		}

		public long getTargetId() {
			return targetId;
		}

		public void setTargetId(long targetId) {
			this.targetId = targetId;
		}

		public JobHistoryPurgeOption getPurgeOption() {
			return purgeOption;
		}

		public void setPurgeOption(JobHistoryPurgeOption purgeOption) {
			this.purgeOption = purgeOption;
		}

		public int getRunsToKeep() {
			return runsToKeep;
		}

		public void setRunsToKeep(int runsToKeep) {
			this.runsToKeep = runsToKeep;
		}

		public int getDaysToKeep() {
			return daysToKeep;
		}

		public void setDaysToKeep(int daysToKeep) {
			this.daysToKeep = daysToKeep;
		}

		/**
		 * This is the single point where it is determined whether purge is
		 * enabled for this job/suite, or not, based on purge attributes of both
		 * the job/suite itself, and the system setup.
		 */
		public boolean isPurgeEnabledForThisJob() {
			// No option set, as with a PurgeJob built by the manual purge, counts as purge
			// disabled.
			if (purgeOption == null) {
				return false;
			}
			return (purgeOption != JobHistoryPurgeOption.DO_NOT_PURGE);
		}

		/**
		 * Any option other than days to keep, including runs to keep, sends purgeJob and
		 * purgeSuite down the runs-to-keep path.
		 */
		public boolean isPurgeByDaysToKeep() {
			return purgeOption == JobHistoryPurgeOption.PURGE_BY_DAYS_TO_KEEP;
		}

		@Override
		public String toString() {
			return jobType + " " + name;
		}
	}

	/**
	 * Turns one jobs row into a PurgeJob, taking the purge flag, option and retention values
	 * either from the row or from the system setup, depending on the row's system_defaults flag.
	 */
	private PurgeJob loadJobToPurge(ResultSet rs, SystemSetup setup) throws SQLException {
		final PurgeJob job = new PurgeJob();
		job.setSkybotJobNumber(rs.getLong("id"));
		job.setName(Convert.trimR(rs.getString("name")));
		job.setJobType(JobType.persistanceCodeToEnum(rs.getInt("job_type")));

		// Suites have no target; for jobs the target type is trimmed before conversion and, with
		// the target ID, decides later whether the job runs on an all-agents group.
		if (job.getJobType() == JobType.SUITE) {
			job.setTargetType(null);
			job.setTargetId(0);
		} else {
			final ScheduleInfo.TargetType targetType = ScheduleInfo.TargetType.persistanceCodeToEnum(Convert.trimR(rs.getString("target_type")));
			job.setTargetType(targetType);
			job.setTargetId(rs.getLong("target_id"));
		}

		boolean purgeHistory;
		int purgeOptionCode;
		int runsToKeep;
		int daysToKeep;

		if (rs.getBoolean("system_defaults_for_job_history_purge")) {
			purgeHistory = setup.getJobHistoryPurgeDefault();
			purgeOptionCode = setup.getJobHistoryPurgeOptionDefault();
			runsToKeep = setup.getJobHistoriesToKeepDefault();
			daysToKeep = setup.getJobHistoryDaysToKeepDefault();
		} else {
			purgeHistory = rs.getBoolean("job_history_purge");
			purgeOptionCode = rs.getInt("job_history_purge_option");
			runsToKeep = rs.getInt("job_history_runs_to_keep");
			daysToKeep = rs.getInt("job_history_days_to_keep");
		}

		JobHistoryPurgeOption jobOption;
		// A disabled purge ignores the option code. Otherwise code 0 means keep by run count and
		// code 1 keep by days; any other code throws IllegalStateException, which ends the whole
		// automatic purge.
		if (!purgeHistory) {
			jobOption = JobHistoryPurgeOption.DO_NOT_PURGE;
		} else {
			switch (purgeOptionCode) {
				case 0:
					jobOption = JobHistoryPurgeOption.PURGE_BY_RUNS_TO_KEEP;
					break;
				case 1:
					jobOption = JobHistoryPurgeOption.PURGE_BY_DAYS_TO_KEEP;
					break;
				default:
					final String msg = MessageUtil.formatMsg("Program error: Purge option code {0} is not supported by this method.", purgeOptionCode);
					throw new IllegalStateException(msg);
			}
		}
		job.setPurgeOption(jobOption);
		// Only the retention value that matches the option is stored; the other stays 0.
		if (jobOption == JobHistoryPurgeOption.PURGE_BY_RUNS_TO_KEEP) {
			job.setRunsToKeep(runsToKeep);
		}
		if (jobOption == JobHistoryPurgeOption.PURGE_BY_DAYS_TO_KEEP) {
			job.setDaysToKeep(daysToKeep);
		}
		return job;
	}

	/**
	 * Builds purge settings for a job ID that no longer exists in the jobs table. Name and type
	 * come from its newest history row, since no job row is left; it is always purged by days
	 * using the orphan retention.
	 */
	private PurgeJob loadJobToPurge_ForDeletedJobs(long skybotId, int daysToKeep, Connection connection, BusinessObjectGenerator generator)
			throws ResourceUnavailableException {

		final PurgeJob job = new PurgeJob();
		job.setSkybotJobNumber(skybotId);

		final JobHistoryProxy mostRecent = getMostRecentRun(skybotId, connection, generator);
		job.setName(mostRecent.getJobName());

		JobType jobType = JobType.JOB;
		// A newest run that is a suite member throws; the query in
		// purgeEntriesForDeletedJobsAndSuites only selects rows with no member job ID, so such
		// runs are not expected here.
		if (mostRecent.isJobSuite()) {
			jobType = JobType.SUITE;
		} else if (mostRecent.isJobSuiteMember()) {
			final String msg = MessageUtil.formatMsg("Program error: Job Type {0} is not supported by this method.", JobType.SUITE_MEMBER);
			throw new IllegalStateException(msg);
		}
		job.setJobType(jobType);

		job.setTargetType(null);
		job.setTargetId(0);

		job.setPurgeOption(JobHistoryPurgeOption.PURGE_BY_DAYS_TO_KEEP);
		job.setDaysToKeep(daysToKeep);

		return job;
	}

	/**
	 * Logs only when something was purged. For example 5 runs purged for job PAYROLL kept by count
	 * 10 gives "5 runs purged for job  PAYROLL - 10 runs retained".
	 */
	private void logDetailResults(PurgeJob job, int purged) {
		if (purged > 0) {
			final String formatJob = "{0} runs purged for job  {1} - {2} {3} retained";
			final String formatSuite = "{0} runs purged for suite {1} - {2} {3} retained";

			final String formatString = job.getJobType() == JobType.JOB ? formatJob : formatSuite;
			String unit;
			int retained;

			if (job.getPurgeOption() == JobHistoryPurgeOption.PURGE_BY_RUNS_TO_KEEP) {
				unit = "runs";
				retained = job.getRunsToKeep();
			} else {
				unit = "days";
				retained = job.getDaysToKeep();
			}
			final String msg = MessageUtil.formatMsg(formatString, purged, job.getName(), retained, unit);
			logger.info(msg);
		}
	}

	/**
	 * Each category is logged only when non-zero, but the schedule log entry is always written
	 * with the total of all four counts, even when it is 0.
	 */
	private void logGrandTotals(int jobs, int suites, int deletedEntries, int orphanedMembers) {

		String msg;
		if (jobs > 0) {
			msg = MessageUtil.formatMsg("{0} Job History entries were deleted for active jobs.", jobs);
			logger.info(msg);
		}
		if (suites > 0) {
			msg = MessageUtil.formatMsg("{0} Job History entries were deleted for active suites.", suites);
			logger.info(msg);
		}
		if (deletedEntries > 0) {
			msg = MessageUtil.formatMsg("{0} Job History entries were deleted for deleted jobs and suites.", deletedEntries);
			logger.info(msg);
		}

		if (orphanedMembers > 0) {
			msg = MessageUtil.formatMsg("{0} Job History entries were deleted for orphaned suite members. The associated suite Job History entry no "
					+ "longer existed.", orphanedMembers);
			logger.info(msg);
		}

		final int total = jobs + suites + deletedEntries + orphanedMembers;

		ScheduleLogEntry sle = RosettaMsg.PURGE_JOB_HISTORY_NAME.newLogEntry();
		final String purgeWhat = sle.getMessageText();
		sle = RosettaMsg.HISTORY_PURGE_COMPLETE.newLogEntry(String.valueOf(total), purgeWhat);
		ScheduleLogger.write(sle);
	}

	/**
	 * Chooses the days or runs path and turns every failure except ResourceUnavailableException
	 * into a warning, so one bad job does not stop the purge of the rest. The returned count is 0
	 * when an exception was caught, even if some runs were deleted; the warning then reports that
	 * partial count when the exception carries one.
	 */
	private int purgeJob(PurgeJob job, Connection connection, BusinessObjectGenerator generator, int daysToKeepOrphans)
			throws ResourceUnavailableException {
		int purged = 0;
		String msgAppend = "";
		Exception caused = null;
		try {
			if (job.isPurgeByDaysToKeep()) {
				purged = purgeJob_byDaysToKeep(job, connection, generator);
			} else {
				purged = purgeJob_byRunsToKeep(job, connection, generator, daysToKeepOrphans);
			}
		} catch (ResourceUnavailableException e) {
			throw e;
		} catch (PurgeException pe) {
			caused = pe;
			if (pe.hasCount()) {
				msgAppend = MessageUtil.formatMsg(" {0} runs were able to be purged.", pe.getPurgedRunsCount());
			}
		} catch (Exception e) {
			caused = e;
		}

		if (caused != null) {
			final String msg = MessageUtil.formatMsg("An error occurred while purging the Job History runs for job {0}.{1} Details: {2}", job.getName(),
					msgAppend, nestedMsgText(caused));

			logger.warn(msg);
		}
		return purged;
	}

	/**
	 * Per-agent purge counts are logged only at debug level.
	 */
	private void logAgentLevelDetails(String jobName, String agentName, long agentId, int purged) {
		if (logger.isDebugEnabled()) {
			final String msg = MessageUtil.formatMsg("{0} runs purged for job {1}, on agent {2} (id {3})", purged, jobName, agentName, agentId);
			logger.debug(msg);
		}
	}

	/**
	 *
	 * This purge algorithm for regular jobs will:
	 * <ol>
	 * <li>Make sure anyone in the group will retain runsToKeep (almost always
	 * the most recent runsToKeep runs, unless these are orphaned runs)</li>
	 * <li>For any orphaned runs, only retain them if they match one of these 2
	 * rules. If a run doesnt match either rule then purge it</li>
	 * <ul>
	 * <li>It still matches the group - ie: the agent is still in the group</li>
	 * <li>The number of days from todays date to run's ended date, is less than
	 * the retention days (daysToKeepOrphans)</li>
	 * </ul>
	 * </ol>
	 *
	 * @param job
	 * @param connection
	 * @param generator
	 * @param daysToKeepOrphans
	 * @return the number of purged runs
	 * @throws PurgeException
	 * @throws ResourceUnavailableException
	 */
	private int purgeJob_byRunsToKeep(PurgeJob job, Connection connection, BusinessObjectGenerator generator, int daysToKeepOrphans)
			throws PurgeException, ResourceUnavailableException {

		// Keeps runsToKeep ended runs per job, or per agent when the job targets an all-agents
		// group, where runs of agents that left the group are also removed once older than the
		// orphan cutoff.
		final ScheduleInfo.TargetType targetType = job.getTargetType();
		final long skybotJobNumber = job.getSkybotJobNumber();
		final String jobName = job.getName();
		final int runsToKeep = job.getRunsToKeep();
		int itemCount = 0;

		final boolean runsOnAllTypesAgentGroup;
		try {
			// The group type is looked up before any run is read; a data error there becomes a
			// PurgeException with a count of 0.
			runsOnAllTypesAgentGroup = isRunsOnAllTypeAgentGroup(skybotJobNumber, targetType, job.getTargetId(), connection);
		} catch (DataException e) {
			throw new PurgeException("Unable to get the list of Job History runs.", e, itemCount);
		}

		// if we're not running on an all type agent group then we dont care about orphans, and can simply ignore the
		// following
		final boolean doOrphanedPurgeOnAgentGroupType = runsOnAllTypesAgentGroup;

		SimpleList<JobHistoryProxy> historyRuns;
		try {
			// For an all-agents group the runs come back ordered by agent and then newest first,
			// so each agent's runs form one block; otherwise they are simply newest first.
			historyRuns = jobHistoryRuns(skybotJobNumber, jobName, connection, generator, doOrphanedPurgeOnAgentGroupType);
		} catch (ResourceUnavailableException e1) {
			throw new ResourceUnavailableException("Unable to get the list of Job History runs.", e1);
		}
		// if the job is not associated with an all type agent group
		// (ie: it runs on a single agent or single type group), simply
		// retain the most recent n runs for this job
		try {
			int count = 0; // the number of runs seen for the job, or for the current agent
			// Without an all-agents group only the count matters: with runsToKeep 3 and runs 20,
			// 18, 15, 11, runs 15 and 11 are deleted. The early return still passes through the
			// finally block that closes the list.
			if (!runsOnAllTypesAgentGroup) {
				while (historyRuns.next()) {
					count++;
					if (count > runsToKeep) {
						final JobHistoryProxy history = historyRuns.get();
						purgeJobHistory(connection, history, null);
						itemCount++;
					}
				}

				return itemCount;
			} else {
				logger.debug(MessageUtil.formatMsg("Job {0} runs on an all-type Agent Group. {1} runs will be retained for each agent.", jobName,
						runsToKeep));
			}

			// if we get here then we are running against an all type agent group
			long groupId = job.getTargetId();
			AgentGroupDM agdm = agentGroupDM();
			// The current member agent IDs are read once per job and used to recognise runs of
			// agents that have left the group.
			long[] groupIds = agdm.getAgentsIDsInGroup(groupId, connection);

			// daysOldAsMs says any orphaned runs that ended before this time should be purged
			final long daysOldAsMs = DateTranslator.getDaysOldAsMilliseconds(daysToKeepOrphans);
			long agentID = 0;
			String agentName = "";
			int runCount = 0;
			boolean first = true;

			while (historyRuns.next()) {
				JobHistoryProxy history = historyRuns.get();
				long historyAgentId = history.getAgentID();

				// A new agent block resets the per-agent counters and logs the previous agent's
				// total. The first block skips the log because no agent was seen yet, and its
				// counters are already 0.
				if (historyAgentId != agentID) { // reset after each agent so we know when weve changed to a new one
					if (first) {
						first = false; // ensures we dont do anything for the first agent
					} else {
						logAgentLevelDetails(jobName, agentName, agentID, runCount);
						runCount = 0; // this is not the first agent, so reset counts
						count = 0;
					}
					agentID = historyAgentId;
					agentName = history.getAgentName();
				}

				boolean deleteRun = false;
				count++; // runs are counted per agent so that runsToKeep is retained for each agent

				// you have to keep runsToKeep number of runs
				if (count > runsToKeep) {
					deleteRun = true;
				}
				// the agent is no longer in the group
				else if (!isInArray(groupIds, historyAgentId)) {
					// if the run is younger than the cutoff date then keep it
					long runsEndDateInMs = history.getServerEndedTime();
					if (runsEndDateInMs < daysOldAsMs && runsEndDateInMs != 0) {
						deleteRun = true;
					}
				} // else we'll keep it

				if (deleteRun) {
					purgeJobHistory(connection, history, null);
					itemCount++;
					runCount++;
				}
			}

			// The last agent's total is logged here because no later block change triggers it;
			// agentID is still 0 when no run was read.
			if (agentID != 0) {
				logAgentLevelDetails(jobName, agentName, agentID, runCount);
			}

		} catch (ResourceUnavailableException e) {
			throw e;
		} catch (Exception e) {
			// Unexpected errors carry the number of runs already deleted, so purgeJob can report
			// partial progress; the finally block closes the result list in every case.
			throw new PurgeException("Error while processing the list of Job History runs.", e, itemCount);
		} finally {
			historyRuns.close();
		}

		return itemCount;
	}

	/**
	 * Linear search; group member lists are read once per job, so each run costs one pass over
	 * them.
	 */
	private boolean isInArray(long[] values, long value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return true;
			}
		}
		return false;
	}

	private boolean isRunsOnAllTypeAgentGroup(long skybotJobNumber, final ScheduleInfo.TargetType targetType, long targetId, Connection connection)
			throws DataException, ResourceUnavailableException {
		boolean runsOnAllAgentTypeGroup = false;
		// Only a job whose target is an agent group can qualify; the group must be of the
		// all-agents type. A null or other target type returns false without any lookup.
		if (targetType != null && targetType == ScheduleInfo.TargetType.AGENT_GROUP) {
			final AgentGroupProxy aggrProxy = agentGroupDM().getProxy(targetId, connection);
			runsOnAllAgentTypeGroup = (aggrProxy.getAgentGroupType() == AgentGroupType.ALL_AGENTS);
		}
		return runsOnAllAgentTypeGroup;
	}

	/**
	 * Looked up on every call instead of being cached in a field.
	 */
	private AgentGroupDM agentGroupDM() {
		return (AgentGroupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");
	}

	private JobHistoryProxy getMostRecentRun(long skybotId, Connection connection, BusinessObjectGenerator generator)
			throws ResourceUnavailableException {

		// LIMIT 1 with descending id reads only the newest run of the job or suite, whatever its
		// status; the result is null when the ID has no runs.
		final String SQL = "SELECT " + proxyFields() + " FROM " + table + " WHERE job_id =? ORDER BY id DESC LIMIT 1";

		JobHistoryProxy result = null;
		PreparedStatement pstmt = getDefaultPreparedStmt(SQL, connection);
		ResultSet rs = null;

		try {
			pstmt.setLong(1, skybotId);
			rs = pstmt.executeQuery();

			if (rs.next()) {
				result = (JobHistoryProxy) generator.generateObject(rs);
			}

		} catch (BadDataException bde) {
			// When the generator reports bad data, the partly loaded object it carries is returned
			// instead of failing the lookup.
			return (JobHistoryProxy) bde.getLoadedObject();
		} catch (SQLException sqle) {
			final String msg = MessageUtil.formatMsg("SQL error while retrieving the most recent Job History run for the job/suite with ID {0}.", skybotId);
			throw new ResourceUnavailableException(msg, sqle);
		} finally {
			closeEm(null, pstmt, rs);
		}

		return result;
	}

	private SimpleList<JobHistoryProxy> jobHistoryRuns(long jobNumber, String jobName, Connection connection, BusinessObjectGenerator generator,
			boolean orderedByHost) throws ResourceUnavailableException {

		// The status filter comes from jobStatusFilterClause, so only ended runs are listed; only
		// the job ID is bound as a parameter.
		final String SQL = "SELECT {0} FROM {1} WHERE job_id =? AND {2} ORDER BY {3}";

		String orderByClause = "id DESC"; // newest runs first
		if (orderedByHost) {
			orderByClause = "agent_id, id DESC";
		}

		String query = MessageUtil.formatMsg(SQL, proxyFields(), table, jobStatusFilterClause, orderByClause);
		final PreparedStatement pstmt = getDefaultPreparedStmt(query, connection);
		ResultSet rs = null;

		try {
			pstmt.setLong(1, jobNumber);
			rs = pstmt.executeQuery();
		} catch (SQLException sqle) {
			final String msg = MessageUtil.formatMsg("SQL error while retrieving the job history runs for job {0}.", jobName);
			// On a query error the statement is closed here, because no list object exists yet to
			// take ownership of it.
			closeEm(null, pstmt, rs);
			throw new ResourceUnavailableException(msg, sqle);
		}

		// The returned list reads rows as the caller advances it and owns the statement and result
		// set; every caller closes it in a finally block.
		return new ResultSetSimpleList<JobHistoryProxy>(rs, generator, true);
	}

	/**
	 * Note that we ignore orphaned entries when doing day-level purges. An
	 * orphaned entry is one belonging to an agent that is no longer in the
	 * group.
	 *
	 * @param job
	 * @param connection
	 * @param generator
	 * @return the number of purged runs
	 * @throws ResourceUnavailableException
	 * @throws PurgeException
	 */
	private int purgeJob_byDaysToKeep(PurgeJob job, Connection connection, BusinessObjectGenerator generator)
			throws PurgeException, ResourceUnavailableException {

		int itemCount = 0;
		final long skybotJobNumber = job.getSkybotJobNumber();
		final int daysToKeep = job.getDaysToKeep();
		SimpleList<JobHistoryProxy> historyRuns;

		try {
			// Passing an int selects the other jobHistoryRuns overload, which returns only ended
			// runs older than the cutoff; every returned run is deleted.
			historyRuns = jobHistoryRuns(skybotJobNumber, job.getName(), connection, generator, daysToKeep);
		} catch (ResourceUnavailableException e1) {
			throw new ResourceUnavailableException("Unable to get the list of Job History runs.", e1);
		}

		try {
			while (historyRuns.next()) {
				final JobHistoryProxy history = historyRuns.get();
				purgeJobHistory(connection, history, null);
				itemCount++;
			}
		} catch (ResourceUnavailableException e) {
			throw e;
		} catch (Exception e) {
			throw new PurgeException("Error while processing the list of Job History runs.", e, itemCount);
		} finally {
			historyRuns.close();
		}
		return itemCount;
	}

	// helper method to create the query & prepare it, used by the
	// days-to-keep purges of jobs and suites
	private SimpleList<JobHistoryProxy> jobHistoryRuns(long jobNumber, String jobName, Connection connection, BusinessObjectGenerator generator,
			int daysToKeep) throws ResourceUnavailableException {

		// @formatter:off
		final String SQL = "SELECT {0} FROM {1} WHERE job_id =? AND {2} AND server_ended_time_utc < ? AND server_ended_time_utc " +
								"<> 0{3}";
		// @formatter:on

		String orderByDesc = "";
		// Ordering is added only when debug logging is on, so log lines run newest first; every
		// returned run is deleted, so the result does not depend on the order.
		if (logger.isDebugEnabled()) {
			orderByDesc = " ORDER BY id DESC"; // newest runs first
		}

		String query = MessageUtil.formatMsg(SQL, proxyFields(), table, jobStatusFilterClause, orderByDesc);

		final PreparedStatement pstmt = getDefaultPreparedStmt(query, connection);
		ResultSet rs = null;

		try {
			pstmt.setLong(1, jobNumber);
			// Runs that ended before this many days ago are selected; an end time of 0 is excluded
			// by the SQL, so runs without an end time are never purged by days.
			pstmt.setLong(2, DateTranslator.getDaysOldAsMilliseconds(daysToKeep));
			rs = pstmt.executeQuery();
		} catch (SQLException sqle) {
			final String msg = MessageUtil.formatMsg("SQL error while retrieving the job history runs for job {0}.", jobName);
			closeEm(null, pstmt, rs);
			throw new ResourceUnavailableException(msg, sqle);
		}

		return new ResultSetSimpleList<JobHistoryProxy>(rs, generator, true);
	}

	/**
	 * Carries the number of runs deleted before a failure. hasCount tells an explicit count of 0
	 * apart from no count, so the warning in purgeJob or purgeSuite mentions the partial count
	 * only when one was set.
	 */
	private class PurgeException extends Exception {

		private int purgedRuns;
		boolean isCountHasBeenSet;

		@SuppressWarnings("unused") // not needed currently
		private PurgeException(String message) {
			super(message);
		}

		private PurgeException(String message, int purgedRuns) {
			super(message);
			this.setPurgedRunsCount(purgedRuns);
		}

		@SuppressWarnings("unused") // not needed currently
		private PurgeException(String message, Throwable cause) {
			super(message, cause);
		}

		private PurgeException(String message, Throwable cause, int purgedRuns) {
			super(message, cause);
			this.setPurgedRunsCount(purgedRuns);
		}

		private int getPurgedRunsCount() {
			return purgedRuns;
		}

		private void setPurgedRunsCount(int purgedRuns) {
			this.purgedRuns = purgedRuns;
			this.isCountHasBeenSet = true;
		}

		private boolean hasCount() {
			return isCountHasBeenSet;
		}

	}

	/**
	 * Purge Job History for a suite and its members.
	 *
	 * @param job
	 * @param connection
	 * @param generator
	 * @return Number of suite runs deleted.
	 * @throws ResourceUnavailableException
	 */
	private int purgeSuite(PurgeJob job, Connection connection, BusinessObjectGenerator generator) throws ResourceUnavailableException {

		// Same error handling as purgeJob, applied to suites: runs-to-keep or days-to-keep is
		// chosen, and caught failures other than ResourceUnavailableException become a warning and
		// a return of 0.
		int itemCount = 0;
		String msgAppend = "";
		Exception caused = null;
		try {
			if (job.isPurgeByDaysToKeep()) {
				itemCount = purgeSuite_byDaysToKeep(job, connection, generator);
			} else {
				itemCount = purgeSuite_byRunsToKeep(job, connection, generator);
			}
		} catch (ResourceUnavailableException e) {
			throw e;
		} catch (PurgeException pe) {
			caused = pe;
			if (pe.hasCount()) {
				msgAppend = MessageUtil.formatMsg(" {0} runs were able to be purged.", pe.getPurgedRunsCount());
			}
		} catch (Exception e) {
			caused = e;
		}

		if (caused != null) {
			final String msg = MessageUtil.formatMsg("An error occurred while purging the Job History runs for suite {0}.{1} Details: {2}", job.getName(),
					msgAppend, nestedMsgText(caused));

			logger.warn(msg);
		}
		return itemCount;
	}

	private int purgeSuite_byRunsToKeep(PurgeJob job, Connection connection, BusinessObjectGenerator generator) throws PurgeException,
			ResourceUnavailableException {

		int itemCount = 0;
		final long skybotId = job.getSkybotJobNumber();
		final int runsToKeep = job.getRunsToKeep();

		// Suite runs are never split by agent, so they are listed newest first and the first
		// runsToKeep are kept.
		boolean orderedByHost = false;
		SimpleList<JobHistoryProxy> historyRuns;
		try {
			historyRuns = jobHistoryRuns(skybotId, job.getName(), connection, generator, orderedByHost);
		} catch (ResourceUnavailableException e1) {
			throw new ResourceUnavailableException("Unable to get the list of Job History runs.", e1);
		}

		try {

			int count = 0;
			while (historyRuns.next()) {
				count++;
				if (count > runsToKeep) {
					final JobHistoryProxy jhp = historyRuns.get();
					// Each surplus suite run is deleted with its members; only suite runs are
					// counted, not the member runs removed with them.
					purgeJobSuiteHistory(connection, jhp, null);
					itemCount++;
				}
			}
		} catch (ResourceUnavailableException e) {
			throw e;
		} catch (Exception e) {
			throw new PurgeException("Error while processing the list of Job History runs.", e, itemCount);
		} finally {
			historyRuns.close();
		}

		return itemCount;
	}

	private int purgeSuite_byDaysToKeep(PurgeJob job, Connection connection, BusinessObjectGenerator generator) throws PurgeException,
			ResourceUnavailableException {

		int itemCount = 0;
		final long skybotId = job.getSkybotJobNumber();
		final int daysToKeep = job.getDaysToKeep();
		SimpleList<JobHistoryProxy> historyRuns;

		try {
			// The int argument selects the days overload, so only suite runs that ended before the
			// cutoff are returned, and each is deleted with its members.
			historyRuns = jobHistoryRuns(skybotId, job.getName(), connection, generator, daysToKeep);
		} catch (ResourceUnavailableException e1) {
			throw new ResourceUnavailableException("Unable to get the list of Job History runs.", e1);
		}

		try {

			while (historyRuns.next()) {
				final JobHistoryProxy history = historyRuns.get();
				purgeJobSuiteHistory(connection, history, null);
				itemCount++;
			}
		} catch (ResourceUnavailableException e) {
			throw e;
		} catch (Exception e) {
			throw new PurgeException("Error while processing the list of Job History runs.", e, itemCount);
		} finally {
			historyRuns.close();
		}
		return itemCount;
	}

	/**
	 * Purge Job History for deleted jobs and suites that were completed prior to the
	 * daysToKeep cutoff.
	 *
	 * @param daysToKeep
	 * @param connection
	 * @param generator
	 * @return Number of records deleted
	 * @throws ResourceUnavailableException
	 */
	private int purgeEntriesForDeletedJobsAndSuites(int daysToKeep, Connection connection, BusinessObjectGenerator generator)
			throws ResourceUnavailableException {

		// Selects distinct job IDs that have ended non-member runs older than the cutoff but no
		// longer exist in the jobs table; member runs are left to their suites and to the
		// orphaned-member pass.
		final String SQL = "SELECT DISTINCT job_id FROM " + table + " WHERE job_suite_member_job_id = 0 AND job_id NOT IN (SELECT id FROM " + JOBS_TABLE
				+ ") AND server_ended_time_utc < ? AND server_ended_time_utc <> 0 ORDER BY job_id";

		int itemCount = 0;
		final PreparedStatement pstmt = getDefaultPreparedStmt(SQL, connection);
		ResultSet rs = null;

		try {
			long deleteRunsBefore = DateTranslator.getDaysOldAsMilliseconds(daysToKeep);

			pstmt.setLong(1, deleteRunsBefore);
			rs = pstmt.executeQuery();

			while (rs.next()) {
				final long orphanedJobId = rs.getLong("job_id");
				// Each deleted job or suite gets days-to-keep settings, so purgeJob and purgeSuite
				// take their days path and only runs older than daysToKeep are deleted.
				final PurgeJob job = loadJobToPurge_ForDeletedJobs(orphanedJobId, daysToKeep, connection, generator);
				int purged = 0;
				switch (job.getJobType()) {
					case JOB:
						purged = purgeJob(job, connection, generator, daysToKeep);
						break;
					case SUITE:
						purged = purgeSuite(job, connection, generator);
						break;
					default:
						final String msg = MessageUtil.formatMsg("Program error: Job Type {0} is not supported by this method.", job.getJobType());
						throw new IllegalStateException(msg);
				}
				// The log line names the ID as well as the name, since the name only survives in
				// the history rows.
				if (purged > 0) {
					final String formatJob = "{0} runs purged for deleted job  {1} (id {2}) - {3} days retained";
					final String formatSuite = "{0} runs purged for deleted suite {1} (id {2}) - {3} days retained";
					final String formatString = job.getJobType() == JobType.JOB ? formatJob : formatSuite;
					final String msg = MessageUtil.formatMsg(formatString, purged, job.getName(), orphanedJobId, daysToKeep);

					logger.info(msg);
				}
				itemCount += purged;
			}
		} catch (SQLException sqle) {
			final String msg = "SQL error while purging orphaned Job History entries.";
			throw new ResourceUnavailableException(msg, sqle);
		} finally {
			closeEm(null, pstmt, rs);
		}
		return itemCount;
	}

	/**
	 * Returns the suite name for a run: a member run gives its stored suite name, a suite run its
	 * own name, anything else "??", and "?" if the run cannot be read. purgeOrphanedMembers passes
	 * the member's own ID because the suite row is already gone.
	 */
	private String suiteName(long suiteRunId, Connection connection) {
		String suiteName = "";
		try {
			final JobHistory suiteRun = this.get(suiteRunId, connection);
			if (suiteRun.isJobSuiteMember()) {
				suiteName = suiteRun.getJobSuiteName();
			} else if (suiteRun.isJobSuite()) {
				suiteName = suiteRun.getJobName();
			} else {
				suiteName = "??"; // unexpected scenario
			}
		} catch (Exception e) {
			suiteName = "?";
		}
		return suiteName;
	}

	/**
	 * Finds member runs whose suite row no longer exists by left-joining each row that has a suite
	 * history ID to that ID and keeping the rows where no suite row matched. Unlike
	 * cleanupJobSuiteMembers, members in any status are selected.
	 */
	private int purgeOrphanedMembers(Connection connection) throws ResourceUnavailableException {
		// @formatter:off
		final String SQL = "SELECT m.id FROM " + table + " " + "AS m LEFT OUTER JOIN " + table + " AS s "
				+ "ON m.job_suite_history_id = s.id " + "WHERE m.job_suite_history_id <> 0 " + "AND s.id IS NULL";
		// @formatter:on

		int itemCount = 0;
		final PreparedStatement pstmt = getDefaultPreparedStmt(SQL, connection);
		ResultSet rs = null;

		try {
			rs = pstmt.executeQuery();

			while (rs.next()) {
				final long orphanId = rs.getLong("id");
				JobHistoryProxy orphanHistoryRun;

				try {
					// A member that cannot be read is logged and skipped, so one bad row does not
					// end the pass.
					orphanHistoryRun = getProxy(orphanId, connection);
				} catch (DataException de) {
					final String msg = MessageUtil.formatMsg(
							"An error occurred while trying to read the Job History entry for an orphaned "
									+ "suite member, so that it could be purged. Job History run ID {0}. Details: {1}",
							orphanId, nestedMsgText(de));
					logger.warn(msg);
					continue; // on to the next orphan
				}

				// read the suite name from the member run before it is deleted
				final String suiteName = suiteName(orphanId, connection);

				// The suite name is read before this delete because the member row is its only
				// remaining source.
				purgeJobHistory(connection, orphanHistoryRun, null);
				itemCount++;

				final String msg = MessageUtil.formatMsg(
						"The Job History entry for an orphaned suite member run was deleted. Details: Run number "
								+ "{0} | member name {1} | agent name {2} | suite name {3} | suite run number {4}. "
								+ "This entry was deleted because the Job History entry for its associated suite "
								+ "run (number {4}) was missing.",
						orphanHistoryRun.getId(), orphanHistoryRun.getJobName(), orphanHistoryRun.getAgentName(), suiteName,
						orphanHistoryRun.getJobSuiteHistoryID());
				logger.info(msg);
			}
		} catch (SQLException sqle) {
			final String msg = "SQL error while purging orphaned member Job History entries.";
			throw new ResourceUnavailableException(msg, sqle);
		} finally {
			closeEm(null, pstmt, rs);
		}
		return itemCount;
	}

	/*
	 * Utility method to walk the causes and collect all the message strings.
	 * This is called by methods which purge but eat anything thrown by
	 * sub-routines.
	 */
	private String nestedMsgText(Exception e) {
		// Joins the message of the exception and of every cause below it with spaces; an exception
		// "A" caused by "B" yields "A B". A null message is appended as the text null.
		Throwable cause = e;
		String msg = e.getMessage();
		while ((cause = cause.getCause()) != null) {
			msg += " " + cause.getMessage();
		}
		return msg;
	}

	/**
	 * The columns loaded into the light-weight JobHistoryProxy objects used
	 * by the purge functionality.
	 *
	 * @return String ready to be appended to a "SELECT" clause
	 */
	private String proxyFields() {
		// @formatter:off
		return 	"id, job_id, job_name, agent_id, agent_name, copied_joblog_to_server, job_status, was_missed, "
				+ "server_ended_time_utc, job_priority, agent_ended_time_utc, job_suite_history_id, "
				+ "job_suite_member_job_id, job_suite_id";
		// @formatter:on
	}

	/**
	 * Removes recorded log directories that are now empty, except today's directory and the fixed
	 * version-one directory, which stay even when empty. It relies on agentLogAM already being
	 * set, which holds whenever a directory was recorded, because recording one requires a
	 * successful call through getAgentLogAM.
	 */
	private void clearEmptyParentRoots() {
		if ((parentRootArray == null) || (parentRootArray.size() < 1)) {
			return;
		}
		String todaysParentDirectory = agentLogAM.getTodaysParentDirectory();
		String versionOneDirectory = agentLogAM.getVersionOneDirectory();
		// The loop never advances its index; each pass removes the first entry, so it runs until
		// the list is empty and the list is left empty even for skipped entries.
		for (int i = 0; i < parentRootArray.size();) {
			String parentRootName = parentRootArray.remove(0);
			if ((parentRootName.equals(todaysParentDirectory)) || (parentRootName.equals(versionOneDirectory))) {
				continue;
			}
			File parentRoot;
			try {
				parentRoot = new File(parentRootName);
				// Paths that no longer exist or are not directories are skipped; any other error
				// is logged at debug level and the next entry is processed.
				if ((!parentRoot.isDirectory()) || (!parentRoot.exists())) {
					continue;
				}
				String[] parentRootList = parentRoot.list();
				// Only a directory with no entries is deleted, and its path is then queued for the
				// standby backup so the same removal can be applied there.
				if (parentRootList.length == 0) {
					parentRoot.delete();
					putStandbyBackupFileForDelete(parentRoot.getAbsolutePath());
				}
			} catch (Exception e) {
				logger.debug("Unable to remove the parent directory " + parentRootName);
			}
		}
	}

	/**
	 * Queues one record naming the removed directory for the standby backup queue; a queue failure
	 * is logged and not rethrown, so the purge carries on.
	 */
	private void putStandbyBackupFileForDelete(String fileName) {
		StandbyBackupFile backupFile = new StandbyBackupFile();
		backupFile.setServerFileName(fileName);
		backupFile.setActionType(1);
		backupFile.setFileType(0);
		try {
			StandbyBackupFileQueueAM backupQueueAM = getStandbyBackupFileQueueAM();
			backupQueueAM.putStandbyBackupFile(backupFile);
		} catch (ActionFailedException ae) {
			logger.error("Can't put standby backup file in queue", ae);
		}
	}

	/**
	 * Found by name prefix on first use and cached in the field.
	 */
	private StandbyBackupFileQueueAM getStandbyBackupFileQueueAM() {
		if (standbyBackupFileQueueAM == null) {
			standbyBackupFileQueueAM = ((StandbyBackupFileQueueAM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.StandbyBackupFileQueueAM"));
		}
		return standbyBackupFileQueueAM;
	}

	/**
	 * Purges Job History for jobs and suites based on the number of runs to keep,
	 * then purges the Job History of deleted jobs.
	 *
	 * @throws ResourceUnavailableException
	 */
	@Override
	public void manualJobHistoryPurge(SystemSetup setup) throws ResourceUnavailableException, DataException {

		if (logger.isDebugEnabled()) {
			logger.debug("About to start Job History purge.");
		}

		// One connection is used for the whole manual purge and closed in the finally block; the
		// start entry is written to the schedule log on it.
		Connection connection = super.getConnectionOrFail();
		Statement statement = null;
		ResultSet rs = null;

		ScheduleLogEntry sle = RosettaMsg.PURGE_JOB_HISTORY_NAME.newLogEntry();
		String purgeWhat = sle.getMessageText();
		sle = RosettaMsg.HISTORY_PURGE.newLogEntry(purgeWhat);
		final String logMsg = sle.getMessageText();
		logger.debug(logMsg);
		ScheduleLogger.write(connection, sle);

		int jobsPurged = 0;
		int suitesPurged = 0;

		try {
			AgentGroupDM agentGroupDM = (AgentGroupDM) ManagerRegistry.getManagerOrFail("ENTERPRISE.AgentGroupDM");

			StringBuilder query = new StringBuilder();

			StringBuilder jobtypes = new StringBuilder();
			jobtypes.append(JobType.JOB.persistanceCode());
			jobtypes.append(",");
			jobtypes.append(JobType.SUITE.persistanceCode());
			// Reads each job or suite with its own purge settings; the job type codes are written
			// into the SQL as numbers.
			query.append("select id, name, job_type, job_history_purge, job_history_runs_to_keep, system_defaults_for_job_history_purge, target_id, target_type from "
					+ JOBS_TABLE + " where job_type in (" + jobtypes.toString() + ")");

			String qry = query.toString();
			logger.debug("Querying jobs to purge: " + qry);

			// begin purge
			statement = connection.createStatement();
			rs = statement.executeQuery(qry);

			while (rs.next()) {
				PurgeJob job = new PurgeJob();

				long jobID = rs.getLong("id");
				job.setSkybotJobNumber(jobID);
				job.setName(rs.getString("name"));
				job.setJobType(JobType.persistanceCodeToEnum(rs.getInt("job_type")));
				job.setPurgeJobHistory(rs.getBoolean("job_history_purge"));
				job.setJobHistoriesToKeep(rs.getInt("job_history_runs_to_keep"));
				job.setUseDefaultsForJobHistoryPurge(rs.getBoolean("system_defaults_for_job_history_purge"));

				String targetType = rs.getString("target_type");
				if (targetType == null || targetType.trim().length() == 0) {
					job.setTargetType(null);
				} else {
					job.setTargetType(ScheduleInfo.TargetType.persistanceCodeToEnum(targetType.trim()));
				}
				job.setTargetId(rs.getLong("target_id"));

				// -1 means no purge. A job using system defaults takes the default count only when
				// the default purge is on; otherwise its own count applies only when its own purge
				// flag is set.
				int numberToKeep = -1;// Invalid value indicates no purge
				if (job.isUseDefaultsForJobHistoryPurge()) {
					if ((setup.isJobHistoryPurgeDefault())) {
						numberToKeep = setup.getJobHistoriesToKeepDefault();
					}
				} else if (job.isPurgeJobHistory()) {

					numberToKeep = job.getJobHistoriesToKeep();
				}

				// Suites are handed on even when numberToKeep is -1, and after each suite, ended
				// member runs whose suite row is missing are removed.
				if (job.getJobType() == JobType.SUITE) {
					logger.debug("About to purge the Job History for the suite named " + job.getName() + " retaining the last " + numberToKeep + " runs.");

					suitesPurged += purgeJobSuitesWithMembers(connection, job, numberToKeep);

					// Purge job suite members for deleted entries
					cleanupJobSuiteMembers(connection);
				} else {
					// A count of 0 also skips the job, so for regular jobs only a positive count
					// purges anything.
					if (numberToKeep > 0) {

						String jobName = job.getName();
						logger.info("About to purge the Job History for the job named " + jobName + " retaining the last " + numberToKeep + " runs.");

						long jobNumber = job.getSkybotJobNumber();
						ArrayList<Long> processedAgents = new ArrayList<Long>();
						// getTargetType() is null for a blank target_type, so jobs without a target
						// are purged like single-agent jobs.
						if (job.getTargetType() == ScheduleInfo.TargetType.AGENT_GROUP) {
							long agentGroupId = job.getTargetId();

							AgentGroupProxy agProxy = agentGroupDM.getProxy(agentGroupId);
							// Utilization-balanced and preferred-agent groups are purged like
							// single-agent jobs, keeping the newest runs across all agents; other
							// group types keep the count for each agent.
							if ((agProxy.getAgentGroupType() == AgentGroupType.UTILIZATION_BALANCED) || (agProxy.getAgentGroupType() == AgentGroupType.PREFERRED_AGENT)) {
								jobsPurged += purgeAgentJob(connection, jobNumber, numberToKeep, jobName);
							} else {
								long[] agentsIDsInGroup = agentGroupDM.getAgentsIDsInGroup(agentGroupId, connection);
								final List<Long> agentsInGroup = new ArrayList<Long>(agentsIDsInGroup.length);
								for (long id : agentsIDsInGroup) {
									agentsInGroup.add(Long.valueOf(id));
								}

								int purgedForJob = 0;
								SimpleAgentKey[] agentKeys2 = getAgentsWithJobHistory(jobNumber);
								for (int i = 0; i < agentKeys2.length; i++) {
									SimpleAgentKey agentKey = agentKeys2[i];
									// getAgentsWithJobHistory returns one entry per agent ID and
									// name pair, so an agent that was renamed appears twice; the
									// second entry is skipped here.
									if (processedAgents.contains(agentKey.agentID)) {
										// we've already purged job
										// history for this agent
										if (logger.isDebugEnabled()) {
											logger.debug("Agent ID " + agentKey.agentID + " was already purged for job " + jobName + " Skipping purge for agent "
													+ agentKey.getNameWithID());
										}
										continue;
									}
									// if we have a list of agents in the
									// group and we don't find this agent in
									// it, then the agent needs to be

									if ((agentsInGroup != null) && !agentsInGroup.contains(agentKey.agentID)) {
										// purged of all job
										// history
										logger.info("Agent " + agentKey.getNameWithID() + " is no longer assigned to job " + jobName);
										purgedForJob = purgeForJob(connection, jobNumber, 0, agentKey.agentID, agentGroupId);
									} else {
										purgedForJob = purgeForJob(connection, jobNumber, numberToKeep, agentKey.agentID, agentGroupId);
									}
									processedAgents.add(agentKey.agentID);
									// also delete job history
									// records that are not
									// associated with the group
									jobsPurged += purgedForJob + purgeForJob(connection, jobNumber, numberToKeep, 0, agentGroupId);

									// Record the number of
									// purged runs
									StringBuilder buf = new StringBuilder();
									buf.append(purgedForJob);
									buf.append(" runs were purged for job ");
									buf.append(jobName);
									buf.append(" on agent ");
									buf.append(agentKey.getNameWithID());
									logger.info(buf);

								}
							}
						} else {

							jobsPurged += purgeAgentJob(connection, jobNumber, numberToKeep, jobName);
						}
					} else {
						logger.debug("Job history will not be purged for job " + job.getName());
					}
				}

			}

			// Emptied log directories are cleared before the deleted-job pass, so directories
			// emptied by that pass are recorded but not cleared in this call.
			if (parentRootArray != null) {
				logger.debug("Clearing Empty Parent Roots....");
				clearEmptyParentRoots();
			}

			// Purge job history for jobs that have been deleted from the
			// Automate Schedule system, once it ended more than 90 days ago.
			removeDeletedJobsJobHistory(connection);

		} catch (SQLException sqle) {
			// SQL errors end the manual purge with an unchecked exception; the connection,
			// statement and result set are still closed.
			throw new RuntimeException("Error purging job history.", sqle);
		} finally {
			closeEm(connection, statement, rs);
			if (logger.isDebugEnabled()) {
				logger.debug("Finished Job History purge.");
			}
		}

		// The job count and suite count are each written as their own completion entry, and only
		// when non-zero.
		if (jobsPurged > 0) {
			sle = RosettaMsg.PURGE_JOB_HISTORY_NAME.newLogEntry();
			purgeWhat = sle.getMessageText();
			sle = RosettaMsg.HISTORY_PURGE_COMPLETE.newLogEntry(String.valueOf(jobsPurged), purgeWhat);
			ScheduleLogger.write(sle);
			logger.debug(sle.getMessageText());
		}

		if (suitesPurged > 0) {
			sle = RosettaMsg.PURGE_SUITE_HISTORY_NAME.newLogEntry();
			purgeWhat = sle.getMessageText();
			sle = RosettaMsg.HISTORY_PURGE_COMPLETE.newLogEntry(String.valueOf(suitesPurged), purgeWhat);
			ScheduleLogger.write(sle);
		}
	}

	/**
	 * Purges one job across all agents with no agent or group filter, keeping the newest
	 * numberToKeep ended runs, and logs the count.
	 */
	private int purgeAgentJob(Connection connection, long jobNumber, int numberToKeep, String jobName) throws DataException, ResourceUnavailableException {

		int purgedForJob = purgeForJob(connection, jobNumber, numberToKeep, 0, 0);
		StringBuilder buf = new StringBuilder();
		buf.append(purgedForJob);
		buf.append(" runs were purged for job ");
		buf.append(jobName);
		logger.info(buf);
		return purgedForJob;
	}

	/**
	 * Deletes ended non-member runs of jobs missing from the jobs table that ended more than 90
	 * days ago. The cutoff is today minus 90 calendar days in the server's time zone, and runs
	 * with end time 0 are never selected.
	 */
	private void removeDeletedJobsJobHistory(Connection connection) throws ResourceUnavailableException {
		PreparedStatement ps = null;
		ResultSet rs = null;

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT id, job_name, server_ended_time_utc FROM " + table + " WHERE job_suite_member_job_id = ");
		sql.append("0 AND job_id not in (SELECT id FROM " + JOBS_TABLE + ")");
		sql.append(" AND server_ended_time_utc < ? AND server_ended_time_utc <> 0");
		sql.append(" ORDER BY id asc");

		Calendar defaultJobHistoryPurgeDate = Calendar.getInstance();
		defaultJobHistoryPurgeDate.add(Calendar.DATE, -90);
		final long defaultJobHistoryPurgeDateInMs = defaultJobHistoryPurgeDate.getTimeInMillis();
		ScheduleLogEntry sle = RosettaMsg.PURGE_DELETED_OVER_DAYS.newLogEntry("Job History", "90");
		ScheduleLogger.write(sle);
		logger.debug(sle.getMessageText());

		try {
			ps = connection.prepareStatement(sql.toString());
			ps.setLong(1, defaultJobHistoryPurgeDateInMs);
			rs = ps.executeQuery();

			int purged = 0;
			while (rs.next()) {

				long jobHistoryRunNumber = rs.getLong("id");
				String jobName = rs.getString("job_name");
				try {
					// Each run goes through the public purgeJobHistory, which opens its own
					// connection and deletes suite runs with their members. A run that has
					// vanished is logged at debug level and counted only when the call returns
					// normally.
					purgeJobHistory(jobHistoryRunNumber, null);
					purged++;
					logger.debug("Deleted Job History run " + jobHistoryRunNumber + " for deleted job " + jobName);

				} catch (NoDataException nde) {
					logger.debug("Unable to purge run number " + jobHistoryRunNumber + " for deleted job " + jobName + ".  " + nde.getMessage());
				} catch (DataException e) {
					logger.error("Error purging run number " + jobHistoryRunNumber + " for deleted job " + jobName, e);
				}
			}
			final String theDate = ScheduleLogger.formatTimeStamp(defaultJobHistoryPurgeDateInMs);
			logger.debug("Deleted " + purged + " job history record(s) completed prior to " + theDate + " for deleted jobs.");
		} catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while purging job history records for deleted jobs that ended before {0}.",
					defaultJobHistoryPurgeDateInMs);
			throw new ResourceUnavailableException(msg, e);
		} finally {
			closeEm(null, ps, rs);
		}

	}

	/**
	 * Purges the ended runs of a job suite, together with their members,
	 * except for the most recent numberToKeep runs.
	 *
	 * @param connection
	 * @param job
	 * @param numberToKeep
	 * @return the number of purged suite runs
	 * @throws SQLException
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 */
	private int purgeJobSuitesWithMembers(Connection connection, PurgeJob job, int numberToKeep) throws SQLException, DataException,
			ResourceUnavailableException {
		// Deletes ended suite runs beyond the newest numberToKeep, each with its members, and
		// returns how many suite runs were deleted.
		int purged = 0;

		// @formatter:off
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT id FROM " + table + " WHERE job_id = ? ");
		sql.append(" AND job_status IN ('" + JobStatusCode.CANCELED.persistanceCode() + "','" + JobStatusCode.COMPLETED.persistanceCode() + "','"
				+ JobStatusCode.ERROR.persistanceCode() + "','" + JobStatusCode.FAILED.persistanceCode() + "','" + JobStatusCode.SKIPPED.persistanceCode() + "')");
		// OFFSET skips the newest numberToKeep rows in the SQL itself, so every returned row is
		// deleted: with numberToKeep 3 and eight ended runs, the five oldest are returned.
		sql.append(" ORDER BY id DESC OFFSET ");
		sql.append(numberToKeep);

		String query = sql.toString();

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = connection.prepareStatement(query);

			ps.setLong(1, job.getSkybotJobNumber());
			rs = ps.executeQuery();
			while (rs.next()) {
				long jobRunNumber = rs.getLong("id");
				// A failure on one suite run is logged and the next run is tried; a failure of the
				// query itself is logged, and the count so far is still reported.
				try {
					JobHistoryProxy jh = getProxy(jobRunNumber);
					purgeJobSuiteHistory(connection, jh, null);
					purged++;
				} catch (Exception e) {
					logger.error("Error purging run number " + jobRunNumber + " for job suite " + job.name + " with job suite ID "
							+ job.getSkybotJobNumber(), e);
				}
			}
		} catch (Exception e) {
			logger.error("Error purging history for job suite " + job.name + " with job suite ID " + job.getSkybotJobNumber(), e);
		} finally {
			closeEm(null, ps, rs);
		}

		String suiteName = job.getName();
		final StringBuilder buf = new StringBuilder();
		buf.append(purged);
		buf.append(" runs were purged for suite ");
		buf.append(suiteName);
		logger.info(buf);
		return purged;
	}

	/**
	 * Deletes all member records associated with a suite run and then deletes the
	 * suite record itself.
	 *
	 * @param connection
	 * @param jhp the suite run
	 * @param userId the user requesting the purge, or null
	 * @return the number of deleted suite records
	 */
	private int purgeJobSuiteHistory(Connection connection, JobHistoryProxy jhp, String userId) {
		// Deletes one suite run. Member runs are deleted one by one first, with their logs and
		// dependent rows, and then the suite row; a managed suite is reported to the activity
		// matcher after its row is gone.
		Connection connx = connection;
		PreparedStatement ps = null, ps2 = null;
		ResultSet rs = null;

		try {
			if (connx == null) {
				connx = super.getConnectionOrFail();
			}

			if (logger.isTraceEnabled()) {
				logger.trace("Deleting job suite history for job suite" + jhp.getJobName() + " with run number " + jhp.getId());
			}

			/*
			 * Step 1: Get the members of the suite and call purgeJobHistory() on each one.
			 */
			ps = connection.prepareStatement("SELECT id FROM " + table + " WHERE job_suite_history_id = ?");
			ps.setLong(1, jhp.getId());
			rs = ps.executeQuery();
			while (rs.next()) {
				purgeJobHistory(connection, getById(rs.getLong("id")), null);
			}

			/*
			 * Step 2: Now that the member job histories are already deleted we can delete the suite itself.
			 */
			ps2 = connection.prepareStatement("DELETE FROM " + table + " WHERE id = ?");
			ps2.setLong(1, jhp.getId());
			int deleted = ps2.executeUpdate();

			// Like single runs, a missed suite is logged as removed by a user only when a user ID
			// was given.
			if (jhp.getMissedCode().equals(JobMissedCode.MISSED) && userId != null) {
				logRemoveManagedJobHistory(jhp, userId, connection);
			}

			if (jhp.getStatusCode() == JobStatusCode.MANAGED) {
				long jobHistoryID = jhp.getId();
				activityMatcherAM.suiteManaged_Deleted(jobHistoryID);
			}

			return deleted;
		} catch (Exception e) {

			// Any failure is rethrown unchecked with the suite run ID; member runs deleted before
			// the failure stay deleted.
			throw new RuntimeException("Error purging history for job suite history ID " + jhp.getId(), e);
		} finally {
			// The second statement is always closed; the connection is closed only when it was
			// opened here.
			closeEm(null, ps2, null);
			if (connection == null) {
				closeEm(connx, ps, rs);
			} else {
				closeEm(null, ps, rs);
			}
		}
	}

	/**
	 * Writes a schedule log entry with job name, run ID, user and current time, tagged with the
	 * run's agent, job and run IDs, on the caller's connection.
	 */
	private void logRemoveManagedJobHistory(JobHistoryProxy jhp, String userId, Connection conn) {
		final String[] messageText = new String[4];
		messageText[0] = jhp.getJobName();
		messageText[1] = Long.toString(jhp.getId());
		messageText[2] = userId;
		messageText[3] = ScheduleLogger.formatTimeStamp(new Date(System.currentTimeMillis()));

		ScheduleLogEntry scheduleLogEntry = RosettaMsg.MANAGED_JOB_REMOVED_BY_USER.newLogEntry(messageText);
		scheduleLogEntry.setAgentID(jhp.getAgentID());
		scheduleLogEntry.setJobID(jhp.getJobID());
		scheduleLogEntry.setJobHistoryID(jhp.getId());

		ScheduleLogger.write(conn, scheduleLogEntry);
	}

	/**
	 * Deletes all ended member records whose suite records no longer exist.
	 *
	 * @param connection
	 * @throws ResourceUnavailableException
	 */
	private void cleanupJobSuiteMembers(Connection connection) throws SQLException, ResourceUnavailableException, DataException {

		// Finds ended member runs whose suite history ID points at no existing row, by
		// left-joining each member to its suite and keeping rows with no match, then deletes each
		// through purgeJobHistory.
		Statement stmt = null;
		ResultSet rs = null;

		StringBuilder sql = new StringBuilder();
		sql.append("SELECT suit_history.id FROM " + table + " AS suit_history LEFT JOIN " + table + " AS job_history ON suit_history.job_suite_history_id = job_history.id");
		sql.append(" WHERE suit_history.job_suite_history_id !=0");
		sql.append(" AND suit_history.job_status IN ('" + JobStatusCode.CANCELED.persistanceCode() + "','" + JobStatusCode.COMPLETED.persistanceCode() + "','"
				+ JobStatusCode.ERROR.persistanceCode() + "','" + JobStatusCode.FAILED.persistanceCode() + "','" + JobStatusCode.SKIPPED.persistanceCode() + "')");
		sql.append(" AND job_history.id IS NULL");

		String query = sql.toString();

		stmt = connection.createStatement();

		rs = stmt.executeQuery(query);

		while (rs.next()) {
			long jobRunNumber = rs.getLong("id");

			purgeJobHistory(connection, getById(jobRunNumber), null);
		}
	}

	/**
	 * Required before saves with notifications, updateToRunning and condition retry updates, all
	 * of which notify through this manager.
	 */
	public void setReactivityAM(ReactivityAM reactivityAM) {
		ValidationHelper.checkForNull("ReactivityAM", reactivityAM);
		this.reactivityAM = reactivityAM;
	}

	/**
	 * Required before saving or running suite members, whose status changes are reported to it.
	 */
	public void setJobSuiteAM(JobSuiteAM jobSuiteAM) {
		ValidationHelper.checkForNull("JobSuiteAM", jobSuiteAM);
		this.jobSuiteAM = jobSuiteAM;
	}

	@Override
	public boolean hasActiveStatus(long agentId, long jobId) throws ResourceUnavailableException {
		// An agent ID of 0 checks the job on all agents and drops the agent condition and its
		// parameter, so parms holds just the job ID.
		String agentClause = "and agent_id=? ";
		Object[] parms = { jobId, agentId };
		if (agentId == 0) {
			agentClause = "";
			parms = new Object[] { jobId };
		}

		String query;
		// Active means initiated, submitted, running, condition check or condition retry wait; any
		// such row returns true. For job 7 on agent 3 the parameters bind as 7 then 3, matching
		// "job_id=? and agent_id=?".
		query = "SELECT COUNT(*) FROM " + table + " WHERE job_id=? " + agentClause + "and job_status in (" + "'" + JobStatusCode.INITIATED.persistanceCode() + "'"
				+ ",'" + JobStatusCode.SUBMITTED.persistanceCode() + "'" + ",'" + JobStatusCode.RUNNING.persistanceCode() + "'" + ",'"
				+ JobStatusCode.CONDITION_CHECK.persistanceCode() + "'" + ",'" + JobStatusCode.CONDITION_RETRY_WAIT.persistanceCode() + "')";

		String msg;
		try {
			long count = doCount(query, parms);

			if (count > 0) {
				if (logger.isTraceEnabled()) {
					msg = "Interval job " + jobId + " on agent " + agentId + " has have an active status already.";
					logger.trace(msg);
				}
				return true;
			} else {
				if (logger.isTraceEnabled()) {
					msg = "Interval job " + jobId + " on agent " + agentId + " does not have an active status already.";
					logger.trace(msg);
				}
				return false;
			}
		} catch (ResourceUnavailableException e) {
			throw new ResourceUnavailableException("Error while checking if Active job histories exists.", e);
		}
	}

	@Override
	public boolean hasActiveStatus(long jobId, JobInfo jobInfo) throws ResourceUnavailableException {

		// Suite activity uses the suite status codes: initiated, running, member canceled and
		// member failed. jobInfo is used only for the job name in the error message.
		final String query = "SELECT COUNT(*) FROM " + table + " WHERE job_id=? AND job_status IN ('" + JobSuiteStatus.INITIATED.persistanceCode() + "'"
				+ ", '" + JobSuiteStatus.RUNNING.persistanceCode() + "'" + ", '" + JobSuiteStatus.MEMBER_CANCELED.persistanceCode() + "'" + ", '"
				+ JobSuiteStatus.MEMBER_FAILED.persistanceCode() + "')";

		Object[] parms = { jobId };

		try {
			long count = doCount(query, parms);

			return count > 0;

		} catch (ResourceUnavailableException e) {
			String msg = MessageUtil.formatMsg("Error while checking if suite {0} is in an active status.", jobInfo.getJobName());
			throw new ResourceUnavailableException(msg, e);
		}
	}

	@Override
	public SimpleList<ForecastJobAgentPair> getCompletionActivitySince(long earliestTime) throws ResourceUnavailableException {

		// Lists the distinct job and agent pairs that completed after the given time.
		final PreparedStatement preparedStatement = this.getDefaultPreparedStmt("SELECT DISTINCT job_id, agent_id FROM "
				+ this.table + " WHERE server_ended_time_utc >? and job_status=?");
		final ResultSet resultSet;
		try {
			preparedStatement.setLong(1, earliestTime);
			preparedStatement.setString(2, JobStatusCode.COMPLETED.persistanceCode());

			resultSet = preparedStatement.executeQuery();

		} catch (SQLException sqle) {
			final String msg = MessageUtil
					.formatMsg("SQL error while identifying the completed jobs that ended after {0}.");

			// The statement is closed here only on error; on success the returned list owns it and
			// the caller must close the list.
			this.closeConnection(preparedStatement);

			throw new ResourceUnavailableException(msg, sqle);
		}

		// Builds one pair per row from the two ID columns; generating a whole array is not
		// supported and throws.
		class PairGenerator implements BusinessObjectGenerator<ForecastJobAgentPair> {

			@Override
			public ForecastJobAgentPair generateObject(ResultSet rs) throws BadDataException, SQLException,
					ResourceUnavailableException {

				return new ForecastJobAgentPair(rs.getLong("job_id"), rs.getLong("agent_id"));
			}

			@Override
			public ForecastJobAgentPair[] generateObjectArray(ResultSet rs)
					throws BadDataArrayException, SQLException, ResourceUnavailableException {
				throw new IllegalStateException("The generateObjectArray method is not implemented.");
			}
		}

		return new ResultSetSimpleList<>(resultSet, new PairGenerator());
	}

	@Override
	public ForecastDurations calculateDurations(long jobNumber, long agentId) throws ResourceUnavailableException {

		// An agent ID of 0 averages runs on all agents; a non-zero ID adds an agent condition with
		// its own parameter at position 3.
		final String agentClause = agentSelectionClause(agentId);

		// Takes the ten most recently initiated completed runs that have both running and ended
		// times and no ended reason code, and averages their run time and queue time in
		// milliseconds. A run with submitted time 0 counts as 0 queue time. Runs of 60000 and
		// 120000 ms average 90000.
		final PreparedStatement preparedStatement = this.getDefaultPreparedStmt("WITH t AS "
				+ "(SELECT (server_ended_time_utc - server_running_time_utc) AS run_ms, "
				+ "CASE server_submitted_time_utc WHEN 0 THEN 0 ELSE "
				+ "(server_running_time_utc - server_submitted_time_utc) END AS queue_ms FROM "
				+ this.table + " WHERE job_id=? AND job_status=? " + agentClause + " AND ended_reason_code IS NULL AND "
				+ "server_ended_time_utc>0 AND server_running_time_utc>0 "
				+ "ORDER BY server_initiated_time_utc DESC LIMIT 10) "
				+ "SELECT AVG(run_ms), AVG(queue_ms) FROM t");

		try {
			preparedStatement.setLong(1, jobNumber);
			preparedStatement.setString(2, JobStatusCode.COMPLETED.persistanceCode());
			if (!agentClause.isEmpty()) {
				preparedStatement.setLong(3, agentId);
			}

			final ResultSet resultSet = preparedStatement.executeQuery();
			// With no matching runs the averages are SQL NULL, which getLong reads as 0, so the
			// result is 0 and 0 as in the else branch.
			if (resultSet.next()) {
				long runMs = resultSet.getLong(1);
				long queueMs = resultSet.getLong(2);
				return new ForecastDurations(runMs, queueMs);
			} else {
				return new ForecastDurations(0, 0);
			}

		} catch (SQLException sqle) {
			final String msg = MessageUtil.formatMsg("SQL error while calculating the run and queue durations " + "for the job with id {0}.",
					jobNumber);
			throw new ResourceUnavailableException(msg, sqle);

		} finally {
			closeConnection(preparedStatement);
		}
	}

	/**
	 * Updates a job history record tracking a job that has entered or continued condition check state.
	 * 
	 * @param history
	 * @param sendStatusNotifications
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 */
	@Override
	public void updateJobHistoryForConditionRetry(JobHistory history, boolean sendStatusNotifications) throws DataException,
	ResourceUnavailableException {

		// A null history is logged and ignored instead of failing the scheduler's retry loop.
		String msg;
		if (history == null) {
			logger.warn("Job history is null.  Unable to update condition retry status.");
			return;
		} else if (logger.isDebugEnabled()) {
			logger.debug("Updating job history for job " + history.getJobName() + "with run ID " + history.getId() + " of condition retry status.");
		}

		long hisOid = history.getId();

		boolean statusUpdated = false;
		PreparedStatement pstmt = null;
		try {
			// The stored row is read first so that a run that has already ended is not moved back
			// into a condition state.
			JobHistory currentHistory = (JobHistory) super.get(history);

			if (currentHistory == null) {
				logger.warn("Job history was not found for history ID " + hisOid + ".");
				return;
			}

			if (currentHistory.getStatusCode().isTerminalState()) {
				msg = "Job history already has terminal status was not updated for condition retry status for ID " + hisOid + ".";
				logger.warn(msg);
			} else {

				// Updates the retry number, next retry time, termination data and status in one
				// statement; the new status comes from the caller's object.
				pstmt = getDefaultPreparedStmt("UPDATE " + table + " SET retry_number=?, retry_next_time=?, termination_data=?, job_status=? WHERE id=?");

				pstmt.setInt(1, history.getRetryNumber());
				pstmt.setLong(2, history.getRetryNextTime());
				pstmt.setString(3, history.getTerminationData());
				pstmt.setString(4, history.getStatusCode().persistanceCode());
				pstmt.setLong(5, history.getId());

				int numUpdated = pstmt.executeUpdate();

				if (numUpdated != 1) {
					logger.warn("A job history record was not updated for job history id " + hisOid + ").");
				} else {
					statusUpdated = true;
				}
			}
		} catch (ResourceUnavailableException e) {
			logger.error("Error updating job history (" + hisOid + ") for condition retry wait.", e);
		} catch (Exception e) {
			logger.error("Exception updating job history (" + hisOid + ") for condition retry wait.", e);

		} finally {
			if (pstmt != null) {
				closeConnection(pstmt);
			}
		}

		// A notification is sent only when exactly one row was updated and the caller asked for
		// it.
		if (statusUpdated && sendStatusNotifications) {
			reactivityAM.notifyJobStatusChange(history);
		}

	}

	/**
	 * Returns the agent condition with its placeholder for a non-zero agent ID and an empty string
	 * for 0; callers check for the empty string to decide whether to bind the agent parameter.
	 */
	private String agentSelectionClause(long agentId) {
		if (agentId != 0) {
			return "AND agent_id=?";
		} else {
			return "";
		}
	}

	/**
	 * Prints each state the user-interface purge is allowed to delete.
	 */
	public static void main(String[] args) {
		for (JobStatusCode jsc : JobStatusCode.MANUAL_PURGE_TERMINAL_STATES) {
			System.out.println("OK TO PURGE: " + jsc);
		}
	}

	@Override
	public int getCountByStatusCodeInPeriod(String jobStatusCode, Long beginTime, Long endTime) throws DataException, ResourceUnavailableException {
		// Counts runs in the given status whose ended time or initiated time falls within the
		// period, both bounds inclusive. A run with both inside is still counted once, since rows
		// are counted.
		String query = "SELECT COUNT(*) FROM " + table + " WHERE job_status=? AND "
				+ "((server_ended_time_utc >= ? AND server_ended_time_utc <= ?) " + "OR (server_initiated_time_utc >= ? AND server_initiated_time_utc <= ?))";

		// The period bounds appear twice because each time column has its own pair of
		// placeholders.
		Object[] parms = { jobStatusCode, beginTime, endTime, beginTime, endTime };

		try {
			return doCount(query, parms);
		} catch (ResourceUnavailableException e) {
			throw new ResourceUnavailableException("Error while checking if Faild job histories exists.", e);
		}
	}

	@Override
	public int getCountByManagedinPeriod(Long beginTime, Long endTime) throws DataException, ResourceUnavailableException {
		// Managed runs are counted by initiated time only, both bounds inclusive; the managed code
		// is written into the SQL as a literal.
		String query = "SELECT COUNT(*) FROM " + table + " WHERE job_status='" + JobStatusCode.MANAGED.persistanceCode() + "' "
				+ "AND server_initiated_time_utc >= ? AND server_initiated_time_utc <= ?";

		Object[] parms = { beginTime, endTime };

		try {
			return doCount(query, parms);
		} catch (ResourceUnavailableException e) {
			throw new ResourceUnavailableException("Error while checking if managed job histories exists.", e);
		}
	}

	@Override
	public void setTimezoneValues(JobHistory history, long agentId, long jobId, ScheduleJobProxy sjProxy, Agent agent) throws DataException, ResourceUnavailableException {
		ScheduleInfo.TimeZoneType tzType = null;
		String tzAgent = null;
		String tzJob = null;
		ScheduleJobProxy job = null;
		// A proxy passed in is used as it is; otherwise the schedule job is loaded by job ID, and
		// if neither yields a job, the job time zone and type stay null.
		if (sjProxy != null) {
			job = sjProxy;
		} else {
			ScheduleJobDM jobDm = (ScheduleJobDM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.ScheduleJobDM");
			job = jobDm.getScheduleJobProxy(jobId);
		}
		if (job != null) {
			tzType = job.getTimezoneType();
			tzJob = job.getJobTimezone();
		}
		Agent aobj = null;
		// An agent passed in is used; otherwise it is loaded only for a non-zero agent ID, so
		// agent ID 0 with no agent leaves the agent time zone null.
		if (agent != null) {
			aobj = agent;
		} else if (agentId != 0) {
			AgentDM agentdm = (AgentDM) ManagerRegistry.getManagerStartsWith("ENTERPRISE.AgentDM");
			aobj = agentdm.get(agentId);
		}
		if (aobj != null) {
			tzAgent = aobj.getTimeZone();
		}

		// The time zone type is written only when known, while the agent and job time zones are
		// always written, null included, replacing any earlier values.
		if (tzType != null) {
			history.setTimezoneType(tzType.persistanceCode());
		}
		history.setAgentTimezone(tzAgent);
		history.setJobTimezone(tzJob);

	}

}
