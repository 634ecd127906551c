/*
 * Reads and writes rows of the sap_intercepted_jobs table that record SAP jobs held back for
 * scheduling: it inserts them, finds the next released job to run, lists them by job or job
 * history, updates their links and status codes, and deletes or purges them. Most methods take a
 * connection from the superclass, bind parameters into a prepared statement against the
 * schema-qualified table name, and close what they opened in a finally block. Every read selects
 * COMMON_SQL_SELECT and turns each row into a SAPInterceptedJob through the inner generator.
 * Status is stored as an integer persistence code, and the queries filter on codes 0, 1, 2 and
 * below 99.
 */
package com.elratia.enterprise.access.sap;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.RosettaMsg;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptedJob;
import com.elratia.enterprise.core.busobj.sap.SAPInterceptedJob.InterceptedJobStatus;
import com.elratia.enterprise.core.dm.sap.SAPInterceptedJobsDM;
import com.elratia.enterprise.core.logger.ScheduleLogEntry;
import com.elratia.enterprise.core.logger.ScheduleLogger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This class writes and reads directly to and from the sap_intercepted_jobs table.
 */
public class SAPInterceptedJobsDMJdbc extends AbstractHelpingDatabaseManager implements SAPInterceptedJobsDM {

   private static Logger logger = Logger.getLogger(SAPInterceptedJobsDMJdbc.class);

   /**
    * Description used in error messages and passed to the row generator.
    */
   private static final String objDesc = "SAP Intercepted Job";
   /**
    * Lists the 14 columns the generator reads by name, so a column added to the generator must
    * also be added here or the read fails.
    */
   private static final String COMMON_SQL_SELECT = "SELECT id, sap_system_definition_id, job_owner_from_sap, job_name_from_sap, job_client_from_sap, job_count_from_sap, job_id, agent_id, job_history_id, planned_start_utc, scheduled_release_utc, status, skybot_job_name, skybot_agent_name";

   private static final String SAP_INTERCEPTED_JOBS_TABLE = "sap_intercepted_jobs";
   /**
    * Schema-qualified table name built once in the constructor and used by every statement except
    * the purge.
    */
   private String sapInterceptedJobsTable;

   public SAPInterceptedJobsDMJdbc(String schemaName, String schemaLib, SQLManagerHelper sqlHelper) {
      super(schemaName, schemaLib, sqlHelper);
      setName("ENTERPRISE.SAPInterceptedJobsDM");
      // For example, a schemaLib of LIB gives LIB.sap_intercepted_jobs.
      sapInterceptedJobsTable = schemaLib + "." + SAP_INTERCEPTED_JOBS_TABLE;
   }

   @Override
   public SAPInterceptedJob getNextScheduledJob() throws ResourceUnavailableException, NoDataException {
      SAPInterceptedJob job;
      AbstractDatabaseManager.WrappedConnection conn = super.getConnectionOrFail();
      PreparedStatement stmt = null;
      ResultSet rs = null;
      BusinessObjectGenerator busObjGen = new SAPInterceptedJobGenerator();

      // The IS NOT NULL test works because save and update store a release of 0 as NULL.
      String sql = COMMON_SQL_SELECT
         + " FROM " + sapInterceptedJobsTable
         + " WHERE job_id > 0 AND "
         + "job_history_id IS NULL AND "
         + "scheduled_release_utc IS NOT NULL AND "
         + "status = 1 "
         + "ORDER BY scheduled_release_utc ASC";
      stmt = getDefaultPreparedStmt(sql, conn);
      try {
         rs = stmt.executeQuery();
         // Only the first row is read; with the ascending order this is the soonest release.
         if (rs.next()) {
            job = (SAPInterceptedJob) busObjGen.generateObject(rs);
         } else {
            throw new NoDataException(objDesc + " not found.");
         }
      } catch (SQLException sqlE) {
         throw new ResourceUnavailableException(
               MessageUtil.formatMsg("SQL error while retrieving the next scheduled {0} from the table {1}.",
                     new Object[]{objDesc, sapInterceptedJobsTable}),
               sqlE);
      } catch (BadDataException bde) {
         throw new ResourceUnavailableException(
               MessageUtil.formatMsg("Error while retrieving the next scheduled {0} from the table {1}.",
                     new Object[]{objDesc, sapInterceptedJobsTable}),
               bde);
      } finally {
         closeEm(conn, stmt, rs);
      }
     return job;
   }

