/*
 * Reads and writes rows of the library-qualified next_scheduled_times table over JDBC. Each row
 * belongs to one job and agent pair and holds the job's next run time, the times it was last
 * considered and maintained, how far that next time was moved, and an update counter. Every
 * timestamp is written and read through a clone of one cleared GMT calendar. Single-row reads go
 * through the inner generator, which turns a result-set row into a ScheduledTime. The per-agent
 * and audit lists instead wrap a statement that stays open after a successful return. Audit
 * queries join the jobs table and the agent group tables to find rows that have no matching
 * time-based job, and time-based jobs that have no row.
 */
package com.elratia.enterprise.access.scheduler;

import com.elratia.common.access.AbstractBusObjGenerator;
import com.elratia.common.access.AbstractDatabaseManager;
import com.elratia.common.access.BusinessObjectGenerator;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.NotSavedException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.enterprise.access.jdbc.ResultSetSimpleList;
import com.elratia.enterprise.core.dm.AgentDM;
import com.elratia.enterprise.core.dm.ScheduleJobDM;
import com.elratia.enterprise.core.scheduler.MovedInvalidDateTime;
import com.elratia.enterprise.core.scheduler.MovedNST;
import com.elratia.enterprise.core.scheduler.ScheduleJobProxy;
import com.elratia.enterprise.core.scheduler.ScheduledJobsList;
import com.elratia.enterprise.core.scheduler.ScheduledTime;
import com.elratia.enterprise.core.scheduler.ScheduledTimeDM;
import com.elratia.enterprise.core.scheduler.SimpleList;
import com.elratia.enterprise.core.scheduler.UpdateCounterException;
import com.elratia.enterprise.core.util.LongConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Implements ScheduledTimeDM on AbstractDatabaseManager, whose helpers supply the connections,
 * prepared statements, counting and closing used by every method here.
 */
public class ScheduledTimeDMJdbc extends AbstractDatabaseManager implements ScheduledTimeDM {

   /**
    * Bare table names; the constructor prefixes both with the library, so library SCHED gives
    * SCHED.next_scheduled_times and SCHED.jobs.
    */
   private static final String TABLE = "next_scheduled_times";
   private static final String JOBS_TABLE = "jobs";

   /**
    * Built once in the constructor and used by most queries. purgeObsoleteRuntimes and
    * getMissingRuntimeAgents, and the agent group tables in the audit queries, use bare names
    * instead.
    */
   private String table;
   private String jobsTable;

   /**
    * Used only to build the ScheduledJobsListJdbc returned by getScheduledJobsList.
    */
   private ScheduleJobDM scheduleJobDM;
   private AgentDM agentDM;

   /**
    * One shared generator maps a row of sqlSelectString's columns onto a new ScheduledTime. It is
    * used by get(int, int) and by the lazily read lists.
    */
   private BusinessObjectGenerator<ScheduledTime> busObjGenerator = new ScheduledTimeGenerator();

   private static final Logger logger = Logger.getLogger(ScheduledTimeDMJdbc.class);

   /**
    * Inserted into error messages and passed to the generator as its object description.
    */
   private static final String objDesc = "Scheduled Time";

   /**
    * This Calendar should NEVER be used as is.  It should be cloned then the clone
    * can be modified.
    */
   private Calendar cloneOnly_GMTCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

   /**
    * Constructor
    *
    * @param databaseName
    * @param library
    * @param componentName
    * @param scheduleJobDM
    * @param agentDM
    */
   public ScheduledTimeDMJdbc(String databaseName, String library, String componentName, ScheduleJobDM scheduleJobDM, AgentDM agentDM) {
      super(databaseName);
      // Each argument is rejected if null; the database name is checked only by whatever the base
      // constructor does with it.
      ValidationHelper.checkForNull("Library", library);
      ValidationHelper.checkForNull("ManagerName", componentName);
      ValidationHelper.checkForNull("ScheduleJobDM", scheduleJobDM);
      ValidationHelper.checkForNull("AgentDM", agentDM);

      // Later SQL is built by string concatenation, so these names go into queries exactly as
      // given.
      this.table = library + "." + TABLE;
      this.jobsTable = library + "." + JOBS_TABLE;

      setName(componentName);

      this.scheduleJobDM = scheduleJobDM;
      this.agentDM = agentDM;

      // Clearing drops the current time that the GregorianCalendar constructor set. Every clone
      // then starts blank in GMT and gets its value only from setTimeInMillis or from the driver
      // reading a timestamp.
      cloneOnly_GMTCalendar.clear();
   }

   /**
    *
    * @see com.elratia.enterprise.core.scheduler.ScheduledTimeDM#countNSTRecords(int)
    */
   @Override
   public int countNSTRecords(int jobNumber) throws ResourceUnavailableException {
      // Counts every row for the job across all agents. doCount from the base runs the query, and
      // its failure is rethrown with the job number added to the message.
      String sql = "SELECT COUNT(*) FROM " + this.table + " WHERE job_id=?";
      Object[] params = new Object[] { new Integer(jobNumber) };
      try {
         return doCount(sql, params);
      } catch (ResourceUnavailableException rue) {
         String msg = MessageUtil.formatMsg("Error while counting the number of next_scheduled_time records for job {0}.", new Object[] { jobNumber });
         throw new ResourceUnavailableException(msg, rue);
      }
   }

   /**
    *
    * @see com.elratia.enterprise.core.scheduler.ScheduledTimeDM#delete(int)
    */
   @Override
   public int delete(int jobNumber) throws ResourceUnavailableException {
      String sql = "DELETE FROM " + this.table + " WHERE job_id=?";
      // Removes the job's rows for every agent in one statement and returns how many were removed,
      // 0 when the job had none. The statement is closed in finally whether or not the update
      // succeeds.
      PreparedStatement ps = getDefaultPreparedStmt(sql);
      int rows = 0;
      try {
         ps.setInt(1, jobNumber);
         rows = ps.executeUpdate();
      } catch (SQLException sqle) {
         String msg = MessageUtil.formatMsg("SQL error while deleting the {0} information for job {1}, for all agents.", new Object[] { objDesc, jobNumber });
         logger.debug(msg, sqle);
         throw new ResourceUnavailableException(msg, sqle);
      } finally {
         closeConnection(ps);
      }
      return rows;
   }

