/*
 * Stores output distribution history rows, each tying a job history id to a file name, stored
 * location, status, distribution type, keep_until value and copy time. Single loads, the attribute
 * finders and save go through the inherited get, search and save. The keep_until and job history
 * finders, the updates and the deletes issue their own SQL, and the finders map rows back with the
 * private OutputDistributionHistoryGenerator. delete, massDelete and limitedDelete reuse a
 * caller's connection and leave it open; given null, they open and close their own.
 * getByJobHistoryId, save and the deletes rethrow failures as ResourceUnavailableException, while
 * getByKeepUntil, the update methods and markPendingFailed log at debug level and return normally.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.OutputDistributionHistory;
import com.elratia.enterprise.core.dm.OutputDistributionHistoryDM;
import com.elratia.enterprise.core.util.SQLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class OutputDistributionHistoryDMJdbc extends AbstractHelpingDatabaseManager implements OutputDistributionHistoryDM {
	private static final Logger logger = Logger.getLogger(OutputDistributionHistoryDMJdbc.class);
	private static final String TABLE_NAME = "output_distribution_histories";
	private static final String objDesc = "OutputDistributionHistory";
	/**
	 * Upper bound on ids per DELETE statement in limitedDelete, so each IN list built by
	 * massDelete holds at most 1000 placeholders.
	 */
	private static final int PURGE_IN_ONE_CYCLE = 1000;

	public OutputDistributionHistoryDMJdbc(String connectionString, String dbUser, SQLManagerHelper helper) {
		super(connectionString, dbUser, helper);
		super.setName("ENTERPRISE.OutputDistributionHistoryDM");
	}

	/**
	 * Load the output distribution history for the given id.
	 *
	 * @param oid
	 *            - long, the unique identifier of the output distribution history.
	 */
	@Override
	public OutputDistributionHistory get(long oid) throws DataException, ResourceUnavailableException {
		// A null connection makes the overload load through the base class's connectionless get.
		return get(oid, null);
	}

	/**
	 * Load the output distribution history for the given id.
	 *
	 * @param oid
	 *            - long, the unique identifier of the output distribution history.
	 * @param connection
	 *            - the connection to use, or null for normal DB connection
	 */
	@Override
	public OutputDistributionHistory get(long oid, Connection connection) throws ResourceUnavailableException, DataException {
		// A template carrying only the oid goes to the base class. The variable is then reassigned
		// to the loaded object, or to null when no row matches, which becomes NoDataException
		// below.
		OutputDistributionHistory outputDistributionHistory = new OutputDistributionHistory();
		outputDistributionHistory.setOid(oid);
		if (connection == null)
			outputDistributionHistory = (OutputDistributionHistory) super.get(outputDistributionHistory);
		else
			outputDistributionHistory = (OutputDistributionHistory) super.get(connection, outputDistributionHistory);

		if (outputDistributionHistory == null)
			throw new NoDataException("The requested OutputDistributionHistory was not found.");

		return outputDistributionHistory;
	}

	/**
	 * Get the output distributions based upon their status.
	 *
	 * @return OutputDistributionHistory - the found OutputDistributionHistory array.
	 */
	@Override
	public OutputDistributionHistory[] getByStatus(int status) throws DataException, ResourceUnavailableException {
		HashMap<String, Object> criteria = new HashMap<String, Object>();

		// The key is the getter name as a plain string, so a typo is not caught by the compiler.
		criteria.put("getStatus", status);

		return (OutputDistributionHistory[]) super.search((new OutputDistributionHistory()), criteria);
	}

	/**
	 * Get the output distributions based upon their distribution type.
	 * 
	 * @return OutputDistributionHistory - the found OutputDistributionHistory
	 *         array.
	 */
	@Override
	public OutputDistributionHistory[] getByDistributionType(int distributionType) throws DataException, ResourceUnavailableException {
		HashMap<String, Object> criteria = new HashMap<String, Object>();

		criteria.put("getDistributionType", distributionType);

		return (OutputDistributionHistory[]) super.search((new OutputDistributionHistory()), criteria);
	}

	/**
	 * Get the output distributions to delete.
	 * 
	 * @return OutputDistributionHistory - the found OutputDistributionHistory
	 *         array.
	 */
	@Override
	public OutputDistributionHistory[] getByKeepUntil(long keepUntil) throws DataException, ResourceUnavailableException {
		// Starts as an empty array, so a failure below still returns a non-null, empty result.
		OutputDistributionHistory odhArray[] = new OutputDistributionHistory[0];
		BusinessObjectGenerator busObjGen = new OutputDistributionHistoryGenerator();
		StringBuilder sqlbuff = new StringBuilder();
		sqlbuff.append("SELECT * FROM ");
		sqlbuff.append(TABLE_NAME);
		// Selects rows due by the given time but skips keep_until values 0 and -1, although both
		// satisfy the <= test. With keepUntil 500, rows holding 120 and 500 come back while rows
		// holding 0 or -1 do not.
		sqlbuff.append(" WHERE keep_until <= ?");
		sqlbuff.append(" and keep_until <> 0");
		sqlbuff.append(" and keep_until <> -1");
		String sql = sqlbuff.toString();
		Connection dbConn = null;
		PreparedStatement stmnt = null;
		ResultSet rs = null;

		try {
			dbConn = super.getConnection();
			stmnt = dbConn.prepareStatement(sql);
			stmnt.setLong(1, keepUntil);
			rs = stmnt.executeQuery();
			ArrayList<OutputDistributionHistory> jhList = new ArrayList<OutputDistributionHistory>();
			while (rs.next()) {
				// Each row becomes a populated object through the generator, which reads every
				// column by name.
				jhList.add((OutputDistributionHistory) busObjGen.generateObject(rs));
			}

			odhArray = jhList.toArray(new OutputDistributionHistory[jhList.size()]);
		} catch (Exception ex) {
			if (logger.isDebugEnabled())
				logger.debug("Error getting output distribution history.", ex);
		} finally {
			super.closeEm(dbConn, stmnt, null);
		}

		return odhArray;
	}

	/**
	 * Get the output distributions for a particular job history
	 *
	 * @return OutputDistributionHistory - the found OutputDistributionHistory
	 *         array.
	 */
	@Override
	public OutputDistributionHistory[] getByJobHistoryId(long jobHistoryId) throws DataException, ResourceUnavailableException {
		OutputDistributionHistory odhArray[] = new OutputDistributionHistory[0];
		BusinessObjectGenerator busObjGen = new OutputDistributionHistoryGenerator();
		StringBuilder sqlbuff = new StringBuilder();
		sqlbuff.append("SELECT * FROM ");
		sqlbuff.append(TABLE_NAME);
		sqlbuff.append(" WHERE job_history_id = ?");
		String sql = sqlbuff.toString();
		Connection dbConn = null;
		PreparedStatement stmnt = null;
		ResultSet rs = null;

		try {
			dbConn = super.getConnection();
			stmnt = dbConn.prepareStatement(sql);
			stmnt.setLong(1, jobHistoryId);
			rs = stmnt.executeQuery();
			ArrayList<OutputDistributionHistory> jhList = new ArrayList<OutputDistributionHistory>();
			while (rs.next()) {
				jhList.add((OutputDistributionHistory) busObjGen.generateObject(rs));
			}

			odhArray = jhList.toArray(new OutputDistributionHistory[jhList.size()]);
		} catch (Exception ex) {
			if (logger.isDebugEnabled())
				logger.debug("Error getting output distribution history.", ex);
			// Unlike getByKeepUntil, any failure here is rethrown as ResourceUnavailableException,
			// so an empty array returned by this method means no rows matched.
			throw new ResourceUnavailableException("Error getting output distribution history.", ex);
		} finally {
			// The result set is closed here together with the statement and connection.
			super.closeEm(dbConn, stmnt, rs);
		}

		return odhArray;
	}

	/**
	 * Persist the provided output distribution history object to the data store.
	 *
	 * @param outputDistributionHistory
	 *            - the OutputDistributionHistory object which should be persisted
	 * @return OutputDistributionHistory object - the updated OutputDistributionHistory object
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 */
	@Override
	public OutputDistributionHistory save(OutputDistributionHistory outputDistributionHistory) throws ResourceUnavailableException, DataException {
		WrappedConnection connection = null;
		// Stamps the copy time with the current epoch milliseconds before every save, overwriting
		// any value the caller set. The argument object keeps this change even if the save then
		// fails.
		outputDistributionHistory.setCopiedToServerTimeUTC(System.currentTimeMillis());
		OutputDistributionHistory bo = null;
		try {
			connection = getConnection();
			bo = (OutputDistributionHistory) super.save(connection, outputDistributionHistory);
		} catch (SQLException sqle) {
			if (logger.isDebugEnabled())
				logger.debug("Error saving output distribution history", sqle);
			// Only SQLException is translated; the connection is closed in finally either way.
			throw new ResourceUnavailableException("Error saving output distribution history", sqle);
		} finally {
			super.closeEm(connection, null, null);
		}

		return bo;
	}

	/**
	 * Update the status of a given output distribution history.
	 *
	 * @param oid
	 *            - the unique ID of the output distribution history.
	 * @param status
	 *            - the status to be stored.
	 */
	@Override
	public void updateStatus(long oid, int status) {
		StringBuilder sqlbuff = new StringBuilder();
		sqlbuff.append("UPDATE ");
		sqlbuff.append(TABLE_NAME);
		sqlbuff.append(" SET status=? WHERE id=?");

		String sql = sqlbuff.toString();
		Connection dbConn = null;
		PreparedStatement stmnt = null;

		try {
			dbConn = super.getConnection();
			stmnt = dbConn.prepareStatement(sql);

			stmnt.setInt(1, status);
			stmnt.setLong(2, oid);

			stmnt.executeUpdate();
		} catch (Exception ex) {
			// Errors are logged at debug level only. The method returns normally whether or not a
			// row changed, and an unknown oid updates nothing.
			if (logger.isDebugEnabled())
				logger.debug("Error updating the output distribution history's  status.", ex);
		} finally {
			super.closeEm(dbConn, stmnt, null);
		}
	}

	@Override
	public void updateKeepUntil(long oid, long keepUntil) {
		StringBuilder sqlbuff = new StringBuilder();
		sqlbuff.append("UPDATE ");
		sqlbuff.append(TABLE_NAME);
		sqlbuff.append(" SET keep_until=? WHERE id=?");

		String sql = sqlbuff.toString();
		Connection dbConn = null;
		PreparedStatement stmnt = null;

		try {
			dbConn = super.getConnection();
			stmnt = dbConn.prepareStatement(sql);

			stmnt.setLong(1, keepUntil);
			stmnt.setLong(2, oid);

			stmnt.executeUpdate();
		} catch (Exception ex) {
			if (logger.isDebugEnabled())
				logger.debug("Error updating the output distribution history's  status.", ex);
		} finally {
			super.closeEm(dbConn, stmnt, null);
		}
	}

	@Override
	public void updateFileName(long oid, String fileName) {
		StringBuilder sqlbuff = new StringBuilder();
		sqlbuff.append("UPDATE ");
		sqlbuff.append(TABLE_NAME);
		sqlbuff.append(" SET file_name=? WHERE id=?");

		String sql = sqlbuff.toString();
		Connection dbConn = null;
		PreparedStatement stmnt = null;

		try {
			dbConn = super.getConnection();
			stmnt = dbConn.prepareStatement(sql);

			// A null fileName binds as SQL NULL through setString.
			stmnt.setString(1, fileName);
			stmnt.setLong(2, oid);

			stmnt.executeUpdate();
		} catch (Exception ex) {
			if (logger.isDebugEnabled())
				logger.debug("Error updating the output distribution history's  file name.", ex);
		} finally {
			super.closeEm(dbConn, stmnt, null);
		}
	}

	/**
	 * Update the status of the output distribution histories matching the given
	 * job history, stored location and file name.
	 *
	 * @param status
	 *            - the status to be stored.
	 * @param jobHistoryId
	 *            - the job history ID.
	 * @param storedLocation
	 *            - the stored location.
	 * @param fileName
	 *            - the file name.
	 */
	@Override
	public void updateStatus(int status, long jobHistoryId, String storedLocation, String fileName) {
		StringBuilder sqlbuff = new StringBuilder();
		sqlbuff.append("UPDATE ");
		sqlbuff.append(TABLE_NAME);
		sqlbuff.append(" SET status=? WHERE job_history_id = ? AND stored_location = ? AND file_name = ?");

		String sql = sqlbuff.toString();
		Connection dbConn = null;
		PreparedStatement stmnt = null;

		try {
			dbConn = super.getConnection();
			stmnt = dbConn.prepareStatement(sql);

			stmnt.setInt(1, status);
			stmnt.setLong(2, jobHistoryId);
			stmnt.setString(3, storedLocation);
			// A null storedLocation or fileName binds as SQL NULL, and NULL = NULL is not true in
			// SQL, so such a call updates no rows.
			stmnt.setString(4, fileName);

			stmnt.executeUpdate();
		} catch (Exception ex) {
			if (logger.isDebugEnabled())
				logger.debug("Error updating the output distribution history's  status.", ex);
		} finally {
			super.closeEm(dbConn, stmnt, null);
		}
	}

	/**
	 * Private helper class responsible for generating an output distribution
	 * history object from a result set.
	 */
	private class OutputDistributionHistoryGenerator extends AbstractBusObjGenerator {

		public OutputDistributionHistoryGenerator() {
			// The 9 matches the number of cases handled in getDataFromRS below.
			super(9, "OutputDistributionHistory");
		}

		/**
		 * Create a blank output distribution history object for population.
		 */
		@Override
		protected Object constructObject() {
			return new OutputDistributionHistory();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object bo, int colNumber) throws SQLException, ResourceUnavailableException {
			OutputDistributionHistory outputDistributionHistory = (OutputDistributionHistory) bo;

			// get the data from the result set.
			switch (colNumber) {
			case 1:
				outputDistributionHistory.setOid(rs.getLong("id"));
				break;
			case 2:
				outputDistributionHistory.setJobHistoryId(rs.getLong("job_history_id"));
				break;
			case 3:
				outputDistributionHistory.setFileName(rs.getString("file_name"));
				break;
			case 4:
				outputDistributionHistory.setStatus(rs.getInt("status"));
				break;
			case 5:
				outputDistributionHistory.setLocation(rs.getString("stored_location"));
				break;
			case 6:
				outputDistributionHistory.setDistributionType(rs.getInt("distribution_type"));
				break;
			case 7:
				outputDistributionHistory.setKeepUntil(rs.getLong("keep_until"));
				break;
			case 8:
				outputDistributionHistory.setDeliverToUserName(rs.getBoolean("deliver_to_user_name"));
				break;
			case 9:
				outputDistributionHistory.setCopiedToServerTimeUTC(rs.getLong("copied_server_time_utc"));
				break;
			default:
				// Any number outside 1 to 9 is rejected with an unchecked exception.
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	/**
	 * Deletes the given ids in one statement and returns the driver's count of removed rows. Null
	 * or empty ids return 0 without opening a connection or touching the database. jobHistoryId is
	 * used only in the error messages.
	 */
	@Override
	public int massDelete(Connection conn, List<Long> ids, long jobHistoryId) throws ResourceUnavailableException, DataException {

		Connection activeConnection = conn;
		PreparedStatement stmnt = null;
		int outputDistributionHistoryCount = 0;

		try {
			if (ids != null && !ids.isEmpty()) {
				if (conn != null) {
					activeConnection = conn;
				}

				else {
					activeConnection = super.getConnection();
				}

				// The where clause comes from SQLUtil, built from ids and the id column. The loop
				// below binds one long per id starting at index 1, so that clause must hold one
				// placeholder per id in list order.
				StringBuilder sql = new StringBuilder("DELETE FROM output_distribution_histories WHERE ");
				sql.append(SQLUtil.createWhereClauseWithINStatment(ids, "id"));

				stmnt = activeConnection.prepareStatement(sql.toString());
				int index = 1;
				for (Long id : ids) {
					// A null element in ids fails unboxing here with NullPointerException, which
					// the Throwable handler below wraps.
					stmnt.setLong(index, id);
					index++;
				}
				outputDistributionHistoryCount = stmnt.executeUpdate();
			}
		}

		catch (SQLException sqle) {
			String s = "Error Deleting Output Distribution Histories For Job History ID " + jobHistoryId;
			logger.debug(s, sqle);
			throw new ResourceUnavailableException(s, sqle);
		} catch (Throwable t) {
			String s = "Error Deleting Output Distribution Histories For Job History ID " + jobHistoryId;
			logger.debug(s, t);
			throw new ResourceUnavailableException(s, t);
		} finally {
			// The statement is always closed, but the connection only when this method opened it;
			// a caller-supplied connection stays open and under the caller's control.
			closeEm(null, stmnt, null);
			if (conn == null)
				closeEm(activeConnection, null, null);
		}

		return outputDistributionHistoryCount;
	}

	@Override
	public OutputDistributionHistory[] getByHistoryIdAndFileName(long jobHistoryId, String storedLocation, String fileName)
			throws DataException, ResourceUnavailableException {
		HashMap<String, Object> criteria = new HashMap<String, Object>();

		criteria.put("getJobHistoryId", jobHistoryId);
		criteria.put("getLocation", storedLocation);
		criteria.put("getFileName", fileName);
		// Besides the three arguments, the results are limited to rows whose distribution type is
		// 1.
		criteria.put("getDistributionType", 1);

		return (OutputDistributionHistory[]) super.search((new OutputDistributionHistory()), criteria);
	}

	@Override
	public int markPendingFailed(long jobHistoryId, int distributionType) {
		// By default no failed records found in db
		int updateValue = 0;
		// The guard avoids building the message string when trace logging is off.
		if (logger.isTraceEnabled())
			logger.trace("Marking Pending output distributions for run number " + jobHistoryId + " to failed.");
		// Update pending statuses to "failed" in output distribution
		// histories for this run number
		AbstractDatabaseManager.WrappedConnection connection = null;
		StringBuilder sql = new StringBuilder("UPDATE ");
		sql.append(OutputDistributionHistoryDMJdbc.TABLE_NAME);
		// Only rows still in the pending status for this job history and distribution type change.
		// Three rows for the run, two pending and one in another status, give a return of 2.
		sql.append(" SET status = ? WHERE status = ? AND job_history_id = ?");
		sql.append(" AND distribution_type = ? ");

		String psql = sql.toString();

		PreparedStatement stmnt = null;

		try {
			connection = getConnection();
			stmnt = connection.prepareStatement(psql);

			// failed status
			stmnt.setInt(1, 6);
			// pending status
			stmnt.setInt(2, 0);
			stmnt.setLong(3, jobHistoryId);
			stmnt.setInt(4, distributionType);
			// Holds the affected-row count. It stays 0 when nothing was pending, and also when the
			// update failed, since failures below are only logged.
			updateValue = stmnt.executeUpdate();

		} catch (Exception ex) {
			if (logger.isDebugEnabled())
				logger.debug("Error updating the output distribution history's status.", ex);
		} finally {
			closeEm(connection, stmnt, null);
		}
		return updateValue;
	}

	@Override
	public int delete(Connection conn, long odhId) throws ResourceUnavailableException, DataException {
		Connection activeConnection = conn;
		PreparedStatement stmnt = null;
		ResultSet rs = null;
		int odhCount = 0;

		// If we were not given a connection to use, then create one.
		try {
			if (conn != null) {
				activeConnection = conn;
			}

			else {
				activeConnection = super.getConnection();
			}

			// Create the delete connection. Should be in the form of DELETE FROM
			// TABLE_NAME WHERE id=ID
			stmnt = getDefaultPreparedStmt("DELETE FROM output_distribution_histories WHERE id=?", activeConnection);
			stmnt.setLong(1, odhId);
			odhCount = stmnt.executeUpdate();
		}

		catch (SQLException sqle) {
			String s = "Error Deleting Output Distribution History  " + odhId;
			logger.debug(s, sqle);
			// Both SQL and other failures are wrapped as ResourceUnavailableException carrying the
			// id in the message.
			throw new ResourceUnavailableException(s, sqle);
		} catch (Throwable t) {
			String s = "Error Deleting Output Distribution History  " + odhId;
			logger.debug(s, t);
			throw new ResourceUnavailableException(s, t);
		} finally {
			closeEm(null, stmnt, rs);
			if (conn == null)
				closeEm(activeConnection, null, null);
		}

		return odhCount;
	}

	/**
	 * Delete the given output distribution histories in chunks of
	 * PURGE_IN_ONE_CYCLE ids.
	 * 
	 * @param list
	 *            - the unique IDs of the output distribution histories.
	 * @return the number of rows deleted by the last chunk.
	 * @throws ResourceUnavailableException
	 * @throws DataException
	 */
	@Override
	public int limitedDelete(Connection conn, List<Long> list, long jobHistoryId) throws ResourceUnavailableException, DataException {

		// list must not be null: size() is called here before massDelete's own null check.
		int count = list.size();
		int deletedRows = 0;

		if (count > PURGE_IN_ONE_CYCLE) {
			// With 2500 ids this gives ceil(2.5) = 3 chunks, covering indexes 0-999, 1000-1999 and
			// 2000-2499 once endIndex is clamped to count.
			int noOfChunks = (int) Math.ceil(count / (double) PURGE_IN_ONE_CYCLE);
			for (int i = 0; i < noOfChunks; i++) {
				int beginIndex = i * PURGE_IN_ONE_CYCLE;
				int endIndex = (i + 1) * PURGE_IN_ONE_CYCLE;
				if (endIndex > count) {
					endIndex = count;
				}
				List<Long> temp = new ArrayList<>();
				for (int j = beginIndex; j < endIndex; j++) {
					temp.add(list.get(j));
				}
				// Each chunk runs as its own statement, on conn or, when conn is null, on a fresh
				// connection per chunk. deletedRows is overwritten each pass. If a later chunk
				// throws, the earlier chunks' deletes have already been executed.
				deletedRows = massDelete(conn, temp, jobHistoryId);
			}

		} else {
			// 1000 ids or fewer go to massDelete in a single call, so an empty list returns 0.
			deletedRows = massDelete(conn, list, jobHistoryId);
		}
		return deletedRows;

	}

}
