/*
 * Loads agent environments by their own id or through the job that references them, and builds
 * each one with AgentEnvironmentGenerator, which fills one field per pass from the result set.
 * Pass 8 turns the stored password into plain text through decryptPassword. Pass 10 runs a second
 * query for the environment's variables on the same connection that produced the outer result set.
 * Each variable's fifth pass may in turn load a referenced variable through skybotVariableDM on
 * that connection, so all reads for one environment share a single connection. Table names are
 * fixed once, in the constructor, by prefixing the library name.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.AgentEnvironment;
import com.elratia.enterprise.core.busobj.AgentEnvironmentVariable;
import com.elratia.enterprise.core.dm.AgentEnvironmentDM;
import com.elratia.enterprise.core.dm.SkybotVariableDM;
import com.elratia.enterprise.core.util.UnacodeMash;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class AgentEnvironmentDMJdbc extends AbstractDatabaseManager implements AgentEnvironmentDM {
	private static final Logger logger = Logger.getLogger(AgentEnvironmentDMJdbc.class);

	/**
	 * Serves both as the description given to AgentEnvironmentGenerator and as the object name in
	 * error messages.
	 */
	private static final String objDesc = "Agent Environment";

	private String ENVIRONMENTS_TABLE = "agent_environments";

	private String VARIABLES_TABLE = "agent_environment_variables";

	private final String JOBS_TABLE = "jobs";

	/**
	 * Library-qualified table names built by the constructor; for library "LIB" these become
	 * "LIB.agent_environments", "LIB.agent_environment_variables" and "LIB.jobs".
	 */
	private String environmentTable;

	private String variablesTable;

	private String jobsTable;

	/**
	 * Consulted only in the variables generator's fifth pass, and only when a variable carries a
	 * nonzero referenced id.
	 */
	private SkybotVariableDM skybotVariableDM = null;

	/**
	 * Creates the data manager for the agent environment tables in the given library.
	 * 
	 * @param connection
	 *            Name of the data base connection.
	 * @param library
	 *            Library containing the tables.
	 * @param skybotVariableDM
	 *            Used to load the variables referenced by environment variables.
	 */
	public AgentEnvironmentDMJdbc(String connection, String library, SkybotVariableDM skybotVariableDM)
			throws ResourceUnavailableException {
		super(connection);
		this.skybotVariableDM = skybotVariableDM;
		setName("ENTERPRISE.AgentEnvironmentDM");

		environmentTable = library + "." + ENVIRONMENTS_TABLE;
		variablesTable = library + "." + VARIABLES_TABLE;
		jobsTable = library + "." + JOBS_TABLE;
	}

	@Override
	public AgentEnvironment get(long theOid) throws DataException, ResourceUnavailableException {
		WrappedConnection connection = null;
		BusinessObjectGenerator busObjGenerator;

		busObjGenerator = new AgentEnvironmentGenerator();

		// The column order must match the positional reads in AgentEnvironmentGenerator passes 1
		// to 9. The coalesce calls turn a null name or description into '' so that pass 2's trim
		// cannot meet null, and a null shared reference into 0.
		String qry = "SELECT" + "  id ";
		qry += ", coalesce( name, '')";
		qry += ", coalesce( description, '')";
		qry += ", environment_type";
		qry += ", user_profile";
		qry += ", working_path";
		qry += ", coalesce( referenced_shared_id, 0)";
		qry += ", encrypted_password";
		qry += ", run_type_option";
		qry += " from " + environmentTable + " where id=?";

		try {
			connection = getConnection();
			PreparedStatement stmt = getDefaultPreparedStmt(qry, connection);
			logger.trace("Running " + qry + " with " + theOid);
			stmt.setLong(1, theOid);
			ResultSet rs = stmt.executeQuery();
			// Only the first row is used; when no row matches, NoDataException is raised instead
			// of returning null.
			if (rs.next())
				return (AgentEnvironment) busObjGenerator.generateObject(rs);
			else
				throw new NoDataException(objDesc + " not found.");

		} catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[] { objDesc,
					Long.toString(theOid) });
			throw new ResourceUnavailableException(msg, e);
		} finally {
			// The return expression, including pass 10's nested variable query, is evaluated
			// before this finally block runs, so the connection is still open while the variables
			// load.
			closeEm(connection, null, null);
		}
	}

	/**
	 * Retrieves the agent environment of a job.
	 * 
	 * @param jobId
	 *            id of the job whose agent environment is to be retrieved.
	 * @return environment.
	 * @throws DataException
	 *             No agent environment found for the job.
	 * @throws ResourceUnavailableException
	 *             Unable to load the agent environment from database.
	 */

	@Override
	public AgentEnvironment getByJobId(long jobId) throws DataException, ResourceUnavailableException {
		WrappedConnection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		BusinessObjectGenerator busObjGenerator = new AgentEnvironmentGenerator();

		// Selects the same columns in the same order as get, but reaches the environment through
		// jobs.agent_environment_id. A job id with no matching environment therefore ends in
		// NoDataException.
		String qry = "SELECT" + "  ae.id ";
		qry += ", coalesce( ae.name, '')";
		qry += ", coalesce( ae.description, '')";
		qry += ", ae.environment_type";
		qry += ", ae.user_profile";
		qry += ", ae.working_path";
		qry += ", coalesce( ae.referenced_shared_id, 0)";
		qry += ", ae.encrypted_password";
		qry += ", run_type_option";
		qry += " from " + environmentTable + " as ae join " + jobsTable + " as j on "
                                        + "j.agent_environment_id = ae.id where j.id=?";

		try {
			connection = getConnection();
			stmt = getDefaultPreparedStmt(qry, connection);
			logger.trace("Running " + qry + " with " + jobId);
			stmt.setLong(1, jobId);
			rs = stmt.executeQuery();
			if (rs.next())
				return (AgentEnvironment) busObjGenerator.generateObject(rs);
			else
				throw new NoDataException(objDesc + " not found.");

		} catch (SQLException e) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.", new Object[] { objDesc,
					Long.toString(jobId) });
			throw new ResourceUnavailableException(msg, e);
		} finally {
			closeEm(connection, stmt, rs);
		}
	}

	/**
	 * Loads the variables of an agent environment, using the given connection if not null.
	 * 
	 * @param agentEnvId
	 * @param connection
	 * @throws ResourceUnavailableException
	 * @throws BadDataArrayException
	 */
	private AgentEnvironmentVariable[] getAgentEnvironmentVariables(long agentEnvId, Connection connection)
			throws ResourceUnavailableException, BadDataArrayException {

		AgentEnvironmentVariablesGenerator agentEnvVarGenerator = new AgentEnvironmentVariablesGenerator();

		// @formatter:off
		String qry = "select"
				+ "  aev.id "
				+ ", aev.agent_environment_id "
				+ ", coalesce( aev.name , '' ) "
				+ ", coalesce( aev.variable, '' ) "
				+ ", coalesce( aev.automate_schedule_variable_id, 0 ) ";

		qry += " from " + variablesTable + " aev ";
		qry += " where aev.agent_environment_id = ? ";
		// Sorting on upper(name) makes the variable list come back in case-insensitive name order.
		qry += " order by upper(aev.name) ";
		// @formatter:on

		ResultSet rs = null;
		PreparedStatement stmt = null;
		// Tracks whether this method owns its connection. When a caller supplies one, as pass 10
		// of the environment generator does, only the statement and result set are closed, so the
		// caller's connection stays open for its own result set.
		boolean ownConnection = true;

		if (connection == null) {
			// Without a caller connection, the statement is prepared on a connection of its own,
			// which closeConnection(stmt) releases in the finally block.
			stmt = getDefaultPreparedStmt(qry);
		} else {
			ownConnection = false;
			stmt = getDefaultPreparedStmt(qry, connection);
		}

		try {
			logger.trace("Running " + qry + " with " + agentEnvId);
			stmt.setLong(1, agentEnvId);
			rs = stmt.executeQuery();

			return (AgentEnvironmentVariable[]) agentEnvVarGenerator.generateObjectArray(rs);

		} catch (Exception e) {
			// Any failure, including one thrown from inside the variables generator, is logged and
			// rethrown as ResourceUnavailableException.
			String errDesc = "Error loading the list of Environment Variables.";
			logger.error(errDesc, e);
			throw new ResourceUnavailableException(errDesc, e);
		} finally {
			if (!ownConnection)
				closeEm(null, stmt, rs);
			else
				closeConnection(stmt);
		}

	}

	/*******************************************************************************************************************
	 * AgentEnvironment Generator
	 * 
	 ******************************************************************************************************************/
	private class AgentEnvironmentGenerator extends AbstractBusObjGenerator {

		public AgentEnvironmentGenerator() {
			// Ten passes, one for each case in getDataFromRS.
			super(10, objDesc);
		}

		@Override
		protected Object constructObject() {
			return new AgentEnvironment();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object busObj, int passNum) throws SQLException,
				ResourceUnavailableException {

			AgentEnvironment environment = (AgentEnvironment) busObj;
			switch (passNum) {
				case 1:
					// Passes 1 to 9 read columns by position, so they depend on the SELECT order
					// in get and getByJobId.
					environment.setOid(rs.getLong(1));
					break;
				case 2:
					environment.setName(rs.getString(2).trim());
					break;
				case 3:
					environment.setDescription(Convert.trimR(rs.getString(3)));
					break;
				case 4:
					environment.setType(rs.getInt(4));
					break;
				case 5:
					environment.setUserProfile(Convert.trimR(rs.getString(5)));
					break;
				case 6:
					environment.setWorkingPath(Convert.trimR(rs.getString(6)));
					break;
				case 7:
					environment.setRefSharedOID(rs.getLong(7));
					break;
				case 8:
					// A password that cannot be read or decoded is only logged. The environment is
					// still returned, with its password left unset.
					try {
						String encryptedPassword = rs.getString("encrypted_password");
						environment.setPassword(decryptPassword(encryptedPassword));
					} catch (Exception e) {
						logger.error("Error loading password.", e);
					}
					break;
				case 9:
					environment.setRunType(rs.getInt(9));
					break;
				case 10:
					// Takes the connection from the result set's own statement, so the nested
					// variable query runs on the same connection as the outer query.
					Statement stmt = rs.getStatement();
					Connection connection = stmt.getConnection();
					// If the variables fail to load, the error is logged and the environment is
					// returned without a variable list.
					try {
						environment.setVariableList(getAgentEnvironmentVariables(environment.getOid(), connection));
					} catch (Exception e) {
						logger.error("Error loading Environment Variables.", e);
					}
					break;
				default:
					throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}

	/**
	 * Returns null for a null or empty input without calling UnacodeMash.unMash. Any exception
	 * from unMash is rethrown as ResourceUnavailableException.
	 */
	private String decryptPassword(String pw) throws BadDataException, ResourceUnavailableException {
		String decryptedPw = null;
		if ((pw != null) && (pw.length() > 0)) {
			try {
				decryptedPw = UnacodeMash.unMash(pw);
			} catch (Exception e) {
				throw new ResourceUnavailableException("Unable to decode password.", e);
			}
		}
		return decryptedPw;
	}

	/*******************************************************************************************************************
	 * AgentEnvironmentVariable Generator
	 ******************************************************************************************************************/
	private class AgentEnvironmentVariablesGenerator extends AbstractBusObjGenerator {

		AgentEnvironmentVariablesGenerator() {
			// Five passes, one for each column selected in getAgentEnvironmentVariables.
			super(5, "Agent Environment Variables");
		}

		@Override
		protected Object constructObject() {
			return new AgentEnvironmentVariable();
		}

		@Override
		protected void getDataFromRS(ResultSet rs, Object busObj, int passNum) throws SQLException,
				ResourceUnavailableException {

			AgentEnvironmentVariable environmentVariable = (AgentEnvironmentVariable) busObj;

			switch (passNum) {
				case 1:
					environmentVariable.setOid(rs.getLong(1));
					break;
				case 2:
					environmentVariable.setParentOid(rs.getInt(2));
					break;
				case 3:
					environmentVariable.setName(rs.getString(3));
					break;
				case 4:
					environmentVariable.setVariable(rs.getString(4));
					break;
				case 5: {
					// Both checked exceptions are captured here and rethrown from the finally
					// block as ResourceUnavailableException, with DataException checked first. The
					// caller getAgentEnvironmentVariables wraps the result once more, and pass 10
					// of the environment generator then logs it.
					DataException nestedDataException = null;
					ResourceUnavailableException nestedResourceUnavailableException = null;
					try {
						long sbvID = rs.getLong(5);
						// A zero id comes from coalesce(automate_schedule_variable_id, 0) in the
						// query and means the variable references nothing, so no lookup is made.
						if (sbvID == 0) {
							environmentVariable.setSkybotVariable(null);
						} else {
							Statement stmt = rs.getStatement();
							Connection connection = stmt.getConnection();
							// The lookup reuses the result set's connection, keeping it on the
							// same connection as the environment query.
							environmentVariable.setSkybotVariable(skybotVariableDM.get(sbvID, connection));
						}
					} catch (DataException e) {
						nestedDataException = e;
					} catch (ResourceUnavailableException e) {
						nestedResourceUnavailableException = e;
					} finally {
						if (nestedDataException != null) {
							throw new ResourceUnavailableException(
									"Automate Schedule Variable could not be retrieved", nestedDataException);
						} else if (nestedResourceUnavailableException != null) {
							throw new ResourceUnavailableException(
									"Automate Schedule Variable could not be retrieved",
									nestedResourceUnavailableException);
						}
					}
					break;
				}
				default:
					// Reached for any pass number above five.
					throw new RuntimeException("Too many fields requested.");
			}
		}
	}
}
