/*
 * Writes prereq event rows to the prereq_events table of a configured library and hands out a list
 * for reading them back. Each generateEvent overload turns one kind of source object into a
 * timestamp, event type, history id and status, then calls the private insert. insert fills all
 * eighteen columns and uses fixed defaults when there is no send-status event or no job history.
 * It uses a connection passed in by the caller when one is given, and otherwise opens and closes
 * its own. delete and updateMarkedStatuses change a single row by id.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.AgentEventHistoryInfo;
import com.elratia.enterprise.core.busobj.JobHistory;
import com.elratia.enterprise.core.busobj.JobMonitorEvent;
import com.elratia.enterprise.core.busobj.JobStatusCode;
import com.elratia.enterprise.core.busobj.PrereqEventSource;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.SNMPTrapEvent;
import com.elratia.enterprise.core.busobj.SendStatusEvent;
import com.elratia.enterprise.core.busobj.SendStatusEventType;
import com.elratia.enterprise.core.busobj.rbtschedule.RemoteEventHistory;
import com.elratia.enterprise.core.busobj.sap.SAPEventHistory;
import com.elratia.enterprise.core.dm.PrereqEventDM;
import com.elratia.enterprise.core.scheduler.PrereqEventList;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

public class PrereqEventDMJdbc extends AbstractDatabaseManager implements PrereqEventDM {

	private static final Logger logger = Logger.getLogger(PrereqEventDMJdbc.class);

	private static final String TABLE = "prereq_events";

	/**
	 * Holds the qualified table name; for example, library "ENT" gives "ENT.prereq_events".
	 */
	private String table;

	public PrereqEventDMJdbc(String dataSourceName, String library, String managerName) {
		super(dataSourceName);

		// Both values are checked before the table name is built from them.
		ValidationHelper.checkForNull("Library", library);
		ValidationHelper.checkForNull("ManagerName", managerName);

		table = library + "." + TABLE;

		this.setName(managerName);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.enterprise.core.dm.PrereqEventDM#delete(long)
	 */
	public int delete(long prereqEventID) throws ResourceUnavailableException {
		PreparedStatement stmt = null;

		stmt = getDefaultPreparedStmt("DELETE FROM " + table + " WHERE id=?");

		try {
			stmt.setLong(1, prereqEventID);
			// Returns the number of rows deleted, which is 0 when the id does not exist.
			return stmt.executeUpdate();
		} catch (SQLException e) {
			String message = MessageUtil.formatMsg("SQL error deleting Prereq Event {0}.", new Object[] { prereqEventID });
			logger.debug(message, e);
			throw new ResourceUnavailableException(message, e);
		} finally {
			closeConnection(stmt);
		}
	}

	/**
	 * Chooses the history timestamp that matches the job's current status, so the event is dated
	 * by the moment that status was reached.
	 */
	public void generateEvent(JobHistory jobHistory, PrereqEventType type) throws ResourceUnavailableException, DataException {
		long timeStamp = 0;
		// Terminal statuses use the server end time.
		if (jobHistory.getStatusCode() == JobStatusCode.COMPLETED || jobHistory.getStatusCode() == JobStatusCode.FAILED
				|| jobHistory.getStatusCode() == JobStatusCode.CANCELED) {
			timeStamp = jobHistory.getServerEndedTime();
		} else if (jobHistory.getStatusCode() == JobStatusCode.RUNNING) {
			timeStamp = jobHistory.getServerRunningTime();
		} else if (jobHistory.getStatusCode() == JobStatusCode.CONDITION_CHECK) {
			// Use the current time for this status.
			timeStamp = System.currentTimeMillis();
		} else if (jobHistory.getStatusCode() == JobStatusCode.CONDITION_RETRY_WAIT) {
			// Use the current time for this status.
			timeStamp = System.currentTimeMillis();
		} else if (jobHistory.getStatusCode() == JobStatusCode.SUBMITTED) {
			// Submitted jobs use the submit time, and skipped jobs use the initiated time.
			timeStamp = jobHistory.getServerSubmittedTime();
		} else if (jobHistory.getStatusCode() == JobStatusCode.SKIPPED) {
			timeStamp = jobHistory.getServerInitiatedTime();
		}
		// Any other status leaves timeStamp at 0, which insert replaces with the current time.
		// Passing jobHistory fills the hist_* columns.
		insert(null, timeStamp, type, jobHistory.getId(), mapJobStatus(jobHistory.getStatusCode()), null, jobHistory);
	}

	/**
	 * Maps each job status to the prereq status of the same name; any other code is logged and
	 * becomes BLANK.
	 */
	private PrereqStatusType mapJobStatus(JobStatusCode jobStatusCode) {
		switch (jobStatusCode) {
		case SUBMITTED:
			return PrereqStatusType.SUBMITTED;
		case CONDITION_CHECK:
			return PrereqStatusType.CONDITION_CHECK;
		case CONDITION_RETRY_WAIT:
			return PrereqStatusType.CONDITION_RETRY_WAIT;
		case RUNNING:
			return PrereqStatusType.RUNNING;
		case COMPLETED:
			return PrereqStatusType.COMPLETED;
		case FAILED:
			return PrereqStatusType.FAILED;
		case CANCELED:
			return PrereqStatusType.CANCELED;
		case SKIPPED:
			return PrereqStatusType.SKIPPED;
		default:
			logger.debug("Job Status Code does not map to a Prereq Status: " + jobStatusCode);
			return PrereqStatusType.BLANK;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.enterprise.core.dm.PrereqEventDM#generateEvent(java.sql.Connection,
	 * com.elratia.enterprise.core.busobj.AgentEventHistoryInfo)
	 */
	public void generateEvent(Connection con, AgentEventHistoryInfo eventHistoryInfo) throws ResourceUnavailableException, DataException {

		// With a send-status event, the row is a user event that takes its type and status from
		// that event; without one, it is a system AGENT_EVENT with status OCCURRED.
		if (eventHistoryInfo.getSendStatusEvent() != null) {
			SendStatusEvent sendStatusEvent = eventHistoryInfo.getSendStatusEvent();
			// Passing con makes insert write on the caller's connection and leave it open.
			insert(con, sendStatusEvent.getTimeStamp(), sendStatusEvent.getPrereqEventType(), eventHistoryInfo.getOID(),
					sendStatusEvent.getPrereqStatusType(), sendStatusEvent, null);
		} else {
			insert(con, eventHistoryInfo.getServerTimeStamp(), PrereqEventType.AGENT_EVENT, eventHistoryInfo.getOID(),
					PrereqStatusType.OCCURRED, null, null);
		}
	}

	public void generateEvent(JobMonitorEvent jobMonitorEvent) throws ResourceUnavailableException, DataException {
		PrereqStatusType prereqStatusType = PrereqStatusType.BLANK;

		// Event type codes 1, 2 and 3 become under-run, over-run and late-start. Any other code is
		// logged but the row is still inserted with status BLANK.
		switch (jobMonitorEvent.getEventType()) {
		case 1:
			prereqStatusType = PrereqStatusType.UNDER_RUN;
			break;
		case 2:
			prereqStatusType = PrereqStatusType.OVER_RUN;
			break;
		case 3:
			prereqStatusType = PrereqStatusType.LATE_START;
			break;
		default:
			logger.debug("Invalid Job Monitor Event Type: " + jobMonitorEvent.getEventType());
		}

		PrereqEventType type = jobMonitorEvent.determinePrereqEventType();

		insert(null, jobMonitorEvent.getTimeDetected(), type, jobMonitorEvent.getID(), prereqStatusType, null, null);
	}

	public void generateEvent(SNMPTrapEvent trapEvent) throws ResourceUnavailableException, DataException {
		insert(null, trapEvent.getTimeDetected(), PrereqEventType.SNMP_TRAP_EVENT, trapEvent.getID(), PrereqStatusType.OCCURRED, null,
				null);
	}

	public void generateEvent(Connection con, SAPEventHistory event) throws ResourceUnavailableException, DataException {

		if (event.getSendStatusEvent() != null) {
			SendStatusEvent sendStatusEvent = event.getSendStatusEvent();
			// Both branches date the row with the SAP event's UTC time. They pass null rather than
			// con, so insert opens and closes its own connection.
			insert(null, event.getEventTimestampUTC(), sendStatusEvent.getPrereqEventType(), event.getOID(),
					sendStatusEvent.getPrereqStatusType(), sendStatusEvent, null);
		} else {
			insert(null, event.getEventTimestampUTC(), PrereqEventType.SAP_MONITOR_EVENT, event.getOID(), PrereqStatusType.OCCURRED,
					null, null);
		}
	}

	public void generateEvent(SendStatusEvent event) throws ResourceUnavailableException, DataException {
		// The history id is 0 because there is no history object behind this event.
		insert(null, event.getTimeStamp(), event.getPrereqEventType(), 0L, event.getPrereqStatusType(), event, null);
	}

	public void generateEvent(RemoteEventHistory event) throws ResourceUnavailableException, DataException {
		if (event.getSendStatusEvent() != null) {
			SendStatusEvent sendStatusEvent = event.getSendStatusEvent();
			insert(null, event.getServerTime(), sendStatusEvent.getPrereqEventType(), event.getId(),
					sendStatusEvent.getPrereqStatusType(), sendStatusEvent, null);
		} else {
			// Without a send-status event, the remote event's own status is stored as is.
			insert(null, event.getServerTime(), PrereqEventType.REMOTE_EVENT, event.getId(), event.getStatus(), null, null);
		}
	}

	/**
	 * Inserts a prereq event row. When no Connection is given, one is obtained and closed here.
	 */
	private void insert(Connection con, long timestampUTC, PrereqEventType prereqEventType, long historyID,
			PrereqStatusType eventStatus, SendStatusEvent sendStatusEvent, JobHistory jobHistory) throws NotSavedException,
			ResourceUnavailableException {

		PreparedStatement stmt = null;
		boolean ownCon = false;
		String sql = null;

		// A zero timestamp stands for "now"; for example, a job status that generateEvent does not
		// date arrives here as 0.
		if (timestampUTC == 0) {
			timestampUTC = System.currentTimeMillis();
		}

		// Eighteen columns and eighteen placeholders; the set calls below must follow this column
		// order exactly.
		sql = "INSERT INTO " + table + " (prereq_timestamp_utc, event_type, history_id, event_status, "
				+ "event_source, user_event_type, user_event_attr, " + "user_event_dep_id, user_event_obj_id, "
				+ "user_event_dep_agent_id, user_event_prereq_agent_id, " + "hist_job_id, hist_job_name, "
				+ "hist_agent_id, hist_agent_name, " + "hist_scheduled_time_utc, hist_moved_from_scheduled_date_time, "
				+ "hist_job_suite_member_id" + ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		// ownCon records whether this method opened the connection and so must close it.
		if (con == null) {
			con = getConnectionOrFail();
			ownCon = true;
		}

		stmt = getDefaultPreparedStmt(sql, con);

		int index = 1;
		try {
			stmt.setLong(index++, timestampUTC);
			stmt.setInt(index++, prereqEventType.persistanceCode());
			stmt.setLong(index++, historyID);

			// A null status is stored as SQL NULL.
			if (eventStatus != null) {
				stmt.setString(index++, eventStatus.persistanceCode());
			} else {
				stmt.setNull(index++, Types.CHAR);
			}

			// System events store the SYSTEM source, a NOT_APPLICABLE user event type, a NULL
			// attribute and zero for the four user id columns.
			if (sendStatusEvent == null) {
				stmt.setInt(index++, PrereqEventSource.SYSTEM.persistanceCode());
				stmt.setInt(index++, SendStatusEventType.NOT_APPLICABLE.persistanceCode());
				stmt.setNull(index++, Types.CHAR);
				stmt.setLong(index++, 0);
				stmt.setLong(index++, 0);
				stmt.setLong(index++, 0);
				stmt.setLong(index++, 0);
			} else {
				stmt.setInt(index++, PrereqEventSource.USER.persistanceCode());
				stmt.setInt(index++, sendStatusEvent.getSendStatusEventType().persistanceCode());
				// User events always store an empty string as user_event_attr.
				stmt.setString(index++, "");
				stmt.setLong(index++, sendStatusEvent.getDependencyID());

				// Job change events store the dependent job id in user_event_obj_id; all other
				// send-status types store the prereq object id.
				long objectID = sendStatusEvent.getSendStatusEventType() == SendStatusEventType.SEND_JOB_CHANGE_EVENT ? sendStatusEvent
						.getDepJobID() : sendStatusEvent.getPrereqObjectID();
				stmt.setLong(index++, objectID);
				stmt.setLong(index++, sendStatusEvent.getDepAgentID());
				stmt.setLong(index++, sendStatusEvent.getPrereqAgentID());
			}

			// Without a job history, the hist_* columns hold zeros, and the name columns hold
			// NULL.
			if (jobHistory == null) {
				stmt.setLong(index++, 0);
				stmt.setNull(index++, Types.CHAR);
				stmt.setLong(index++, 0);
				stmt.setNull(index++, Types.CHAR);
				stmt.setLong(index++, 0);
				stmt.setLong(index++, 0);
				stmt.setLong(index++, 0);
			} else {
				stmt.setLong(index++, jobHistory.getJobID());
				stmt.setString(index++, jobHistory.getJobName());
				stmt.setLong(index++, jobHistory.getAgentID());
				stmt.setString(index++, jobHistory.getAgentName());
				stmt.setLong(index++, jobHistory.getScheduledTime());
				stmt.setLong(index++, jobHistory.getMovedFromScheduledDateTime());
				stmt.setLong(index++, jobHistory.getJobSuiteMemberID());
			}

			// An insert that affects no row is treated as not saved.
			if (stmt.executeUpdate() < 1) {
				throw new NotSavedException("Unable to add the Prereq Event.");
			}
		} catch (SQLException e) {
			String message = "SQL error while inserting the Prereq Event.";
			logger.debug(message, e);
			throw new ResourceUnavailableException(message, e);
		} finally {
			// The statement is always closed, but the connection is closed only when it was opened
			// here, so a caller's connection stays open.
			closeEm(null, stmt, null);

			if (ownCon) {
				closeEm(con, null, null);
			}
		}

	}

	/**
	 * Returns a list that owns an open statement and connection; the caller must call close on it
	 * to release them.
	 */
	public PrereqEventList getPrereqEventList() throws ResourceUnavailableException {
		PreparedStatement stmt = null;

		String sql = "SELECT id, prereq_timestamp_utc, event_type, history_id, " + "event_status, event_source, user_event_type, "
				+ "user_event_attr, user_event_dep_id, user_event_obj_id, "
				+ "user_event_dep_agent_id, user_event_prereq_agent_id, " + "hist_job_id, hist_job_name, "
				+ "hist_agent_id, hist_agent_name," + " hist_scheduled_time_utc, hist_moved_from_scheduled_date_time, "
				+ "hist_job_suite_member_id, marked_statuses " + "FROM " + table + " ORDER BY prereq_timestamp_utc";

		// The rows are ordered by prereq_timestamp_utc, oldest first.
		stmt = getPreparedStmtForScrollableList(sql);

		return new PrereqEventListJdbc(stmt);
	}

	public void updateMarkedStatuses(long prereqEventID) throws ResourceUnavailableException {
		PreparedStatement stmt = null;

		// The row count is not checked, so an unknown id changes nothing and does not throw.
		stmt = getDefaultPreparedStmt("UPDATE " + table + " SET marked_statuses = TRUE WHERE id=?");

		try {
			stmt.setLong(1, prereqEventID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			String message = MessageUtil.formatMsg("SQL error updating Prereq Event {0}.", new Object[] { prereqEventID });
			logger.debug(message, e);
			throw new ResourceUnavailableException(message, e);
		} finally {
			closeConnection(stmt);
		}
	}
}
