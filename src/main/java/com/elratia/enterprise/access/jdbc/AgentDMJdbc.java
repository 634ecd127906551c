package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.MultipleMatchesException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.enterprise.core.busobj.Agent;
import com.elratia.enterprise.core.busobj.AgentProxy;
import com.elratia.enterprise.core.dm.AgentDM;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Performs data base access for the Agent business object.
 * 
 * 
 * @see Agent
 */

public class AgentDMJdbc extends AbstractHelpingDatabaseManager implements AgentDM {
	private static Logger logger = Logger.getLogger(AgentDMJdbc.class);
	/**
	 * Builds AgentProxy rows for getList; its pass count must match the columns selected by
	 * getSqlStatement.
	 */
	BusinessObjectGenerator busObjGenerator = new AgentProxyGenerator();
	private static final String TABLE = "agents";
	private String table;


	/**
	 * Creates the data manager for the agents table in the given library.
	 * 
	 * @param dbName Name of the data base.
	 * @param libName Library containing the agents table.
	 * @param sqlManagerHelper Helper used for SQL access.
	 */
	public AgentDMJdbc(String dbName, String libName, SQLManagerHelper sqlManagerHelper) {
		super(dbName, libName, sqlManagerHelper);
		setName("ENTERPRISE.AgentDM");
		// Qualifies the table with the library, so the agents table "agents" in library "LIB"
		// becomes "LIB.agents" for queries built here.
		table = libName + "." + TABLE;
	}

	/**
	 * Returns a DataSet of AgentProxy objects matching the filter.
	 * 
	 * @param user User making the request.
	 * @param filter Filter selecting the objects to be returned.
	 * @param sortField Field to sort by.
	 * 
	 * @return DataSet containing the requested objects.
	 * 
	 * @throws ResourceUnavailableException
	 * @throws DataSetException
	 */

	@Override
	public DataSet getDataSet(UserIdentity user, DataFilter filter, SortField sortField) throws ResourceUnavailableException, DataSetException {
		DataSet result = null;
		try {
			// The user argument is not used; the filter and sort alone decide the rows, which come
			// back as AgentProxy objects.
			result = super.getDataSet(new AgentProxy(), filter, sortField);
		} catch (SQLException e) {
			throw new ResourceUnavailableException("Unable to retrieve a set of Agent objects.", e);
		}
		return result;
	}

	@Override
	public DataSet getAgentDataSet(UserIdentity user, DataFilter filter, SortField sortField) throws ResourceUnavailableException, DataSetException {
		try {
			// Same as getDataSet, but the template is a full Agent, so the set holds Agent objects
			// rather than proxies.
			return super.getDataSet(new Agent(), filter, sortField);
		} catch (SQLException e) {
			throw new ResourceUnavailableException("Unable to retrieve a set of Agent objects.", e);
		}
	}

	@Override
	public Agent save(Agent theBusObject) throws ResourceUnavailableException, DataException {
		AbstractDatabaseManager.WrappedConnection connection = null;
		Agent returnedObj = null;
		try {
			connection = getConnection();
			// Any SQLException is logged at debug level and rethrown as a
			// ResourceUnavailableException.
			returnedObj = (Agent)super.save(connection, theBusObject);
		} catch (SQLException  e) {
			logger.debug("Error saving agent", e);
			throw new ResourceUnavailableException("Unable to save the Agent object.", e);
		} finally {
			// The connection is always closed here, on success and on failure alike.
			closeEm(connection, null, null);
		}
		return returnedObj;
	}

