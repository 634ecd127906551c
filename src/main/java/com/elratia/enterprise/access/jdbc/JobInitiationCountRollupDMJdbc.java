/*
 * Keeps per-day counters of job initiations in job_initiation_count_rollups, with one row per day
 * and separate count columns for reactive, user-initiated and scheduled starts. saveInitCount maps
 * the init code to a column. updateInsertRow converts the schedule time to a day and then, under a
 * per-instance lock, checks for that day's row and either increments the column or inserts the row
 * with the column set to 1. Every database step opens and closes its own connection and logs
 * failures instead of throwing them, so a failed step loses that increment without the caller
 * being told. manualJobInitPurge deletes the rows of days before a cutoff.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.JobInitCode;
import com.elratia.enterprise.core.busobj.RecordActionType;
import com.elratia.enterprise.core.dm.JobInitiationCountRollupDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.util.DateConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class JobInitiationCountRollupDMJdbc extends AbstractHelpingDatabaseManager implements JobInitiationCountRollupDM {

	private static final String TABLE = "job_initiation_count_rollups";
	private static final Logger logger = Logger.getLogger(JobInitiationCountRollupDMJdbc.class);
	/**
	 * Guards the check-then-write sequence in updateInsertRow. As an instance field, it orders
	 * only callers that share this object.
	 */
	private Object lockObject = new Object();

	public JobInitiationCountRollupDMJdbc(String poolName, String library, SQLManagerHelper sqlManagerHelper)
			throws ResourceUnavailableException {
		super(poolName, library, sqlManagerHelper);
		setName("ENTERPRISE.JobInitiationCountRollupDM");
	}

	/**
	 * Two init codes feed each column; RESTART and USER_DO, for example, both add to
	 * user_initiated_count. Any other code is logged as an error and nothing is written.
	 */
	public void saveInitCount(JobInitCode initCode, long currentScheduleTime) throws ResourceUnavailableException, DataException {
		String countColumn = null;
		switch (initCode) {
			case REACTIVE:
			case SUITE_MEMBER:
				countColumn = "reactive_count";
				break;
			case RESTART:
			case USER_DO:
				countColumn = "user_initiated_count";
				break;
			case SCHEDULE:
			case SCHEDULED_WITH_PREREQS:
				countColumn = "scheduled_count";
				break;
			default:
				logger.error("Init Code is not valid: " + initCode);
		}
		if (countColumn != null) {
			// countColumn comes only from the string literals above, which limits the column name
			// spliced into the SQL to a known set.
			updateInsertRow(countColumn, currentScheduleTime);
		}
	}

	private void updateInsertRow(String countColumn, long currentScheduleTime) {
		// All schedule times that fall on the same calculated day share one row, so the day value
		// serves as the row key.
		long calDay = DateConverter.calculateDay(currentScheduleTime);
		// Without the lock, two calls for a new day could both see no row and both insert. For
		// example, the first call of a day inserts (day, 1), and the second finds that row and
		// raises the column to 2.
		synchronized (lockObject) {
			RecordActionType recordAction = getCurrentRowAction(calDay);
			// IGNORE, which is returned when the lookup failed, matches neither branch, so that
			// call's count is dropped.
			if (recordAction == RecordActionType.UPDATE) {
				updateRow(countColumn, calDay);
			}
			else if (recordAction == RecordActionType.INSERT) {
				insertRow(countColumn, calDay);
			}
		}
	}

	/**
	 * Returns UPDATE when a row for the day exists, INSERT when none does, and IGNORE when the
	 * connection or query fails. The query selects a constant because only the presence of a row
	 * matters.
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
	 * Increments in SQL rather than reading the count and writing it back, so the new value is
	 * based on the stored count. If no row matches, nothing changes and nothing is logged.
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
	 * Inserts only the day and the chosen column, so the other count columns take whatever
	 * defaults the table defines.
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
	 * compDay comes from DateConverter.getCompDay and is compared with the stored day values, and
	 * rows whose day is strictly less than it are removed. Failures are logged and swallowed even
	 * though the signature declares checked exceptions.
	 */
	public void manualJobInitPurge(long olderThanTime) throws ResourceUnavailableException, DataException {
		Connection connection = null;
		PreparedStatement prepStmt = null;

		try {
			long compDay = DateConverter.getCompDay(olderThanTime);
			logger.debug("Purging Job Initiation Count Rollup older than: " + ScheduleLogger.formatTimeStamp(compDay));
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
