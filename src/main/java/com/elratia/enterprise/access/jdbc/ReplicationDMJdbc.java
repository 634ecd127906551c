/*
 * Reads and writes a replication heartbeat row in the schema's replication_heartbeats table, and
 * reads replication status from PostgreSQL's pg_stat_replication view. Each method gets its own
 * connection through getConnection and releases it with closeEm in its finally block.
 * NoDataException, and for updates IllegalStateException, are caught and rethrown unchanged. This
 * keeps the final catch of Exception from wrapping them as ResourceUnavailableException, so
 * callers can tell a missing row from a database failure.
 */
package com.elratia.enterprise.access.jdbc;

import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.enterprise.core.busobj.ReplicationHeartbeat;
import com.elratia.enterprise.core.busobj.ReplicationStatistics;
import com.elratia.enterprise.core.dm.ReplicationDM;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReplicationDMJdbc extends AbstractDatabaseManager implements ReplicationDM
{

   private static Logger logger = Logger.getLogger(ReplicationDMJdbc.class);

   /**
    * The schema is prefixed to this name in the constructor.
    */
   private static final String HEARTBEATS_TABLE = "replication_heartbeats";
   private String heartbeats_table;

   public ReplicationDMJdbc(String dbName, String schema)
   {
      super(dbName);
      setName("ENTERPRISE.ReplicationDM");
      // e.g. schema "ent" gives "ent.replication_heartbeats".
      heartbeats_table = schema + "." + HEARTBEATS_TABLE;
   }

   /**
    * Writes the timestamp to the row with the given id and expects exactly one row to change.
    */
   public void updateReplicationHeartbeat(long id, long timestampUTC) throws NoDataException, ResourceUnavailableException
   {
      String sql = "update " + heartbeats_table + " set " + "heartbeat_timestamp_utc"
         + "=? where id=?";

      Connection connection = null;
      PreparedStatement pstmt = null;

      // The guard keeps the timestamp formatting and string concatenation from running when debug
      // output is off.
      if (logger.isDebugEnabled())
      {
         logger.debug("Updating replication heartbeat: " + ScheduleLogger.formatTimeStampSecs(timestampUTC));
      }

      try
      {
         connection = getConnection();
         pstmt = connection.prepareStatement(sql);

         pstmt.setLong(1, timestampUTC);
         pstmt.setLong(2, id);

         // The update count decides the outcome: 0 means no row has this id, 1 is success, and
         // more than 1 means the id is not unique.
         int numberOfRecordsUpdated = pstmt.executeUpdate();

         if (numberOfRecordsUpdated == 0)
         {
            throw new NoDataException("No record was updated for the Replication Heartbeat.");
         }
         else if (numberOfRecordsUpdated > 1)
         {
            throw new IllegalStateException(numberOfRecordsUpdated + " records were updated for the Replication Heartbeat.");
         }
      }
      catch (NoDataException nde)
      {
         throw nde;
      }
      catch (IllegalStateException ise)
      {
         throw ise;
      }
      catch (Exception e)
      {
         throw new ResourceUnavailableException("Error updating the Replication Heartbeat.", e);
      }
      finally
      {
         // A null ResultSet is passed because an update produces none.
         closeEm(connection, pstmt, null);
      }

   }

   /**
    * Returns the heartbeat row for the id, or throws NoDataException when there is no such row.
    */
   public ReplicationHeartbeat getReplicationHeartbeat(long id) throws NoDataException, ResourceUnavailableException
   {
      String sql = "select id, heartbeat_timestamp_utc from " + heartbeats_table + " where id=?";

      Connection connection = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;

      if (logger.isDebugEnabled())
      {
         logger.debug("Retrieving Replication Heartbeat.");
      }

      try
      {
         connection = getConnection();
         pstmt = connection.prepareStatement(sql);

         pstmt.setLong(1, id);

         rs = pstmt.executeQuery();

         // Only the first matching row is read.
         if (rs.next())
         {
            ReplicationHeartbeat replicationHeartbeat = new ReplicationHeartbeat();

            replicationHeartbeat.setId(rs.getLong("id"));
            replicationHeartbeat.setHeartbeatTimestampUTC(rs.getLong("heartbeat_timestamp_utc"));

            return replicationHeartbeat;
         }
         else
         {
            throw new NoDataException("No record was found for the Replication Heartbeat.");
         }
      }
      catch (NoDataException nde)
      {
         throw nde;
      }
      catch (Exception e)
      {
         throw new ResourceUnavailableException("Error retrieving the Replication Heartbeat.", e);
      }
      finally
      {
         closeEm(connection, pstmt, rs);
      }
   }

   public ReplicationStatistics getReplicationStatistics() throws NoDataException, ResourceUnavailableException
   {
      // This is a PostgreSQL system view with one row per connected standby. An empty result means
      // no standby is attached.
      String sql = "select * from pg_stat_replication";

      Connection connection = null;
      PreparedStatement pstmt = null;
      ResultSet rs = null;

      if (logger.isDebugEnabled())
      {
         logger.debug("Retrieving Replication Statistics.");
      }

      try
      {
         connection = getConnection();
         pstmt = connection.prepareStatement(sql);

         rs = pstmt.executeQuery();

         // Only the first row is used. There is no ORDER BY, so with several standbys the chosen
         // one is not fixed.
         if (rs.next())
         {
            ReplicationStatistics replicationStatistics = new ReplicationStatistics();

            // Reading a column the view lacks throws SQLException. That exception switches to the
            // second set of names.
            try
            {
               // newer column names
               replicationStatistics.setProcpid(rs.getInt("pid"));
               replicationStatistics.setSentLocation(rs.getString("sent_lsn"));
               replicationStatistics.setWriteLocation(rs.getString("write_lsn"));
               replicationStatistics.setFlushLocation(rs.getString("flush_lsn"));
               replicationStatistics.setReplayLocation(rs.getString("replay_lsn"));
            }
            catch (SQLException sqle)
            {
               // fall back to the older column names
               replicationStatistics.setProcpid(rs.getInt("procpid"));
               replicationStatistics.setSentLocation(rs.getString("sent_location"));
               replicationStatistics.setWriteLocation(rs.getString("write_location"));
               replicationStatistics.setFlushLocation(rs.getString("flush_location"));
               replicationStatistics.setReplayLocation(rs.getString("replay_location"));
            }

            // These columns are read the same way under both naming schemes.
            replicationStatistics.setUsesysid(rs.getLong("usesysid"));
            replicationStatistics.setUsename(rs.getString("usename"));
            replicationStatistics.setApplicationName(rs.getString("application_name"));
            replicationStatistics.setClientAddr(rs.getString("client_addr"));
            replicationStatistics.setClientHostName(rs.getString("client_hostname"));
            replicationStatistics.setClientPort(rs.getInt("client_port"));
            replicationStatistics.setBackendStart(rs.getTimestamp("backend_start"));
            replicationStatistics.setState(rs.getString("state"));
            replicationStatistics.setSyncPriority(rs.getInt("sync_priority"));
            replicationStatistics.setSyncState(rs.getString("sync_state"));

            return replicationStatistics;
         }
         else
         {
            // A view with no rows is reported as NoDataException, not as a database failure.
            throw new NoDataException("Replication Statistics are not available. Replication is not active.");
         }
      }
      catch (NoDataException nde)
      {
         throw nde;
      }
      catch (Exception e)
      {
         throw new ResourceUnavailableException("Error retrieving the Replication Statistics.", e);
      }
      finally
      {
         closeEm(connection, pstmt, rs);
      }
   }

}
