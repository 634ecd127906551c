/*
 * Wraps a running prereq event query as a forward cursor. The constructor takes the statement,
 * records its connection and runs the query straight away. next moves the cursor, getPrereqEvent
 * copies the current row into a new PrereqEvent, and reload runs the same statement again for
 * fresh rows. The list owns the result set, statement and connection, and close releases all
 * three. A SQL failure in next, getPrereqEvent or the query closes everything before
 * ResourceUnavailableException is thrown.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.core.busobj.PrereqEvent;
import com.elratia.enterprise.core.busobj.PrereqEventSource;
import com.elratia.enterprise.core.busobj.PrereqEventType;
import com.elratia.enterprise.core.busobj.SendStatusEventType;
import com.elratia.enterprise.core.scheduler.PrereqEventList;
import com.elratia.enterprise.core.scheduler.PrereqStatusType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class PrereqEventListJdbc implements PrereqEventList {

	private static final Logger logger = Logger.getLogger(PrereqEventListJdbc.class);

	/**
	 * The connection is owned by this list and is closed only in close.
	 */
	private Connection con;
	private PreparedStatement stmt;
	private ResultSet rs;

	PrereqEventListJdbc(PreparedStatement stmt) throws ResourceUnavailableException {

		ValidationHelper.checkForNull("Prepared Statement", stmt);

		this.stmt = stmt;

		// The connection is taken before the query runs, so close can release it even if the query
		// fails.
		this.con = extractConnectionFromStmt();

		this.rs = runQuery();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.enterprise.core.scheduler.PrereqEventList#next()
	 */
	public boolean next() throws ResourceUnavailableException {
		try {
			// Returns false once the rows are used up.
			return rs.next();
		} catch (SQLException e) {
			String message = "SQL error while positioning to the next item in the list.";
			logger.debug(message, e);
			close();
			throw new ResourceUnavailableException(message, e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.enterprise.core.scheduler.PrereqEventList#getPrereqEvent()
	 */
	public PrereqEvent getPrereqEvent() throws ResourceUnavailableException {
		// Valid only after next has returned true; columns are read by name from the current row.
		try {
			PrereqEvent event = new PrereqEvent();

			event.setId(rs.getLong("id"));
			event.setType(PrereqEventType.persistanceCodeToEnum(rs.getInt("event_type")));
			event.setTimestamp(rs.getLong("prereq_timestamp_utc"));
			event.setHistoryOID(rs.getLong("history_id"));
			// event_status is a string code, unlike the integer codes used for the other enums.
			event.setPrereqStatus(PrereqStatusType.persistanceCodeToEnum(rs.getString("event_status")));
			event.setEventSource(PrereqEventSource.persistanceCodeToEnum(rs.getInt("event_source")));
			event.setSendStatusEventType(SendStatusEventType.persistanceCodeToEnum(rs.getInt("user_event_type")));
			event.setUserEventDepID(rs.getLong("user_event_dep_id"));
			event.setUserEventObjectID(rs.getLong("user_event_obj_id"));
			event.setUserEventAttr(rs.getString("user_event_attr"));
			event.setUserEventDepAgentID(rs.getLong("user_event_dep_agent_id"));
			event.setUserEventPrereqAgentID(rs.getLong("user_event_prereq_agent_id"));
			event.setHistoryJobID(rs.getLong("hist_job_id"));
			event.setHistoryJobName(rs.getString("hist_job_name"));
			event.setHistoryAgentID(rs.getLong("hist_agent_id"));
			event.setHistoryAgentName(rs.getString("hist_agent_name"));
			event.setHistoryScheduledTimeUTC(rs.getLong("hist_scheduled_time_utc"));
			event.setHistoryJobSuiteMemberID(rs.getLong("hist_job_suite_member_id"));
			event.setHistoryMovedFromScheduledDateTime(rs.getLong("hist_moved_from_scheduled_date_time"));
			event.setDoneMarkingStatuses(rs.getBoolean("marked_statuses"));

			return event;
		} catch (SQLException e) {
			close();
			throw new ResourceUnavailableException("SQL Exception loading Prereq Event.", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.enterprise.core.scheduler.PrereqEventList#reload()
	 */
	public void reload() throws ResourceUnavailableException {

		// The old result set is closed quietly and its errors are ignored, because it is about to
		// be replaced.
		if (this.rs != null) {
			try {
				this.rs.close();
			} catch (Throwable ignorable) {
			}
			this.rs = null;
		}

		// Runs the same statement again, so rows inserted since the last run are included. A
		// failure here closes the whole list.
		this.rs = runQuery();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elratia.enterprise.core.scheduler.PrereqEventList#close()
	 */
	public void close() {
		// Each resource is closed on its own and its errors are swallowed, so one failure does not
		// stop the rest from being released.
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
			}
		}

		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
			}
		}

		if (con != null) {
			try {
				con.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Runs the query.
	 * 
	 * @return The ResultSet resulting from the query.
	 * @throws ResourceUnavailableException
	 */
	private ResultSet runQuery() throws ResourceUnavailableException {

		ResultSet resultSet = null;

		try {
			// Called from the constructor and from reload; on failure the list closes itself, so
			// the caller must not reuse it.
			resultSet = stmt.executeQuery();
		} catch (SQLException e) {

			String message = "SQL error while retrieving the scheduled jobs list. ";
			logger.debug(message, e);
			close();
			throw new ResourceUnavailableException(message, e);
		}

		return resultSet;
	}

	/**
	 * Retrieves the Connection used to create the statement that was passed to the constructor.
	 * 
	 * @return The Connection used to create the statement that was passed to the constructor.
	 * @throws ResourceUnavailableException
	 *             Thrown if there is an error while extracting the Connection from the statement.
	 */
	private Connection extractConnectionFromStmt() throws ResourceUnavailableException {

		Connection extractedConnection = null;

		try {
			extractedConnection = stmt.getConnection();
		} catch (SQLException e) {
			// If closing the statement also fails, the close error replaces the original one as
			// the cause; both are logged.
			SQLException toThrow = e;

			logger.debug("Cannot retrieve Connection from Statement.", e);

			try {
				stmt.close();
			} catch (SQLException sqlE) {
				toThrow = sqlE;
				logger.debug("SQL error while trying to close the Statement.", sqlE);
			}

			throw new ResourceUnavailableException("SQL error while trying to build the list.", toThrow);
		}

		return extractedConnection;
	}
}