   @Override
   public ArrayList<SAPInterceptedJob> getForJobHistoryID(long jobHistoryID) throws NoDataException, BadDataException,
         ResourceUnavailableException {

      return getForJobHistoryID(jobHistoryID, false);
   }

   @Override
   public ArrayList<SAPInterceptedJob> getForJobHistoryIDOnRestart(long jobHistoryID) throws NoDataException, BadDataException,
         ResourceUnavailableException {

      return getForJobHistoryID(jobHistoryID, true);
   }

   /**
    * Shared body of both public history lookups; the restart variant sets updateRestarted to keep
    * only rows with status code 2. When nothing matches it returns an empty list rather than
    * throwing NoDataException.
    */
   private ArrayList<SAPInterceptedJob> getForJobHistoryID(long jobHistoryID, boolean updateRestarted) throws NoDataException, BadDataException,
         ResourceUnavailableException {
     ArrayList<SAPInterceptedJob> jobs = new ArrayList<SAPInterceptedJob>();
     AbstractDatabaseManager.WrappedConnection conn = super.getConnectionOrFail();
     PreparedStatement stmt = null;
     ResultSet rs = null;
     BusinessObjectGenerator busObjGen = new SAPInterceptedJobGenerator();

     String sql = COMMON_SQL_SELECT +
        " FROM " + sapInterceptedJobsTable +
        " WHERE job_history_id=?";

     if (updateRestarted) {
        // Appended after the bound placeholder, so parameter 1 still binds the history id.
        sql += " AND status = 2";
     }

     stmt = super.getDefaultPreparedStmt(sql, conn);
     try {
         stmt.setLong(1, jobHistoryID);
         rs = stmt.executeQuery();
         while(rs.next()) {
            SAPInterceptedJob job = (SAPInterceptedJob) busObjGen.generateObject(rs);
            jobs.add(job);
         }
     } catch (SQLException sqlE) {
         throw new ResourceUnavailableException(
               MessageUtil.formatMsg("SQL error while retrieving the {0}s for job history id {1}.",
                     new Object[]{objDesc, Long.toString(jobHistoryID)}), sqlE);
     } finally {
       closeEm(conn, stmt, rs);
     }
     return jobs;
  }

   @Override
   public ArrayList<SAPInterceptedJob> getAllForJobID(long id) throws NoDataException, BadDataException,
         ResourceUnavailableException {
     ArrayList<SAPInterceptedJob> statuses = new ArrayList<SAPInterceptedJob>();
     AbstractDatabaseManager.WrappedConnection conn = super.getConnectionOrFail();
     PreparedStatement stmt = null;
     ResultSet rs = null;
     BusinessObjectGenerator busObjGen = new SAPInterceptedJobGenerator();

     String sql = COMMON_SQL_SELECT +
        " FROM " + sapInterceptedJobsTable +
        " WHERE job_id=? AND job_history_id IS NULL " +
        "ORDER BY scheduled_release_utc ASC";
     stmt = super.getDefaultPreparedStmt(sql, conn);
     try {
         stmt.setLong(1, id);
         rs = stmt.executeQuery();
         while(rs.next()) {
            SAPInterceptedJob job = (SAPInterceptedJob) busObjGen.generateObject(rs);
            statuses.add(job);
         }
     } catch (SQLException sqlE) {
         throw new ResourceUnavailableException(
               MessageUtil.formatMsg("SQL error while retrieving the {0}s for id {1}.",
                     new Object[]{objDesc, Long.toString(id)}), sqlE);
     } finally {
       closeEm(conn, stmt, rs);
     }
     return statuses;
   }

