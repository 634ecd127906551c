package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.RecordActionType;
import com.elratia.enterprise.core.dm.SnmpEventCountRollupDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;
import com.elratia.enterprise.core.util.DateConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Keeps one counter row per day in snmp_event_count_rollups; all errors are logged and swallowed
 * rather than thrown.
 */
public class SnmpEventCountRollupDMJdbc extends AbstractHelpingDatabaseManager implements SnmpEventCountRollupDM {

	private static final String TABLE = "snmp_event_count_rollups";

	private static final Logger logger = Logger.getLogger(SnmpEventCountRollupDMJdbc.class);

	private Object lockObject = new Object();

	public SnmpEventCountRollupDMJdbc(String dataSourceName, String tableSchema, SQLManagerHelper sqlHelper) throws ResourceUnavailableException {
		super(dataSourceName, tableSchema, sqlHelper);

		setName("ENTERPRISE.SnmpEventCountRollupDM");
	}

	/**
	 * Save the SNMP Event Count for the passed in update time.
	 * 
	 * @param updateTime
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 */
	public void saveSNMPEventCount(long updateTime) throws ResourceUnavailableException, DataException {

		// Each call adds one to the "count" column of the row for the day containing updateTime.
		updateInsertRow("count", updateTime);

	}

	/**
	 * Update or insert a row into snmp_event_count_rollups based on the update time.
	 * 
	 * @param column
	 * @param updateTime
	 */
	private void updateInsertRow(String column, long updateTime) {

		long day = DateConverter.calculateDay(updateTime);

		// The check-then-insert below is not atomic in SQL, so the lock stops two threads in this
		// instance from both inserting a row for the same day.
		synchronized (lockObject) {
			RecordActionType action = getCurrentRowAction(day);

			// IGNORE, returned when the lookup failed, skips the write, so that event is not
			// counted.
			if (action == RecordActionType.UPDATE) {
				updateRow(column, day);
			} else if (action == RecordActionType.INSERT) {
				insertRow(column, day);
			}
		}
	}

	/**
	 * Is there an existing rollup row for the day?
	 *   - Yes: UPDATE
	 *   - No: INSERT
	 * Assumes that parameters validated prior to call.
	 * 
	 * @param day
	 */
	private RecordActionType getCurrentRowAction(long day) {

		// Stays IGNORE if the connection or query fails, telling the caller to write nothing.
		RecordActionType action = RecordActionType.IGNORE;

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {

			String sql = "SELECT 1 FROM " + qualifyLibrary() + TABLE + " WHERE day = ?";

			conn = getConnectionOrFail();
			pstmt = conn.prepareStatement(sql);
			pstmt.setLong(1, day);
			rs = pstmt.executeQuery();

			if (rs.next()) {
				action = RecordActionType.UPDATE;
			} else {
				action = RecordActionType.INSERT;
			}

		} catch (ResourceUnavailableException rue) {
			logger.error("Error Getting Connection ", rue);
		} catch (SQLException e) {
			logger.error("Error Selecting " + TABLE + " for specified Day", e);
		} finally {
			// When no connection was obtained there is nothing to close.
			if (conn != null) {
				closeEm(conn, pstmt, rs);
			}
		}

		return action;
	}

	/**
	 * Perform an UPDATE to an existing row for the day.
	 * Assumes that parameters validated prior to call.
	 * 
	 * @param column
	 * @param day
	 */
	private void updateRow(String column, long day) {

		Connection conn = null;
		PreparedStatement pstmt = null;
		
		try {
			
			conn = getConnectionOrFail();
			// The column name is concatenated into the SQL, so it must be a fixed column name,
			// never outside input.
			pstmt = conn.prepareStatement("UPDATE " + qualifyLibrary() + TABLE + " SET " + column + " = " + column + " + 1 " + "WHERE day = ?");
			pstmt.setLong(1, day);
			pstmt.executeUpdate();

		} catch (ResourceUnavailableException rue) {
			logger.error("Error Getting Connection ", rue);
		} catch (SQLException e) {
			logger.error("Error Updating to " + TABLE + " table", e);
		} finally {
			if (conn != null) {
				closeEm(conn, pstmt, null);
			}
		}
	}

	/**
	 * Perform an INSERT of a new row for the day.
	 * Assumes that parameters validated prior to call.
	 * 
	 * @param column
	 * @param day
	 */
	private void insertRow(String column, long day) {

		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;

		try {
			
			// A new day's row starts at 1 because it records the event that triggered the insert.
			String sql = "INSERT INTO " + qualifyLibrary() + TABLE + " (day, " + column + ") values (?, 1)";
			
			conn = getConnectionOrFail();
			pstmt = conn.prepareStatement(sql);
			pstmt.setLong(1, day);
			pstmt.executeUpdate();

		} catch (ResourceUnavailableException rue) {
			logger.error("Error Getting Connection ", rue);
		} catch (SQLException e) {
			logger.error("Error Inserting to " + TABLE + " table ", e);
		} finally {
			if (conn != null) {
				closeEm(conn, pstmt, null);
			}
		}
	}

	/**
	 * User driven purge of SNMP Event Data from the rollup table.
	 * Assumes that parameters validated prior to call.
	 * 
	 * @param purgeDate
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 */
	public void manualSNMPEventPurge(long purgeDate) throws ResourceUnavailableException, DataException {

		Connection conn = null;
		PreparedStatement pstmt = null;
		
		try {

			// The cutoff is converted to the day form stored in the table, and rows strictly
			// before it are deleted; the cutoff day itself is kept.
			long purgeTimestamp = DateConverter.getCompDay(purgeDate);

			logger.debug("Purging SNMP Event Count Rollup older than: " + ScheduleLogger.formatTimeStamp(purgeTimestamp));

			// Purge SNMP Rollup data:
			conn = getConnectionOrFail();
			pstmt = conn.prepareStatement("DELETE FROM " + qualifyLibrary() + TABLE + " WHERE day < ?");
			pstmt.setLong(1,purgeTimestamp);
			pstmt.executeUpdate();

		} catch (ResourceUnavailableException rue) {
			logger.error("Error Getting Connection ", rue);
		} catch (SQLException e) {
			logger.error("Error Deleting from " + TABLE + " table", e);
		} finally {
			if (conn != null) {
				closeEm(conn, pstmt, null);
			}
		}
	}
}