   /**
    *
    * @see com.elratia.enterprise.core.scheduler.ScheduledTimeDM#delete(int, int)
    */
   @Override
   public int delete(int jobNumber, int agentId) throws ResourceUnavailableException {
      // Limited to one pair, so this normally returns 0 or 1. If the pair is duplicated, all of
      // its rows are removed and counted.
      String sql = "DELETE FROM " + this.table + " WHERE job_id=? AND agent_id=?";
      PreparedStatement ps = getDefaultPreparedStmt(sql);
      int rows = 0;
      try {
         ps.setInt(1, jobNumber);
         ps.setInt(2, agentId);
         rows = ps.executeUpdate();
      } catch (SQLException sqle) {
         String msg = MessageUtil.formatMsg("SQL error while deleting the {0} information for job {1}, for agent {2}.", new Object[] { objDesc, jobNumber, agentId });
         logger.debug(msg, sqle);
         throw new ResourceUnavailableException(msg, sqle);
      } finally {
         closeConnection(ps);
      }
      return rows;
   }

   /**
    *
    * @see com.elratia.enterprise.core.scheduler.ScheduledTimeDM#get(int, int)
    */
   @Override
   public ScheduledTime get(int jobNumber, int agentId) throws NoDataException, BadDataException, ResourceUnavailableException {
      // Reads the full column set for one pair.
      String sql = sqlSelectString() + " WHERE job_id=? AND agent_id=?";
      PreparedStatement ps = getDefaultPreparedStmt(sql);
      try {
         ps.setInt(1, jobNumber);
         ps.setInt(2, agentId);
         ResultSet rs = ps.executeQuery();
         // Only the first matching row becomes a ScheduledTime; further rows for a duplicated
         // pair, as reported by getDuplicateNSTPairs, are ignored.
         if (rs.next()) {
            return busObjGenerator.generateObject(rs);
         } else {
            // No row gives NoDataException, which updateByCounter uses to tell a vanished row from
            // a counter mismatch.
            String msg = MessageUtil.formatMsg("Scheduled Time information for job {0}, agent {1} not found", new Object[] { jobNumber, agentId });
            throw new NoDataException(msg);
         }
      } catch (SQLException sqle) {
         String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} information for job {1}, agent {2}.", new Object[] { objDesc, jobNumber, agentId });
         logger.debug(msg, sqle);
         throw new ResourceUnavailableException(msg, sqle);
      } finally {
         closeConnection(ps);
      }
   }

   /**
    *
    * @see com.elratia.enterprise.core.scheduler.ScheduledTimeDM#get(int)
    */
   @Override
   public SimpleList<ScheduledTime> get(int agentId) throws ResourceUnavailableException {
      // The returned list reads the agent's rows from the open result set through the generator,
      // so this method closes the statement only when the query fails.
      String sql = sqlSelectString() + " WHERE agent_id=?";
      PreparedStatement ps = getDefaultPreparedStmt(sql);
      try {
         ps.setInt(1, agentId);
         ResultSet rs = ps.executeQuery();
         return new ResultSetSimpleList<ScheduledTime>(rs, busObjGenerator);
      } catch (SQLException sqle) {
         String msg = MessageUtil.formatMsg("SQL error while retrieving the {0} information for agent {1}.", new Object[] { objDesc, agentId });
         logger.debug(msg, sqle);
         closeConnection(ps); // <-- Do NOT do this in a finally block!
         throw new ResourceUnavailableException(msg, sqle);
      } // <-- Do NOT do "finally" here, because if the ResultSetList is returned, it has to remain open!
   }

   /**
    *
    * @see com.elratia.enterprise.core.scheduler.ScheduledTimeDM#getDuplicateNSTPairs()
    */
   @Override
   public ScheduledTime[] getDuplicateNSTPairs() throws ResourceUnavailableException {
      // Uses a plain Statement, since the query has no parameters. The connection is closed by
      // hand if the statement cannot be made, because the later finally does not cover this first
      // step.
      Connection db = getConnectionOrFail();
      Statement st = null;
      ResultSet rs = null;

      try {
         st = db.createStatement();
      } catch (SQLException e) {
         closeEm(db, null, null);
         throw new ResourceUnavailableException("Error creating a Statement from the Connection.", e);
      }

      List<ScheduledTime> duplicates = new ArrayList<ScheduledTime>();

      try {
         // Each result is a job and agent pair with more than one row. For example, three rows for
         // job 12, agent 4 give one entry with job 12, system 4 and count 3.
         rs = st.executeQuery("SELECT job_id, agent_id, count(*) AS count from " + this.table + " GROUP BY job_id, agent_id HAVING COUNT(*) > 1");

         while (rs.next()) {
            ScheduledTime nstRecord = new ScheduledTime();
            nstRecord.setJobNumber(rs.getInt("job_id"));
            nstRecord.setSystem(rs.getInt("agent_id"));
            // The update counter carries the number of duplicate rows
            nstRecord.setUpdateCounter(rs.getInt("count"));

            duplicates.add(nstRecord);
         }
      } catch (SQLException sqle) {
         throw new ResourceUnavailableException("Error while looking for any next_scheduled_times rows with the same jobID/agentID pair.", sqle);
      } finally {
         closeEm(db, st, rs);
      }

      // An empty array, not null, when no pair is duplicated.
      return duplicates.toArray(new ScheduledTime[duplicates.size()]);
   }

   /**
    *
    * @see com.elratia.enterprise.core.scheduler.ScheduledTimeDM#getNextScheduledTimeAuditList()
    */
   @Override
   public SimpleList<ScheduledTime> getNextScheduledTimeAuditList() throws ResourceUnavailableException {
      // Every row ordered by job, on a scrollable statement. As in get(int), the statement is
      // closed here only if the query fails, because the returned list still reads from it.
      String sql = sqlSelectString() + " ORDER BY job_id";
      PreparedStatement ps = getPreparedStmtForScrollableList(sql);
      ResultSet rs;
      try {
         rs = ps.executeQuery();
      } catch (SQLException e) {
         String msg = "SQL error while retrieving the list of Schedule jobs.";
         closeConnection(ps); // <-- Do NOT do this in a finally block!
         throw new ResourceUnavailableException(msg, e);
      } // <-- Do NOT do "finally" here, because if the ResultSetList is returned, it has to remain open!
      return new ResultSetSimpleList<ScheduledTime>(rs, busObjGenerator);
   }

   /**
    * This query is the opposite of getTimeBasedJobsWithNoNSTRecord().  The logic in each
    * is pretty much the same.
    *
    * @see com.elratia.enterprise.core.scheduler.ScheduledTimeDM#getOrphanedNSTRecords()
    */
   @Override
   public ScheduledTime[] getOrphanedNSTRecords() throws ResourceUnavailableException {

      // Persistence codes of the six time-based schedule types; only jobs of these types are
      // expected to have rows. getTimeBasedJobsWithNoNSTRecord builds the same list, and the two
      // must stay in step.
      String timeBasedSchedules = "schedule_type IN ('" + ScheduleJobProxy.ScheduleType.DATE_LIST.persistanceCode() + "', '"
                                                          + ScheduleJobProxy.ScheduleType.DAY_COUNT.persistanceCode() + "', '"
                                                          + ScheduleJobProxy.ScheduleType.DAY_OF_PERIOD.persistanceCode() + "', '"
                                                          + ScheduleJobProxy.ScheduleType.TIMED_INTERVAL.persistanceCode() + "', '"
                                                          + ScheduleJobProxy.ScheduleType.CRON_EXPRESSION.persistanceCode() + "', '"
                                                          + ScheduleJobProxy.ScheduleType.DAY_OF_WEEK.persistanceCode() + "')";

      // Jobs aimed at one agent, or with no target, expect one row under the target id. COALESCE
      // maps a null target to agent 0.
      String singleAgentJobs = "SELECT id AS jobID, COALESCE(target_id, 0) AS agentID FROM " + this.jobsTable
         + " WHERE " + timeBasedSchedules + " AND (target_type = 'Agent' OR target_type IS NULL)";

      /*
       * Subselect to get individual agent time-based job records that correspond to agent group
       * with logic type 'Individual'.
       */
      String agentGroupIndividualJobs =
         "SELECT j.id AS jobID, aga.agent_id AS agentID FROM "
            + this.jobsTable + " j JOIN agent_groups ag ON target_id = ag.id " +
                               "JOIN agent_group_agents aga ON ag.id = agent_group_id "
            + "WHERE " + timeBasedSchedules + " AND target_type = 'AgentGroup' AND group_type = 0";

      /*
       * Subselect that gets all of the agent groups of other logic types, which means the agent group records
       * can ignore agent_id in the next_scheduled_times table.
       */
      String agentGroupAllAgents = "SELECT j.id AS jobID, CAST (0 AS BIGINT) AS agentID FROM " + this.jobsTable
         + " j JOIN agent_groups ag ON target_id = ag.id "
         + "WHERE " + timeBasedSchedules + " AND target_type = 'AgentGroup' AND group_type <> 0";

      // The CTE lists every expected job and agent pair from the three branches. A table row is
      // returned as orphaned when no pair matches its job_id and agent_id. For example, a row for
      // job 7, agent 3 is orphaned when job 7 now targets a group whose type is not 0, because
      // that branch expects only agent 0.
      String sql =
         "WITH time_based_entries (jobID, agentID) AS " +
         "(" + singleAgentJobs + " UNION ALL " +
         agentGroupIndividualJobs + " UNION ALL " +
         agentGroupAllAgents + ") " +
         "SELECT id, job_id, agent_id, next_scheduled_time FROM " + this.table + " WHERE NOT EXISTS " +
         "(SELECT jobID FROM time_based_entries WHERE jobID = job_id AND agentID = agent_id)";

      // The statement is scrollable, but the rows are copied into a list and the statement is
      // closed in finally, so nothing stays open after return.
      PreparedStatement ps = getPreparedStmtForScrollableList(sql);
      List<ScheduledTime> orphanedNSTRecords = new ArrayList<ScheduledTime>();

      try {
         ResultSet rs = ps.executeQuery();
         while (rs.next()) {
            ScheduledTime nst = new ScheduledTime();
            nst.setJobNumber (rs.getInt("job_id"));
            nst.setSystem(rs.getInt("agent_id"));
            // The update counter field carries the nst entry id of the row
            nst.setUpdateCounter (rs.getInt("id"));

            // Read through a GMT clone so the stored wall-clock value is taken as GMT. The millis
            // then go into a second fresh GMT clone, and a null column stays null.
            Timestamp nextScheduledTime = rs.getTimestamp("next_scheduled_time", (Calendar) cloneOnly_GMTCalendar.clone());

            if (nextScheduledTime != null) {
               Calendar dateTime = (Calendar) cloneOnly_GMTCalendar.clone();
               dateTime.setTimeInMillis(nextScheduledTime.getTime());
               nst.setNextScheduledTime(dateTime);
            } else {
               nst.setNextScheduledTime(null);
            }
            // Days and minutes moved are not read here, so these entries never carry a MovedNST.
            orphanedNSTRecords.add(nst);
         }
      } catch (SQLException sqle) {
         throw new ResourceUnavailableException("SQL error while retrieving the list of orphaned next scheduled time "
               + "entries in the database.", sqle);
      } finally {
         closeConnection(ps);
      }

      // An empty array when every row matches an expected pair.
      return orphanedNSTRecords.toArray(new ScheduledTime[orphanedNSTRecords.size()]);
   }

   /**
    *
    * @see com.elratia.enterprise.core.scheduler.ScheduledTimeDM#getScheduledJobsList()
    */
   @Override
   public ScheduledJobsList getScheduledJobsList() throws ResourceUnavailableException {
      // Only rows with a next time are selected, earliest first.
      String sql = "SELECT job_id, agent_id, next_scheduled_time, days_moved, minutes_moved FROM " + this.table + " WHERE next_scheduled_time " +
                   "IS NOT NULL ORDER BY next_scheduled_time";
      // The statement is not executed in this method; it is handed, together with the two data
      // managers, to ScheduledJobsListJdbc.
      PreparedStatement ps = getPreparedStmtForScrollableList(sql);
      return new ScheduledJobsListJdbc(ps, scheduleJobDM, agentDM);
   }

   /**
    * This query is the same as getOrphanedNSTRecords() in the where clause and logic,
    * so changes here should be examined there too.
    *
    * @see com.elratia.enterprise.core.scheduler.ScheduledTimeDM#getTimeBasedJobsWithNoNSTRecord()
    */
   @Override
   public ScheduleJobProxy[] getTimeBasedJobsWithNoNSTRecord() throws ResourceUnavailableException {

      // The same six types as in getOrphanedNSTRecords.
      String timeBasedSchedules = "schedule_type IN ('" + ScheduleJobProxy.ScheduleType.DATE_LIST.persistanceCode() + "', '"
                                                          + ScheduleJobProxy.ScheduleType.DAY_COUNT.persistanceCode() + "', '"
                                                          + ScheduleJobProxy.ScheduleType.DAY_OF_PERIOD.persistanceCode() + "', '"
                                                          + ScheduleJobProxy.ScheduleType.TIMED_INTERVAL.persistanceCode() + "', '"
                                                          + ScheduleJobProxy.ScheduleType.CRON_EXPRESSION.persistanceCode() + "', '"
                                                          + ScheduleJobProxy.ScheduleType.DAY_OF_WEEK.persistanceCode() + "')";

      // Subselect to get individual agent time-based jobs with no NST record
      String singleAgentJobs = "SELECT j.id, COALESCE(target_id, 0) FROM " + this.jobsTable
                        + " j WHERE " + timeBasedSchedules + " AND (target_type = 'Agent' OR target_type IS NULL) "
                        + "AND NOT EXISTS (SELECT id FROM " + this.table + " WHERE j.id = job_id AND COALESCE(target_id, 0) = agent_id)";

      // Subselect to get agent group records with logic type 'Individual' that have no NST record
      String agentGroupIndividualJobs =
               "SELECT j.id, aga.agent_id FROM " + this.jobsTable
               + " j JOIN " + "agent_groups ag ON target_id = ag.id "
               + "JOIN agent_group_agents aga ON ag.id = agent_group_id WHERE " + timeBasedSchedules
               + " AND target_type = 'AgentGroup' AND group_type = 0 "
               + "AND NOT EXISTS (SELECT id from " + this.table + " n WHERE j.id = job_id AND aga.agent_id = n.agent_id)";

      // Subselect that gets all agent groups with time based jobs with logic types other than 'Individual'
      // The agent group records, with these logic types, are ignored in the next_scheduled_times table
      // Thus, the subselect is looking for an entry that has no agent entry and logic type is not 0
      String agentGroupAllAgents =
            "SELECT j.id, CAST (0 AS BIGINT) AS agent_id FROM " + this.jobsTable
            + " j " + "JOIN agent_groups ag ON target_id = ag.id "
            + " WHERE " + timeBasedSchedules + " AND target_type = 'AgentGroup' AND group_type <> 0 "
            + "AND NOT EXISTS (SELECT id from " + this.table + " n WHERE j.id = job_id AND n.agent_id = 0)";

      // Combine all the time based queries, then order by job number, then agent number
      String sql = singleAgentJobs + " UNION ALL " + agentGroupIndividualJobs + " UNION ALL " + agentGroupAllAgents
                   + " ORDER BY 1, 2";

      // Each branch carries its own NOT EXISTS test against the table, so the union holds only
      // expected pairs that have no row. For example, with group members 1 and 2 and a row only
      // for agent 1, the result holds job and agent 2.
      PreparedStatement ps = getPreparedStmtForScrollableList(sql);

      try {
         ResultSet rs = ps.executeQuery();
         List<ScheduleJobProxy> scheduleJobs = new ArrayList<ScheduleJobProxy>();

         while (rs.next()) {
            ScheduleJobProxy schedJob = new ScheduleJobProxy();
            // Read by position because the branches name their columns differently. Column 1 is
            // the job id and column 2 the agent id, and each proxy carries only these two values.
            schedJob.setSkybotJobNumber(rs.getLong(1));
            schedJob.setSystem(rs.getInt(2));
            scheduleJobs.add(schedJob);
         }
         // An empty array when every expected pair already has a row.
         return scheduleJobs.toArray(new ScheduleJobProxy[scheduleJobs.size()]);

      } catch (SQLException sqle) {
         throw new ResourceUnavailableException("SQL error while retrieving the list of time-based schedule jobs "
               + "with no next scheduled time entry in the database.", sqle);
      } finally {
         closeConnection(ps);
      }
   }

   /**
    * Inserts the passed scheduled-time.
    *
    * @param obj - {@code ScheduledTime} to insert.
    * @return The newly inserted {@code ScheduledTime} object.
    */
   @Override
   public ScheduledTime insert(ScheduledTime obj) throws NotSavedException, ResourceUnavailableException {
      // The object validates itself before any statement is taken, so an invalid object is
      // rejected without touching the database.
      ValidationHelper.checkForNull("ScheduledTime", obj);
      obj.validate();

      Calendar gmt = (Calendar) cloneOnly_GMTCalendar.clone(); // Calendar to use for timestamps will be in GMT timezone.

      int jobNumber = obj.getJobNumber();
      int agentID = obj.getSystem();

      String sql = "INSERT INTO " + this.table + " (" +
                   "job_id, agent_id, next_scheduled_time, considered_at_time, days_moved, minutes_moved, " +
                   "maintained_at_time, update_counter) " +
                   "VALUES(?,?,?,?,?,?,?,?)";
      PreparedStatement ps = getDefaultPreparedStmt(sql);

      try {
         ps.setInt(1, jobNumber);
         ps.setInt(2, agentID);
         // days_moved and minutes_moved come from the runtime type of the next time. A plain
         // Calendar stores 0 for both, while a MovedNST stores its offsets, and the generator
         // later rebuilds a MovedNST from them.
         Calendar c = obj.getNextScheduledTime();
         setTimestamp(c, ps, 3, gmt);
         setTimestamp(obj.getConsideredAtDateTime(), ps, 4, gmt);
         ps.setInt(5, daysMoved(c));
         ps.setInt(6, minutesMoved(c));
         setTimestamp(obj.getMaintainedAtDateTime(), ps, 7, gmt);
         // considered_time is not in the insert's column list, so it is not written here; the
         // update counter is stored exactly as the caller set it.
         ps.setInt(8, obj.getUpdateCounter());

         int rows = ps.executeUpdate();
         // Zero inserted rows gives NotSavedException with the pair in the message, and the object
         // is then not marked persistent.
         if (rows < 1) {
            String msg = MessageUtil.formatMsg("Unable to add the scheduled time data for job {0}, agent {1}.", new Object[] { jobNumber, agentID });
            throw new NotSavedException(msg);
         }
         // Set only after a row was inserted; on any failure the flag is left as it was.
         obj.setPersistent(true);
      } catch (SQLException sqle) {
         String msg = MessageUtil.formatMsg("SQL error while inserting the next scheduled time {0}, for job {1}, agent {2}.",
                     new Object[] { obj.getNextScheduledTime(), jobNumber, agentID });
         logger.debug(msg, sqle);
         throw new ResourceUnavailableException(msg, sqle);
      } finally {
         closeConnection(ps);
      }
      // Returns the same instance that was passed in.
      return obj;
   }

   /**
    *
    * @see com.elratia.enterprise.core.scheduler.ScheduledTimeDM#isInDatabase(int, int)
    */
   @Override
   public boolean isInDatabase(int jobNumber, int agentId) throws ResourceUnavailableException {
      // Also true for a duplicated pair, since any count above zero counts as present.
      String sql = "SELECT COUNT(*) FROM " + this.table + " WHERE job_id=? AND agent_id=?";
      Object[] params = new Object[] { new Integer(jobNumber), new Integer(agentId) };
      try {
         return doCount(sql, params) > 0;
      } catch (ResourceUnavailableException rue) {
         String msg = MessageUtil.formatMsg("Error while checking if Scheduled Time information exists for job {0}, agent {1}.",
                                            new Object[] { jobNumber, agentId });
         throw new ResourceUnavailableException(msg, rue);
      }
   }

   /**
    *
    * @see com.elratia.enterprise.core.scheduler.ScheduledTimeDM#updateByCounter(com.elratia.enterprise.core.scheduler.ScheduledTime)
    */
   @Override
   public ScheduledTime updateByCounter(ScheduledTime obj) throws NotSavedException, ResourceUnavailableException {
      ValidationHelper.checkForNull("ScheduledTime", obj);
      obj.validate();
      Calendar gmt = (Calendar) cloneOnly_GMTCalendar.clone(); // Calendar to use for timestamps will be in GMT timezone.

      int jobNumber = obj.getJobNumber();
      int agentID = obj.getSystem();
      // The counter the caller read acts as an optimistic lock: the update applies only while the
      // stored counter still equals this value.
      int origUpdateCounter = obj.getUpdateCounter();

      // update_counter is matched in WHERE but is not in the SET list, and maintained_at_time is
      // not written either.
      String sql = new StringBuilder()
         .append("UPDATE ")
         .append(this.table)
         .append(" SET next_scheduled_time=?, ")
         .append("considered_time=?, considered_at_time=?, days_moved=?, ")
         .append("minutes_moved=? WHERE job_id=? AND agent_id=? AND update_counter=?")
         .toString();

      PreparedStatement ps = getDefaultPreparedStmt(sql);

      try {
         Calendar c = obj.getNextScheduledTime();
         setTimestamp(c, ps, 1, gmt);
         setTimestamp(obj.getConsideredScheduledTime(), ps, 2, gmt);
         setTimestamp(obj.getConsideredAtDateTime(), ps, 3, gmt);
         ps.setInt(4, daysMoved(c));
         ps.setInt(5, minutesMoved(c));
         ps.setInt(6, jobNumber);
         ps.setInt(7, agentID);
         ps.setInt(8, origUpdateCounter);

         // Zero rows means either the row is gone or its counter changed since it was read, so the
         // row is read again to tell which.
         int rows = ps.executeUpdate();
         if (rows < 1) {
            ScheduledTime origData;
            try {
               origData = this.get(jobNumber, agentID);
            } catch (NoDataException nd) {
               // A missing row becomes NotSavedException with an empty message.
               throw new NotSavedException("", nd);
            } catch (BadDataException bd) {
               // A row that loaded but failed validation still yields its stored counter through
               // the object carried by the exception.
               origData = (ScheduledTime) bd.getLoadedObject();
            } catch (ResourceUnavailableException rue) {
               String msg = MessageUtil.formatMsg("Unable to update the next scheduled time information for job {0}, agent {1}.", new Object[] { jobNumber, agentID });
               throw new ResourceUnavailableException(msg, rue);
            }
            // Reports both counters. For example, expected 4 and found 5 when another writer
            // updated the row after the caller read it.
            UpdateCounterException nsd = new UpdateCounterException("");
            nsd.setUpdateCounterExpected(origUpdateCounter);
            nsd.setUpdateCounterFound(origData.getUpdateCounter());
            throw nsd;
         }
         // More than one row means the pair is duplicated. This unchecked exception is thrown
         // after executeUpdate has already changed all of those rows.
         if (rows > 1) {
            String msg = MessageUtil.formatMsg("Program error: More than 1 {0} was updated (job= {1}, agent= {2}.", new Object[] { objDesc, jobNumber, agentID });
            logger.debug(msg);
            throw new RuntimeException(msg);
         }
      } catch (SQLException sqle) {
         String msg = MessageUtil.formatMsg("SQL error while updating the {0} information for job {1}, agent {2}.", new Object[] { objDesc, jobNumber, agentID });
         logger.debug(msg, sqle);
         throw new ResourceUnavailableException(msg, sqle);
      } finally {
         closeConnection(ps);
      }
      return obj;
   }

   /**
    * Update the nextScheduledTime & update counter of the passed scheduledTime.
    *
    * @param obj - {@code ScheduledTime} to update
    * @return The updated {@code ScheduledTime} object.
    */
   @Override
   public ScheduledTime updateNST(ScheduledTime obj) throws NotSavedException, ResourceUnavailableException {
      // Unlike updateByCounter, the row is matched by job and agent alone, and the caller's
      // counter is written without checking the stored one.
      ValidationHelper.checkForNull("ScheduledTime", obj);
      obj.validate();
      Calendar gmt = (Calendar) cloneOnly_GMTCalendar.clone(); // Calendar to use for timestamps will be in GMT timezone.

      int jobNumber = obj.getJobNumber();
      int agentID = obj.getSystem();

      // Writes the next time, its move offsets, maintained_at_time and the counter; both
      // considered columns keep their stored values.
      String sql = "UPDATE " + this.table + " SET next_scheduled_time=?, days_moved=?, minutes_moved=?, maintained_at_time=?, update_counter=? WHERE job_id=? AND agent_id=?";

      PreparedStatement ps = getDefaultPreparedStmt(sql);

      try {
         Calendar c = obj.getNextScheduledTime();
         setTimestamp(c, ps, 1, gmt);
         ps.setInt(2, daysMoved(c));
         ps.setInt(3, minutesMoved(c));
         setTimestamp(obj.getMaintainedAtDateTime(), ps, 4, gmt);
         ps.setInt(5, obj.getUpdateCounter());
         ps.setInt(6, jobNumber);
         ps.setInt(7, agentID);

         int rows = ps.executeUpdate();
         if (rows < 1) {
            String msg = MessageUtil.formatMsg("The Scheduled Time information for job {0}, agent {1} was not found.", new Object[] { jobNumber, agentID });
            throw new NotSavedException(msg);
         }
         // Several matched rows are only logged here, so the call returns normally with every
         // duplicate updated; update and updateByCounter throw instead.
         if (rows > 1) {
            String msg = MessageUtil.formatMsg("Program error: More than 1 {0} was updated (job= {1}, agent= {2}.", new Object[] { objDesc, jobNumber, agentID });
            logger.debug(msg);
         }
      } catch (SQLException sqle) {
         String msg = MessageUtil.formatMsg("SQL error while updating the {0} information for job {1}, agent {2}.", new Object[] { objDesc, jobNumber, agentID });
         logger.debug(msg, sqle);
         throw new ResourceUnavailableException(msg, sqle);
      } finally {
         closeConnection(ps);
      }
      return obj;
   }

   /**
    * Updates the passed {@code ScheduledTime}
    *
    * @param obj - {@code ScheduledTime} to update
    * @return The updated {@code ScheduledTime} object.
    * @throws NotSavedException If the update fails
    * @throws ResourceUnavailableException If a database error occurs
    */
   @Override
   public ScheduledTime update(ScheduledTime obj) throws NotSavedException, ResourceUnavailableException {
      // Writes every column except maintained_at_time, matching by job and agent only, and stores
      // the caller's counter without comparing it to the old one.
      ValidationHelper.checkForNull("ScheduledTime", obj);
      obj.validate();
      Calendar gmt = (Calendar) cloneOnly_GMTCalendar.clone(); // Calendar to use for timestamps will be in GMT timezone.

      int jobNumber = obj.getJobNumber();
      int agentID = obj.getSystem();
      String sql = "UPDATE " + this.table + " SET next_scheduled_time=?, " +
                       "considered_time=?, considered_at_time=?, days_moved=?, " +
                       "minutes_moved=?, update_counter=? WHERE job_id=? AND agent_id=?";
      PreparedStatement ps = getDefaultPreparedStmt(sql);

      try {
         Calendar c = obj.getNextScheduledTime();
         setTimestamp(c, ps, 1, gmt);
         setTimestamp(obj.getConsideredScheduledTime(), ps, 2, gmt);
         setTimestamp(obj.getConsideredAtDateTime(), ps, 3, gmt);
         ps.setInt(4, daysMoved(c));
         ps.setInt(5, minutesMoved(c));
         ps.setInt(6, obj.getUpdateCounter());
         ps.setInt(7, jobNumber);
         ps.setInt(8, agentID);

         int rows = ps.executeUpdate();
         // Zero rows means the pair has no row; NotSavedException is thrown, and nothing is
         // inserted in its place.
         if (rows < 1) {
            String msg = MessageUtil.formatMsg("The Scheduled Time information for job {0}, agent {1} was not found.", new Object[] { jobNumber, agentID });
            throw new NotSavedException(msg);
         }
         // Thrown after executeUpdate has already changed each duplicated row.
         if (rows > 1) {
            String msg = MessageUtil.formatMsg("Program error: More than 1 {0} was updated (job= {1}.", new Object[] { objDesc, jobNumber });
            logger.debug(msg);
            throw new RuntimeException(msg);
         }
      } catch (SQLException sqle) {
         String msg = MessageUtil.formatMsg("SQL error while updating the {0} information for job {1}, agent {2}.", new Object[] { objDesc, jobNumber, agentID });
         logger.debug(msg, sqle);
         throw new ResourceUnavailableException(msg, sqle);
      } finally {
         closeConnection(ps);
      }
      return obj;
   }

   /**
    *
    * @see com.elratia.enterprise.core.scheduler.ScheduledTimeDM#updateSystem(int, int)
    */
   @Override
   public int updateSystem(int jobNumber, int toSystemID) throws ResourceUnavailableException {
      // Moves every row of the job to the new agent in one statement; a job with no rows returns 0
      // without error.
      String sql = "UPDATE " + this.table + " SET agent_id=? WHERE job_id=?";
      PreparedStatement ps = getDefaultPreparedStmt(sql);
      int rows = 0;
      try {
         ps.setInt(1, toSystemID);
         ps.setInt(2, jobNumber);

         // A job with rows for two or more agents throws IllegalStateException after the update
         // has already moved them all, so the count is not returned.
         if ((rows = ps.executeUpdate()) > 1) {
            String msg = MessageUtil.formatMsg("Program error: More than 1 {0} was updated (job= {1}.", new Object[] { objDesc, jobNumber });
            logger.debug(msg);
            throw new IllegalStateException(msg);
         }
      } catch (SQLException sqle) {
         String msg = MessageUtil.formatMsg("SQL error while updating the agent ID for job {0}.", new Object[] { jobNumber });
         logger.debug(msg, sqle);
         throw new ResourceUnavailableException(msg, sqle);
      } finally {
         closeConnection(ps);
      }
      return rows;
   }
   
   /**
    * Deletes the next scheduled time entries of the job for agents that are no longer
    * members of the agent group.
    * 
    * @param jobNumber - Job number to be checked
    * @param agentGroupId - Agent Group ID of the job (to find current valid list of agents)
    * @return IDs of the agents whose entries were deleted
    */
   @Override
   public ArrayList<Long> purgeObsoleteRuntimes(long jobNumber, long agentGroupId) throws ResourceUnavailableException {
      // Finds the job's rows whose agent is not among the group's members. For example, members 1
      // and 2 with rows for agents 1, 2 and 3 select agent 3.
      String getOrphanedSql = "select agent_id from next_scheduled_times where job_id=? AND agent_id not in (select agent_id from agent_group_agents where agent_group_id=?)";

      WrappedConnection db = null;
      PreparedStatement ps = null;
      ResultSet rs = null;

      ArrayList<Long> removedAgents = new ArrayList<>();

      try {
         // This result set stays open on db while each delete below takes its own statement
         // through getDefaultPreparedStmt.
         db = super.getConnection();
         ps = super.getDefaultPreparedStmt(getOrphanedSql, db);

         ps.setLong(1, jobNumber);
         ps.setLong(2, agentGroupId);

         rs = ps.executeQuery();

         while (rs.next()) {
            long agentID = rs.getLong("agent_id");
            try {
               // Both ids are narrowed to int for delete. A failed delete is logged and skipped,
               // so the returned list names only agents whose delete did not throw.
               this.delete((int) jobNumber, (int) agentID);
               removedAgents.add(agentID);
               
            } catch (ResourceUnavailableException rue) {
               logger.error("Error removing NST for job " + jobNumber + " agent " + agentID + ".", rue);
            }
         }
      } catch (SQLException sqle) {
         // A failure of the lookup query itself stops the loop; any agent deleted before that
         // point stays deleted, but the list is not returned.
         throw new ResourceUnavailableException("SQL error deleting obsolete group job runtimes for job " + jobNumber + " for agent group " + agentGroupId + ".", sqle);
      } finally {
         closeEm(db, ps, rs);
      }

      return removedAgents;
   }

   /** Get agents that are in agent group but are missing jobs runtimes (NSTs).
    *
    * @see com.elratia.enterprise.core.scheduler.ScheduledTimeDM#getMissingRuntimeAgents(long, long)
    */
   @Override
   public long[] getMissingRuntimeAgents(long jobNumber, long agentGroupId) throws ResourceUnavailableException {
      // Group members with no row for the job. For example, members 1, 2 and 3 with rows for
      // agents 1 and 3 give [2].
      String sql = "select agent_id from agent_group_agents where agent_group_id=? AND agent_id not in (select agent_id from next_scheduled_times where job_id=?)";

      WrappedConnection db = null;
      PreparedStatement ps = null;
      ResultSet rs = null;

      try {
         db = super.getConnection();
         ps = super.getDefaultPreparedStmt(sql, db);

         ps.setLong(1, agentGroupId);
         ps.setLong(2, jobNumber);

         rs = ps.executeQuery();

         ArrayList<Long> agentIds = new ArrayList<Long>();
         while (rs.next()) {
            agentIds.add(rs.getLong("agent_id"));
         }

         // Converts the collected boxed ids to the long array this method returns.
         return LongConverter.toLongArray(agentIds);
      } catch (SQLException sqle) {
         throw new ResourceUnavailableException("SQL error getting missing agent runtimes for job " + jobNumber + " for agent group " + agentGroupId + ".", sqle);
      } finally {
         closeEm(db, ps, rs);
      }
   }

   /**
    * Extracts the days moved value from a {@code Calendar} object
    */
   private int daysMoved(Calendar calendar) {
      // Only MovedNST carries a day offset; any other Calendar, or null, stores 0.
      if (calendar != null && calendar instanceof MovedNST) {
         return ((MovedNST) calendar).getDaysMoved();
      } else {
         return 0;
      }
   }

   /**
    * Extracts the minutes moved value from a {@code Calendar} object
    */
   private int minutesMoved(Calendar calendar) {
      if (calendar != null) {
         // MovedInvalidDateTime is checked before MovedNST, and anything else, or null, stores 0
         // minutes.
         if (calendar instanceof MovedInvalidDateTime) {
            return ((MovedInvalidDateTime) calendar).getMinutesMoved();
         } else if (calendar instanceof MovedNST) {
            return ((MovedNST) calendar).getMinutesMoved();
         }
      }
      return 0;
   }

   private void setTimestamp(Calendar c, PreparedStatement ps, int idx, Calendar gmt) throws SQLException {
      if (c != null) {
         // The Timestamp comes from epoch millis and is written through the GMT calendar, so the
         // column receives the GMT wall-clock time whatever the JVM's default zone is.
         ps.setTimestamp(idx, new Timestamp(c.getTimeInMillis()), gmt);
      } else {
         // A null Calendar is stored as SQL NULL, which the generator reads back as a null field.
         ps.setNull(idx, java.sql.Types.TIMESTAMP);
      }
   }

   private String sqlSelectString() {
      // Shared column list for get(int, int), get(int) and the audit list; every column the
      // generator reads by name must appear here.
      return "SELECT job_id, agent_id, next_scheduled_time, days_moved, minutes_moved, " +
             "considered_time, considered_at_time, maintained_at_time, update_counter " +
             "FROM " + this.table;
   }

   /**
    * Generator class to construct a {@code ScheduledTime} object from a {@code ResultSet}.
    */
   private class ScheduledTimeGenerator extends AbstractBusObjGenerator {
      public ScheduledTimeGenerator() {
         // 8 matches the highest pass handled in getDataFromRS; any pass number above it throws.
         super(8, objDesc);
      }

      /**
       * A new ScheduledTime for each generated object, so rows never share an instance.
       */
      protected Object constructObject() {
         return new ScheduledTime();
      }

      /**
       * Populates the passed {@code ScheduledTime} object with the data contained in the passed {@code ResultSet}.
       */
      protected void getDataFromRS(ResultSet rs, Object ansObj, int pass) throws SQLException, ResourceUnavailableException {
         ValidationHelper.checkForNull("Object", ansObj);
         ScheduledTime obj = (ScheduledTime) ansObj;
         // A fresh GMT clone for each call, so the shared template calendar is never modified.
         Calendar gmt = (Calendar) cloneOnly_GMTCalendar.clone(); // Calendar to use for timestamps will be in GMT timezone.
         switch (pass) {
            case 1:
               obj.setJobNumber(rs.getInt("job_id"));
               break;
            case 2:
               obj.setSystem(rs.getInt("agent_id"));
               break;
            case 3:
               // Pass 3 rebuilds the next time together with its move offsets.
               Timestamp nextScheduledTime = rs.getTimestamp("next_scheduled_time", gmt);
               if (nextScheduledTime != null) {
                  Calendar dateTime = (Calendar) cloneOnly_GMTCalendar.clone();
                  dateTime.setTimeInMillis(nextScheduledTime.getTime());

                  int daysMoved = rs.getInt("days_moved");
                  int minutesMoved = rs.getInt("minutes_moved");
                  // A nonzero value in either column rebuilds a MovedNST. For example, days 0 and
                  // minutes 30 give a MovedNST with those offsets, while 0 and 0 give a plain GMT
                  // calendar.
                  if (daysMoved != 0 || minutesMoved != 0) {
                     dateTime = new MovedNST(dateTime, daysMoved, minutesMoved);
                  }
                  obj.setNextScheduledTime(dateTime);
               } else {
                  obj.setNextScheduledTime(null);
               }
               break;
            case 4:
               // The considered, considered-at and maintained times in passes 4 to 6 are plain GMT
               // calendars, or null when the column is NULL.
               Timestamp considerdScheduledTime = rs.getTimestamp("considered_time", gmt);
               if (considerdScheduledTime != null) {
                  Calendar dateTime = (Calendar) cloneOnly_GMTCalendar.clone();
                  dateTime.setTimeInMillis(considerdScheduledTime.getTime());
                  obj.setConsideredScheduledTime(dateTime);
               } else {
                  obj.setConsideredScheduledTime(null);
               }
               break;
            case 5:
               Timestamp consideredAtDateTime = rs.getTimestamp("considered_at_time", gmt);
               if (consideredAtDateTime != null) {
                  Calendar dateTime = (Calendar) cloneOnly_GMTCalendar.clone();
                  dateTime.setTimeInMillis(consideredAtDateTime.getTime());
                  obj.setConsideredAtDateTime(dateTime);
               } else {
                  obj.setConsideredAtDateTime(null);
               }
               break;
            case 6:
               Timestamp maintainedAtDateTime = rs.getTimestamp("maintained_at_time", gmt);
               if (maintainedAtDateTime != null) {
                  Calendar dateTime = (Calendar) cloneOnly_GMTCalendar.clone();
                  dateTime.setTimeInMillis(maintainedAtDateTime.getTime());
                  obj.setMaintainedAtDateTime(dateTime);
               } else {
                  obj.setMaintainedAtDateTime(null);
               }
               break;
            case 7:
               // Pass 7 copies the stored counter, which updateByCounter later uses as the
               // expected value.
               obj.setUpdateCounter(rs.getInt("update_counter"));
               break;
            case 8:
               // The last pass marks the object as loaded from the database.
               obj.setPersistent(true);
               break;
            default:
               // Pass numbers outside 1 to 8 are rejected.
               throw new IllegalArgumentException("Pass number argument exceeds maximum.");
         }
      }

      /**
       * Runs the object's own validation on the populated instance.
       */
      @Override
      protected void validate(Object obj) {
         ((ScheduledTime) obj).validate();
      }
   }
}