  /**
   * Updates this object in the database.
   *
   * @throws ResourceUnavailableException
   * @throws DataException
   */
   @Override
   public void update(SAPInterceptedJob intercepted) throws ResourceUnavailableException, DataException {
      AbstractDatabaseManager.WrappedConnection conn = super.getConnectionOrFail();
      PreparedStatement stmt = null;
      String sql =  "UPDATE " + sapInterceptedJobsTable +
            " SET job_id=?, agent_id=?, skybot_job_name=?, skybot_agent_name=?, " +
            "job_history_id=?, scheduled_release_utc=?, status=?, " +
            "updated_at=? WHERE id=?";
      stmt = getDefaultPreparedStmt(sql, conn);
      Timestamp updatedAt = new Timestamp(Calendar.getInstance().getTimeInMillis());
      try {
         stmt.setLong(1, intercepted.getSkybotJobID());
         stmt.setLong(2, intercepted.getSkybotAgentID());
         stmt.setString(3, intercepted.getSkybotJobName());
         stmt.setString(4, intercepted.getSkybotAgentName());

         // A history id of 0 or below is written as NULL. JDBC reads a NULL back as 0, so this
         // keeps unlinked rows matching the job_history_id IS NULL filters.
         if (intercepted.getSkybotJobHistoryID() > 0) {
            stmt.setLong(5, intercepted.getSkybotJobHistoryID());
         } else {
            stmt.setNull(5, Types.BIGINT);
         }

         // As in save, a missing scheduled release (0) is written as NULL, so
         // getNextScheduledJob does not treat it as a present release.
         if (intercepted.getSkybotScheduledReleaseMS() != 0) {
            stmt.setLong(6, intercepted.getSkybotScheduledReleaseMS());
         } else {
            stmt.setNull(6, Types.BIGINT);
         }
         stmt.setInt(7, intercepted.getStatus().persistanceCode());
         stmt.setTimestamp(8, updatedAt);
         stmt.setLong(9, intercepted.getOID());
         stmt.executeUpdate();
      } catch (SQLException  se) {
            throw new ResourceUnavailableException(
         "SQL Error updating SAP Intercepted Job " + intercepted.getNameAndCount(), se);
      } finally {
         closeEm(conn, stmt, null);
      }
   }

   @Override
   public void update(ArrayList<SAPInterceptedJob> intercepted, long eventID, InterceptedJobStatus status) throws ResourceUnavailableException, DataException {
      AbstractDatabaseManager.WrappedConnection conn = super.getConnectionOrFail();
      PreparedStatement stmt = null;
      String sql =  "UPDATE " + sapInterceptedJobsTable +
            " SET job_history_id=?, status=?, updated_at=? WHERE id=? AND status < 99";
      stmt = getDefaultPreparedStmt(sql, conn);
      Timestamp updatedAt = new Timestamp(Calendar.getInstance().getTimeInMillis());
      Iterator<SAPInterceptedJob> iter = intercepted.iterator();
      // Held outside the try so the error message can name the job that was being updated when the
      // SQL error occurred.
      SAPInterceptedJob job = null;
      try {
         while (iter.hasNext()) {
            job = iter.next();
            stmt.setLong(1, eventID);
            stmt.setInt(2, status.persistanceCode());
            stmt.setTimestamp(3, updatedAt);
            stmt.setLong(4, job.getOID());
            stmt.executeUpdate();
         }
      } catch (SQLException  se) {
            throw new ResourceUnavailableException(
         "SQL Error updating SAP Intercepted Job " + job.getNameAndCount() + " with eventID " + eventID, se);
      } finally {
         closeEm(conn, stmt, null);
      }
   }

   @Override
   public void update(ArrayList<Long> ids, InterceptedJobStatus status) throws ResourceUnavailableException {
      AbstractDatabaseManager.WrappedConnection conn = super.getConnectionOrFail();
      PreparedStatement stmt = null;
      String sql =  "UPDATE " + sapInterceptedJobsTable +
            " SET status=?, updated_at=? WHERE id=?";
      stmt = getDefaultPreparedStmt(sql, conn);
      Timestamp updatedAt = new Timestamp(Calendar.getInstance().getTimeInMillis());
      Iterator<Long> iter = ids.iterator();
      // Kept outside the try for the error message; it stays 0 if the failure happens before the
      // first id is taken.
      long oid = 0;
      try {
         while (iter.hasNext()) {
            oid = iter.next();
            stmt.setInt(1, status.persistanceCode());
            stmt.setTimestamp(2, updatedAt);
            stmt.setLong(3, oid);
            stmt.executeUpdate();
         }
      } catch (SQLException  se) {
            throw new ResourceUnavailableException(
         "SQL Error updating SAP Intercepted Job ID " + oid + " with status " + status, se);
      } finally {
         closeEm(conn, stmt, null);
      }
   }

