/*
 * Reads one IBM i agent environment row, either by its own id or through the job that points at
 * it, and returns it as an IBMiAgentEnvironment. Both lookups follow the same path. They borrow a
 * connection from the superclass pool, prepare and bind one long parameter, map the first row
 * through the inner generator, throw NoDataException when no row comes back, and wrap any
 * SQLException in ResourceUnavailableException. The connection is released in finally. Both table
 * names are qualified with the library passed to the constructor.
 */
package com.elratia.enterprise.access.ibmi;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.IBMiAgentEnvironment;
import com.elratia.enterprise.core.dm.IBMiAgentEnvironmentDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class IBMiAgentEnvironmentDMJdbc extends AbstractDatabaseManager implements IBMiAgentEnvironmentDM {

	private static final Logger logger = Logger.getLogger(IBMiAgentEnvironmentDMJdbc.class);

	/**
	 * Used as the object name in error messages and handed to the generator.
	 */
	private static final String objDesc = "IBM i Agent Environment";

	private final String JOBS_TABLE = "jobs";

	private String environmentTable;
	private String jobsTable;

	/**
	 * The library is concatenated into the SQL text, not bound. For example, myLib "PROD" gives
	 * "PROD.ibmi_agent_environments" and "PROD.jobs".
	 */
	public IBMiAgentEnvironmentDMJdbc(String myPool, String myLib) throws ResourceUnavailableException {
		super(myPool);
		setName("ENTERPRISE." + IBMiAgentEnvironmentDM.class.getSimpleName());

		environmentTable = myLib + "." + "ibmi_agent_environments";
		jobsTable = myLib + "." + JOBS_TABLE;
	}

	public IBMiAgentEnvironment get(long environmentId) throws DataException, ResourceUnavailableException {
		WrappedConnection wc = null;
		IBMiAgentEnvironment retObj;
		IBMiAgentEnvironmentGenerator gen = new IBMiAgentEnvironmentGenerator();

		// Column order must match generator passes 1 to 14. Name and description are coalesced to
		// '' so pass 2 can call trim() without a null check. The other text columns go through
		// Convert.trimR.
		String str = "SELECT" +
				"  id " +
				", coalesce( name, '')" +
				", coalesce( description, '')" +
				", job_description" +
				", job_queue" +
				", job_queue_priority" +
				", output_queue" +
				", message_queue" +
				", user_profile" +
				", message_reply" +
				", accounting_code" +
				", current_library" +
				", initial_asp_group" +
				", library_list" +
				" from " + environmentTable +
				" where id=?";

		try {
			wc = getConnection();
			PreparedStatement ps = getDefaultPreparedStmt(str, wc);

			if (logger.isDebugEnabled()) {
				logger.debug("Running " + str + " with " + environmentId);
			}
			if (logger.isTraceEnabled()) {
				logger.trace("Running " + str + " with " + environmentId);
			}
			ps.setLong(1, environmentId);
			ResultSet result = ps.executeQuery();

			// Only the first row is mapped; any further rows are ignored.
			if (result.next()) {
				retObj = (IBMiAgentEnvironment) gen.generateObject(result);
				return retObj;
			} else {
				// NoDataException is raised inside try but is not an SQLException, so it passes
				// the catch unchanged.
				throw new NoDataException(objDesc + " not found for id " + environmentId + ".");
			}
		} catch (SQLException sqlex) {
			String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.",
					new Object[] { objDesc, Long.toString(environmentId) });
			throw new ResourceUnavailableException(msg, sqlex);
		} finally {
			// Only the connection is passed to closeEm; the statement and result set exist only
			// inside the try block.
			closeEm(wc, null, null);
		}
	}

	/**
	 * The inner join means both a missing job and a job whose agent_environment_id matches no
	 * environment end in the same NoDataException.
	 */
	public IBMiAgentEnvironment getByJobId(long jobId) throws DataException, ResourceUnavailableException {
		WrappedConnection wc = null;
		IBMiAgentEnvironment retObj;
		IBMiAgentEnvironmentGenerator gen = new IBMiAgentEnvironmentGenerator();

		// Column list must match the order the generator reads them in.
		String str = "SELECT" +
				"  ae.id " +
				", coalesce( ae.name, '')" +
				", coalesce( ae.description, '')" +
				", ae.job_description" +
				", ae.job_queue" +
				", ae.job_queue_priority" +
				", ae.output_queue" +
				", ae.message_queue" +
				", ae.user_profile" +
				", ae.message_reply" +
				", ae.accounting_code" +
				", ae.current_library" +
				", ae.initial_asp_group" +
				", ae.library_list" +
				" from " + environmentTable + " as ae" +
				" join " + jobsTable + " as j on j.agent_environment_id = ae.id" +
				" where j.id=?";

		try {
			wc = getConnection();
			PreparedStatement ps = getDefaultPreparedStmt(str, wc);

			if (logger.isTraceEnabled()) {
				logger.trace("Running " + str + " with " + jobId);
			}
			ps.setLong(1, jobId);
			ResultSet result = ps.executeQuery();

			if (result.next()) {
				retObj = (IBMiAgentEnvironment) gen.generateObject(result);
				return retObj;
			} else {
				throw new NoDataException("Agent Environment not found.");
			}
		} catch (SQLException sqlex) {
			// The message says "for id" but carries the job id, not an environment id.
			String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for id {1}.",
					new Object[] { objDesc, Long.toString(jobId) });
			throw new ResourceUnavailableException(msg, sqlex);
		} finally {
			closeEm(wc, null, null);
		}
	}

	/**
	 * The 14 given to the superclass equals the number of cases below. Each pass number selects
	 * one column position in the select list shared by both queries.
	 */
	private class IBMiAgentEnvironmentGenerator extends AbstractBusObjGenerator {

		public IBMiAgentEnvironmentGenerator() {
			super(14, objDesc);
		}

		protected Object constructObject() {
			return new IBMiAgentEnvironment();
		}

		protected void getDataFromRS(ResultSet rs, Object retObject, int pass) throws java.sql.SQLException, ResourceUnavailableException {
			IBMiAgentEnvironment obj = (IBMiAgentEnvironment) retObject;

			switch (pass) {
			case 1:
				obj.setOid(rs.getLong(1));
				break;
			case 2:
				// This plain trim() is only null-safe because both queries coalesce name.
				obj.setName(rs.getString(2).trim());
				break;
			case 3:
				obj.setDescription(Convert.trimR(rs.getString(3)));
				break;
			case 4:
				obj.setJobDescription(Convert.trimR(rs.getString(4)));
				break;
			case 5:
				obj.setJobQueue(Convert.trimR(rs.getString(5)));
				break;
			case 6:
				// Per JDBC, getInt returns 0 for an SQL NULL priority.
				obj.setJobQueuePriority(rs.getInt(6));
				break;
			case 7:
				obj.setOutputQueue(Convert.trimR(rs.getString(7)));
				break;
			case 8:
				obj.setMessageQueue(Convert.trimR(rs.getString(8)));
				break;
			case 9:
				obj.setUserProfile(Convert.trimR(rs.getString(9)));
				break;
			case 10:
				obj.setMessageReply(Convert.trimR(rs.getString(10)));
				break;
			case 11:
				obj.setAccountingCode(Convert.trimR(rs.getString(11)));
				break;
			case 12:
				obj.setCurrentLibrary(Convert.trimR(rs.getString(12)));
				break;
			case 13:
				obj.setInitialASPGroup(Convert.trimR(rs.getString(13)));
				break;
			case 14:
				obj.setLibraryList(Convert.trimR(rs.getString(14)));
				break;
			default:
				// Reached for any pass outside 1 to 14.
				throw new IllegalArgumentException("Pass number argument exceeds maximum.");
			}
		}
	}
}