	/**
	 * Updates the default job queue for an agent.
	 *
	 * @param id The id of the job queue to set the agent default queue to.
	 * @param agentID The id of the agent to update the default queue for
	 *
	 * @throws Exception Database update failed.
	 */
	@Override
	public void updateDefaultJobQueueID(long id, long agentID) throws Exception {
		// This update and the ones below name the bare agents table, not the library-qualified
		// table used by the queries.
		String qry = "update agents set default_job_queue_id=? where id=?";

		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(qry);

			statement.setLong(1, id);
			statement.setLong(2, agentID);
			statement.executeUpdate();

		} catch (Exception e) {
			// Every failure, including one from getConnection, is wrapped in a plain Exception
			// with the cause attached.
			throw new Exception(
				"Error updating the agent's default job queue ID.", e);
		} finally {
			closeEm(connection, statement, null);
		}
	}

	/**
	 * Updates the lock state for an agent.
	 * 
	 * 
	 * @param agentID The id of the agent to update the queue lock state for
	 * @param locked The lock state of the agent's queues
	 * @exception Exception Database update failed.
	 */
	@Override
	public void updateLock(long agentID, boolean locked) throws Exception {
		String qry = "update agents set queues_locked=? where id=?";

		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(qry);

			statement.setBoolean(1, locked);
			statement.setLong(2, agentID);
			statement.executeUpdate();

		} catch (Exception e) {
			throw new Exception("Error updating the agent's lock state.", e);
		} finally {
			closeEm(connection, statement, null);
		}
	}

	/**
	 * Updates the allocate license flag for the agent. Errors are only logged.
	 * 
	 * 
	 * @param agentID The id of the agent to update the license allocation for
	 * @param allocate The new allocate license flag
	 */
	@Override
	public void updateLicenseAllocation(long agentID, boolean allocate) {
		// Unlike updateLock, this method and the update methods that follow swallow every failure
		// after a debug log, so a caller cannot tell whether the row changed.
		String qry = "update agents set allocate_license=? where id=?";

		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(qry);

			statement.setBoolean(1, allocate);
			statement.setLong(2, agentID);
			statement.executeUpdate();

		} catch (Exception e) {
			logger.debug("Error updating the agent's license allocation.", e);
		} finally {
			closeEm(connection, statement, null);
		}
	}

	@Override
	public void updateRuntimeState(long agentID, int runtimeState) {
		// Stores the runtime state as given; no range check is made on the value.
		String qry = "update agents set runtime_state=? where id=?";

		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(qry);

			statement.setInt(1, runtimeState);
			statement.setLong(2, agentID);
			statement.executeUpdate();

		} catch (Exception e) {
			logger.debug("Error updating the agent's runtime state.", e);
		} finally {
			closeEm(connection, statement, null);
		}
	}

	@Override
	public void updatePoints(long agentID, int points) {
		// Overwrites the stored license points with the given value rather than adding to them.
		String qry = "update agents set license_points=? where id=?";

		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(qry);

			statement.setInt(1, points);
			statement.setLong(2, agentID);
			statement.executeUpdate();

		} catch (Exception e) {
			logger.debug("Error updating the agent points.", e);
		} finally {
			closeEm(connection, statement, null);
		}

	}

	@Override
	public void updateTier(long agentID, int tier) {
		String qry = "update agents set tier=? where id=?";

		Connection connection = null;
		PreparedStatement statement = null;
		try {
			connection = getConnection();
			statement = connection.prepareStatement(qry);

			statement.setInt(1, tier);
			statement.setLong(2, agentID);
			statement.executeUpdate();

		} catch (Exception e) {
			logger.debug("Error updating the agent tier.", e);
		} finally {
			closeEm(connection, statement, null);
		}

	}

	/**
	 * Returns the agent with the given id.
	 * @param theOid id of the agent
	 * @return the agent
	 */
	@Override
	public Agent get(long theOid) throws ResourceUnavailableException, DataException {
		// A null connection makes the overload below open and manage its own connection.
		return get(theOid, null);
	}

	@Override
	public Agent get(long agentOid, Connection connection) throws ResourceUnavailableException, DataException {

		// The template carries only the oid, so the lookup matches on id alone.
		Agent agntTemplate = new Agent();
		Agent agentObject = null;

		// Since only objects that look like the template object are returned by this
		// method, it is safe to use the same object passed in as the template object.
		agntTemplate.setOid(agentOid);

		// make sure calls to get(BusinessObject) are using correct db connection.
		if (connection == null) {
			agentObject = (Agent) super.get(agntTemplate);
		} else {
			agentObject = (Agent) super.get(connection, agntTemplate);
		}

		// A missing agent is reported as NoDataException, never as a null return.
		if (agentObject == null)
			throw new NoDataException("The requested Agent was not found for ID " + agentOid + ".");

		return agentObject;
	}

	/**
	 * 
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 * @see com.elratia.enterprise.core.dm.AgentDM#getList()
	 */
	@Override
	public AgentProxy[] getList() throws DataException, ResourceUnavailableException {
		return getList(null);
	}

	@Override
	public AgentProxy[] getList(Connection connection) throws DataException, ResourceUnavailableException {
		// Selects every agent; there is no WHERE clause.
		String sqlStatement = getSqlStatement();

		Connection theConnection = connection;
		PreparedStatement statement = null;
		ResultSet rs = null;

		if (theConnection == null)
			theConnection = super.getConnectionOrFail();

		statement = getDefaultPreparedStmt(sqlStatement, theConnection);

		try {
			rs = statement.executeQuery();
			return (AgentProxy[]) busObjGenerator.generateObjectArray(rs);
		} catch (SQLException e) {
			// Errors from preparing the statement happen before this try block and are not wrapped
			// by this handler.
			throw new ResourceUnavailableException("Unable to retrieve the list of Job Monitor Events.", e);
		} finally {
			// A caller-supplied connection is left open for the caller; only a connection opened
			// here is closed.
			if (connection != null)
				closeEm(null, statement, rs);
			else
				closeEm(theConnection, statement, rs);
		}
	}

	/**
	 * Returns a list of agent IDs for the agents whose queues are currently locked.
	 * 
	 * 
	 * @exception ResourceUnavailableException Problem occurred while trying to access information
	 * needed to generate the requested object.
	 * @exception DataException Invalid or missing data.
	 */
	@Override
	public ArrayList<Long> getLockedAgentIDs() throws ResourceUnavailableException, DataException {
		ArrayList<Long> lockedIDs = new ArrayList<Long>();

		// Create the template to use for the search
		HashMap<String, Serializable> templateInfo = new HashMap<String, Serializable>();
		// The map key is the getter name, so this matches agents whose getQueuesLocked() is true.
		templateInfo.put("getQueuesLocked", Boolean.TRUE);

		Agent[] templateArray = (Agent[]) super.search(new Agent(), templateInfo);

		// An empty search result gives an empty list, not null.
		for (int i = 0; i < templateArray.length; i++) {
			lockedIDs.add(Long.valueOf(templateArray[i].getOid()));
		}
		return lockedIDs;
	}

	/**
	 * 
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 * @see com.elratia.enterprise.core.dm.AgentDM#getByHardwareHashAndInstanceIdentifier(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public Agent getByHardwareHashAndInstanceIdentifier(String hardwareHash, String instanceIdentifier) throws DataException, ResourceUnavailableException {

		HashMap<String, Serializable> templateInfo = new HashMap<String, Serializable>();
		templateInfo.put("getHardwareHash", hardwareHash);
		templateInfo.put("getInstanceIdentifier", instanceIdentifier);

		// Returns null when no agent matches and throws MultipleMatchesException when more than
		// one does.
		return doHardwareSearch(templateInfo);
	}

	/**
	 * 
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 * @see com.elratia.enterprise.core.dm.AgentDM#getByHardwareKeyAndInstanceIdentifier(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public Agent getByHardwareKeyAndInstanceIdentifier(String hardwareKey, String instanceIdentifier) throws DataException, ResourceUnavailableException {

		HashMap<String, Serializable> templateInfo = new HashMap<String, Serializable>();
		templateInfo.put("getHardwareKey", hardwareKey);
		templateInfo.put("getInstanceIdentifier", instanceIdentifier);

		return doHardwareSearch(templateInfo);
	}

	/**
	 * 
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 * @see com.elratia.enterprise.core.dm.AgentDM#getByAgentName(java.lang.String)
	 */
	@Override
	public Agent getByAgentName(String name) throws DataException, ResourceUnavailableException {

		HashMap<String, Serializable> templateInfo = new HashMap<String, Serializable>();
		templateInfo.put("getName", name);

		// Uses the same single-match search, so duplicate agent names cause an exception rather
		// than picking one.
		return doHardwareSearch(templateInfo);
	}

	/**
	 * Returns the single agent matching the search template, or null if none matches.
	 * @param templateInfo getter names and values to search by
	 * 
	 * 
	 * @exception MultipleMatchesException More than one agent matched.
	 * @exception ResourceUnavailableException Problem occurred while trying to access information
	 * needed to generate the requested object.
	 * @exception DataException Invalid or missing data.
	 */
	private Agent doHardwareSearch(HashMap<String, Serializable> templateInfo) throws DataException, ResourceUnavailableException {
		Agent[] templateArray = (Agent[]) super.search(new Agent(), templateInfo);

		// No match is a normal outcome and yields null.
		if (templateArray.length == 0) {
			return null;
		}

		// More than one match is treated as an error, since callers expect a unique agent.
		if (templateArray.length > 1) {
			throw new MultipleMatchesException("Found " + templateArray.length + " matches.");
		}

		return templateArray[0];
	}

	/**
	 * Returns a list of agents with the specified runtime state.
	 * 
	 * 
	 * @param state 
	 * @exception ResourceUnavailableException Problem occurred while trying to access information
	 * needed to generate the requested object.
	 * @exception DataException Invalid or missing data.
	 */
	@Override
	public Agent[] getByState(int state) throws DataException, ResourceUnavailableException {

		// Create the template to use for the search
		HashMap<String, Serializable> templateInfo = new HashMap<String, Serializable>();
		templateInfo.put("getRuntimeState", Integer.valueOf(state));
		
		return (Agent[]) super.search(new Agent(), templateInfo);

	}

	/**
	 * 
	 * @param agent
	 * @throws ResourceUnavailableException
	 * @see com.elratia.enterprise.core.dm.AgentDM#saveLicenseInfo(com.elratia.enterprise.core.busobj.Agent)
	 */
	@Override
	public void saveLicenseInfo(Agent agent) throws ResourceUnavailableException {
		String qry = "update agents set allocate_license = ? where ID = ?";

		Connection connection = null;
		PreparedStatement statement = null;

		try {
			connection = getConnection();
			statement = connection.prepareStatement(qry);

			// The counter keeps the placeholder indexes in step with the order of the ? marks in
			// the query.
			int col = 0;
			statement.setBoolean(++col, agent.getLicenseAllocated());
			statement.setLong(++col, agent.getOid());
			int recordsChanged = statement.executeUpdate();

			// Zero or several changed rows are only logged; the method still returns normally.
			if (recordsChanged != 1) {
				logger.debug("Agent " + agent.getName() + " not updated.");
			}

		} catch (Exception e) {
			throw new ResourceUnavailableException("Could not update license information.", e);
		} finally {
			closeEm(connection, statement, null);
		}
	}

	/**
	 * 
	 * @see com.elratia.enterprise.core.dm.AgentDM#setAllAllocated()
	 */
	@Override
	public void setAllAllocated() {
		// No WHERE clause: every agent row is marked as allocated.
		String qry = "update agents set allocate_license = ?";

		Connection connection = null;
		PreparedStatement statement = null;

		try {
			connection = getConnection();
			statement = connection.prepareStatement(qry);

			int col = 0;
			statement.setBoolean(++col, true);
			statement.executeUpdate();

		} catch (Exception e) {
			// Failures are logged and swallowed; the log text speaks of a count although this is
			// an update.
			logger.debug("Could not get a count of allocated license agents.", e);
		} finally {
			closeEm(connection, statement, null);
		}
	}

	/**
	 * Returns the list of Agent objects whose license allocation flag matches the argument.
	 * 
	 * @param allocated The license allocation flag to search for.
	 * @return The agents with the given license allocation flag.
	 * 
	 * @throws DataException
	 * @throws ResourceUnavailableException
	 * 
	 */
	@Override
	public Agent[] getByLicenseAllocation(boolean allocated) throws DataException, ResourceUnavailableException {
		// Create the template to use for the search
		HashMap<String, Serializable> templateInfo = new HashMap<String, Serializable>();
		templateInfo.put("getLicenseAllocated", Boolean.valueOf(allocated));
		return (Agent[]) super.search(new Agent(), templateInfo);
	}

	/**
	 * Returns a String with the SQL statement (without the "WHERE" clause) necessary to rebuild
	 * this object from an SQL ResultSet.
	 * 
	 * @return SQL statement.
	 */
	private String getSqlStatement() {
		// The column list must cover every column read by AgentProxyGenerator; the generator reads
		// by column name, so the order here does not matter.
		String sqlStr = "SELECT id, name, description, operating_system, license_points, hardware_hash, allocate_license,"
			+ " runtime_state, tier, instance_identifier, connection_match_type FROM " + table;

		return sqlStr;
	}

	private class AgentProxyGenerator extends AbstractBusObjGenerator {

		/**
		 * One pass per field set in getDataFromRS; passes 1 to 11 each read one column.
		 */
		final static int numPassesToMake = 11;

		AgentProxyGenerator() {
			super(numPassesToMake, AgentProxy.class.getName());
		}

		protected Object constructObject() {
			return new AgentProxy();
		}

		protected void getDataFromRS(ResultSet rs, Object busObject, int passNum) throws SQLException, ResourceUnavailableException {
			AgentProxy ap = (AgentProxy) busObject;
			switch (passNum) {
				case 1:
					// Throws NullPointerException if the name column is null, because trim is
					// called on the value.
					ap.setName(rs.getString("name").trim());
					break;
				case 2:
					ap.setOid(rs.getLong("id"));
					break;
				case 3:
					ap.setDescription(rs.getString("description"));
					break;
				case 4:
					ap.setOperatingSystem(rs.getString("operating_system"));
					break;
				case 5:
					ap.setLicensePoints(rs.getInt("license_points"));
					break;
				case 6:
					ap.setHardwareHash(rs.getString("hardware_hash"));
					break;
				case 7:
					ap.setLicenseAllocated(rs.getBoolean("allocate_license"));
					break;
				case 8:
					ap.setRuntimeState(rs.getInt("runtime_state"));
					break;
				case 9:
					ap.setLicenseTier(rs.getInt("tier"));
					break;
				case 10:
					ap.setInstanceIdentifier(rs.getString("instance_identifier"));
					break;
				case 11:
					ap.setConnectionMatchType(rs.getInt("connection_match_type"));
					break;
				default:
					// Reached only if the pass count is raised above the cases handled here.
					throw (new IllegalArgumentException("Pass number argument exceeds maximum."));
			}
		}
	}
}