   /**
   * This method saves new SAP Intercepted Job objects to the database from a HashMap.
   * @param jobs the jobs to save
   */
   @Override
   public void save(HashMap<String,SAPInterceptedJob> jobs) throws ResourceUnavailableException, DataException {

      String sql = "INSERT INTO " + sapInterceptedJobsTable +
            " (sap_system_definition_id, job_owner_from_sap, job_name_from_sap, " +
            "job_client_from_sap, job_count_from_sap, " +
            "job_id, agent_id, skybot_job_name, skybot_agent_name, created_at, updated_at, " +
            "planned_start_utc, scheduled_release_utc, status) " +
            "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

      Timestamp createdAt = new Timestamp(Calendar.getInstance().getTimeInMillis());
      PreparedStatement addStmt = null;
      try {
         addStmt = super.getDefaultPreparedStmt(sql);
         Iterator<SAPInterceptedJob> iter = jobs.values().iterator();
         while (iter.hasNext()) {
	        SAPInterceptedJob job = iter.next();
            addStmt.setLong(1, job.getSapSystemDefinitionID());
            addStmt.setString(2, job.getJobOwner());
            addStmt.setString(3, job.getJobName());
            addStmt.setString(4, job.getClient());
            addStmt.setString(5, job.getJobCount());
            addStmt.setLong(6, job.getSkybotJobID());
            addStmt.setLong(7, job.getSkybotAgentID());
            addStmt.setString(8, job.getSkybotJobName());
            addStmt.setString(9, job.getSkybotAgentName());

            addStmt.setTimestamp(10, createdAt);
            addStmt.setTimestamp(11, createdAt);

            // The planned start is always stored as a number, while the release below may be NULL.
            addStmt.setLong(12, job.getPlannedStartMS());

            // A missing scheduled release is stored as NULL.
            if (job.getSkybotScheduledReleaseMS() != 0) {
               addStmt.setLong(13, job.getSkybotScheduledReleaseMS());
            } else {
               addStmt.setNull(13, Types.BIGINT);
            }

            addStmt.setInt(14, job.getStatus().persistanceCode());

            // A row count below 1 stops the loop with NotSavedException. Jobs already inserted
            // earlier in the loop are not removed by this method.
            if (addStmt.executeUpdate() < 1) {
               throw new NotSavedException(MessageUtil.formatMsg("Unable to add the SAP intercepted job {0}.", new Object[]{job.getNameAndCount()}));
            }
         }
      } catch (SQLException sqle) {
            throw new ResourceUnavailableException("Error saving SAPInterceptedJob. ", sqle);
      } finally {
            super.closeConnection(addStmt);
      }
   }

   @Override
   public void delete(long systemID, String jobName, String jobCount) throws ResourceUnavailableException {
      AbstractDatabaseManager.WrappedConnection conn = super.getConnectionOrFail();
      PreparedStatement stmt = null;
      String sql = "DELETE FROM " + sapInterceptedJobsTable + " WHERE sap_system_definition_id=? AND job_name_from_sap=? AND job_count_from_sap=?";

      stmt = getDefaultPreparedStmt(sql, conn);
      try {
         stmt.setLong(1, systemID);
         stmt.setString(2, jobName);
         stmt.setString(3, jobCount);
         int deleted = stmt.executeUpdate();
         logger.trace("Deleted " + deleted + " job(s) from the Automate Schedule database.");
         if (deleted == 0) {
             logger.warn("SAP Intercepted Job " + jobName + "(" + jobCount +")" +
                   " for SAP System Definition ID " + systemID + " was not deleted " +
                   "because it was not found in the Automate Schedule database.");
         }
      } catch (SQLException e) {
         throw new ResourceUnavailableException("Error deleting intercepted job.", e);
      } finally {
         closeEm(conn, stmt, null);
      }
   }

