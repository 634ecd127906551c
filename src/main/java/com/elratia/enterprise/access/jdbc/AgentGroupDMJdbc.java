/*
 * Reads agent groups and their member agents from three tables named under a library prefix, and
 * writes the hold state of a group member. Reads run a prepared query and turn rows into business
 * objects through inner generator classes, each filling one column per numbered pass. Methods that
 * take an external connection use it and leave it open; when it is null they get their own and
 * close it in finally. get loads the group row, then its members on the same connection, then
 * wraps the group by type. releaseIfHeldExpired decides whether a hold has lapsed and then calls
 * release, which calls updateHeldInfo with zeros; ignore_until is written and read through clones
 * of one GMT calendar.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.AgentGroup;
import com.elratia.enterprise.core.busobj.AgentGroupAgent;
import com.elratia.enterprise.core.busobj.AgentGroupAgentWithName;
import com.elratia.enterprise.core.busobj.AgentGroupProxy;
import com.elratia.enterprise.core.busobj.AgentGroupType;
import com.elratia.enterprise.core.busobj.PriorityBasedAgentGroup;
import com.elratia.enterprise.core.busobj.UtilizationBalancedAgentGroup;
import com.elratia.enterprise.core.dm.AgentGroupDM;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class AgentGroupDMJdbc extends AbstractHelpingDatabaseManager implements AgentGroupDM {
	private static Logger logger = Logger.getLogger(AgentGroupDMJdbc.class);
	/**
	 * Template calendar fixed to GMT; this field is never handed to JDBC itself, only clones of
	 * it, so each statement or read gets its own mutable Calendar instance.
	 */
	private Calendar cloneOnly_GMTCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

	/**
	 * Table names are built once in the constructor as prefix-qualified names and are then
	 * concatenated into every SQL string.
	 */
	private String group_table;
	private String agents_table;
	private String agentMasterTable;

	/**
	 * The generators are inner (non-static) classes so that they can clone cloneOnly_GMTCalendar
	 * when reading ignore_until.
	 */
	private BusinessObjectGenerator<AgentGroupProxy> proxyGenerator = new AgentGroupProxyGenerator();
	private BusinessObjectGenerator objectGenerator = new AgentGroupGenerator();
	private BusinessObjectGenerator agentGenerator = new AgentGroupAgentGenerator();

	public AgentGroupDMJdbc(String datasource, String libPrefix, SQLManagerHelper sqlHelper) {
      super(datasource, libPrefix, sqlHelper);

	  setName("ENTERPRISE.AgentGroupDM");
	  // For example, a libPrefix of "LIB" gives "LIB.agent_groups", "LIB.agent_group_agents" and
	  // "LIB.agents".
	  group_table = libPrefix + "." + "agent_groups";
	  agents_table = libPrefix + "." + "agent_group_agents";
	  agentMasterTable = (libPrefix + "." + "agents");
   }

   /**
    * Shared by getProxy and get; the column names here are the ones AgentGroupProxyGenerator and
    * AgentGroupGenerator read by name.
    */
   private String getAgentGroupSql() {
      return "SELECT id, name, description, group_type FROM " + group_table;
   }

   /**
    * The selected columns match the six passes of AgentGroupAgentGenerator; getAgentsIDsInGroup
    * reuses it but reads only agent_id.
    */
   private String getAgentsSql() {
      return "SELECT id, agent_group_id, agent_id, ignore_in_group, ignore_until, sequence FROM " + agents_table;
   }

   public AgentGroupProxy getProxy(long agentGroupID) throws DataException, ResourceUnavailableException {
      return getProxy(agentGroupID, null);
   }

   /**
    * Builds only the lightweight proxy from the group row; members are not loaded. A missing id
    * raises NoDataException, while SQL failures become ResourceUnavailableException.
    */
   public AgentGroupProxy getProxy(long agentGroupID, Connection externalConnection) throws DataException, ResourceUnavailableException {

      Connection connection = externalConnection;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {

         if (connection == null) {
            connection = super.getConnectionOrFail();
         }

         stmt = super.getDefaultPreparedStmt(getAgentGroupSql() + " WHERE id = ?", connection);
         stmt.setLong(1, agentGroupID);

         rs = stmt.executeQuery();

         // Only the first matching row is read.
         if (rs.next()) {
            return proxyGenerator.generateObject(rs);
         } else {
            throw new NoDataException("Agent Group not found for agent group ID: " + agentGroupID);
         }
      } catch (SQLException sqle) {
         throw new ResourceUnavailableException("SQL Error retrieving agent group (" + agentGroupID + ").", sqle);
      } finally {
         // close the ResultSet & Statement obtained above
         closeEm(null, stmt, rs);
         // A caller-supplied connection is left open so the caller can keep using it, for example
         // inside its own transaction.
         if (externalConnection == null) {
            closeEm(connection, null, null);
         }
      }
   }

   public AgentGroup get(long agentGroupID) throws DataException, ResourceUnavailableException {
      return get(agentGroupID, null);
   }

   /**
    * Loads the group row, attaches its member agents, and returns a type-specific subclass where
    * one exists.
    */
   public AgentGroup get(long agentGroupID, java.sql.Connection externalConnection) throws ResourceUnavailableException,
         DataException {
      java.sql.Connection connection = externalConnection;
      java.sql.PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
         if (connection == null) {
            connection = super.getConnectionOrFail();
         }

         stmt = super.getDefaultPreparedStmt(getAgentGroupSql() + " WHERE id = ?", connection);
         stmt.setLong(1, agentGroupID);

         rs = stmt.executeQuery();

         AgentGroup obj = null;

         if (rs.next()) {
            obj = (AgentGroup) objectGenerator.generateObject(rs);
            // Members are read on the same connection before finally runs, because
            // getAgentGroupAgents requires a non-null connection and does not open one itself.
            obj.setAgents(getAgentGroupAgents(agentGroupID, connection));

            // Construct the instance of AgentGroup that really references
            // the object.
            if (obj.getAgentGroupType() == AgentGroupType.UTILIZATION_BALANCED) {
               obj = new UtilizationBalancedAgentGroup(obj);
            } else if (obj.getAgentGroupType() == AgentGroupType.PREFERRED_AGENT) {
               obj = new PriorityBasedAgentGroup(obj);
            }

            return obj;
         } else {
            throw new NoDataException("Agent Group not found for agent group ID: " + agentGroupID);
         }
      } catch (SQLException sqle) {
         throw new ResourceUnavailableException("SQL Error retrieving agent group (" + agentGroupID + ").", sqle);
      } finally {
         // close the ResultSet & Statement obtained above
         closeEm(null, stmt, rs);
         if (externalConnection == null) {
            closeEm(connection, null, null);
         }
      }
   }

   /**
    * Needs an open connection from the caller and closes only its own statement and result set,
    * never the connection.
    */
   private AgentGroupAgent[] getAgentGroupAgents(long agentGroupID, Connection connection) throws ResourceUnavailableException {
      if (connection == null)
         throw new NullPointerException("A connection is required for getAgentGroupAgents.");

      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
         stmt = super.getDefaultPreparedStmt(getAgentsSql() + " WHERE agent_group_id = ?", connection);
         stmt.setLong(1, agentGroupID);

         rs = stmt.executeQuery();

         // Returns one element per member row; a generator failure on any row is rethrown as
         // ResourceUnavailableException.
         return (AgentGroupAgent[]) agentGenerator.generateObjectArray(rs);

      } catch (SQLException sqle) {
         throw new ResourceUnavailableException("SQL Error retrieving agent group agents (" + agentGroupID + ").", sqle);
      } catch (BadDataArrayException bdae) {
         throw new ResourceUnavailableException("Error retrieving agent group agents(" + agentGroupID + ").", bdae);
      } finally {
         // close the ResultSet & Statement obtained above
         closeEm(null, stmt, rs);
      }
   }

   /**
    * Joins the member table with the agent master table so that each member also carries its agent
    * name. This uses the base class's default statement rather than a caller connection, and
    * releases it through closeConnection(stmt) in finally.
    */
   public AgentGroupAgentWithName[] getAgentsInGroup(long agentGroupID) throws ResourceUnavailableException {
	      BusinessObjectGenerator generator = new AgentGroupAgentWithNameGenerator();

	      // g.id is qualified because the joined agents table also has an id column; the
	      // unqualified name column is the one read as the agent name in pass 7.
	      String sqlString = "SELECT g.id, agent_group_id, agent_id, ignore_in_group, ignore_until, name, sequence FROM "
	            + agents_table + " g" + " JOIN " + agentMasterTable + " a ON agent_id = a.id" + " WHERE agent_group_id =?";

	      PreparedStatement stmt = getDefaultPreparedStmt(sqlString);

	      try {
	         stmt.setLong(1, agentGroupID);
	         ResultSet rs = stmt.executeQuery();
	         return (AgentGroupAgentWithName[]) generator.generateObjectArray(rs);
	      } catch (SQLException sqlException) {
	         String message = MessageUtil.formatMsg(
	               "SQL error while retrieving the agents in agent group {0}.",
	               new Object[] { Long.valueOf(agentGroupID) });

	         throw new ResourceUnavailableException(message, sqlException);
	      } catch (BadDataArrayException objectException) {
	         String message = MessageUtil.formatMsg(
	               "Bad data encountered while retrieving the agents in agent group {0}.",
	               new Object[] { Long.valueOf(agentGroupID) });

	         // Unlike the other readers, bad row data here surfaces as an unchecked
	         // IllegalStateException rather than ResourceUnavailableException.
	         throw new IllegalStateException(message, objectException);
	      } finally {
	         closeConnection(stmt);
	      }
	 }

   /**
    * Returns the agent_id of each member row in result-set order; a group with no members yields
    * an empty array rather than an error.
    */
   public long[] getAgentsIDsInGroup(long agentGroupID, Connection externalConnection) throws ResourceUnavailableException {
      java.sql.Connection connection = externalConnection;
      java.sql.PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
         if (connection == null) {
            connection = super.getConnectionOrFail();
         }

         stmt = super.getDefaultPreparedStmt(getAgentsSql() + " WHERE agent_group_id = ?", connection);
         stmt.setLong(1, agentGroupID);

         rs = stmt.executeQuery();

         // The ids are boxed into a list first because the row count is not known until the result
         // set is exhausted, then copied into a primitive array of exact size.
         ArrayList agentIDs = new ArrayList();
         while (rs.next()) {
            agentIDs.add(Long.valueOf(rs.getLong("agent_id")));
         }

         long[] retArray = new long[agentIDs.size()];
         for (int i = 0; i < agentIDs.size(); i++) {
            retArray[i] = ((Long) agentIDs.get(i)).longValue();
         }

         return retArray;
      } catch (SQLException sqle) {
         throw new ResourceUnavailableException("SQL Error retrieving agent group agent ids (" + agentGroupID + ").", sqle);
      } finally {
         closeEm(null, stmt, rs);
         if (externalConnection == null) {
            closeEm(connection, null, null);
         }
      }
   }

   /**
    * Reads the one member row that links the given agent to the given group; if no row matches,
    * NoDataException is thrown rather than null returned.
    */
   public AgentGroupAgent getAgentGroupAgent(long groupID, long agentID, Connection externalConnection)
         throws ResourceUnavailableException, NoDataException {
      Connection connection = externalConnection;
      PreparedStatement stmt = null;
      ResultSet rs = null;

      try {
         if (connection == null) {
            connection = super.getConnectionOrFail();
         }

         stmt = super.getDefaultPreparedStmt(getAgentsSql() + " WHERE agent_group_id = ? AND agent_id = ?", connection);
         stmt.setLong(1, groupID);
         stmt.setLong(2, agentID);

         rs = stmt.executeQuery();

         if (rs.next()) {
            return (AgentGroupAgent) agentGenerator.generateObject(rs);
         } else {
            throw new NoDataException("Agent (" + agentID + ") not defined in Agent Group (" + groupID + ").");
         }
      } catch (SQLException sqle) {
         throw new ResourceUnavailableException("SQL Error retrieving agent (" + agentID + ") for agent group (" + groupID + ").",
               sqle);
      } catch (BadDataException bde) {
         throw new ResourceUnavailableException("Error retrieving agent (" + agentID + ") for agent group (" + groupID + ").", bde);
      } finally {
         closeEm(null, stmt, rs);
         if (externalConnection == null) {
            closeEm(connection, null, null);
         }
      }
   }

   /**
    * Releases a member only when it is held (ignore_in_group equals 2) with a recorded expiry and
    * the current time is past both the expiry instant and that expiry's wall-clock time read in
    * the agent's zone. For example, with the default zone at UTC and the agent zone at UTC-5, an
    * expiry of 14:30 UTC also gives 14:30 at UTC-5, which is 19:30 UTC, so release waits until
    * after 19:30 UTC; for a zone ahead of UTC the first check is the later one.
    */
   public void releaseIfHeldExpired(AgentGroupAgent groupAgent, TimeZone agentTimeZone) {
      if (groupAgent.getIgnoreInGroup() == 2 && groupAgent.getIgnoreUntilTimestamp() != 0) {
         Calendar now = Calendar.getInstance();
         Calendar ignoreUntil = Calendar.getInstance();
         ignoreUntil.setTimeInMillis(groupAgent.getIgnoreUntilTimestamp());
         Calendar ignoreUntilAgent = getHoldUntilAgent(agentTimeZone, ignoreUntil);
         if (now.after(ignoreUntil) && now.after(ignoreUntilAgent)) {
            try {
               release(groupAgent.getOid());
            } catch (Throwable t) {
               String message = MessageUtil.formatMsg("Error releasing held Agent Group Agent {0}.",
                     new Object[] { String.valueOf(groupAgent.getOid()) });
               logger.error(message, t);
            }
         }
      }
   }

   /**
    * Copies the year, month, day, hour and minute of holdUntil, as seen in the default zone, onto
    * a calendar in tz, which gives the same wall-clock time in a different instant. Seconds and
    * milliseconds are not copied.
    */
   private Calendar getHoldUntilAgent(TimeZone tz, Calendar holdUntil) {
      Calendar holdUntilAgentCal = null;
      holdUntilAgentCal = Calendar.getInstance(tz);
      // Resetting to the epoch first clears fields left over from the current time, so seconds and
      // milliseconds do not carry into the result.
      holdUntilAgentCal.setTimeInMillis(0);// clean out all fields for new
      holdUntilAgentCal.set(Calendar.YEAR, holdUntil.get(Calendar.YEAR));
      holdUntilAgentCal.set(Calendar.MONTH, holdUntil.get(Calendar.MONTH));
      holdUntilAgentCal.set(Calendar.DAY_OF_MONTH, holdUntil.get(Calendar.DAY_OF_MONTH));
      holdUntilAgentCal.set(Calendar.HOUR_OF_DAY, holdUntil.get(Calendar.HOUR_OF_DAY));
      holdUntilAgentCal.set(Calendar.MINUTE, holdUntil.get(Calendar.MINUTE));
      return holdUntilAgentCal;
   }

   /**
    * Method to release held agents in Agent Groups. Held agents are set back to
    * releasable within a group.
    * 
    */
   public void release(long oid) throws ResourceUnavailableException {
      try {
         // Zeros mean not held, with no expiry; updateHeldInfo stores the zero expiry as SQL NULL.
         updateHeldInfo(oid, 0, 0);
      } catch (Exception e) {
         String msg = MessageUtil.formatMsg("Error releasing Agent Group Agent {0}.", new Object[] { Long.valueOf(oid) });
         throw new ResourceUnavailableException(msg, e);
      }
   }

   /**
    * Writes the hold flag and expiry for one member row by its own id, not by agent id. heldUntil
    * is epoch milliseconds, and 0 clears the expiry.
    */
   public void updateHeldInfo(long oid, int heldInGroup, long heldUntil) throws ResourceUnavailableException {
      String sql = "UPDATE " + agents_table + " SET ignore_in_group=?, ignore_until=? WHERE id=?";
      int rows = 0;
      PreparedStatement stmt = getDefaultPreparedStmt(sql);

      try {
         stmt.setInt(1, heldInGroup);
         if (heldUntil == 0L) {
            // A zero expiry is stored as SQL NULL, which the generators read back as 0.
            stmt.setNull(2, 93);
         } else {
            Calendar holdingCalendar = (java.util.Calendar) cloneOnly_GMTCalendar.clone();
            // Writing through a GMT calendar, and reading back through one in the generators,
            // gives the same millisecond value on a round trip whatever the server's default zone.
            stmt.setTimestamp(2, new Timestamp(heldUntil), holdingCalendar);
         }

         stmt.setLong(3, oid);
         rows = stmt.executeUpdate();
         // Exactly one row must change; zero rows (an unknown id) or more than one both raise an
         // error.
         if (rows != 1) {
            String msg = MessageUtil.formatMsg(
                  "Agent Group Agent {0} was not found while updating hold information.", new Object[] { Long.valueOf(oid) });
            throw new ResourceUnavailableException(msg);
         }
      } catch (ResourceUnavailableException e) {
         throw e;
      } catch (Exception e) {
         String msg = MessageUtil.formatMsg("Error updating hold information for Agent Group Agent {0}.", new Object[] { Long.valueOf(oid) });
         throw new ResourceUnavailableException(msg, e);
      } finally {
         closeConnection(stmt);
      }
   }

   /**
    * Builds an AgentGroupProxy from one group row. The pass count given to the base class equals
    * the four switch cases, and each pass sets one column; a pass number outside 1 to 4 throws.
    */
   private class AgentGroupProxyGenerator extends AbstractBusObjGenerator {
      static final int numPassesToMake = 4;

      AgentGroupProxyGenerator() {
         super(numPassesToMake, AgentGroupProxy.class.getName());
      }

      protected Object constructObject() {
         return new AgentGroupProxy();
      }

      protected void getDataFromRS(ResultSet dbResultSet, Object obj, int pass) throws SQLException, ResourceUnavailableException {
         AgentGroupProxy group = (AgentGroupProxy) obj;

         switch (pass) {
         case 1:
            // The name is trimmed of surrounding whitespace; description is stored exactly as
            // read.
            group.setName(dbResultSet.getString("name").trim());
            break;
         case 2:
            group.setOid(dbResultSet.getLong("id"));
            break;
         case 3:
            group.setDescription(dbResultSet.getString("description"));
            break;
         case 4:
            // The stored integer code is mapped to the enum by
            // AgentGroupType.persistanceCodeToEnum.
            group.setAgentGroupType(AgentGroupType
                  .persistanceCodeToEnum(dbResultSet.getInt("group_type")));
            break;
         default:
            throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }

      }

   }

   /**
    * Reads the same four columns as the proxy generator but builds an AgentGroup, which get then
    * fills with members and may wrap by type.
    */
   private class AgentGroupGenerator extends AbstractBusObjGenerator {
      static final int numPassesToMake = 4;

      AgentGroupGenerator() {
         super(numPassesToMake, AgentGroup.class.getName());
      }

      protected Object constructObject() {
         return new AgentGroup();
      }

      protected void getDataFromRS(ResultSet dbResultSet, Object obj, int pass) throws SQLException, ResourceUnavailableException {
         AgentGroup group = (AgentGroup) obj;

         switch (pass) {
         case 1:
            group.setName(dbResultSet.getString("name").trim());
            break;
         case 2:
            group.setOid(dbResultSet.getLong("id"));
            break;
         case 3:
            group.setDescription(dbResultSet.getString("description"));
            break;
         case 4:
            group.setAgentGroupType(AgentGroupType
                  .persistanceCodeToEnum(dbResultSet.getInt("group_type")));
            break;
         default:
            throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }

      }

   }

   /**
    * Maps one member row over six passes, one column per pass, matching the columns of
    * getAgentsSql.
    */
   private class AgentGroupAgentGenerator extends AbstractBusObjGenerator {
      static final int numPassesToMake = 6;

      AgentGroupAgentGenerator() {
         super(numPassesToMake, AgentGroupAgent.class.getName());
      }

      protected Object constructObject() {
         return new AgentGroupAgent();
      }

      protected void getDataFromRS(ResultSet dbResultSet, Object obj, int pass) throws SQLException, ResourceUnavailableException {
         AgentGroupAgent agent = (AgentGroupAgent) obj;
         switch (pass) {
         case 1:
            agent.setOid(dbResultSet.getLong("id"));
            break;
         case 2:
            agent.setAgentID(dbResultSet.getLong("agent_id"));
            break;
         case 3:
            agent.setAgentGroupID(dbResultSet.getLong("agent_group_id"));
            break;

         case 4:
            agent.setIgnoreInGroup(dbResultSet.getInt("ignore_in_group"));
            break;
         case 5:
            // The expiry is read through a GMT calendar clone to match how updateHeldInfo writes
            // it.
            Timestamp timestamp = dbResultSet.getTimestamp("ignore_until",
                  (java.util.Calendar) cloneOnly_GMTCalendar.clone());

            if (timestamp != null) {
               agent.setIgnoreUntilTimestamp(timestamp.getTime());
            } else {
               // A NULL expiry becomes 0, which releaseIfHeldExpired treats as having no expiry to
               // check.
               agent.setIgnoreUntilTimestamp(0);
            }

            break;
         case 6:
            agent.setSequence(dbResultSet.getInt("sequence"));
            break;

         default:
            throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }
      }
   }

   // Same as AgentGroupAgentGenerator with the Agent Name
   private class AgentGroupAgentWithNameGenerator extends
         AbstractBusObjGenerator {
      /**
       * Seven passes: the six member columns, then the agent name from the join in
       * getAgentsInGroup.
       */
      static final int numPassesToMake = 7;

      AgentGroupAgentWithNameGenerator() {
         super(numPassesToMake, AgentGroupAgentWithName.class.getName());
      }

      protected Object constructObject() {
         return new AgentGroupAgentWithName();
      }

      protected void getDataFromRS(ResultSet dbResultSet, Object obj, int pass) throws SQLException, ResourceUnavailableException {
         AgentGroupAgentWithName agent = (AgentGroupAgentWithName) obj;
         switch (pass) {
         case 1:
            agent.setOid(dbResultSet.getLong("id"));
            break;
         case 2:
            agent.setAgentID(dbResultSet.getLong("agent_id"));
            break;
         case 3:
            agent.setAgentGroupID(dbResultSet.getLong("agent_group_id"));
            break;
         case 4:
            agent.setIgnoreInGroup(dbResultSet.getInt("ignore_in_group"));
            break;
         case 5:
            Timestamp timestamp = dbResultSet.getTimestamp("ignore_until",
                  (java.util.Calendar) cloneOnly_GMTCalendar.clone());
            if (timestamp != null) {
               agent.setIgnoreUntilTimestamp(timestamp.getTime());
            } else {
               agent.setIgnoreUntilTimestamp(0);
            }
            break;
         case 6:
            agent.setSequence(dbResultSet.getInt("sequence"));
            break;
         case 7:
            // The agent name goes through Convert.trimR, unlike the group name, which uses
            // String.trim.
            agent.setAgentName(Convert.trimR(dbResultSet.getString("name")));
            break;
         default:
            throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }
      }
   }
}
