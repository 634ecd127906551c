/*
 * Keeps per-day counts of job monitor events in job_monitor_event_count_rollups, with event types
 * 1, 2 and 3 counted in the underrun, overrun and late-start columns. A save converts the schedule
 * time to a day and, holding an instance lock, looks up that day's row. It then increments the
 * event's column when the row exists, or inserts the row with that column set to 1. Each step uses
 * its own connection, and connection or SQL errors are logged rather than thrown, so the caller
 * never learns of a lost count. manualJobMonEventsPurge removes the rows of days before a cutoff.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.RecordActionType;
import com.elratia.enterprise.core.dm.JobMonitorEventCountRollupDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.util.DateConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class JobMonitorEventCountRollupDMJdbc extends AbstractHelpingDatabaseManager implements JobMonitorEventCountRollupDM {

	private static final String TABLE = "job_monitor_event_count_rollups";
	private static final Logger logger = Logger.getLogger(JobMonitorEventCountRollupDMJdbc.class);
	/**
	 * Shared by every save on this object so that the existence check and the following write for
	 * a day run as one step. Separate instances do not share it.
	 */
	private Object lockObject = new Object();

	public JobMonitorEventCountRollupDMJdbc(String poolName, String library, SQLManagerHelper sqlManagerHelper)
			throws ResourceUnavailableException {
		super(poolName, library, sqlManagerHelper);
		setName("ENTERPRISE.JobMonitorEventCountRollupDM");
	}

	/**
	 * Only the integer codes 1, 2 and 3 are counted. Any other value, 0 for example, is logged as
	 * invalid and ignored.
	 */
	public void saveJobMonEventsCount(int jobMonitorEventType, long currentScheduleTime) throws ResourceUnavailableException,
			DataException {
		String countColumn = null;
		switch (jobMonitorEventType) {
			case 1:
				countColumn = "job_underrun_count";
				break;
			case 2:
				countColumn = "job_overrun_count";
				break;
			case 3:
				countColumn = "late_start_count";
				break;
			default:
				logger.error("Event type is not valid: " + jobMonitorEventType);
		}
		if (countColumn != null) {
			// The column name is always one of the three literals chosen above before it is joined
			// into SQL text.
			updateInsertRow(countColumn, currentScheduleTime);
		}
	}

	private void updateInsertRow(String countColumn, long currentScheduleTime) {
		// Times on the same calculated day map to the same row, so the day is what the lookup,
		// update and insert all match on.
		long calDay = DateConverter.calculateDay(currentScheduleTime);
		// The lock keeps two first events of a day from both finding no row and both inserting.
		// With it, event one inserts a count of 1 and event two updates it to 2.
		synchronized (lockObject) {
			RecordActionType recordAction = getCurrentRowAction(calDay);
			// A lookup that failed returns IGNORE, and neither branch runs for it, so this event
			// goes uncounted.
			if (recordAction == RecordActionType.UPDATE) {
				updateRow(countColumn, calDay);
			}
			else if (recordAction == RecordActionType.INSERT) {
				insertRow(countColumn, calDay);
			}
		}
	}

	/**
	 * Yields UPDATE if any row has this day, INSERT if none does, and IGNORE when getting a
	 * connection or running the query fails. The selected constant is never read.
	 */
	private RecordActionType getCurrentRowAction(long calDay) {
		RecordActionType recAction = RecordActionType.IGNORE;
		Connection connection = null;
		PreparedStatement prepStmt = null;
		ResultSet rs = null;

		try {
			//@formatter:off
			String queryStr = "SELECT " + 1 + " "
					        + "FROM " + TABLE + " "
					        + "WHERE day = ?";
			//@formatter:on

			connection = getConnectionOrFail();
			prepStmt = connection.prepareStatement(queryStr);
			prepStmt.setLong(1, calDay);

			rs = prepStmt.executeQuery();
			if (rs.next()) {
				recAction = RecordActionType.UPDATE;
			}
			else {
				recAction = RecordActionType.INSERT;
			}
		} catch (ResourceUnavailableException rExc) {
			logger.error("Error Getting Connection ", rExc);
		} catch (SQLException sqlExc) {
			logger.error("Error Selecting " + TABLE + " for specified Day", sqlExc);
		} finally {
			if (connection != null)
				closeEm(connection, prepStmt, rs);
		}
		return recAction;
	}

	/**
	 * Adds one to the column inside the database. If the row has disappeared since the check, the
	 * statement changes no rows and reports nothing.
	 */
	private void updateRow(String countColumn, long calDay) {

		Connection connection = null;
		PreparedStatement prepStmt = null;

		try {
			//@formatter:off
			String queryStr = "UPDATE " + TABLE + " "
					        + "SET " + countColumn + " = " + countColumn + " + 1 "
					        + "WHERE day = ?";
			//@formatter:on

			connection = getConnectionOrFail();
			prepStmt = connection.prepareStatement(queryStr);
			prepStmt.setLong(1, calDay);

			prepStmt.executeUpdate();
		} catch (ResourceUnavailableException rExc) {
			logger.error("Error Getting Connection ", rExc);
		} catch (SQLException sqlExc) {
			logger.error("Error Updating to " + TABLE + " table", sqlExc);
		} finally {
			if (connection != null)
				closeEm(connection, prepStmt, null);
		}
	}

	/**
	 * Writes the day and the chosen column only, so the other two counts are left to the table's
	 * defaults.
	 */
	private void insertRow(String countColumn, long calDay) {
		Connection connection = null;
		ResultSet rs = null;
		PreparedStatement prepStmt = null;

		try {
			//@formatter:off
			String queryStr = "INSERT INTO " + TABLE + " (day, " + countColumn + ") "
					        + "values (?, 1)";
			//@formatter:on

			connection = getConnectionOrFail();
			prepStmt = connection.prepareStatement(queryStr);
			prepStmt.setLong(1, calDay);

			prepStmt.executeUpdate();
		} catch (ResourceUnavailableException rExc) {
			logger.error("Error Getting Connection ", rExc);
		} catch (SQLException sqlExc) {
			logger.error("Error Inserting to " + TABLE + " table ", sqlExc);
		} finally {
			if (connection != null)
				closeEm(connection, prepStmt, null);
		}

	}

	/**
	 * Rows with a day strictly less than the computed compDay are deleted. Errors are logged and
	 * not rethrown, so the declared exceptions do not reach the caller from here.
	 */
	public void manualJobMonEventsPurge(long olderThanTime) throws ResourceUnavailableException, DataException {
		Connection connection = null;
		PreparedStatement prepStmt = null;

		try {
			long compDay = DateConverter.getCompDay(olderThanTime);
			logger.debug("Purging Job Monitor Event Count Rollup older than: " + ScheduleLogger.formatTimeStamp(compDay));
			//@formatter:off
			String queryStr = "DELETE FROM " + TABLE + " "
					        + "WHERE day < ?";
			//@formatter:on

			connection = getConnectionOrFail();
			prepStmt = connection.prepareStatement(queryStr);
			prepStmt.setLong(1, compDay);

			prepStmt.executeUpdate();
		} catch (ResourceUnavailableException rExc) {
			logger.error("Error Getting Connection ", rExc);
		} catch (SQLException sqlExc) {
			logger.error("Error Deleting from " + TABLE + " table", sqlExc);
		} finally {
			if (connection != null)
				closeEm(connection, prepStmt, null);
		}
	}
}
