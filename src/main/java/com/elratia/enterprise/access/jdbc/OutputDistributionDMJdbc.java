/*
 * Reads and writes output distribution records in the output_distributions table. Loads by id and
 * the single-attribute finders go through the inherited get and search methods; each finder passes
 * a criteria map keyed by a getter name and holding the wanted value. The single-column updates
 * build their own UPDATE ... WHERE id=? statement on a connection from the base class and close it
 * in a finally block. They turn any failure into an unchecked RuntimeException. save takes a
 * connection, hands it to the inherited save and closes it afterwards.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.OutputDistribution;
import com.elratia.enterprise.core.dm.OutputDistributionDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class OutputDistributionDMJdbc extends AbstractHelpingDatabaseManager implements OutputDistributionDM {
	private final static Logger logger = Logger.getLogger(OutputDistributionDMJdbc.class);
	/**
	 * Private, so only the hand-written UPDATE statements below use it; the inherited get, search
	 * and save cannot see it.
	 */
	private final static String TABLE_NAME = "output_distributions";

	public OutputDistributionDMJdbc(String connectionString, String dbUser, SQLManagerHelper helper) {
		super(connectionString, dbUser, helper);
		super.setName("ENTERPRISE.OutputDistributiontDM");
	}

	@Override
	public OutputDistribution get(long oid) throws DataException, ResourceUnavailableException {
		// Passes a null connection, which makes the two-argument overload load through the base
		// class's connectionless get.
		return get(oid, null);
	}

	/**
	 * Builds a template object carrying only the oid and asks the base class to load the matching
	 * row, on the caller's connection when one is given. A null result becomes NoDataException, so
	 * callers never receive null; get(42, null) with no row 42 throws rather than returning.
	 */
	@Override
	public OutputDistribution get(long oid, Connection connection) throws ResourceUnavailableException, DataException {
		OutputDistribution outputDist;
		OutputDistribution outputDistribution = new OutputDistribution();
		outputDistribution.setOid(oid);
		if (connection == null)
			outputDist = (OutputDistribution) super.get(outputDistribution);
		else
			outputDist = (OutputDistribution) super.get(connection, outputDistribution);

		if (outputDist == null)
			throw new NoDataException("The requested OutputDistribution was not found.");

		return outputDist;
	}

	@Override
	public OutputDistribution[] getByCopyFile(int copyFile) throws DataException, ResourceUnavailableException {
		HashMap<String, Object> criteria = new HashMap<String, Object>();

		// The key is the getter name as a plain string, so a misspelled key is not caught by the
		// compiler; the int argument is autoboxed into the Object map.
		criteria.put("getCopyFile", copyFile);

		return (OutputDistribution[]) super.search((new OutputDistribution()), criteria);
	}

	@Override
	public OutputDistribution[] getByCopyDuplicate(int copyDuplicate) throws DataException, ResourceUnavailableException {
		HashMap<String, Object> criteria = new HashMap<String, Object>();

		criteria.put("getCopyDuplicate", copyDuplicate);

		return (OutputDistribution[]) super.search((new OutputDistribution()), criteria);
	}

	@Override
	public OutputDistribution[] getByEmailAttachment(boolean emailAttachment) throws DataException, ResourceUnavailableException {
		HashMap<String, Object> criteria = new HashMap<String, Object>();

		criteria.put("isEmailAttachment", emailAttachment);

		return (OutputDistribution[]) super.search((new OutputDistribution()), criteria);
	}

	@Override
	public OutputDistribution[] getByNotificationList(long notificationListId) throws DataException, ResourceUnavailableException {
		HashMap<String, Object> criteria = new HashMap<String, Object>();

		criteria.put("getNotificationListId", notificationListId);

		return (OutputDistribution[]) super.search((new OutputDistribution()), criteria);
	}

	@Override
	public OutputDistribution[] getByFailOnMissing(boolean failOnMissing) throws DataException, ResourceUnavailableException {
		HashMap<String, Object> criteria = new HashMap<String, Object>();

		// The key here is isFailOnMissingFiles, which differs from both the method name and the
		// failOnMissing parameter name.
		criteria.put("isFailOnMissingFiles", failOnMissing);

		return (OutputDistribution[]) super.search((new OutputDistribution()), criteria);
	}

	@Override
	public OutputDistribution[] getByDaysToKeep(int daysToKeep) throws DataException, ResourceUnavailableException {
		HashMap<String, Object> criteria = new HashMap<String, Object>();

		criteria.put("getDaysToKeep", daysToKeep);

		return (OutputDistribution[]) super.search((new OutputDistribution()), criteria);
	}

	/**
	 * Writes copy_file for one row by id on its own connection. An oid with no row updates
	 * nothing, and the zero count from executeUpdate is ignored, so no error is raised.
	 */
	@Override
	public void updateCopyFile(long oid, int copyFile) {
		StringBuilder sqlbuff = new StringBuilder();
		sqlbuff.append("UPDATE ");
		sqlbuff.append(TABLE_NAME);
		sqlbuff.append(" SET copy_file=? WHERE id=?");

		String sql = sqlbuff.toString();
		Connection dbConn = null;
		PreparedStatement stmnt = null;

		try {
			dbConn = super.getConnection();
			stmnt = dbConn.prepareStatement(sql);

			stmnt.setInt(1, copyFile);
			stmnt.setLong(2, oid);

			stmnt.executeUpdate();
		} catch (Exception ex) {
			if (logger.isDebugEnabled())
				logger.debug("Error updating the output distribution's  copy file option.", ex);
			throw new RuntimeException("Error updating the output distribution's copy file option.", ex);
		} finally {
			// Runs on success and failure alike; dbConn or stmnt can still be null here if
			// getConnection or prepareStatement threw.
			super.closeEm(dbConn, stmnt, null);
		}
	}

	/**
	 * Same pattern as updateCopyFile, writing copy_duplicate for the row with this id.
	 */
	@Override
	public void updateCopyDuplicate(long oid, int copyDuplicate) {
		StringBuilder sqlbuff = new StringBuilder();
		sqlbuff.append("UPDATE ");
		sqlbuff.append(TABLE_NAME);
		sqlbuff.append(" SET copy_duplicate=? WHERE id=?");

		String sql = sqlbuff.toString();
		Connection dbConn = null;
		PreparedStatement stmnt = null;

		try {
			dbConn = super.getConnection();
			stmnt = dbConn.prepareStatement(sql);

			stmnt.setInt(1, copyDuplicate);
			stmnt.setLong(2, oid);

			stmnt.executeUpdate();
		} catch (Exception ex) {
			if (logger.isDebugEnabled())
				logger.debug("Error updating the output distribution's  copy duplicate option.", ex);
			throw new RuntimeException("Error updating the output distribution's copy duplicate option.", ex);
		} finally {
			super.closeEm(dbConn, stmnt, null);
		}
	}

	/**
	 * Same pattern, with the flag bound through setBoolean into email_attachment.
	 */
	@Override
	public void updateEmailAttachment(long oid, boolean emailAttachment) {
		StringBuilder sqlbuff = new StringBuilder();
		sqlbuff.append("UPDATE ");
		sqlbuff.append(TABLE_NAME);
		sqlbuff.append(" SET email_attachment=? WHERE id=?");

		String sql = sqlbuff.toString();
		Connection dbConn = null;
		PreparedStatement stmnt = null;

		try {
			dbConn = super.getConnection();
			stmnt = dbConn.prepareStatement(sql);

			stmnt.setBoolean(1, emailAttachment);
			stmnt.setLong(2, oid);

			stmnt.executeUpdate();
		} catch (Exception ex) {
			if (logger.isDebugEnabled())
				logger.debug("Error updating the output distribution's email attachment option.", ex);
			throw new RuntimeException("Error updating the output distribution's email attachment option.", ex);
		} finally {
			super.closeEm(dbConn, stmnt, null);
		}
	}

	@Override
	public void updateFailOnMissing(long oid, boolean failOnMissingFiles) {
		StringBuilder sqlbuff = new StringBuilder();
		sqlbuff.append("UPDATE ");
		sqlbuff.append(TABLE_NAME);
		sqlbuff.append(" SET fail_on_missing_files=? WHERE id=?");

		String sql = sqlbuff.toString();
		Connection dbConn = null;
		PreparedStatement stmnt = null;

		try {
			dbConn = super.getConnection();
			stmnt = dbConn.prepareStatement(sql);

			stmnt.setBoolean(1, failOnMissingFiles);
			stmnt.setLong(2, oid);

			stmnt.executeUpdate();
		} catch (Exception ex) {
			if (logger.isDebugEnabled())
				logger.debug("Error updating the output distribution's fail on missing files.", ex);
			throw new RuntimeException("Error updating the output distribution's fail on missing files.", ex);
		} finally {
			super.closeEm(dbConn, stmnt, null);
		}
	}

	@Override
	public void updateDaysToKeep(long oid, int DaysToKeep) {
		StringBuilder sqlbuff = new StringBuilder();
		sqlbuff.append("UPDATE ");
		sqlbuff.append(TABLE_NAME);
		sqlbuff.append(" SET days_to_keep=? WHERE id=?");

		String sql = sqlbuff.toString();
		Connection dbConn = null;
		PreparedStatement stmnt = null;

		try {
			dbConn = super.getConnection();
			stmnt = dbConn.prepareStatement(sql);

			stmnt.setInt(1, DaysToKeep);
			stmnt.setLong(2, oid);

			stmnt.executeUpdate();
		} catch (Exception ex) {
			if (logger.isDebugEnabled())
				logger.debug("Error updating the output distribution's days to keep property.", ex);
			throw new RuntimeException("Error updating the output distribution's days to keep property.", ex);
		} finally {
			super.closeEm(dbConn, stmnt, null);
		}
	}

	/**
	 * Takes a connection from the base class, lets the inherited save persist the object on it and
	 * returns whatever that save returns rather than the argument.
	 */
	@Override
	public OutputDistribution save(OutputDistribution outputDistribution) throws ResourceUnavailableException, DataException {
		WrappedConnection connection = null;
		OutputDistribution bo = null;
		try {
			connection = getConnection();
			bo = (OutputDistribution) super.save(connection, outputDistribution);
		} catch (SQLException sqle) {
			if (logger.isDebugEnabled())
				logger.debug("Error saving output distribution", sqle);
			throw new ResourceUnavailableException("Error saving output distribution", sqle);
		} finally {
			// The connection is closed whether the save succeeded or failed.
			super.closeEm(connection, null, null);
		}

		return bo;
	}

	@Override
	public OutputDistribution[] getByJobId(long jobId) throws DataException, ResourceUnavailableException {

		HashMap<String, Object> criteria = new HashMap<String, Object>();

		criteria.put("getJobId", jobId);

		return (OutputDistribution[]) super.search((new OutputDistribution()), criteria);
	}
}
