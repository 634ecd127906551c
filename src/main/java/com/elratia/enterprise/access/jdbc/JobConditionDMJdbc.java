/*
 * Reads the job conditions of one job from the job_conditions table and turns each row into a
 * condition object. It also fills the file-transfer fields of a condition from a
 * file_transfer_systems row. getList picks one of two row generators by the runtime type of the
 * prototype it is given, and each generator copies the ten selected columns into the new object by
 * position. fillJobConditionFromFTS looks up the system whose id is held in the condition's first
 * variable, then overwrites that variable, the data field and the second data field with the
 * system's port, system name and user. Each read takes its own connection and closes it in a
 * finally block.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.FileTransferSystem;
import com.elratia.enterprise.core.busobj.JobCondition;
import com.elratia.enterprise.core.busobj.JobConditionR02M03;
import com.elratia.enterprise.core.busobj.JobConditionType;
import com.elratia.enterprise.core.dm.JobConditionDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class JobConditionDMJdbc extends AbstractHelpingDatabaseManager implements JobConditionDM {

	private static final String objDesc = "Job Condition";
	private static final String TABLE = "job_conditions";
	private static final String FILE_TRANSFER_SYSTEMS_TABLE = "file_transfer_systems";
	private static final Logger logger = Logger.getLogger(JobConditionDMJdbc.class);

	/**
	 * Both generators are built once in the constructor and shared by every getList call on this
	 * instance.
	 */
	JobConditionGenerator jobConditionGenerator;
	JobConditionR02M03Generator jobConditionR02M03Generator;

	public JobConditionDMJdbc(String dbResourceName, String library, SQLManagerHelper sqlManagerHelper) throws ResourceUnavailableException {
		super(dbResourceName, library, sqlManagerHelper);
		setName("ENTERPRISE.JobConditionDM");
		jobConditionGenerator = new JobConditionGenerator();
		jobConditionR02M03Generator = new JobConditionR02M03Generator();
	}

	/**
	 * The prototype serves only to choose the row type. A JobConditionR02M03, or a subclass of it,
	 * yields an R02M03 array, and anything else, null included, yields plain JobCondition objects.
	 * SQL errors while running the query or reading rows become ResourceUnavailableException, and
	 * the connection, statement and result set are closed in finally on both paths.
	 */
	public JobCondition[] getList(long jobID, JobCondition jobConditionProto) throws ResourceUnavailableException, DataException {

		// The job id is a long, so concatenating it adds only digits and an optional minus sign:
		// jobID 42 gives WHERE job_id = 42.
		String sqlString = getSqlStatement(jobID);

		WrappedConnection connection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		if (connection == null)
			connection = getConnectionOrFail();

		ps = getDefaultPreparedStmt(sqlString, connection);

		try {
			rs = ps.executeQuery();
			if (jobConditionProto instanceof JobConditionR02M03) {
				return (JobConditionR02M03[]) jobConditionR02M03Generator.generateObjectArray(rs);
			}
			else
				return (JobCondition[]) jobConditionGenerator.generateObjectArray(rs);
		} catch (SQLException e) {
			String errorMsg = "Unable to retrieve the list of Job Conditions.";
			logger.debug("Error Selecting Job Conditions", e);
			throw new ResourceUnavailableException(errorMsg, e);
		} finally {
			closeEm(connection, ps, rs);
		}
	}

	/**
	 * The id is read from getConditionVar1 before that field is overwritten, so the lookup must
	 * come first. After the call, conditionVar1 no longer holds the system id but the system's
	 * port: an id of 7 is replaced by a port such as 22. The int id is widened to long for the
	 * lookup.
	 */
	public void fillJobConditionFromFTS(JobConditionR02M03 jobCondition) throws ResourceUnavailableException, DataException {
		FileTransferSystem fts = loadFTSById((jobCondition.getConditionVar1()));
		jobCondition.setFileSystemName(fts.getName());
		// A missing or unreadable FTS row throws, so the condition is left as it was.
		jobCondition.setConditionData(fts.getSystemName());
		jobCondition.setConditionVar1(fts.getPort());
		jobCondition.setConditionData1(fts.getUser());
	}

	/**
	 * Selects all ten columns that both generators read, with no ORDER BY, so rows arrive in
	 * whatever order the database returns them.
	 */
	private String getSqlStatement(long jobID) {
		//@formatter:off
		return "SELECT id, job_id, sequence_number, condition_type, condition_data, condition_var1, condition_var2, condition_choice, conjunction, condition_data1 "
				+ "FROM " + TABLE + " "
				+ "WHERE job_id = " + jobID;
		//@formatter:on
	}

	/**
	 * Maps one row to a JobCondition, one column per call. The 10 given to the base constructor
	 * matches cases 1 through 10, and any other position throws IllegalArgumentException.
	 */
	private class JobConditionGenerator extends AbstractBusObjGenerator {

		public JobConditionGenerator() {
			super(10, objDesc);
		}

		protected Object constructObject() {
			return new JobCondition();
		}

		protected void getDataFromRS(ResultSet rs, Object obj, int position) throws SQLException, ResourceUnavailableException {
			JobCondition jobCondition = (JobCondition) obj;

			switch (position) {
				case 1:
					jobCondition.setOid(rs.getLong("id"));
					break;
				case 2:
					jobCondition.setJobId(rs.getLong("job_id"));
					break;
				case 3:
					jobCondition.setSequenceNumber(rs.getInt("sequence_number"));
					break;
				case 4:
					// The type column is read as a long and narrowed to int before the enum
					// lookup, so a value outside the int range would wrap.
					jobCondition.setConditionType(JobConditionType.persistanceCodeToEnum((int) rs.getLong("condition_type")));
					break;
				case 5:
					jobCondition.setConditionData(rs.getString("condition_data"));
					break;
				case 6:
					// getInt and getBoolean return 0 and false for SQL NULL, so a null in these
					// columns cannot be told apart from zero or false.
					jobCondition.setConditionVar1(rs.getInt("condition_var1"));
					break;
				case 7:
					jobCondition.setConditionVar2(rs.getInt("condition_var2"));
					break;
				case 8:
					jobCondition.setConditionChoice(rs.getBoolean("condition_choice"));
					break;
				case 9:
					jobCondition.setConjunction(rs.getString("conjunction"));
					break;
				case 10:
					jobCondition.setConditionData1(rs.getString("condition_data1"));
					break;
				default:
					throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	/**
	 * Uses the same column mapping as JobConditionGenerator but constructs JobConditionR02M03
	 * objects, so getList can return that subtype. A change to one mapping needs the same change
	 * here.
	 */
	private class JobConditionR02M03Generator extends AbstractBusObjGenerator {

		public JobConditionR02M03Generator() {
			super(10, objDesc);
		}

		protected Object constructObject() {
			return new JobConditionR02M03();
		}

		protected void getDataFromRS(ResultSet rs, Object obj, int position) throws SQLException, ResourceUnavailableException {
			JobConditionR02M03 jobCondition = (JobConditionR02M03) obj;

			switch (position) {
				case 1:
					jobCondition.setOid(rs.getLong("id"));
					break;
				case 2:
					jobCondition.setJobId(rs.getLong("job_id"));
					break;
				case 3:
					jobCondition.setSequenceNumber(rs.getInt("sequence_number"));
					break;
				case 4:
					jobCondition.setConditionType(JobConditionType.persistanceCodeToEnum((int) rs.getLong("condition_type")));
					break;
				case 5:
					jobCondition.setConditionData(rs.getString("condition_data"));
					break;
				case 6:
					jobCondition.setConditionVar1(rs.getInt("condition_var1"));
					break;
				case 7:
					jobCondition.setConditionVar2(rs.getInt("condition_var2"));
					break;
				case 8:
					jobCondition.setConditionChoice(rs.getBoolean("condition_choice"));
					break;
				case 9:
					jobCondition.setConjunction(rs.getString("conjunction"));
					break;
				case 10:
					jobCondition.setConditionData1(rs.getString("condition_data1"));
					break;
				default:
					throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	/**
	 * Connection and SQL errors throw ResourceUnavailableException, and an unmatched id or an
	 * unreadable row throws DataException.
	 */
	private FileTransferSystem loadFTSById(long id) throws ResourceUnavailableException, DataException {

		WrappedConnection connection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Created before the query and returned only after a row has been copied into it. Its id
		// is not set from the row.
		FileTransferSystem fts = new FileTransferSystem();

		// Only the columns read below are selected. The user column is named through its table, as
		// a bare user is the SQL current user.
		String sql = "SELECT id, name, description, transfer_type, " + "system_name, file_transfer_systems.user, port " + "FROM " + FILE_TRANSFER_SYSTEMS_TABLE
				+ " WHERE id = ?";

		try {
			connection = getConnectionOrFail();
			ps = getDefaultPreparedStmt(sql, connection);
			ps.setLong(1, id);
			rs = ps.executeQuery();

			// Only the first matching row is read. When no row matches, a DataException naming the
			// id is thrown.
			if (rs.next()) {
				try {
					fts.setName(rs.getString("name"));
					fts.setDescription(rs.getString("description"));
					fts.setTransferType(rs.getInt("transfer_type"));
					fts.setSystemName(rs.getString("system_name"));
					fts.setUser(rs.getString("user"));
					fts.setPort(rs.getInt("port"));
				} catch (Exception e) {
					logger.debug("Error while retrieving the File Transfer System.", e);
					throw new DataException("Error while retrieving the File Transfer System for specified ID: " + id, e);
				}
			} else
				throw new DataException("No File Transfer System found for specified ID: " + id);
		} catch (ResourceUnavailableException e) {
			logger.debug("Error getting connection.", e);
			throw e;
		} catch (SQLException sqle) {
			logger.debug("Error loading the File Transfer System for specified ID: " + id, sqle);
			throw new ResourceUnavailableException("Unable to load the File Transfer System for specified ID: " + id, sqle);
		} finally {
			// connection stays null when getConnectionOrFail throws, and then there is nothing to
			// close.
			if (connection != null)
				closeEm(connection, ps, rs);
		}
		return fts;
	}
}
