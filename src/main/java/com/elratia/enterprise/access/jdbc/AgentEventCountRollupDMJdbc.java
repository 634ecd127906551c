/*
 * Keeps one row per day of agent event counts, with separate counters for manual, file, directory
 * and process events. saveAgentEventCount maps an event type to one counter column.
 * updateInsertRow then adds one to that column for the event's day: it tries an UPDATE first and,
 * when no row for that day exists yet, falls back to an INSERT that starts the counter at 1. Each
 * helper uses the caller's connection when one is given, and otherwise opens and closes its own.
 * manualAgentEventPurge deletes whole day rows older than a cut-off.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.AgentEventMonitorProxy;
import com.elratia.enterprise.core.dm.AgentEventCountRollupDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.util.DateConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class AgentEventCountRollupDMJdbc extends AbstractHelpingDatabaseManager implements AgentEventCountRollupDM {

	/**
	 * Table holding the per-day rows; its day column is what the UPDATE, INSERT and DELETE
	 * statements all filter on.
	 */
	private static final String TABLE = "agent_event_count_rollups";
	private static final Logger logger = Logger.getLogger(AgentEventCountRollupDMJdbc.class);
	/**
	 * Per-instance monitor that serialises the update-then-insert pair, so two threads sharing
	 * this object cannot both see zero updated rows for a new day and both insert. It does not
	 * coordinate with other instances or other processes.
	 */
	private Object lockObject = new Object();

	public AgentEventCountRollupDMJdbc(String safeClassName, String dbType, SQLManagerHelper smh) throws ResourceUnavailableException {
		super(safeClassName, dbType, smh);
		this.setName("ENTERPRISE.AgentEventCountRollupDM");
	}

	@Override
	public void saveAgentEventCount(Connection connection, int eventType, long timestamp) throws ResourceUnavailableException, DataException {
		// Stays null for any event type the switch does not list; only an error is logged then,
		// and nothing is written.
		String columnName = null;

		// Convert int event type to column name
		switch (eventType) {
		case AgentEventMonitorProxy.TYPE_MANUAL:
			columnName = "manual_type_count";
			break;
		case AgentEventMonitorProxy.TYPE_FILE:
		// Every file sub-type falls through to one counter, so TYPE_FILE_ADDED and
		// TYPE_FILE_CHANGED both add to file_type_count.
		case AgentEventMonitorProxy.TYPE_FILE_ADDED:
		case AgentEventMonitorProxy.TYPE_FILE_REMOVED:
		case AgentEventMonitorProxy.TYPE_FILE_CHANGED:
		case AgentEventMonitorProxy.TYPE_FILE_THRESHOLD:
			columnName = "file_type_count";
			break;
		case AgentEventMonitorProxy.TYPE_DIR:
		case AgentEventMonitorProxy.TYPE_DIR_ADDED:
		case AgentEventMonitorProxy.TYPE_DIR_REMOVED:
		case AgentEventMonitorProxy.TYPE_DIR_CHANGED:
		case AgentEventMonitorProxy.TYPE_DIR_THRESHOLD:
			columnName = "directory_type_count";
			break;
		case AgentEventMonitorProxy.TYPE_PROCESS:
		case AgentEventMonitorProxy.TYPE_PROCESS_STARTED:
		case AgentEventMonitorProxy.TYPE_PROCESS_ENDED:
			columnName = "process_type_count";
			break;
		default:
			logger.error("Agent Event type is not valid: " + eventType);
		}

		if (columnName != null) {
			updateInsertRow(connection, columnName, timestamp);
		}

	}

	private void updateInsertRow(Connection connection, String columnName, long eventTimeStamp) {
		/*
		 * Calculate the day the event time stamp falls on
		 */
		long dayTime = DateConverter.calculateDay(eventTimeStamp);

		/*
		 * Check if exist, if so update, if not, insert row. Set the agent
		 * type count by +1. Use Synchronized to
		 * avoid writing to the same row at the same time.
		 */
		synchronized (lockObject) {
			// Exceptions from either step are logged without the stack trace and are not rethrown,
			// so a failed count never reaches the caller of saveAgentEventCount.
			try {
				// executeUpdate returns the number of rows changed. A result of 0 means no row
				// exists for that day yet, so the insert creates one with the counter already at
				// 1.
				if (updateRow(connection, columnName, dayTime) == 0) {
					insertRow(connection, columnName, dayTime);
				}
			} catch (Exception e) {
				logger.error("Error performing 'updateInsertRow' for column " + columnName);
			}
		}

	}

	private int updateRow(Connection conIn, String columnName, long dayTime) throws ResourceUnavailableException, SQLException {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			/* Use the existing connection if one was passed in */
			if (conIn == null) {
			// Get Connection and don't allow transaction to continue if one is
			// not available.
			conn = getConnectionOrFail();
			} else {
				conn = conIn;
			}

			// Update the row
			stmt = conn.prepareStatement("UPDATE " + TABLE + " SET " + columnName + " = " + columnName + " + 1 WHERE day = ?");
			// columnName is spliced into the SQL text rather than bound, and here it is always one
			// of the four fixed names chosen in saveAgentEventCount; only the day is a bound
			// parameter.
			stmt.setLong(1, dayTime);

			return stmt.executeUpdate();
		} finally {
			closeEm(null, stmt, null);
			// The connection is closed only when this method opened it; a connection passed in by
			// the caller is left open for the caller to manage.
			if (conIn == null) {
			closeEm(conn, null, null);
		}
		}
	}

	private void insertRow(Connection conIn, String columnName, long dayTime) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			// Only day and the chosen column are set, with the counter given the literal 1 for the
			// event being recorded.
			String insert = "INSERT INTO " + TABLE + " (day, " + columnName + ") " + "values (?, 1)";

			/* Use the existing connection if one was passed in */
			if (conIn == null) {
			conn = getConnectionOrFail();
			} else {
				conn = conIn;
			}

			stmt = conn.prepareStatement(insert);
			stmt.setLong(1, dayTime);
			stmt.executeUpdate();
		} catch (ResourceUnavailableException e) {
			logger.error("Error Getting Connection ", e);
		} catch (SQLException e) {
			logger.error("Error Inserting to " + TABLE + " table ", e);
		} finally {
			closeEm(null, stmt, null);
			if (conIn == null) {
			closeEm(conn, null, null);
		}
	}
	}

	@Override
	public void manualAgentEventPurge(long purgeTime) throws ResourceUnavailableException, DataException {
		Connection conn = null;
		PreparedStatement stmt = null;

		try {
			// The purge time is reduced to a day value with getCompDay. Rows whose day is strictly
			// earlier are removed, so the cut-off day itself is kept.
			long epochDay = DateConverter.getCompDay(purgeTime);

			logger.debug("Purging " + "Agent Event Count Rollup older than: " + ScheduleLogger.formatTimeStamp(epochDay));

			// Get a Connection
			conn = getConnectionOrFail();

			String delete =  "DELETE FROM " + TABLE + " WHERE day < ?";

			stmt = conn.prepareStatement(delete);
			stmt.setLong(1, epochDay);

			stmt.executeUpdate();

		} catch (ResourceUnavailableException e) {
			logger.error("Error Getting Connection ", e);
		} catch (SQLException e) {
			logger.error("Error Deleting from " + TABLE + " table", e);
		} finally {
			// stmt can only be non-null once conn has been obtained, so skipping the close when
			// conn is null leaves nothing open.
			if (conn != null) {
				closeEm(conn, stmt, null);
			}
		}
	}

}
