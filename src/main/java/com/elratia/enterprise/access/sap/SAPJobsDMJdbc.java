/*
 * Stores SAP job records in one schema-qualified table and reads them back as SAPJobSimple or
 * SAPJobProxy objects, implementing SAPJobsDM over the connection and statement helpers of
 * AbstractHelpingDatabaseManager. Rows are matched either by database id or by the triple of SAP
 * system definition id, job name and job count, and the lookup maps are keyed by each job's
 * name-and-count string. Reads build objects through the inner SAPJobGenerator, whose pass count
 * is chosen to match the columns each query selects. Zero-valued times are written as SQL NULL by
 * setLong and come back as 0 when read. Batch methods reuse one prepared statement, log per-row
 * SQL failures and keep going, then return a count or a list.
 */
package com.elratia.enterprise.access.sap;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.enterprise.core.busobj.sap.SAPJobProxy;
import com.elratia.enterprise.core.busobj.sap.SAPJobSimple;
import com.elratia.enterprise.core.dm.sap.SAPJobsDM;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * Each method builds its SQL from sapJobsTable, gets a statement from the base class and releases
 * it in a finally block, so no statement or result set outlives the call.
 */
public class SAPJobsDMJdbc
   extends AbstractHelpingDatabaseManager
   implements SAPJobsDM
{
   /**
    * Shared by every instance; the batch methods report per-row failures here instead of throwing
    * them.
    */
   private static Logger         logger              = Logger.getLogger(SAPJobsDMJdbc.class);

   /**
    * Label passed to the generator and substituted as {0} into the error messages.
    */
   private static final String   sap_job             = "SAP Job";

   private static final String   SAP_JOBS_TABLE      = "sap_jobs";

   /**
    * Set once in the constructor to the schema plus the table name, so schema "ent" gives
    * "ent.sap_jobs"; every SQL string in the class is built from it.
    */
   private String                sapJobsTable;

   /**
    * Eleven columns in the same order that SAPJobGenerator passes 1 to 11 read them; queries using
    * this prefix are paired with a generator built for 11 passes.
    */
   private static final String   COMMON_SELECT       = "SELECT id, sap_system_definition_id, name, sap_job_count, "
                                                        + "sap_job_status, sap_planned_start_utc, sap_event_identifier, "
                                                        + "sap_periodic, sap_job_start_utc, sap_job_end_utc, sap_initiator";

   /**
    * Instantiates a new SAP Jobs database manager.
    */
   public SAPJobsDMJdbc(final String url, final String schemaName, final SQLManagerHelper dbHelper)
   {
      super(url, schemaName, dbHelper);

      setName("ENTERPRISE.SAPJobsDM");

      // Qualifying the table here lets every statement work against the given schema without
      // further configuration.
      sapJobsTable = schemaName + "." + SAP_JOBS_TABLE;
   }

   // This method retrieves the SAPJobSimple with the given ID for a copy
   @Override
   public SAPJobSimple getSAPJobForCopy(final long sapJobId) throws NoDataException, ResourceUnavailableException,
         BadDataException
   {
      // Looks up one row by primary key; only the first row of the result is turned into an
      // object.
      final String sql = COMMON_SELECT + " FROM " + sapJobsTable + " WHERE id=?";
      // Eleven passes match the eleven columns of COMMON_SELECT.
      final BusinessObjectGenerator gen = new SAPJobGenerator(11);
      // Taken before the try block, so a failure to get a connection propagates directly and
      // closeEm below is not reached.
      final WrappedConnection wc = super.getConnectionOrFail();

      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try
      {
         pstmt = getDefaultPreparedStmt(sql, wc);
         pstmt.setLong(1, sapJobId);
         rs = pstmt.executeQuery();
         // A missing id becomes NoDataException instead of a null return, so callers handle
         // absence through the exception.
         if (rs.next())
            return (SAPJobSimple) gen.generateObject(rs);
         else
            throw new NoDataException("SAP Job not found.");
      }
      catch (final SQLException e)
      {
         // Any SQL failure is rethrown as ResourceUnavailableException, with the requested id in
         // the message and the original exception as the cause.
         final String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} for command_id {1}.",
               new Object[] { sap_job, Long.toString(sapJobId) });
         throw new ResourceUnavailableException(msg, e);
      }
      finally
      {
         // Releases the connection, statement and result set whether the lookup found a row, found
         // none or failed.
         closeEm(wc, pstmt, rs);
      }
   }

   /**
    * Inserts a single job and fails loudly, unlike the collection overload, which tolerates
    * duplicates.
    */
   @Override
   public void save(final SAPJobSimple sapJob) throws ResourceUnavailableException, NotSavedException
   {
      // Ten placeholders bound in the order the columns are listed; the id column is not supplied
      // by this statement.
      final String sqlString = "INSERT INTO " + sapJobsTable + " (" + "sap_system_definition_id, "
            + "name, sap_job_count, sap_job_status, " + "sap_event_identifier, " + "sap_periodic, "
            + "sap_initiator, " + "sap_planned_start_utc, " + "sap_job_start_utc, " + "sap_job_end_utc"
            + ") VALUES(?,?,?,?,?,?,?,?,?,?)";

      PreparedStatement pstmt = null;

      try
      {
         // This overload gets the statement without an explicit WrappedConnection and releases it
         // with closeConnection(pstmt) in the finally block.
         pstmt = getDefaultPreparedStmt(sqlString);
         pstmt.setLong(1, sapJob.getSapSystemDefinitionID());
         pstmt.setString(2, sapJob.getJobName());
         pstmt.setString(3, sapJob.getJobCount());
         // Status is stored as its string form, the same form the status lists in the lookup
         // queries compare against.
         pstmt.setString(4, sapJob.getJobStatusAsString());
         pstmt.setString(5, sapJob.getEventIdentifier());
         pstmt.setBoolean(6, sapJob.getPeriodic());
         pstmt.setString(7, sapJob.getJobInitiator());
         // Times go through setLong, so a job whose end time is 0 leaves sap_job_end_utc NULL
         // rather than storing 0.
         setLong(8, pstmt, sapJob.getPlannedStartMS());
         setLong(9, pstmt, sapJob.getJobStartTimeMS());
         setLong(10, pstmt, sapJob.getJobEndTimeMS());
         // Zero affected rows is treated as a failed insert and reported with the job's name and
         // count.
         if (pstmt.executeUpdate() < 1)
            throw new NotSavedException(MessageUtil.formatMsg("Unable to add the SAP job {0}.",
                  new Object[] { sapJob.getNameAndCount() }));
      }
      catch (final SQLException e)
      {
         // Every SQLException, a duplicate key included, reaches the caller as
         // ResourceUnavailableException.
         throw new ResourceUnavailableException("Error saving SAP Job. ", e);
      }
      finally
      {
         super.closeConnection(pstmt);
      }
   }

   /*
    * This method saves the collection of SAP Jobs to the database and returns the jobs that already existed.
    */
   @Override
   public ArrayList<SAPJobSimple> save(final Collection<SAPJobSimple> unsavedSapJobs)
         throws ResourceUnavailableException, NotSavedException
   {
      // Holds only the jobs whose insert failed with a duplicate-key message; jobs that were
      // inserted, and jobs that failed for other reasons, never appear in it.
      final ArrayList<SAPJobSimple> existingSapJobs = new ArrayList<SAPJobSimple>();

      logger.debug("About to save " + unsavedSapJobs.size() + " SAP job(s) to the Automate Schedule database.");
      final String sqlString = "INSERT INTO " + sapJobsTable + " (" + "sap_system_definition_id, "
            + "name, sap_job_count, sap_job_status, " + "sap_event_identifier, " + "sap_periodic, "
            + "sap_initiator, " + "sap_planned_start_utc, " + "sap_job_start_utc, " + "sap_job_end_utc"
            + ") VALUES(?,?,?,?,?,?,?,?,?,?)";

      // Declared outside the try so the outer catch can name the job that was being handled when
      // the batch stopped.
      SAPJobSimple sapJob = null;
      Iterator<SAPJobSimple> it = null;
      PreparedStatement pstmt = null;

      try
      {
         // One prepared statement serves the whole collection; all ten parameters are rebound on
         // every iteration, so no value carries over from the previous job.
         pstmt = getDefaultPreparedStmt(sqlString);
         it = unsavedSapJobs.iterator();
         while (it.hasNext())
         {
            sapJob = it.next();
            pstmt.setLong(1, sapJob.getSapSystemDefinitionID());
            pstmt.setString(2, sapJob.getJobName());
            pstmt.setString(3, sapJob.getJobCount());
            pstmt.setString(4, sapJob.getJobStatusAsString());
            pstmt.setString(5, sapJob.getEventIdentifier());
            pstmt.setBoolean(6, sapJob.getPeriodic());
            pstmt.setString(7, sapJob.getJobInitiator());
            setLong(8, pstmt, sapJob.getPlannedStartMS());
            setLong(9, pstmt, sapJob.getJobStartTimeMS());
            setLong(10, pstmt, sapJob.getJobEndTimeMS());
            // Only the execute is guarded per row, so a failing insert does not end the loop and
            // the remaining jobs are still attempted.
            try
            {
               pstmt.executeUpdate();
            }
            catch (final SQLException e)
            {
               // A duplicate is recognised only by this text in the exception message; any other
               // message takes the error branch.
               if (e.getMessage().contains("duplicate key value"))
               {
                  logger.debug("The SAP Job record for " + sapJob.getNameAndCount()
                        + " on SAP System Definition ID " + sapJob.getSapSystemDefinitionID()
                        + " already exists in the Automate Schedule database.");
                  logger.trace(e.getMessage()); // Print out the exception message in case it contains some insight into why the update failed.
                  // Add this job to the list of already existing jobs that is returned.
                  existingSapJobs.add(sapJob);
               }
               else
               {
                  // The job is logged and dropped: it is neither stored nor added to the returned
                  // list.
                  logger.error("Error saving SAP Job " + sapJob.getNameAndCount(), e);
               }
            }
         }
      }
      catch (final SQLException e)
      {
         // Reached for SQL errors outside the guarded execute, such as a failure while binding a
         // parameter, which stops the whole batch; jobs already inserted stay inserted.
         String message = "Error saving SAP Job";
         if (sapJob != null)
            message = message + " " + sapJob.getNameAndCount();
         throw new ResourceUnavailableException("." + message, e);
      }
      finally
      {
         // Releases the shared statement whether the loop completed or was cut short.
         super.closeConnection(pstmt);
      }
      // Example: saving A, B and C, where B already exists and C fails for another reason, inserts
      // A, logs C and returns [B].
      return existingSapJobs;
   }

   /**
    * Removes a job matched by system definition id, name and job count, not by database id, and
    * reports whether exactly one row went.
    */
   @Override
   public boolean delete(final SAPJobProxy job) throws ResourceUnavailableException, DataException
   {
      boolean deleted = false;
      final String sql = "DELETE FROM " + sapJobsTable + " WHERE " + "sap_system_definition_id=? AND "
            + "name=? AND sap_job_count=?";

      final WrappedConnection wc = super.getConnectionOrFail();
      PreparedStatement pstmt = null;

      try
      {
         pstmt = getDefaultPreparedStmt(sql, wc);
         pstmt.setLong(1, job.getSapSystemDefinitionID());
         pstmt.setString(2, job.getJobName());
         pstmt.setString(3, job.getJobCount());
         final int recordsDeleted = pstmt.executeUpdate();
         logger.trace("Deleted " + recordsDeleted + " record(s) from the Automate Schedule database.");
         // Only a count of exactly one gives true; zero rows, or several rows sharing the key,
         // both return false even though rows were removed in the second case.
         if (recordsDeleted == 1)
            deleted = true;
      }
      catch (final SQLException e)
      {
         // The message names the job through its name and count; the SQL error is kept as the
         // cause.
         throw new ResourceUnavailableException("Error deleting " + job.getNameAndCount(), e);
      }
      finally
      {
         // A DELETE produces no result set, hence the null.
         closeEm(wc, pstmt, null);
      }
      return deleted;
   }

   /**
    * Deletes many jobs by the same three-part key over one statement and returns the total rows
    * removed.
    */
   @Override
   public int delete(final Collection<SAPJobProxy> sapJobs) throws ResourceUnavailableException, DataException
   {
      // Sum of affected-row counts, so it can differ from the collection size when some jobs match
      // no row or several rows.
      int deletedCount = 0;
      final String sql = "DELETE FROM " + sapJobsTable + " WHERE " + "sap_system_definition_id=? AND "
            + "name=? AND sap_job_count=?";
      final Iterator<SAPJobProxy> it = sapJobs.iterator();

      final WrappedConnection wc = super.getConnectionOrFail();
      PreparedStatement pstmt = null;

      try
      {
         pstmt = getDefaultPreparedStmt(sql, wc);
         while (it.hasNext())
         {
            final SAPJobProxy job = it.next();
            // Each delete is isolated: an SQL error for one job is logged, adds nothing to the
            // count, and the loop continues.
            try
            {
               pstmt.setLong(1, job.getSapSystemDefinitionID());
               pstmt.setString(2, job.getJobName());
               pstmt.setString(3, job.getJobCount());
               // Example: three jobs matching 1, 0 and 1 rows give a result of 2.
               deletedCount = deletedCount + pstmt.executeUpdate();
            }
            catch (final SQLException e)
            {
               logger.error("SQL Error removing terminal SAP Job " + job.getNameAndCount(), e);
            }
         }
      }
      finally
      {
         closeEm(wc, pstmt, null);
      }
      return deletedCount;
   }
   
   /** {@inheritDoc} */
   @Override
   public int delete(final Stack<Long> sapJobIds) throws ResourceUnavailableException, DataException
   {
      int deletedCount = 0;
      // Deletes by primary key, the ids typically coming from
      // getTerminalSAPJobIDsForSystemDefinitionID.
      final String sql = "DELETE FROM " + sapJobsTable + " WHERE id=?";

      final WrappedConnection wc = super.getConnectionOrFail();
      PreparedStatement pstmt = null;

      try
      {
         pstmt = getDefaultPreparedStmt(sql, wc);
         // Drains the caller's stack, so it is empty afterwards, including ids whose delete
         // failed; ids are removed in pop order, last pushed first.
         while (!sapJobIds.isEmpty())
         {
            final Long sapJobId = sapJobIds.pop();
            try
            {
               pstmt.setLong(1, sapJobId);
               // Each id adds 0 or 1, since id is the matched column.
               deletedCount = deletedCount + pstmt.executeUpdate();
            }
            catch (final SQLException e)
            {
               // A failing id is logged with its value and skipped; it has already been popped, so
               // it is not retried.
               logger.error("SQL Error removing terminal SAP Job with ID " + sapJobId, e);
            }
         }
      }
      finally
      {
         closeEm(wc, pstmt, null);
      }
      return deletedCount;
   }

   @Override
   public int deleteAll(final long sapSystemDefinitionID) throws ResourceUnavailableException, DataException
   {
      // Removes every row of one system definition in a single statement, whatever the job status.
      final String sql = "DELETE FROM " + sapJobsTable + " WHERE " + "sap_system_definition_id=?";
      int recordsDeleted = 0;

      final WrappedConnection wc = super.getConnectionOrFail();
      PreparedStatement pstmt = null;

      try
      {
         pstmt = getDefaultPreparedStmt(sql, wc);
         pstmt.setLong(1, sapSystemDefinitionID);
         recordsDeleted = pstmt.executeUpdate();
      }
      catch (final SQLException e)
      {
         // The SQL error is logged, not thrown, so the caller sees 0 exactly as if no rows had
         // matched.
         logger.error("SQL Error deleting all SAP jobs for SAP System Definition ID " + sapSystemDefinitionID, e);
      }
      finally
      {
         closeEm(wc, pstmt, null);
      }
      return recordsDeleted;
   }

   /**
    * Maps pass numbers 1 to 11 onto the columns in COMMON_SELECT order; it is built with 11 for
    * COMMON_SELECT queries and with 5 for queries that select only id, system definition id, name,
    * job count and status.
    */
   private class SAPJobGenerator
      extends AbstractBusObjGenerator
   {
      /**
       * Instantiates a new SAPJobGenerator that reads the given number of columns.
       */
      public SAPJobGenerator(final int numPasses)
      {
         // The pass count and the object label are handed to the base generator.
         super(numPasses, sap_job);
      }

      @Override
      protected Object constructObject()
      {
         // A fresh SAPJobSimple per row; SAPJobSimple is assignable to SAPJobProxy, as the loops
         // over SAPJobSimple collections show, so the lookups can return it under either type.
         return new SAPJobSimple();
      }

      @Override
      protected void getDataFromRS(final ResultSet rs, final Object busobj, final int pass) throws SQLException, ResourceUnavailableException
      {
         final SAPJobSimple sapJob = (SAPJobSimple) busobj;
         // Columns are read by name, so what matters is the pass-to-column pairing, not where each
         // column sits in the SELECT list.
         switch (pass)
         {
            case 1:
               sapJob.setOID(rs.getLong("id"));
               break;
            case 2:
               sapJob.setSapSystemDefinitionID(rs.getLong("sap_system_definition_id"));
               break;
            case 3:
               sapJob.setJobName(rs.getString("name"));
               break;
            case 4:
               sapJob.setJobCount(rs.getString("sap_job_count"));
               break;
            case 5:
               sapJob.setJobStatusAsString(rs.getString("sap_job_status"));
               break;
            case 6:
               // JDBC getLong returns 0 for SQL NULL, which reverses setLong's mapping of 0 to
               // NULL; the same holds for passes 9 and 10.
               sapJob.setPlannedStartMS(rs.getLong("sap_planned_start_utc"));
               break;
            case 7:
               sapJob.setEventIdentifier(rs.getString("sap_event_identifier"));
               break;
            case 8:
               sapJob.setPeriodic(rs.getBoolean("sap_periodic"));
               break;
            case 9:
               sapJob.setJobStartTimeMS(rs.getLong("sap_job_start_utc"));
               break;
            case 10:
               sapJob.setJobEndTimeMS(rs.getLong("sap_job_end_utc"));
               break;
            case 11:
               sapJob.setJobInitiator(rs.getString("sap_initiator"));
               break;
            default:
               // A pass outside 1 to 11 is rejected, so a generator built with 12 passes would
               // fail on its twelfth.
               throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }
      }
   }

   /*
    * This method updates a SAP job's status, periodic flag and times within the database.
    */
   @Override
   public void update(final SAPJobProxy job) throws Exception
   {
      // The single job is wrapped in a one-element list and handed to the batch update, so it gets
      // the same SQL and per-row error handling.
      final Collection<SAPJobProxy> jobsToUpdate = new ArrayList<SAPJobProxy>();
      jobsToUpdate.add(job);
      final int numUpdated = update(jobsToUpdate);
      logger.debug(numUpdated + " SAP Jobs were updated in Automate Schedule.");
      // Zero rows, whether no row matched or the batch method logged an SQL error, is turned into
      // a plain Exception naming the job.
      if (numUpdated == 0)
         throw new Exception("Automate Schedule record for " + job.getNameAndCount() + " was not updated.");
   }

   // This method updates a collection of jobs based on their SAP system definition ID, name and job count in the database
   @Override
   public int update(final Collection<SAPJobProxy> jobsToUpdate) throws ResourceUnavailableException, DataException
   {
      // Set up the query for performing the updates.
      final String updateSQL = "UPDATE " + sapJobsTable + " SET sap_job_status=?, " + "sap_periodic=?, "
            + "sap_planned_start_utc=?, " + "sap_job_start_utc=?, " + "sap_job_end_utc=? "
            + "WHERE sap_system_definition_id=? " + "AND name=? AND sap_job_count=?";

      int uCount = 0; // Used to count the number of updates that are applied.
      final Iterator<SAPJobProxy> it = jobsToUpdate.iterator();

      final WrappedConnection wc = super.getConnectionOrFail();
      PreparedStatement pstmt = null;

      try
      {
         // One statement is reused for every job in the collection.
         pstmt = getDefaultPreparedStmt(updateSQL, wc);
         while (it.hasNext())
         {
            final SAPJobProxy job = it.next();
            try
            {
               // The five new values bind first and the three key values last, following the
               // placeholder order in updateSQL.
               pstmt.setString(1, job.getJobStatusAsString());
               pstmt.setBoolean(2, job.getPeriodic());
               // setLong again writes NULL for any time that is 0.
               setLong(3, pstmt, job.getPlannedStartMS());
               setLong(4, pstmt, job.getJobStartTimeMS());
               setLong(5, pstmt, job.getJobEndTimeMS());
               pstmt.setLong(6, job.getSapSystemDefinitionID());
               pstmt.setString(7, job.getJobName());
               pstmt.setString(8, job.getJobCount());
               uCount = uCount + pstmt.executeUpdate(); // Increment by the number of records updated.
            }
            catch (final SQLException e)
            {
               // A failing job is logged and contributes nothing to uCount, while the loop moves
               // on to the next job.
               logger.error("SQL Error updating SAP Job " + job.getNameAndCount(), e);
            }
         }
      }
      finally
      {
         closeEm(wc, pstmt, null);
      }
      // Example: two jobs where one matches a row and one matches none return 1.
      return uCount;
   }

   // This method marks a job as confirmed in the database.
   @Override
   public int updateToConfirmed(final SAPJobSimple job) throws ResourceUnavailableException, DataException
   {
      // Set up the query for performing the updates.
      final String updateSQL = "UPDATE " + sapJobsTable + " SET confirmed=true " + "WHERE sap_system_definition_id=? "
            + "AND name=? AND sap_job_count=?";

      int uCount = 0; // Used to count the number of updates that are applied.

      final WrappedConnection wc = super.getConnectionOrFail();
      PreparedStatement pstmt = null;

      try
      {
         // The confirmed column is set only through this method and the two collection overloads
         // below.
         pstmt = getDefaultPreparedStmt(updateSQL, wc);
         // Binding and executing are guarded, so an SQL error is logged and the method returns 0
         // rather than throwing.
         try
         {
            pstmt.setLong(1, job.getSapSystemDefinitionID());
            pstmt.setString(2, job.getJobName());
            pstmt.setString(3, job.getJobCount());
            // Normally 0 or 1, more only when several rows share the same system definition id,
            // name and job count.
            uCount = uCount + pstmt.executeUpdate(); // Increment by the number of records updated.
         }
         catch (final SQLException e)
         {
            logger.error("SQL Error updating SAP Job " + job.getNameAndCount(), e);
         }
      }
      finally
      {
         closeEm(wc, pstmt, null);
      }
      return uCount;
   }

   // This method marks a collection of jobs as confirmed in the database.
   @Override
   public int updateToConfirmed(final Collection<SAPJobSimple> jobsToUpdate) throws ResourceUnavailableException,
         DataException
   {
      // Set up the query for performing the updates.
      final String updateSQL = "UPDATE " + sapJobsTable + " SET confirmed=true " + "WHERE sap_system_definition_id=? "
            + "AND name=? AND sap_job_count=?";

      int uCount = 0; // Used to count the number of updates that are applied.
      final Iterator<SAPJobSimple> it = jobsToUpdate.iterator();

      final WrappedConnection wc = super.getConnectionOrFail();
      PreparedStatement pstmt = null;

      try
      {
         pstmt = getDefaultPreparedStmt(updateSQL, wc);
         while (it.hasNext())
         {
            // Elements are SAPJobSimple but handled through SAPJobProxy, which supplies all the
            // key getters this statement needs.
            final SAPJobProxy job = it.next();
            try
            {
               pstmt.setLong(1, job.getSapSystemDefinitionID());
               pstmt.setString(2, job.getJobName());
               pstmt.setString(3, job.getJobCount());
               // The total counts rows, not jobs, so a job matching no row adds 0.
               uCount = uCount + pstmt.executeUpdate(); // Increment by the number of records updated.
            }
            catch (final SQLException e)
            {
               logger.error("SQL Error updating SAP Job " + job.getNameAndCount(), e);
            }
         }
      }
      finally
      {
         closeEm(wc, pstmt, null);
      }
      return uCount;
   }

   // This method marks a collection of jobs as unconfirmed in the database.
   @Override
   public int updateToUnconfirmed(final Collection<SAPJobSimple> jobsToUpdate)
   {
      // Set up the query for performing the updates.
      final String updateSQL = "UPDATE " + sapJobsTable + " SET confirmed=false " + "WHERE sap_system_definition_id=? "
            + "AND name=? AND sap_job_count=?";

      int uCount = 0; // Used to count the number of updates that are applied.

      // Starts null and is obtained inside the try, so a failure to get a connection is caught
      // below instead of propagating.
      WrappedConnection wc = null;
      PreparedStatement pstmt = null;

      try
      {
         wc = super.getConnectionOrFail();
         pstmt = getDefaultPreparedStmt(updateSQL, wc);
         // Same per-row pattern as updateToConfirmed, only with confirmed set to false.
         for (final SAPJobProxy job : jobsToUpdate)
         {
            try
            {
               pstmt.setLong(1, job.getSapSystemDefinitionID());
               pstmt.setString(2, job.getJobName());
               pstmt.setString(3, job.getJobCount());
               uCount = uCount + pstmt.executeUpdate(); // Increment by the number of records updated.
            }
            catch (final SQLException e)
            {
               logger.error("SQL Error updating SAP Job " + job.getNameAndCount() + " to unconfirmed.", e);
            }
         }
      }
      catch (ResourceUnavailableException e)
      {
         // The method declares no checked exceptions; a connection failure is logged and the count
         // reached so far is returned.
         logger.error("Error updating SAP jobs to unconfirmed.", e);
      }
      finally
      {
         closeEm(wc, pstmt, null);
      }
      return uCount;
   }

   /**
    * Sets the long field of the prepared statement. If the value equals 0 a null will be written.
    */
   private void setLong(final int field, final PreparedStatement pstmt, final long value) throws SQLException
   {
      // Zero marks an absent time: value 0 writes a BIGINT NULL into the given parameter, while a
      // value such as 5000 is bound as 5000.
      if (value != 0)
         pstmt.setLong(field, value);
      else
         pstmt.setNull(field, java.sql.Types.BIGINT);
   }

   // This method returns a HashMap lookup of the database's current SAP job records that aren't in a finished state.
   @Override
   public HashMap<String, SAPJobProxy> getNonTerminalForSystemDefinitionID(final long sapSystemDefinitionID)
         throws ResourceUnavailableException, DataException
   {
      // Keyed by getNameAndCount; when two rows give the same key, the one read later replaces the
      // earlier.
      final HashMap<String, SAPJobProxy> sapJobs = new HashMap<String, SAPJobProxy>();
      // The SQL query below will grab all the jobs associated to an SAP system definition that are in a non-terminal state. 
      final String sql = COMMON_SELECT + " FROM " + sapJobsTable + " WHERE "
            + "sap_system_definition_id=? AND sap_job_status IN ('R','I','Y','P','S')";
      // Full eleven-pass generator, because the query uses COMMON_SELECT.
      final BusinessObjectGenerator gen = new SAPJobGenerator(11);
      final WrappedConnection wc = super.getConnectionOrFail();

      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try
      {
         pstmt = getDefaultPreparedStmt(sql, wc);
         pstmt.setLong(1, sapSystemDefinitionID);
         rs = pstmt.executeQuery();
         while (rs.next())
         {
            final SAPJobProxy job = (SAPJobProxy) gen.generateObject(rs);
            // The map lets a caller find a stored job directly by the name-and-count string of an
            // incoming job.
            sapJobs.put(job.getNameAndCount(), job);
         }
      }
      catch (final SQLException e)
      {
         // Only SQL failures are caught here; the connection failure from getConnectionOrFail
         // above propagates unchanged.
         final String msg = MessageUtil.formatMsg(
               "SQL error while retrieving the {0}s for SAP System Definition ID {1}.", new Object[] { sap_job,
                     Long.toString(sapSystemDefinitionID) });
         throw new ResourceUnavailableException(msg, e);
      }
      finally
      {
         closeEm(wc, pstmt, rs);
      }
      return sapJobs;
   }
   
   // This method returns a HashMap of proxy SAP jobs for the specified SAP System Definition ID that are in a finished state.
   // The proxy SAP jobs contain only the ID, SAP system definition ID, name, job count, and status fields.
   @Override
   public HashMap<String, SAPJobProxy> getTerminalForSystemDefinitionID(final long sapSystemDefinitionID)
         throws ResourceUnavailableException, DataException
   {
      final HashMap<String, SAPJobProxy> sapJobs = new HashMap<String, SAPJobProxy>();
      // The SQL query below will grab all the jobs associated to an SAP system definition that are in a terminal state. 
      final String sql = "SELECT id, sap_system_definition_id, name, sap_job_count, sap_job_status FROM " + sapJobsTable
            + " WHERE " + "sap_system_definition_id=? AND sap_job_status IN ('A','F')";

      // Five passes match the five selected columns, so returned objects have only id, system
      // definition id, name, job count and status set, and other fields keep their constructor
      // defaults.
      final BusinessObjectGenerator gen = new SAPJobGenerator(5);
      final WrappedConnection wc = super.getConnectionOrFail();

      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try
      {
         pstmt = getDefaultPreparedStmt(sql, wc);
         pstmt.setLong(1, sapSystemDefinitionID);
         rs = pstmt.executeQuery();
         while (rs.next())
         {
            final SAPJobProxy job = (SAPJobProxy) gen.generateObject(rs);
            // Same keying as the non-terminal lookup; the two queries use disjoint status lists,
            // so a row appears in at most one of the two maps.
            sapJobs.put(job.getNameAndCount(), job);
         }
      }
      catch (final SQLException e)
      {
         final String msg = MessageUtil.formatMsg(
               "SQL error while retrieving the terminal {0}s for SAP System Definition ID {1}.", new Object[] { sap_job,
                     Long.toString(sapSystemDefinitionID) });
         throw new ResourceUnavailableException(msg, e);
      }
      finally
      {
         closeEm(wc, pstmt, rs);
      }
      return sapJobs;
   }
   
   /** {@inheritDoc} */
   // This method returns a collection of IDs to proxy SAP jobs for a specified SAP System Definition ID that are in a finished state.
   @Override
   public Stack<Long> getTerminalSAPJobIDsForSystemDefinitionID(final long sapSystemDefinitionID)
         throws ResourceUnavailableException, DataException
   {
      // Returned as a Stack so it can go straight to delete(Stack<Long>), which pops and removes
      // each id.
      final Stack<Long> sapJobIDs = new Stack<Long>();
      // The SQL query below will grab all the jobs associated to an SAP system definition that are in a terminal state. 
      final String sql = "SELECT id FROM " + sapJobsTable
            + " WHERE sap_system_definition_id=? AND sap_job_status IN ('A','F')";

      final WrappedConnection wc = super.getConnectionOrFail();

      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try
      {
         pstmt = getDefaultPreparedStmt(sql, wc);
         pstmt.setLong(1, sapSystemDefinitionID);
         rs = pstmt.executeQuery();
         while (rs.next())
         {
            // Ids are pushed in result order; with no ORDER BY that order is whatever the database
            // returns, and delete(Stack) will process it in reverse.
            sapJobIDs.push(rs.getLong("id"));
         }
      }
      catch (final SQLException e)
      {
         final String msg = MessageUtil.formatMsg(
               "SQL error while retrieving the terminal {0}s for SAP System Definition ID {1}.", new Object[] { sap_job,
                     Long.toString(sapSystemDefinitionID) });
         throw new ResourceUnavailableException(msg, e);
      }
      finally
      {
         closeEm(wc, pstmt, rs);
      }
      return sapJobIDs;
   }

   // This method returns a HashMap of proxy SAP jobs for a specified SAP system definition that have not been confirmed
   @Override
   public HashMap<String, SAPJobSimple> getUnconfirmedSAPJobs(final long sapSystemDefinitionID,
         final int numberToFetch) throws ResourceUnavailableException, DataException
   {
      final HashMap<String, SAPJobSimple> sapJobs = new HashMap<String, SAPJobSimple>();
      // The SQL query below will grab all the unconfirmed jobs for a specified SAP system definition, up to a given limit (numberToFetch)
      final String sql = "SELECT id, sap_system_definition_id, name, sap_job_count, sap_job_status FROM "
            + sapJobsTable
            + " WHERE sap_system_definition_id=? AND confirmed = false LIMIT " + numberToFetch;

      // Five passes for the five selected columns, as in getTerminalForSystemDefinitionID.
      final BusinessObjectGenerator gen = new SAPJobGenerator(5);

      final WrappedConnection wc = super.getConnectionOrFail();

      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try
      {
         // numberToFetch is part of the SQL text rather than a bound parameter, so each distinct
         // limit gives a different statement string.
         pstmt = getDefaultPreparedStmt(sql, wc);
         pstmt.setLong(1, sapSystemDefinitionID);
         rs = pstmt.executeQuery();
         while (rs.next())
         {
            final SAPJobSimple job = (SAPJobSimple) gen.generateObject(rs);
            // Rows sharing a name-and-count key collapse to one entry, so the map can hold fewer
            // jobs than the rows the limit allowed.
            sapJobs.put(job.getNameAndCount(), job);
         }
      }
      catch (final SQLException e)
      {
         // The error message records the requested limit as well as the system definition id.
         final String msg = MessageUtil.formatMsg(
               "SQL error while retrieving the next {0} unconfirmed {1}s for SAP System Definition ID {2}.",
               new Object[] { Integer.valueOf(numberToFetch), sap_job, Long.toString(sapSystemDefinitionID) });
         throw new ResourceUnavailableException(msg, e);
      }
      finally
      {
         closeEm(wc, pstmt, rs);
      }
      return sapJobs;
   }

   @Override
   public boolean hasJobsForSystem(final long sapSystemDefinitionID) throws ResourceUnavailableException, DataException
   {
      // Only the first row is read, so the counter ends at 0 or 1 and the result is simply whether
      // any row exists for the system definition.
      int numPossiblyExistingJobs = 0;
      final String sql = "SELECT id FROM " + sapJobsTable + " WHERE sap_system_definition_id=?";

      final WrappedConnection wc = super.getConnectionOrFail();
      PreparedStatement pstmt = null;
      ResultSet rs = null;

      try
      {
         pstmt = getDefaultPreparedStmt(sql, wc);
         pstmt.setLong(1, sapSystemDefinitionID);
         // Selecting only id keeps the check small; every status, confirmed or not, counts.
         rs = pstmt.executeQuery();
         if (rs.next())
         {
            numPossiblyExistingJobs++;
         }
         else
            numPossiblyExistingJobs = 0;
      }
      catch (final SQLException e)
      {
         final String msg = MessageUtil.formatMsg(
               "SQL error while retrieving the {0}s for SAP System Definition ID {1}.", new Object[] { sap_job,
                     Long.toString(sapSystemDefinitionID) });
         throw new ResourceUnavailableException(msg, e);
      }
      finally
      {
         closeEm(wc, pstmt, rs);
      }
      // True once at least one row was found, for example any single job stored for this system
      // definition.
      return numPossiblyExistingJobs > 0;
   }
}