  /**
   * This method purges out old SAP Intercepted Job history data
   * based on the number of days that you have selected.
   *
   * @param days - int
   * @throws ResourceUnavailableException if the DB could not be accessed
   * @throws SQLException
   */
   @Override
   public void purgeHistory(int days) throws ResourceUnavailableException, SQLException {
      int purgeCount = 0;
      String purgeType = RosettaMsg.PURGE_SAP_INTERCEPTED_JOB_HISTORY_NAME.newLogEntry().getMessageText();
      String sql = null;
      AbstractDatabaseManager.WrappedConnection conn = null;
      PreparedStatement stmt = null;
      try {
         long purgeTimeMS = DateTranslator.getDaysOldAsMilliseconds(days);
         // The Date is turned back into milliseconds below, because both time columns hold
         // millisecond numbers, not SQL timestamps.
         Date purgeBefore = new Date((purgeTimeMS));
         conn = getConnection();

         // Parameter order must match the PURGE_OLDER_THAN message: purge type first, then days.
         String[] params = {
            purgeType,
            String.valueOf(days)
         };
         ScheduleLogEntry entry = RosettaMsg.PURGE_OLDER_THAN.newLogEntry(params);
         logger.debug(entry.getMessageText());
         ScheduleLogger.write(conn, entry);

         // Status 0 rows age by planned start, and rows above status 1 age by scheduled release.
         // Status 1 rows are never purged. A row above status 1 with a NULL release is kept too,
         // because a comparison with NULL is never true in SQL.
         sql = "DELETE FROM sap_intercepted_jobs WHERE " +
               "((planned_start_utc < ? AND " +
                  "status = 0) " +
               "OR (scheduled_release_utc < ? AND " +
                  "status > 1))";
         stmt = getDefaultPreparedStmt(sql, conn);
         stmt.setLong(1, purgeBefore.getTime());
         stmt.setLong(2,purgeBefore.getTime());

         purgeCount = stmt.executeUpdate();

         if (logger.isDebugEnabled()) {
            logger.debug("Purged " + purgeCount + " SAP intercepted job histories.");
         }
      } catch (SQLException sqlE) {
         String logMsg = "Error while purging the " + objDesc + " History data.";
         if (logger.isDebugEnabled()) {
            logger.debug(logMsg, sqlE);
            // The SQL text is logged only at debug level; it is still null if the failure happened
            // before the query string was assigned.
            logger.debug("SQL query: " + sql);
         }
         throw new ResourceUnavailableException(logMsg, sqlE);
      } finally {
         closeEm(conn, stmt, null);
      }

      // With purgeCount of 0, for example when nothing is older than the cutoff, no completion
      // entry is written.
      if (purgeCount > 0) {
         // Parameter order here is count first, then type, the reverse of the start message.
         String[] params = {
            String.valueOf(purgeCount),
            purgeType
         };
         ScheduleLogEntry entry = RosettaMsg.HISTORY_PURGE_COMPLETE.newLogEntry(params);
         ScheduleLogger.write(entry);
         logger.debug(entry.getMessageText());
      }
   }

   /**
    * Maps one result-set row to a SAPInterceptedJob one field at a time. The 14 given to the
    * superclass matches cases 1 to 14 below, and any other field number throws
    * IllegalArgumentException.
    */
   private class SAPInterceptedJobGenerator extends AbstractBusObjGenerator {

      public SAPInterceptedJobGenerator() {
         super(14, objDesc);
      }

      protected Object constructObject() {
         return new SAPInterceptedJob();
      }

      @Override
      protected void getDataFromRS(ResultSet rs, Object obj, int fldNbr) throws SQLException, ResourceUnavailableException {
         SAPInterceptedJob job = (SAPInterceptedJob) obj;
         switch(fldNbr) {
            case(1):
               job.setOID(rs.getLong("id"));
               break;
            case(2):
               job.setSapSystemDefinitionID(rs.getLong("sap_system_definition_id"));
               break;
            case(3):
               job.setJobOwner(rs.getString("job_owner_from_sap"));
               break;
            case(4):
               job.setJobName(rs.getString("job_name_from_sap"));
               break;
            case(5):
               job.setClient(rs.getString("job_client_from_sap"));
               break;
            case(6):
               job.setJobCount(rs.getString("job_count_from_sap"));
               break;
            case(7):
               job.setSkybotJobID(rs.getLong("job_id"));
               break;
            case(8):
               job.setSkybotAgentID(rs.getLong("agent_id"));
               break;
            case(9):
              job.setSkybotJobName(rs.getString("skybot_job_name"));
              break;
            case(10):
              job.setSkybotAgentName(rs.getString("skybot_agent_name"));
              break;
            case(11):
              // A NULL history id comes back as 0 from getLong, which update writes back as NULL.
              job.setSkybotJobHistoryID(rs.getLong("job_history_id"));
              break;
            case(12):
              job.setPlannedStartMS(rs.getLong("planned_start_utc"));
              break;
            case(13):
               // A NULL release also reads as 0, and save and update store 0 as NULL again, so the
               // value survives a read-then-update round trip.
               job.setSkybotScheduledReleaseMS(rs.getLong("scheduled_release_utc"));
               break;
            case(14):
               // Turns the stored integer code back into the enum; the same codes are written
               // through persistanceCode on save and update.
               job.setStatus( InterceptedJobStatus.persistanceCodeToEnum(rs.getInt("status")));
               break;
            default:
               throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }
      }
   }
}
